/*
 * Sets a new password in two keypad steps without asking for the old one: a first entry of at
 * least four characters, then a matching confirmation that is saved through AppSharedData. Both
 * steps are pages of one ViewFlipper. onFlipViewChanged builds a CustomKeypad for whichever page
 * is shown, and newPass holds the first entry between the steps. Back on the first page finishes
 * the activity, and back on the second returns to the first.
 */
package app.gallery.applock;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.Ad_Manager;
import app.gallery.applock.utility.AppSharedData;

/*
 * Regenerate the password
 * */

public class RegenratePassword extends Activity {
	/**
	 * Holds the two keypad pages added by loadViews: child 0 is the new-password entry and child 1
	 * is the confirmation.
	 */
	private ViewFlipper viewFlipper;
	CustomKeypad password;
	String oldpass , newPass, cnfPass, emailId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_registered);

		viewFlipper = (ViewFlipper) this.findViewById(R.id.flip);
		viewFlipper.setInAnimation(this, android.R.anim.fade_in);
		viewFlipper.setOutAnimation(this, android.R.anim.fade_out);

		// The pages must be added before onFlipViewChanged(0), because it reads child 0 from the
		// flipper.
		loadViews();
		onFlipViewChanged(0);
	}
	@Override
	protected void onPause() 
	{
		Ad_Manager.getAdInstance( this ).isBackground( true );
		Ad_Manager.getAdInstance( this ).showAds( false );

		super.onPause();
	}
	public void loadViews()
	{
		View view1 = getLayoutInflater().inflate(R.layout.keypad,null);
		View view2 = getLayoutInflater().inflate(R.layout.keypad,null);

		viewFlipper.addView(view1);
		viewFlipper.addView(view2);
	}

	@Override
	protected void onResume() 
	{
		Ad_Manager.getAdInstance( this ).isBackground( false );
		Ad_Manager.getAdInstance( this ).showAds( true );
		Ad_Manager.getAdInstance( this ).showAdsNow();

		super.onResume();
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}



	/**
	 * Runs each time page 0 or 1 becomes visible. It replaces the password field with a fresh
	 * CustomKeypad bound to that page, so the callbacks act on the current step, and then asks
	 * Ad_Manager to show ads in that page's view.
	 */
	public void onFlipViewChanged(int dispChildId)
	{
		final View vview = viewFlipper.getChildAt(dispChildId);
		Typeface tf = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");

		TextView heading = (TextView)vview.findViewById(R.id.heading_title);
		heading.setText("Regenrate Password"); 
		heading.setTypeface(tf);

		switch (dispChildId)
		{
		case 0:
			password = new CustomKeypad(vview, new CustomKeypad.CustomKeypadCallBacks() {

				@Override
				public void onPasswordEntered(String inputString) {}

				@Override
				public void onOkButtonPressed(String inputString) 
				{
					newPass = inputString;

					// Length check: "123" shows the warning, and "1234" moves to the confirmation
					// page.
					if(newPass != null && newPass.length() > 3)
					{
						viewFlipper.setInAnimation(RegenratePassword.this, R.anim.inright);
						viewFlipper.setOutAnimation(RegenratePassword.this, R.anim.outleft);
						viewFlipper.showNext();
						onFlipViewChanged(1);
					}
					else
					{
						password.showWarning("Enter at least 4 digit");
					}

				}

				@Override
				public void onBackPressed() 
				{
					finish();
				}
			}, false);

			password.displayHint("Enter New password");
			break;
		case 1:
			password = new CustomKeypad(vview, new CustomKeypad.CustomKeypadCallBacks() {

				@Override
				public void onPasswordEntered(String inputString) {}

				@Override
				public void onOkButtonPressed(String inputString) 
				{
					cnfPass = inputString;

					// newPass is set on page 0 before this page can appear, so equals compares
					// against the first entry. A confirmation of "1235" against "1234" shows the
					// mismatch warning.
					if(cnfPass != null && cnfPass.length() > 0 && newPass.equals(cnfPass))
					{
						AppSharedData pref = AppSharedData.getInstanace(RegenratePassword.this);
						pref.setPassword(cnfPass);
						finish();
						Toast.makeText(RegenratePassword.this, "Password changed successfully.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						password.showWarning("Password does not match");
					}

				}

				@Override
				public void onBackPressed() 
				{
					viewFlipper.setInAnimation(RegenratePassword.this, R.anim.inleft);
					viewFlipper.setOutAnimation(RegenratePassword.this, R.anim.outright);
					viewFlipper.showPrevious();
					onFlipViewChanged(0);
				}
			}, false);
			password.displayHint("Confirm fresh Password");
			break;
		}

		Ad_Manager.getAdInstance( this ).showAdsNow( vview );
	}		
}
