/*
 * Each step of the change runs on its own keypad page of one ViewFlipper. The old entry must equal
 * the password stored in AppSharedData, the new entry needs at least four characters, and the
 * confirmation must match it. onViewChanged builds enterPswd again for whichever page is visible.
 * On success the password is saved, the back handler opens Settings, and a toast reports the
 * change.
 */
package app.gallery.applock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.Ad_Manager;
import app.gallery.applock.utility.AppSharedData;

//Changes the password of the Gallery locker by asking for the old password, the new password and its confirmation

public class ResetPassword extends Activity 
{
	/**
	 * Holds the input for each step. newPswdString carries the new password from page 1 to the
	 * comparison on page 2.
	 */
	String email, oldPswdString, newPswdString, confPswdString;
	CustomKeypad enterPswd, confPswd;

	public ViewFlipper viewFlip;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_registered);		
		// showSlider here and Adcounter after the pages are built are called on separate
		// Splash_Call_Activity instances, and each is passed this activity.
		Splash_Call_Activity splash = new Splash_Call_Activity();
		splash.showSlider(this);
		viewFlip = (ViewFlipper) this.findViewById(R.id.flip);
		
		// The pages must exist before onViewChanged(0) reads child 0.
		loadViews();
		onViewChanged(0);
		
		Splash_Call_Activity s = new Splash_Call_Activity();
		s.Adcounter(this);
	}	

	public void loadViews()
	{
		View view2 = getLayoutInflater().inflate(R.layout.keypad,null);
		View view3 = getLayoutInflater().inflate(R.layout.keypad,null);
		View view4 = getLayoutInflater().inflate(R.layout.keypad,null);

		viewFlip.addView(view2);
		viewFlip.addView(view3);
		viewFlip.addView(view4);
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
	protected void onPause() 
	{
		Ad_Manager.getAdInstance( this ).isBackground( true );
		Ad_Manager.getAdInstance( this ).showAds( false );

		super.onPause();
	}
	@Override
	public void onBackPressed()
	{
		// Back leads to Settings, which is launched with NO_HISTORY so it is not kept in the back
		// stack after the user leaves it. The confirmation step also takes this path after saving.
		Intent i = new Intent(ResetPassword.this, Settings.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(i);
		super.onBackPressed();
	}
	/**
	 * Binds a new CustomKeypad to page dispChildId (0 for old, 1 for new, 2 for confirm), hides
	 * its forgot-password button, and shows ads in that page's view.
	 */
	public void onViewChanged(int dispChildId)
	{
		final View vview = viewFlip.getChildAt(dispChildId);

		Typeface tf = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
		
		TextView heading = (TextView)vview.findViewById(R.id.heading_title);
		heading.setText("Change Password");
		heading.setTypeface(tf);

		switch (dispChildId) 
		{
		case 0:
			enterPswd = new CustomKeypad(vview, new CustomKeypad.CustomKeypadCallBacks() 
			{
				// Empty, so the keypad's back callback does nothing on the first page.
				@Override
				public void onBackPressed() 
				{
				}

				@Override
				public void onPasswordEntered(String inputString)
				{}

				@Override
				public void onOkButtonPressed(String inputString) 
				{
					oldPswdString = inputString;
					if(oldPswdString != null && oldPswdString.length() > 0)
					{
						AppSharedData pref = AppSharedData.getInstanace(ResetPassword.this);
						// The entry must equal the stored password exactly. For example, a stored
						// "1234" with an input of "1243" shows Invalid Password.
						if(pref.getPassword().equals(inputString))
						{
							viewFlip.setInAnimation(ResetPassword.this, R.anim.inright);
							viewFlip.setOutAnimation(ResetPassword.this, R.anim.outleft);
							viewFlip.showNext();
							onViewChanged(1);
						}
						else
						{
							//if the old password in not match
							enterPswd.showWarning("Invalid Password");
						}
					}
					else
					{
						enterPswd.showWarning("Please Enter Password");
					}
				}
			}, false);

			enterPswd.displayHint("Enter Old password");
			enterPswd.showForgotPasswordButton(false);			
			break;

		case 1:
			enterPswd = new CustomKeypad(vview, new CustomKeypad.CustomKeypadCallBacks()
			{
				@Override
				public void onBackPressed() 
				{
					viewFlip.setInAnimation(ResetPassword.this, R.anim.inleft);
					viewFlip.setOutAnimation(ResetPassword.this, R.anim.outright);
					viewFlip.showPrevious();
					onViewChanged(0);
				}

				@Override
				public void onPasswordEntered(String inputString) {}

				@Override
				public void onOkButtonPressed(String inputString) 
				{
					newPswdString = inputString;
					// "123" is rejected, and "1234" moves on to confirmation.
					if(newPswdString != null && newPswdString.length() > 3)
					{
						viewFlip.setInAnimation(ResetPassword.this, R.anim.inright);
						viewFlip.setOutAnimation(ResetPassword.this, R.anim.outleft);
						viewFlip.showNext();
						onViewChanged(2);						
					}
					else
					{
						//the new password needs at least four digits
						enterPswd.showWarning("Enter at least 4 digit");
					}
				}
			}, false);
			enterPswd.displayHint("Enter New password");	
			enterPswd.showForgotPasswordButton(false);
			
			break;

		case 2:
			enterPswd = new CustomKeypad(vview, new CustomKeypad.CustomKeypadCallBacks() 
			{
				@Override
				public void onBackPressed() 
				{
					viewFlip.setInAnimation(ResetPassword.this, R.anim.inleft);
					viewFlip.setOutAnimation(ResetPassword.this, R.anim.outright);
					viewFlip.showPrevious();
					onViewChanged(1);
				}

				@Override
				public void onPasswordEntered(String inputString) {}

				@Override
				public void onOkButtonPressed(String inputString)
				{
					confPswdString = inputString;

					// newPswdString was set on page 1 before this page could show. equals compares
					// the whole string, so "12345" does not confirm "1234".
					if(confPswdString != null && confPswdString.length() > 0 && newPswdString.equals(confPswdString))
					{
						AppSharedData pref = AppSharedData.getInstanace(ResetPassword.this);
						pref.setPassword(confPswdString);
						// Uses the activity's back handling to open Settings and close this screen
						// after saving.
						ResetPassword.this.onBackPressed();
						Toast.makeText(ResetPassword.this, "Password changed successfully.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						enterPswd.showWarning("Password does not match");
					}
				}
			}, false);
			enterPswd.displayHint("Confirm New password");
			enterPswd.showForgotPasswordButton(false);
			break;			
		}
		Ad_Manager.getAdInstance( this ).showAdsNow( vview );
	}	
}
