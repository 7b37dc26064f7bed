package app.gallery.applock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.AppCallHandler;
import app.gallery.applock.utility.AppSharedData;

//Main screen: switches the apps lock and the gallery lock, and opens the other screens

public class MainActivity extends Activity {

	/**
	 * Sent when the user leaves the main screen with back; open apps lists close on it.
	 */
	public static final String MAINACTIVITY_FALLEN = "app.gallery.applock.MAINACTIVITY_FALLEN";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Typeface tf = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
		TextView heading = (TextView)findViewById(R.id.header_main);
		heading.setText("Gallery & Application Locker");
		heading.setTypeface(tf);

		final AppSharedData pref = AppSharedData.getInstanace(this);
		ToggleButton appToggle = (ToggleButton)findViewById(R.id.apptoggle);
		ToggleButton galleryToggle = (ToggleButton)findViewById(R.id.gallerytoggle);
		appToggle.setChecked(pref.isAppsLocked());
		galleryToggle.setChecked(pref.isGalleryLocked());

		CompoundButton.OnCheckedChangeListener lockSwitch = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				if (button.getId() == R.id.apptoggle)
					pref.setAppLocked(isChecked);
				else
					pref.setGalleryLocked(isChecked);
				// Older devices check the locks from the alarm only while the app is activated.
				pref.setAppIsActivated(pref.isAppsLocked() || pref.isGalleryLocked());
				// The alarm starts the lock checker, or stops it once both locks are off.
				AppCallHandler.ActivateAlarm(MainActivity.this);
			}
		};
		appToggle.setOnCheckedChangeListener(lockSwitch);
		galleryToggle.setOnCheckedChangeListener(lockSwitch);

		openOnClick(R.id.app_img, AppsList.class);
		openOnClick(R.id.privacy, PrivacyActivity.class);
		openOnClick(R.id.settingoption, Settings.class);
		openOnClick(R.id.helpoption, Help.class);

		// AppsList opens the share chooser when it starts with the "share" extra.
		findViewById(R.id.shareoption).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent share = new Intent(MainActivity.this, AppsList.class);
				share.putExtra("share", true);
				startActivity(share);
			}
		});
	}

	private void openOnClick(int viewId, final Class<?> screen)
	{
		findViewById(viewId).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		sendBroadcast(new Intent(MAINACTIVITY_FALLEN));
		super.onBackPressed();
	}
}
