/*
 * Tests MainActivity. The two toggles store the apps and gallery locks, set the activated flag
 * when either lock is on, and schedule the alarm that targets AppCallHandler. The option buttons
 * open their screens and must fit on the default screen, and back broadcasts MAINACTIVITY_FALLEN
 * so open AppsList screens close. Each test starts from freshInstall, and AsyncTask work runs
 * inline.
 */
package app.gallery.applock;

import static app.gallery.applock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.AppCallHandler;
import app.gallery.applock.utility.AppSharedData;

/** The main screen: the two locks, the options, and back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        freshInstall();
        // AsyncTask work runs on the calling thread, so its effects show right after each click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void locksAreSwitchedAndTheCheckerArmed() {
        AppSharedData pref = registered("1234", "user@example.com");
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Turning the apps lock on marks the app activated and schedules an alarm whose intent
        // targets AppCallHandler.
        main.findViewById(R.id.apptoggle).performClick();
        assertTrue(pref.isAppsLocked());
        assertTrue(pref.isAppActivated());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AppCallHandler.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The gallery lock is switched on and back off, leaving only the apps lock set.
        main.findViewById(R.id.gallerytoggle).performClick();
        assertTrue(pref.isGalleryLocked());
        main.findViewById(R.id.gallerytoggle).performClick();
        assertFalse(pref.isGalleryLocked());

        // A new MainActivity reads the stored flags, so its toggles show apps on and gallery off.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.apptoggle)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.gallerytoggle)).isChecked());

        // With the gallery lock already off, turning the apps lock off clears the activated flag,
        // since it is the OR of the two locks.
        again.findViewById(R.id.apptoggle).performClick();
        assertFalse(pref.isAppActivated());
    }

    @Test
    public void optionsOpenTheirScreens() {
        registered("1234", "user@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] options = { R.id.app_img, R.id.privacy, R.id.settingoption, R.id.helpoption };
        Class<?>[] screens = { AppsList.class, PrivacyActivity.class, Settings.class, Help.class };
        // Each option starts its own screen. The share option is checked separately below because
        // it must also carry the share extra.
        for (int i = 0; i < options.length; i++) {
            main.findViewById(options[i]).performClick();
            assertEquals(screens[i].getName(), opened(main));
        }
        // Robolectric's default screen is 320dp wide: each option must show whole on it.
        int width = screen(main).getWidth();
        for (int option : new int[] { R.id.privacy, R.id.settingoption, R.id.helpoption, R.id.shareoption }) {
            View button = main.findViewById(option);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            // Each button's left edge and right edge must lie inside the screen width, and each
            // button must have a nonzero width.
            assertTrue(at[0] >= 0 && at[0] + button.getWidth() <= width);
            assertTrue(button.getWidth() > 0);
        }
        main.findViewById(R.id.shareoption).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(AppsList.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("share", false));
    }

    @Test
    public void backClosesOpenAppsLists() {
        registered("1234", "user@example.com");
        AppsList list = Robolectric.buildActivity(AppsList.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper is idled so the back broadcast reaches the open list, which must finish
        // too.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertTrue(list.isFinishing());
    }
}
