/*
 * Exercises AppsList against three fake launchable apps. It checks that rows are sorted by label,
 * that each row's toggle locks one app in HandleDB, and that the unlockall button switches all of
 * them together. It also checks share, settings, help and back navigation, that a recycled row
 * acts on its own package, and that the MAINACTIVITY_FALLEN broadcast closes an open list. Each
 * test starts from freshInstall with a registered user, and AsyncTask work runs inline.
 */
package app.gallery.applock;

import static app.gallery.applock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.HandleDB;

/** The apps list: launchable apps, locked one by one or all at once. */
@RunWith(RobolectricTestRunner.class)
public class AppsListTest {

    @Before
    public void setUp() throws Exception {
        freshInstall();
        // AsyncTask work runs on the calling thread, so the list is already filled when setup()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        registered("1234", "user@example.com");
        // The apps are installed out of alphabetical order, so the sorted-names check below really
        // tests the sorting.
        install("com.example.zeta", "Zeta Notes");
        install("com.example.alpha", "Alpha Mail");
        install("com.example.mid", "Mid Camera");
    }

    /**
     * Registers a package with a label, plus a launcher activity whose filter is MAIN with
     * category LAUNCHER, so a query for launchable apps finds it.
     */
    private static void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Passing a null convertView builds a fresh row each time, so no recycled view can leak state
     * into the result.
     */
    private static View row(AppsList list, int position) {
        ListView view = list.findViewById(R.id.appslistview);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Reads each row's label in adapter order, one fresh row per position.
     */
    private static List<String> names(AppsList list) {
        List<String> names = new ArrayList<String>();
        ListView view = list.findViewById(R.id.appslistview);
        for (int i = 0; i < view.getAdapter().getCount(); i++)
            names.add(((TextView) row(list, i).findViewById(R.id.apps_list_item_textview)).getText().toString());
        return names;
    }

    @Test
    public void appsAreListedAndLocked() throws Exception {
        AppsList list = Robolectric.buildActivity(AppsList.class).setup().get();
        // The rows are sorted by label: Alpha, Mid, Zeta, even though Zeta was installed first.
        assertEquals(Arrays.asList("Alpha Mail", "Mid Camera", "Zeta Notes"), names(list));
        HandleDB db = HandleDB.getInstance(app());
        // The close-guard errors are cleared here, so the check further down counts only cursors
        // left open by the toggling that follows.
        ShadowCloseGuard.reset();

        View alpha = row(list, 0).findViewById(R.id.apps_list_item_toggle);
        // Two clicks on the same toggle lock the app and then unlock it again.
        alpha.performClick();
        assertTrue(db.is_AppLocked("com.example.alpha"));
        alpha.performClick();
        assertFalse(db.is_AppLocked("com.example.alpha"));

        // The first click on unlockall locks all three apps, and the second click unlocks them
        // all.
        list.findViewById(R.id.unlockall).performClick();
        for (String pkg : new String[] { "com.example.alpha", "com.example.mid", "com.example.zeta" })
            assertTrue(db.is_AppLocked(pkg));
        list.findViewById(R.id.unlockall).performClick();
        for (String pkg : new String[] { "com.example.alpha", "com.example.mid", "com.example.zeta" })
            assertFalse(db.is_AppLocked(pkg));
        assertEquals("cursors left open", 0, ShadowCloseGuard.getErrors().size());

        // A second list still shows three rows and the database still holds three apps, so opening
        // the list again adds no duplicate entries.
        AppsList again = Robolectric.buildActivity(AppsList.class).setup().get();
        assertEquals(3, names(again).size());
        assertEquals(3, db.get_AllApps().size());

        // The share option restarts AppsList with the share extra, and that instance opens a
        // chooser around a text intent.
        list.findViewById(R.id.shareoption2).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        AppsList sharing = Robolectric.buildActivity(AppsList.class, share).setup().get();
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("/links/friendlink.aspx?id="));

        list.findViewById(R.id.settingoption2).performClick();
        assertEquals(Settings.class.getName(), opened(list));
        list.findViewById(R.id.helpoption2).performClick();
        assertEquals(Help.class.getName(), opened(list));
        // Back from the list returns to MainActivity.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(list));

        // The main looper is idled to deliver the broadcast, which must close the list opened
        // earlier as again.
        app().sendBroadcast(new Intent(MainActivity.MAINACTIVITY_FALLEN));
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }

    @Test
    public void unlockingOneAppClearsLockAll() {
        AppsList list = Robolectric.buildActivity(AppsList.class).setup().get();
        list.findViewById(R.id.unlockall).performClick();
        row(list, 1).findViewById(R.id.apps_list_item_toggle).performClick();
        assertFalse(((android.widget.ToggleButton) list.findViewById(R.id.unlockall)).isChecked());
        assertTrue(HandleDB.getInstance(app()).is_AppLocked("com.example.alpha"));
        assertFalse(HandleDB.getInstance(app()).is_AppLocked("com.example.mid"));
    }

    @Test
    public void uninstalledAppKeepsItsOwnRow() {
        AppsList list = Robolectric.buildActivity(AppsList.class).setup().get();
        shadowOf(app().getPackageManager()).removePackage("com.example.mid");
        ListView view = list.findViewById(R.id.appslistview);
        View recycled = view.getAdapter().getView(1, row(list, 0), view);
        assertEquals("Mid Camera", ((TextView) recycled.findViewById(R.id.apps_list_item_textview)).getText().toString());
        recycled.findViewById(R.id.apps_list_item_toggle).performClick();
        assertTrue(HandleDB.getInstance(app()).is_AppLocked("com.example.mid"));
        assertFalse(HandleDB.getInstance(app()).is_AppLocked("com.example.alpha"));
    }
}
