/*
 * Shows a settings screen whose change-password image opens ResetPassword. It styles the header
 * and labels with two fonts from the app's assets. It links Ad_Manager to the lifecycle, with
 * foreground flags on resume and background flags on pause. Back opens MainActivity and then ends
 * this screen.
 */
package app.gallery.applock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.Ad_Manager;

//Settings screen with a header and the change password option

public class Settings extends Activity {

	private ImageView changePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// showSlider and Adcounter are called on two separate Splash_Call_Activity instances, and
		// each is passed this activity.
		Splash_Call_Activity splash = new Splash_Call_Activity();
		splash.showSlider(this);

		// Typeface.createFromAsset loads the font from the APK's assets folder. The bold face
		// styles both the header and the change-password title, and the condensed regular face
		// styles only the description.
		Typeface tf = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
		TextView settingHead=(TextView)findViewById(R.id.settingheader);
		settingHead.setText("Setting");
		settingHead.setTypeface(tf);

		
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "proximanovacond_regular.ttf");
		TextView changepass=(TextView)findViewById(R.id.changepasstv);
		TextView changepassdesc= (TextView)findViewById(R.id.changepassdesctv);
		changepassdesc.setTypeface(tf2);
		changepass.setTypeface(tf);
		
		changePassword = (ImageView)findViewById(R.id.change_pass);
		changePassword.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(Settings.this, ResetPassword.class);
				// NO_HISTORY keeps ResetPassword out of the back stack once the user leaves it.
				// ResetPassword's own back handler reopens Settings.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
				
			}
		});
		Splash_Call_Activity s = new Splash_Call_Activity();
		s.Adcounter(this);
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
		Intent i = new Intent(Settings.this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(i);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
	}
}
