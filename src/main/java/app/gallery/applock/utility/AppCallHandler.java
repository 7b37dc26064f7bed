/*
 * Polls the foreground app on an alarm and launches LockAppActivity when a locked app or a gallery
 * app comes to the front. On API levels above KITKAT, each broadcast schedules the next exact
 * alarm 500 ms ahead and only starts or stops AppLockerService according to the two lock flags in
 * AppSharedData. On older levels, a repeating one-second alarm drives ready(), which runs lookUp
 * under a partial wake lock. lookUp finds the top package and checks it against the gallery list
 * and HandleDB. It uses the shared isPasswordSame flag so an unlocked app stays open until an
 * unrelated app comes to the front.
 */
package app.gallery.applock.utility;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import app.gallery.applock.AppLockerService;
import app.gallery.applock.LockAppActivity;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppCallHandler extends BroadcastReceiver {
    /**
     * Ad request parameters kept as static state. The static block sets the app id, ADID and CS;
     * IMEI, AID and user agent are left null in this class.
     */
    public static String AD_APP_ID;
    public static String AD_IMEI;
    public static String AD_AID;
    public static String AD_USER_AGENT;
    public static String AD_ADID;
    public static String AD_CS;
    /**
     * While true, lookUp lets locked and gallery apps through without a lock screen. It goes back
     * to false when a package that is neither gallery, locked nor this app reaches the front.
     */
    public static boolean isPasswordSame = false;
    /**
     * Replaced on every onReceive. isLockedAppPkg, isGalleryPkg, lookUp and getForegroundTask all
     * read it, so they can only run after a broadcast has set it.
     */
    static Context context;
    public static boolean _isRunning = false;
    public static long _bgAdsStartTime = 0;
    /**
     * Caches the background ad interval in milliseconds; 0 or less means it has not been fetched
     * yet.
     */
    public static long _bgAdsTime2Fetch = 0;
    static boolean isDeviceRestarted = false;
    /**
     * Exact gallery package names, checked by isGalleryPkg before its substring match.
     */
    String[] galaryPkgs = new String[]{"com.cooliris.media", "com.htc.album",
            "com.google.android.gallery3d", "com.cooliris.media",
            "com.sonyericsson.gallery", "com.motorola.gallery",
            "com.android.gallery", "com.asus.ephoto"};

    static {
        AD_APP_ID = "227";
        AD_ADID = "null";
        AD_CS = "0";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppCallHandler.context = context;
        // On this path each broadcast schedules the next one itself, keeping a 500 ms chain of
        // one-shot exact alarms going.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent in = new Intent(context, AppCallHandler.class);
            // Request code 0 with the same explicit intent yields the same PendingIntent as in
            // ActivateAlarm and DeactivatedAlarm, so cancelling there also stops this chain.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, in, 0);
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pi);
            // The service is started when either lock is on and stopped when both are off.
            // Checking AppLockerService.isRunningApp first avoids repeated start or stop calls on
            // every tick.
            if (AppSharedData.getInstanace(AppCallHandler.context).isGalleryLocked() || AppSharedData.getInstanace(AppCallHandler.context).isAppsLocked()) {
                if (!AppLockerService.isRunningApp) {
                    Intent serviceIntent = new Intent(context, AppLockerService.class);
                    context.startService(serviceIntent);
                }
            } else {
                if (AppLockerService.isRunningApp) {
                    Intent serviceIntent = new Intent(context, AppLockerService.class);
                    context.stopService(serviceIntent);
                }
            }
        } else {
            if (AppSharedData.getInstanace(AppCallHandler.context).isAppActivated()) {
                PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The partial wake lock keeps the CPU awake while ready() runs. Because ready()
                // catches every exception from lookUp, execution always reaches release().
                PowerManager.WakeLock wl = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppLock");
                wl.acquire();
                ready();
                wl.release();
            }
        }
    }

    /**
     * Arms the polling alarm; BootReciever calls this on each broadcast it receives. Above KITKAT
     * it sets a one-shot exact alarm and onReceive then re-arms itself. On older levels it sets a
     * one-second repeating alarm starting now.
     */
    public static void ActivateAlarm(Context mCtx) {
        Intent intent = new Intent(mCtx, AppCallHandler.class);
        AlarmManager am = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(mCtx, 0, intent, 0);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, 500, pi);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000, pi);
        }
    }

    /**
     * Cancels the alarm by rebuilding a matching PendingIntent (same class, request code 0), so it
     * removes whichever of the two alarm kinds is pending.
     */
    public void DeactivatedAlarm(Context context) {
        Intent intent = new Intent(context, AppCallHandler.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void ready() {
        _isRunning = true;
        try {
            lookUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the background ad interval in milliseconds and fetches it only while the cached
     * value is 0 or less. A numeric response is read as seconds and multiplied by 1000, so "120"
     * becomes 120000. A null response falls back to 5 * 60 * 1000 = 300000 ms.
     */
    private long getBgAdsTime() {
        if (_bgAdsTime2Fetch <= 0) {
            String time_Url = "http://ads-host.example/links/bgads.aspx" + "?id=" + AppCallHandler.AD_APP_ID + "&imei=" + AppCallHandler.AD_IMEI + "&aid=" + AppCallHandler.AD_AID + "&cs=" + AD_CS;
            String response = ConnectionHandler.get_DataFrmUrl2(time_Url);
            if (response != null) {
                _bgAdsTime2Fetch = Long.parseLong(response);
                _bgAdsTime2Fetch = _bgAdsTime2Fetch * 1000;
            } else
                _bgAdsTime2Fetch = 5 * 60 * 1000;
        }
        return _bgAdsTime2Fetch;
    }

    /**
     * Looks the package up in the locked-app table held by HandleDB.
     */
    private boolean isLockedAppPkg(String pkg) {
        return HandleDB.getInstance(context).is_AppLocked(pkg);
    }

    /**
     * Returns true for an exact match in galaryPkgs. Otherwise it returns true for any name
     * containing "gallery" or "Gallery", except this app's own package (compared ignoring case)
     * and app.gallery.securelock. contains is case-sensitive, so "org.example.gallery3d" matches
     * but "org.example.GALLERY" does not.
     */
    private boolean isGalleryPkg(String pkg) {
        boolean result = true;
        for (int i = 0; i < galaryPkgs.length; i++) {
            if (pkg.equals(galaryPkgs[i])) {
                return result;
            }
        }
        if (pkg.contains("gallery") || pkg.contains("Gallery")) {
            if (pkg.equalsIgnoreCase(context.getPackageName())
                    || pkg.equals("app.gallery.securelock"))
                return false;
            return true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Finds the foreground package, from usage stats on LOLLIPOP and later or from the top running
     * task before that. It then applies the gallery rule and the locked-app rule in turn, and each
     * rule can launch the lock screen.
     */
    private void lookUp() {
        String pkgName = null;
        ActivityManager activity_Manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pkgName = getForegroundTask();
        } else {
            // getRunningTasks(1) returns at most the top task. Its top activity gives the package
            // name and is also passed to prevent_Uninstalling.
            List<ActivityManager.RunningTaskInfo> running_Tasks = activity_Manager.getRunningTasks(1);
            if (running_Tasks != null && running_Tasks.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = running_Tasks.get(0);
                ComponentName componentName = runningTaskInfo.topActivity;
                prevent_Uninstalling(componentName);
                pkgName = componentName.getPackageName();
            }
        }
        if (AppSharedData.getInstanace(context).isGalleryLocked()) {
            // Gallery lock: a gallery app in front without a prior unlock opens LockAppActivity.
            // Only a package that is not gallery, not locked and not this app resets
            // isPasswordSame, so switching between this app and the gallery keeps the unlock in
            // place.
            if (isGalleryPkg(pkgName) && !isPasswordSame) {
                Intent intent = new Intent(context, LockAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (!isGalleryPkg(pkgName) && !isLockedAppPkg(pkgName) && !pkgName.equalsIgnoreCase(context.getPackageName())) {
                isPasswordSame = false;
            }

        }
        if (AppSharedData.getInstanace(context).isAppsLocked()) {
            // App lock: the package name goes to LockAppActivity as the "pkgName" extra.
            // NO_HISTORY keeps the lock screen out of the back stack once the user leaves it.
            if (isLockedAppPkg(pkgName) && !isPasswordSame) {
                Intent intent = new Intent(context, LockAppActivity.class);
                intent.putExtra("pkgName", pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            } else if (!isLockedAppPkg(pkgName) && !isGalleryPkg(pkgName) && !pkgName.equalsIgnoreCase(context.getPackageName())) {
                isPasswordSame = false;
            }
        }
    }

    public void prevent_Uninstalling(ComponentName topActivity) {
        String pckgName = topActivity.getPackageName();
        String launcherClass = topActivity.getClassName();
        if ("com.android.packageinstaller".equals(pckgName)) {
            if ("com.android.packageinstaller.UninstallerActivity".equals(launcherClass)) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getForegroundTask() {
        // The literal "NULL" is what callers get when the query returns no stats.
        String currentApp = "NULL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Covers the last 1000 * 1000 = 1,000,000 ms (about 16.7 minutes) of daily-bucket
            // stats. This needs the usage-access permission that UsagePermissionCheck requests;
            // without it the list comes back empty.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                // the most recently used package is taken as the foreground one
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    // Keys are last-used times, so two packages with the same time leave only the
                    // one inserted later. lastKey() is the newest time.
                    mySortedMap.put(usageStats.getLastTimeUsed(),
                            usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(
                            mySortedMap.lastKey()).getPackageName();
                }
            }
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            currentApp = tasks.get(0).processName;
        }
        return currentApp;
    }
}
