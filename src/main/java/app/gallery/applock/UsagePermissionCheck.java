/*
 * Controls entry to the app based on the usage-stats permission. On each resume it does one of
 * three things: shows a warning dialog, opens LoginActivity once the permission is granted, or,
 * while isSetting is true, opens the system usage-access settings. isSetting comes from the
 * "setting" extra in onCreate, becomes true when the user agrees in the dialog, and is cleared
 * when settings returns with request code 333. onPause finishes the activity unless isSetting is
 * true, so the activity survives only the trip to settings. Ad_Manager is told the foreground
 * state on every resume and pause.
 */
package app.gallery.applock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.Ad_Manager;

public class UsagePermissionCheck extends Activity {

    /**
     * True while the user is being sent to, or is inside, the usage-access settings. It switches
     * onResume to the settings branch and stops onPause from finishing the activity.
     */
    public boolean isSetting = false;
    private Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usagepermission);
        // A missing or unreadable extra leaves isSetting false, so the permission check runs as on
        // a normal launch.
        try {
            if (getIntent().hasExtra("setting")) {
                isSetting = getIntent().getExtras().getBoolean("setting");
            }
        } catch (Exception e) {
            isSetting = false;
        }
    }

    /**
     * Asks AppOpsManager whether this package's uid may read usage stats. Any mode other than
     * MODE_ALLOWED counts as needing permission, and so does a failed lookup of this package's own
     * ApplicationInfo; both return true.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean needPermissionForBlocking(Context context) {
        {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid,
                        applicationInfo.packageName);
                return (mode != AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ad_Manager.getAdInstance(this).isBackground(false);
        Ad_Manager.getAdInstance(this).showAds(true);
        Ad_Manager.getAdInstance(this).showAdsNow();
        if (!isSetting) {
            if (needPermissionForBlocking(getApplicationContext())) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int heightPixels = displaymetrics.heightPixels;
                int width = getWindowManager().getDefaultDisplay().getWidth();
                alertDialog = new Dialog(UsagePermissionCheck.this, R.style.customDialog);
                alertDialog.setContentView(R.layout.dialog_interface);
                // Configure dialog properties
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                // Update title and body text
                TextView title = (TextView) alertDialog.findViewById(R.id.dialog_title);
                title.setText("Warning");
                TextView dbody = (TextView) alertDialog.findViewById(R.id.dialog_body_text);
                dbody.setText(
                        "This application required 'Apps with usage access' permission. So please allow this application for 'Apps with usage access' permission.\n");
                Button btnYes = (Button) alertDialog.findViewById(R.id.btn_pos);
                btnYes.setText("I proceed");
                btnYes.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Set before the relaunch so that the onPause it triggers does not
                                // finish this activity.
                                isSetting = true;
                                alertDialog.dismiss();
                                Intent settingIn =
                                        new Intent(getApplicationContext(), UsagePermissionCheck.class);
                                settingIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                settingIn.putExtra("setting", true);
                                UsagePermissionCheck.this.startActivity(settingIn);
                            }
                        });
                Button btnno = (Button) alertDialog.findViewById(R.id.btn_neg);
                btnno.setText("No I can't");
                btnno.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining stops ads and closes this activity without starting
                                // the login flow.
                                alertDialog.dismiss();
                                Ad_Manager.getAdInstance(UsagePermissionCheck.this).stopAdsNow();
                                UsagePermissionCheck.this.finish();
                            }
                        });
                // show it
                alertDialog.show();
                // Window attributes are applied after show(). The width is the screen width minus
                // one sixth: 1080 px gives 1080 - 180 = 900 px, and integer division drops any
                // remainder.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(alertDialog.getWindow().getAttributes());
                lp.width = width - (width / 6);
                alertDialog.getWindow().setAttributes(lp);
            } else {
                // Permission is already granted, so go straight to LoginActivity. CLEAR_TOP
                // removes any activities stacked above an existing instance of it.
                Intent main = new Intent(UsagePermissionCheck.this, LoginActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(main);
            }
        }
        else{
            // Request code 333 is matched in onActivityResult to clear isSetting, so the
            // permission is rechecked once settings closes.
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(intent, 333);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ad_Manager.getAdInstance(this).isBackground(true);
        Ad_Manager.getAdInstance(this).showAds(false);
        // Leaving for any reason other than the settings trip ends this activity, including right
        // after it starts LoginActivity.
        if (!isSetting)
            finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving a destroyed activity.
        if (alertDialog != null)
            alertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                 Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case 333:
                // Any return from settings clears the flag, whatever its resultCode, so the next
                // onResume calls needPermissionForBlocking again.
                isSetting = false;
                break;
        }
    }
}
