/*
 * Shows a privacy policy page bundled with the app in a WebView and links the shared Ad_Manager to
 * this screen's lifecycle, with foreground flags on resume and background flags on pause. Back
 * opens MainActivity and then ends this screen.
 */
package app.gallery.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.Ad_Manager;

public class PrivacyActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacypolicy);
		WebView webview= (WebView)findViewById(R.id.privacyweb);
		webview.loadUrl("file:///android_asset/privacypolicy.html");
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
	public void onBackPressed() {
		Intent i = new Intent(PrivacyActivity.this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(i);
		super.onBackPressed();
	}

}
