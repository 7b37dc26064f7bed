package app.gallery.applock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.AppSharedData;

/*
 * The launcher: a new user registers first, a registered one enters the password on the keypad.
 */

public class LoginActivity extends Activity {

	private CustomKeypad keypad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!AppSharedData.getInstanace(this).isUserRegistered())
		{
			startActivity(new Intent(LoginActivity.this, RegisteredActivity.class));
			finish();
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.activity_login, null);
		setContentView(view);

		Typeface tf = Typeface.createFromAsset(getAssets(), "proxima_novabold.ttf");
		TextView heading = (TextView)view.findViewById(R.id.heading_title);
		heading.setText("Gallery & Application Locker");
		heading.setTypeface(tf);

		keypad = new CustomKeypad(view, new CustomKeypad.CustomKeypadCallBacks()
		{
			@Override
			public void onPasswordEntered(String inputString)
			{
				if (inputString.equals(AppSharedData.getInstanace(LoginActivity.this).getPassword()))
					onPasswordMatched();
				else
					keypad.showWarning("Invalid Password");
			}

			@Override
			public void onOkButtonPressed(String inputString)
			{
				onPasswordEntered(inputString);
			}

			@Override
			public void onBackPressed()
			{
				LoginActivity.this.onBackPressed();
			}
		}, false);
		keypad.displayHint("Enter password");
		keypad.showForgotPasswordButton(true);
	}

	/**
	 * The right password opens MainActivity. Like the other screens' way back to it, NO_HISTORY
	 * drops it from the stack once the user leaves it.
	 */
	protected void onPasswordMatched()
	{
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		finish();
	}
}
