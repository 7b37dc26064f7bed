/*
 * Runs first-time setup across three ViewFlipper pages: choose a password, confirm it, then enter
 * an email address. changedView builds the widgets for the page that is shown. Each successful
 * step animates forward and calls changedView with the next index, and three toggle buttons mirror
 * the current index. A valid email on the last page saves the email, the password and the
 * registered flag, then starts the next screen and finishes.
 */
package app.gallery.applock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.Ad_Manager;
import app.gallery.applock.utility.AppSharedData;
import app.gallery.applock.utility.Utility;

/*
 *The activity which deals with keypad registration.
*Entering password first time, confirmation of the password and the email address.
*
*/

public class RegisteredActivity extends Activity {
	/**
	 * Children are added in showFlipViews: 0 and 1 are keypad layouts, and 2 is the email form.
	 */
	private ViewFlipper view_flipper;
	private String passString, confirmPassString, email;
	private CustomKeypad entered_pass;
	private ToggleButton tb1, tb2, tb3;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);

		view_flipper = (ViewFlipper) this.findViewById(R.id.flip);
		// Passing true binds tb1 to tb3. This must come before changedView, because changedView
		// calls onflipViewChanged, which uses those toggles.
		showViewIndicator(true);
		showFlipViews();
		changedView(0);
	}

	/*
	 * LoadFlip View for creating view and add to flipper view manually
	 * */
	private void showFlipViews() 
	{
		View view1 = getLayoutInflater().inflate(R.layout.keypad,null);
		View view2 = getLayoutInflater().inflate(R.layout.keypad,null);
		View view3 = getLayoutInflater().inflate(R.layout.registeremail,null);
		view_flipper.addView(view1);
		view_flipper.addView(view2);
		view_flipper.addView(view3);
	}


	/**
	 * Sets up the page at dispId. After the switch, for every index, it hides the keypad's
	 * forgot-password button, updates the toggle indicator and asks Ad_Manager to show ads in that
	 * page's view.
	 */
	private void changedView(int dispId)
	{
		final View vview = view_flipper.getChildAt(dispId);

		switch (dispId) 
		{
		case 0:
			Typeface tp1 = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
			TextView tv1 = (TextView)vview.findViewById(R.id.heading_title);
			tv1.setText("Gallery & Application Locker");
			tv1.setTypeface(tp1);

			entered_pass = new CustomKeypad(vview, new CustomKeypad.CustomKeypadCallBacks() 
			{	
				@Override
				public void onPasswordEntered(String inputString) {}

				@Override
				public void onOkButtonPressed(String inputString) 
				{
					passString = inputString;
					// Requires at least four characters: "123" shows a warning, and "1234"
					// advances to the confirm page.
					if(passString != null && passString.length() > 3)
					{
						view_flipper.setInAnimation(RegisteredActivity.this, R.anim.inright);
						view_flipper.setOutAnimation(RegisteredActivity.this, R.anim.outleft);
						view_flipper.showNext();
						changedView(1);
					}
					else
					{
						entered_pass.showWarning("Enter at least 4 digit");
					}
				}

				// Empty, so the keypad's back callback takes no action on the first page.
				@Override
				public void onBackPressed() 
				{
				}
			}, false);

			entered_pass.displayHint("Enter password");
			break;

		case 1:
			Typeface tp2 = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
			TextView tv2 = (TextView)vview.findViewById(R.id.heading_title);
			tv2.setText("Gallery & Application Locker");
			tv2.setTypeface(tp2);

			entered_pass = new CustomKeypad(vview, new CustomKeypad.CustomKeypadCallBacks() 
			{
				@Override
				public void onPasswordEntered(String inputString) {}

				@Override
				public void onOkButtonPressed(String inputString) 
				{
					confirmPassString = inputString;

					// Both strings are checked for null before equals. For example, "1234" then
					// "1234" advances to the email page, while "1234" then "4321" shows a warning.
					if(confirmPassString != null && confirmPassString.length() > 0
							&& passString != null && passString.equals(confirmPassString))
					{						
						view_flipper.setInAnimation(RegisteredActivity.this, R.anim.inright);
						view_flipper.setOutAnimation(RegisteredActivity.this, R.anim.outleft);
						view_flipper.showNext();
						changedView(2);
					}
					else
					{
						entered_pass.showWarning("Password does not match");
					}
				}

				@Override
				public void onBackPressed() 
				{
					view_flipper.setInAnimation(RegisteredActivity.this, R.anim.inleft);
					view_flipper.setOutAnimation(RegisteredActivity.this, R.anim.outright);
					view_flipper.showPrevious();
					changedView(0);
				}
			}, false);
			entered_pass.displayHint("Confirm password");
			break;

		case 2:
			Typeface tp = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
			// The email layout uses heading_title2, not the keypad layout's heading_title.
			TextView tv = (TextView)vview.findViewById(R.id.heading_title2);
			tv.setText("Gallery & Application Locker");
			tv.setTypeface(tp);

			EditText registermailid = (EditText)vview.findViewById(R.id.registermail);
			// Fills the field in advance with an address from Utility.getGmailemailId, which the
			// user can edit before registering.
			registermailid.setText(Utility.getGmailemailId(RegisteredActivity.this));

			Button registerbutton = (Button)vview.findViewById(R.id.registerbutton);

			//Register button on click method which provide registration
			registerbutton.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					email = ((EditText)vview.findViewById(R.id.registermail)).getText().toString();
					// An email that Utility.isEmailidValid rejects keeps the user on this page
					// with no message and nothing saved.
					if(Utility.isEmailidValid(email))
					{
						saveDetail();
						// On API 21 (Lollipop) and above, the next screen is UsagePermissionCheck;
						// older versions go straight to MainActivity. Both are started with
						// NO_HISTORY and EXCLUDE_FROM_RECENTS, so the screen is not kept in the
						// back stack once left and is not listed in recents.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
						{
							Intent intent = new Intent(RegisteredActivity.this, UsagePermissionCheck.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivity(intent);
						}else{
							Intent intent = new Intent(RegisteredActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivity(intent);
						}
						finish();
					}
				}
			});
			break;
		default:
			break;
		}
		entered_pass.showForgotPasswordButton(false);
		onflipViewChanged(dispId);
		Ad_Manager.getAdInstance( this ).showAdsNow( vview );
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


	/**
	 * Writes the entered email, the password from passString and a true registered flag. It is
	 * reached only after both password steps and the email check have succeeded.
	 */
	private void saveDetail()
	{
		AppSharedData pref = AppSharedData.getInstanace(this);
		pref.setEmailAddress(email);
		pref.setPassword(passString);
		pref.setUserRegistered(true);
	}

	@Override
	public void onBackPressed() 
	{
		// Stops ads before leaving. Both finish and super.onBackPressed end this activity.
		Ad_Manager.getAdInstance( this ).stopAdsNow();
		finish();
		super.onBackPressed();
	}

	/*
	 * Toggle buttons indicate which flipper view is shown
	 * */

	private void showViewIndicator(boolean status)
	{
		if(!status)
		{
			RelativeLayout reltv = (RelativeLayout)findViewById(R.id.relative_indicator);
			reltv.setVisibility(View.GONE);
		}
		else
		{
			tb1 = (ToggleButton)findViewById(R.id.toggleButton1);
			tb2 = (ToggleButton)findViewById(R.id.toggleButton2);
			tb3 = (ToggleButton)findViewById(R.id.toggleButton3);
		}
	}


	/**
	 * Clears all three toggles, then checks the one for dispChildId. For example, 1 checks tb2
	 * only, and an index outside 0 to 2 leaves all three unchecked.
	 */
	public void onflipViewChanged(int dispChildId) 
	{
		tb1.setChecked(false);
		tb2.setChecked(false);
		tb3.setChecked(false);

		switch (dispChildId) 
		{
		case 0:
			tb1.setChecked(true);
			break;

		case 1:
			tb2.setChecked(true);
			break;

		case 2:
			tb3.setChecked(true);
			break;
		default:
			break;
		}
	}
}
