/*
 * Covers lock enforcement. A broadcast to AppCallHandler, as the alarm would send, re-arms the
 * alarm and starts AppLockerService, or stops it once both locks are off. The service watches
 * usage stats and opens LockAppActivity for a locked app or system settings (with a pkgName
 * extra), or for the gallery (without it). The foreground app is faked by adding usage stats with
 * rising timestamps, and the lock screen is awaited by polling started activities. The service is
 * destroyed after each test.
 */
package app.gallery.applock;

import static app.gallery.applock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.gallery.applock.utility.AppCallHandler;
import app.gallery.applock.utility.AppSharedData;
import app.gallery.applock.utility.HandleDB;

/** Lock enforcement by the alarm and the service, and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Kept so tearDown can destroy the service and stop its checks before the next test.
     */
    private ServiceController<AppLockerService> service;
    private long lastUsed;

    @Before
    public void setUp() throws Exception {
        freshInstall();
        // Starting 100 s in the past keeps every faked use before now: for example, the fifth
        // inFront call lands at now minus 95 s.
        lastUsed = System.currentTimeMillis() - 100_000;
    }

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
    }

    /** Usage stats name pkg as the app used last. */
    private void inFront(String pkg) {
        // Each entry is 1 s later than the one before, so the newest call is the app used last.
        lastUsed += 1000;
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(lastUsed - 500).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
    }

    /** The lock screen that the service's one-second checks open within two seconds, or null. */
    private static Intent lockScreen() throws InterruptedException {
        // Earlier starts are cleared, so only a lock screen opened after this call counts.
        shadowOf(app()).clearNextStartedActivities();
        // Polls 40 times at 50 ms, which spans two of the service's one-second checks.
        for (int waited = 0; waited < 2000; waited += 50) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                // Any activity started while waiting must be the lock screen.
                assertEquals(LockAppActivity.class.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void alarm() {
        // An explicit broadcast to AppCallHandler stands in for the alarm firing, and idling the
        // looper delivers it.
        app().sendBroadcast(new Intent(app(), AppCallHandler.class));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lockedAppsGalleryAndSettingsAreCovered() throws Exception {
        AppSharedData pref = registered("1234", "user@example.com");
        pref.setAppLocked(true);
        HandleDB.getInstance(app()).injectApp("Notes", "com.example.notes", 1);
        alarm();
        // The alarm re-arms itself for a moment ahead, not for a time long past.
        assertTrue(shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime
                > System.currentTimeMillis());
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(AppLockerService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(AppLockerService.class, started).create();

        // The locked app and system settings each get the lock screen, and an app not in the
        // database gets none.
        inFront("com.example.notes");
        assertEquals("com.example.notes", lockScreen().getStringExtra("pkgName"));
        inFront("com.android.settings");
        assertEquals("com.android.settings", lockScreen().getStringExtra("pkgName"));
        inFront("com.example.other");
        assertNull(lockScreen());

        pref.setGalleryLocked(true);
        // With the gallery lock on, a gallery app is covered without a pkgName extra, and this
        // app's own package is never covered.
        inFront("com.android.gallery");
        assertFalse(lockScreen().hasExtra("pkgName"));
        inFront(app().getPackageName());
        assertNull(lockScreen());

        pref.setAppLocked(false);
        pref.setGalleryLocked(false);
        // With both locks off, the next alarm stops the service instead of starting it.
        alarm();
        assertEquals(AppLockerService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void rightPasswordLetsTheUserThrough() throws Exception {
        AppSharedData pref = registered("1234", "user@example.com");
        pref.setAppLocked(true);
        HandleDB.getInstance(app()).injectApp("Notes", "com.example.notes", 1);
        service = Robolectric.buildService(AppLockerService.class).create();
        inFront("com.example.notes");
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, lockScreen()).setup().get();

        View keypad = screen(lock);
        // A wrong password keeps the lock screen up. The right one finishes it and sets
        // AppCallHandler's flag, and Notes stays open with no new lock screen.
        type(keypad, "9999");
        assertEquals("Invalid Password", hint(keypad));
        assertFalse(lock.isFinishing());
        type(keypad, "1234");
        assertTrue(lock.isFinishing());
        assertTrue(AppCallHandler.isPasswordSame);
        assertNull(lockScreen());

        inFront("com.example.other");
        // 1.5 s with another app in front lets the service see that Notes was left, so returning
        // to Notes locks it again.
        Thread.sleep(1500);
        inFront("com.example.notes");
        assertNotNull(lockScreen());

        // Unlocked settings stays open while it is in front.
        inFront("com.android.settings");
        LockAppActivity settings = Robolectric.buildActivity(LockAppActivity.class, lockScreen()).setup().get();
        type(screen(settings), "1234");
        assertNull(lockScreen());
    }

    @Test
    public void backOnTheLockScreenGoesHome() {
        registered("1234", "user@example.com");
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class).setup().get();
        lock.onBackPressed();
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void bootArmsTheAlarm() {
        // Delivering BOOT_COMPLETED must schedule an alarm, so the checker runs again after a
        // restart.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }
}
