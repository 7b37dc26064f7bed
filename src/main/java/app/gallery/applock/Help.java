/*
 * Shows the help screen, styling the heading and body with two asset typefaces and calling
 * Splash_Call_Activity's showSlider and Adcounter. Ads are enabled in onResume and switched off in
 * onPause. Back opens MainActivity before this activity finishes.
 */
package app.gallery.applock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.Ad_Manager;

public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		Splash_Call_Activity ct = new Splash_Call_Activity();
		ct.showSlider(Help.this);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(),"proxima_novabold.ttf");
		TextView heading = (TextView) findViewById(R.id.helptextheader);
		heading.setText("Help");
		// Lets the heading text scroll when it does not fit.
		heading.setMovementMethod(new ScrollingMovementMethod());
		heading.setTypeface(typeface);
		
		typeface = Typeface.createFromAsset(getAssets(),"proximanovacond_regular.ttf");
		TextView content=(TextView)findViewById(R.id.helpcontent);
		content.setTypeface(typeface);
		Splash_Call_Activity ci = new Splash_Call_Activity();
		ci.Adcounter(this);
	}
	
	  @Override
		  protected void onResume() { 
			 Ad_Manager.getAdInstance( Help.this).isBackground(false);
			 Ad_Manager.getAdInstance( Help.this).showAds(true);
			 Ad_Manager.getAdInstance( Help.this).showAdsNow();
		    super.onResume();
		  }
		  @Override
		  protected void onPause() {
				Ad_Manager.getAdInstance(Help.this).isBackground(true);
				Ad_Manager.getAdInstance(Help.this).showAds(false);	
			super.onPause();
		  }
		

	  @Override
	public void onBackPressed() {
		// Opens MainActivity first; super.onBackPressed then finishes this screen.
		Intent intent = new Intent(Help.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		super.onBackPressed();
	}
}
