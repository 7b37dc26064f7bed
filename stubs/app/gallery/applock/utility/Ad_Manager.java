package app.gallery.applock.utility;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's manager: the screens switch ads on and off through it, and it
 * shows no ads.
 */
public class Ad_Manager {

	private static Ad_Manager adManager = null;

	public static Ad_Manager getAdInstance(Context context) {
		if (adManager == null)
			adManager = new Ad_Manager();
		return adManager;
	}

	public void isBackground(boolean status) {
	}

	public void showAds(boolean status) {
	}

	public void showAdsNow() {
	}

	public void showAdsNow(View view) {
	}

	public void stopAdsNow() {
	}
}
