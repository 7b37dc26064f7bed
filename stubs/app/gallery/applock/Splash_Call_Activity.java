package app.gallery.applock;

import android.app.Activity;

import app.gallery.applock.utility.AppCallHandler;

/**
 * Stand-in for the ad framework's splash and slider calls. It carries the identifiers that the
 * app sends with its requests and shows no ads.
 */
public class Splash_Call_Activity {

	public static String AD_APPID = AppCallHandler.AD_APP_ID;
	public static String AD_IMEI = "0";
	public static String AD_USERAGENT = "Mozilla/5.0 (Linux; Android)";

	public void showSlider(Activity activity) {
	}

	public void Adcounter(Activity activity) {
	}
}
