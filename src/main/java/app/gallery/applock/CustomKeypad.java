/*
 * Drives a numeric PIN keypad inside a supplied view and reports entries through
 * CustomKeypadCallBacks. The constructor maps the ten key views to digits, optionally in shuffled
 * order. Presses append up to six digits to enteredString and mirror them in the EditText. After
 * each digit, checkPasswordMatch calls onPasswordEntered once the length equals the stored
 * password's length. The forgot-password flow either opens RegenratePassword when the stored
 * password contains a letter, or requests an email from a background thread and reports the
 * outcome through handler as an alert.
 */
package app.gallery.applock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.AppSharedData;
import app.gallery.applock.utility.ConnectionHandler;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomKeypad {

	View customkeypadView; 
	EditText inputEditText;
	CustomKeypadCallBacks callback;

	public CustomKeypad(View keypadView,CustomKeypadCallBacks callback,boolean shuffleOn) {
		this.callback = callback;
		customkeypadView = keypadView;
		inputEditText = (EditText) customkeypadView.findViewById(R.id.keypadtext);
		// Index 0 keeps the default 0, so unshuffled key slot i shows digit i.
		int [] keyNumbers=new int[10];
		keyNumbers[1] = 1;
        keyNumbers[2] = 2;
        keyNumbers[3] = 3;
        keyNumbers[4] = 4;
        keyNumbers[5] = 5;
        keyNumbers[6] = 6;
        keyNumbers[7] = 7;
        keyNumbers[8] = 8;
        keyNumbers[9] = 9;
        
        if(shuffleOn)
        {
        	// Shuffles in place, so each key slot gets a distinct digit from 0 to 9.
        	ShufflingNumber(keyNumbers); 
        }
		
		for (int i = 0; i < keyNumbers.length; i++) {
			((ImageView) customkeypadView.findViewById(keyId[i])).setImageDrawable(customkeypadView.getResources().getDrawable(keySelectorId[keyNumbers[i]]));
			customkeypadView.findViewById(keyId[i]).setTag(keyNumbers[i]);
			customkeypadView.findViewById(keyId[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Caps entry at six digits; further presses are ignored.
					if(enteredString.length()<6)
					{
					int value = (Integer) arg0.getTag();
					enteredString.append(value);
					inputEditText.setText(new StringBuilder(enteredString));
					
						checkPasswordMatch();
					    
					}
				}
			});
		}
		// Assigned after the listeners are built, which is fine because they read it only when
		// clicked, after construction.
		enteredString = new StringBuilder();
		customkeypadView.findViewById(R.id.num12).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enteredString.length() > 0) {
					enteredString.deleteCharAt(enteredString.length() - 1);
					inputEditText.setText(new String(enteredString));

				}
			}
		});
		customkeypadView.findViewById(R.id.num13).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over a copy of the current text, whether or not it is complete.
				callback.onOkButtonPressed(new String(enteredString));
			}
		});
		
		// Starts with a no-op handler; showForgotPasswordButton(true) replaces it with one that
		// opens the dialog.
		customkeypadView.findViewById(R.id.forgetpass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				
			}
		});
	}

	StringBuilder enteredString;
	/**
	 * Slot order for the key views; slot 0 is num10, while keySelectorId is indexed by the digit
	 * itself.
	 */
	int[] keyId = { R.id.num10, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6,
			R.id.num7, R.id.num8, R.id.num9 };
	int[] keySelectorId = { R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5,
			R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9, };

	public static interface CustomKeypadCallBacks {
		public void onOkButtonPressed(String entText);

		public void onBackPressed();
		
		public void onPasswordEntered(String entPassword);
	}

	boolean okButtonDisabled = false;

	public void showOkButton(boolean flag) {
		if (!flag) {
			// Only hides the OK key; passing true does not show it again.
			customkeypadView.findViewById(R.id.num13).setVisibility(View.GONE);
			okButtonDisabled = true;
		}
	}
	/**
	 * Compares only lengths, not contents: with a stored password of length 4, the fourth digit
	 * sends whatever was typed to onPasswordEntered, and the callback decides whether it matches.
	 * With no stored password, nothing is reported.
	 */
	public void checkPasswordMatch(){
		
		String pwd =AppSharedData.getInstanace(customkeypadView.getContext()).getPassword();
		if(pwd == null)
			return;
		if(enteredString.length()==pwd.length())
		{  callback.onPasswordEntered(new String(enteredString));
		}
	}
	public void showForgotPasswordButton(boolean flag){
		if (flag) {
			customkeypadView.findViewById(R.id.forgetpass).setVisibility(View.VISIBLE);
			customkeypadView.findViewById(R.id.forgetpass).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayForgotPasswordDialog();
				}
			});
		}
		else 
			customkeypadView.findViewById(R.id.forgetpass).setVisibility(View.GONE);
	}
	
	/**
	 * Fisher–Yates shuffle: for i from the length down to 1, pick j in [0, i) and swap ar[j] with
	 * ar[i-1]; for example i=10 and j=3 swaps ar[3] and ar[9].
	 */
	int[] ShufflingNumber(int[] ar) // function for shuffling numbers of keypad
	{
		Random rand = new Random();
		for (int i = ar.length; i > 0; i--) {
			int j = rand.nextInt(i);
			int k = ar[j];
			ar[j] = ar[i - 1];
			ar[i - 1] = k;
		}
		return ar;
	}

	public void displayHint(String msg) { 
		inputEditText.setHint(msg); 
		inputEditText.setHintTextColor(Color.BLACK);
	}

	public void showWarning(String warningText) {
		// Clears the typed digits as well as the text, so the next entry starts empty.
		enteredString.delete(0, enteredString.length());
		inputEditText.setText("");
		inputEditText.setHint(warningText);
		inputEditText.setHintTextColor(Color.RED);
	}
	public void displayForgotPasswordDialog(){
		// Chooses between two flows: reset through RegenratePassword when the stored password has
		// a letter, otherwise an email request.
		final boolean isOldPswd = isOldPassword();
		String dlgText = "Have you forgot your password? Don't worry you will get it on your registered email '"+AppSharedData.getInstanace(customkeypadView.getContext()).getEmailAddress()+"'.Do you want password on email?";
		
		if(isOldPswd)
			 dlgText = "If you are not able to enter your old password, here is an option to reset your password. Do you want to reset your password?\n\n NOTE : This is one time option and never come again in future, once you have set your new password.";
		
		AlertDialog alertDialog = new AlertDialog.Builder(customkeypadView.getContext()).create();
		alertDialog.setTitle("Alert");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(dlgText);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!isOldPswd) {
					manageForgotPassword();
				} else {
					Intent intent = new Intent(customkeypadView.getContext(),RegenratePassword.class);
					customkeypadView.getContext().startActivity(intent);
				}
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alertDialog.show();
	}
	/**
	 * True if the stored password contains at least one ASCII letter; for example "ab12" gives
	 * true and "1234" gives false.
	 */
	public boolean isOldPassword(){
		 String pswd = AppSharedData.getInstanace(customkeypadView.getContext()).getPassword();
		String r = "[A-Za-z]+";
		Matcher m = Pattern.compile(r).matcher(pswd);
		boolean result = m.find();
		return result;
	}
	private void manageForgotPassword() {
		Toast.makeText(customkeypadView.getContext(), "fetching for password...",
				Toast.LENGTH_LONG).show();
		final String forgotPasswordUrl = "http://www.vendor.example/mail/Imagehider.aspx?email="
				+ Uri.encode(AppSharedData.getInstanace(customkeypadView.getContext()).getEmailAddress()) + "&pswd="
				+ AppSharedData.getInstanace(customkeypadView.getContext()).getPassword() + "&id="
				+ Splash_Call_Activity.AD_APPID + "&imei=" + Splash_Call_Activity.AD_IMEI;

		final ProgressDialog progressDialog = ProgressDialog.show(customkeypadView.getContext(),"Processing", "Please wait...");

		Thread forgotPswdThread = new Thread() {
			@Override
			public void run() {
				String response;
				try {
					
					response = ConnectionHandler.getAppDataFrmUrl(forgotPasswordUrl);
					// A null response or "0" maps to 0 and "1" maps to 1; any other integer maps
					// to 2, and non-numeric text throws NumberFormatException, which the catch
					// also turns into 2.
					if(response==null)
					handler.sendEmptyMessage(0);
					else if (Integer.parseInt(response) == 1) {
						handler.sendEmptyMessage(1);
					} else if (Integer.parseInt(response) == 0) {
						handler.sendEmptyMessage(0);
					}
					else	
						handler.sendEmptyMessage(2);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				progressDialog.dismiss();
			}
		};
		forgotPswdThread.start();
	}
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that builds
	 * CustomKeypad, letting the worker thread's messages show dialogs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				 showPrompt(customkeypadView.getContext(),
						"Could not process your request.Please try later.");
				break;
			case 1:
				 showPrompt(customkeypadView.getContext(),
						"Your password has been sent to your email id '" + AppSharedData.getInstanace(customkeypadView.getContext()).getEmailAddress() + "'.");
				break;
			case 2: 
			 showPrompt(customkeypadView.getContext(),"Network error occourd. Please check your network connection.");
				break; 

				
			}
		}
	};
	
 /**
  * Shows a non-cancelable alert whose OK button only closes it.
  */
 public static void showPrompt(Context con,String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(con).create();
		alertDialog.setTitle("Alert");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK",	new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
 	}
}
