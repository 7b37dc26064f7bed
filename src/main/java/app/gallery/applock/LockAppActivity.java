package app.gallery.applock;

import android.content.Intent;

import app.gallery.applock.utility.AppCallHandler;

/*
 * The lock screen over a locked app ("pkgName" extra), a gallery app or the system settings.
 * The right password lets the user through; back goes to the home screen, so the locked app
 * stays covered.
 */

public class LockAppActivity extends LoginActivity {

	@Override
	protected void onPasswordMatched()
	{
		// Each checker reads its own flag.
		AppLockerService.issPasswordSame = true;
		AppCallHandler.isPasswordSame = true;
		finish();
	}

	@Override
	public void onBackPressed()
	{
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
		finish();
	}
}
