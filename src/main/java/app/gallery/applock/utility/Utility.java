/*
 * Static helpers: a verbose log under one fixed tag, the name of the first Google account on the
 * device, and an email syntax check with Android's EMAIL_ADDRESS pattern.
 */
package app.gallery.applock.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;
import android.util.Patterns;

public class Utility {

	public static void logV(String msg) {
		Log.v("AppLocker", msg);
	}

	/**
	 * The device's first Google account name, or "" when there is none.
	 */
	public static String getGmailemailId(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length > 0)
			return accounts[0].name;
		return "";
	}

	public static boolean isEmailidValid(String email) {
		// Null is checked before the matcher runs, so a null address gives false instead of
		// throwing.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
