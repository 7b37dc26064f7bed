/*
 * Polls the foreground package every second and launches LockAppActivity when a gallery, a locked
 * app or system settings comes to front while the matching lock is on. onCreate starts a Timer
 * whose task calls lookUp, which finds the top package and checks it against the gallery list,
 * HandleDB and the AppSharedData flags. The public static issPasswordSame blocks launches while
 * set, and lookUp clears it once an unrelated package is in front. onDestroy cancels the timer.
 */
package app.gallery.applock;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.gallery.applock.utility.AppSharedData;
import app.gallery.applock.utility.HandleDB;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockerService extends Service {

    /**
     * Public and static so other classes can see whether the service is alive: true from onCreate
     * until onDestroy.
     */
    public static boolean isRunningApp = false;
    /**
     * Once true, lock screens stay suppressed until the foreground moves to a package that is
     * neither gallery, locked, settings nor this app.
     */
    public static boolean issPasswordSame = false;
    private Timer t;
    /**
     * Exact-match gallery packages, which isGalleryPkg checks before it falls back to a substring
     * test.
     */
    String galaryPkgs[] = {
            "com.cooliris.media",
            "com.htc.album",
            "com.google.android.gallery3d",
            "com.cooliris.media",
            "com.sonyericsson.gallery",
            "com.motorola.gallery",
            "com.android.gallery",
            "com.asus.ephoto"
    };
    private String settingpackage = "com.android.settings";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        isRunningApp = true;
        super.onCreate();

        ScheduleTimer();

    }

    private void ScheduleTimer() {
        t = new Timer();
        TimerTask task = createTimerTask();
        // The first run comes after one second and then one run every second, on the Timer's own
        // background thread rather than the main thread.
        t.schedule(task, 1000, 1000);
    }

    private TimerTask createTimerTask() {
        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    // Catching here keeps the Timer alive, because an exception escaping run would
                    // end the Timer thread and stop all later polls.
                    lookUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return task;
    }

    @Override
    public void onDestroy() {
        isRunningApp = false;
        if (t != null) {
            t.cancel();
        }
        super.onDestroy();
    }

    private boolean isLockedAppPkg(String pkgName) {
        return HandleDB.getInstance(this).is_AppLocked(pkgName);
    }

    private boolean isGalleryPkg(String pkg) {
        boolean res = false;
        for (int i = 0; i < galaryPkgs.length; i++) {
            if (pkg.equals(galaryPkgs[i])) {
                res = true;
                return res;
            }
        }

        // The fallback tests only two spellings: com.x.Gallery2 matches but com.x.GALLERY does
        // not. This app and app.gallery.securelock are excluded.
        if (pkg.contains("gallery") || pkg.contains("Gallery")) {

            if (!pkg.equalsIgnoreCase(getPackageName()) && (!pkg.equals("app.gallery.securelock"))) {
                res = true;
            }
        }
        return res;
    }

    private void lookUp() {

        String packageName;
        ActivityManager activity_Manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // packageName stays null if the pre-Lollipop task list is empty; with a lock on, the
        // String calls below then throw, the timer task's catch absorbs it, and the next tick
        // retries.
        packageName = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            packageName = getForegroundTask();
        } else {
            List<ActivityManager.RunningTaskInfo> running_Tasks = activity_Manager.getRunningTasks(1);
            if (running_Tasks != null && running_Tasks.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = running_Tasks.get(0);
                ComponentName componentName = runningTaskInfo.topActivity;
                prevent_Uninstalling(componentName);
                packageName = componentName.getPackageName();
            }
        }
        if (AppSharedData.getInstanace(this).isGalleryLocked()) {

            // This launch has no pkgName extra and no NO_HISTORY, unlike the locked-app launch;
            // NEW_TASK is needed to start an activity from a Service.
            if (isGalleryPkg(packageName) && !issPasswordSame) {
                Intent intent = new Intent(AppLockerService.this, LockAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (!isGalleryPkg(packageName) && !isLockedAppPkg(packageName) && !packageName.equals(settingpackage) && !packageName.equalsIgnoreCase(this.getPackageName())) {
                issPasswordSame = false;
            }
        }
        if (AppSharedData.getInstanace(this).isAppsLocked()) {

            // This block runs after the gallery block on the same tick, so a package that is both
            // a gallery and locked can start two launches.
            if (isLockedAppPkg(packageName) && !issPasswordSame) {

                Intent intent = new Intent(AppLockerService.this, LockAppActivity.class);
                intent.putExtra("pkgName", packageName);

                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            } else if (!isLockedAppPkg(packageName) && !isGalleryPkg(packageName) && !packageName.equals(settingpackage) && !packageName.equalsIgnoreCase(this.getPackageName())) {
                issPasswordSame = false;
            }
        }

        if (AppSharedData.getInstanace(this).isAppsLocked() || AppSharedData.getInstanace(this).isGalleryLocked()) {

            // Settings is guarded whenever either lock is on, and the settings package is passed
            // as pkgName.
            if (packageName.equals(settingpackage) && !issPasswordSame) {
                Intent intent = new Intent(AppLockerService.this, LockAppActivity.class);
                intent.putExtra("pkgName", settingpackage);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }

    }

    /**
     * Called only from the pre-Lollipop branch of lookUp, with the top activity's component.
     */
    public void prevent_Uninstalling(ComponentName topActivity) {

        // Detects the package installer's uninstall screen; no action is taken on it.
        String pckgName = topActivity.getPackageName();
        String launcherClass = topActivity.getClassName();
        boolean isUninstallerActivity = "com.android.packageinstaller".equals(pckgName);
        if (isUninstallerActivity) {
            isUninstallerActivity =
                    "com.android.packageinstaller.UninstallerActivity".equals(launcherClass);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String getForegroundTask() {
        String currentApp = "NULL";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window runs from 1,000,000 ms (about 16.7 minutes) ago to now; without usage
            // access or recent use the list is empty and the literal "NULL" is returned.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    // Keying by last-used time makes lastKey the most recent package; entries with
                    // equal times keep only the later one.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else {

            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            currentApp = tasks.get(0).processName;
        }

        return currentApp;
    }
}
