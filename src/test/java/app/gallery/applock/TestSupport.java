package app.gallery.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.AppCallHandler;
import app.gallery.applock.utility.AppSharedData;
import app.gallery.applock.utility.HandleDB;

/** Shared steps: a fresh install, a registered user, and the keypad as a user taps it. */
final class TestSupport {

    private static final int[] DIGIT_KEYS = { R.id.num10, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9 };

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Static state outlives a test in Robolectric's sandbox: drop it, as a new process would. */
    static void freshInstall() throws Exception {
        Field data = AppSharedData.class.getDeclaredField("sData");
        data.setAccessible(true);
        data.set(null, null);
        HandleDB.dbHandler = null;
        AppLockerService.isRunningApp = false;
        AppLockerService.issPasswordSame = false;
        AppCallHandler.isPasswordSame = false;
    }

    static AppSharedData registered(String password, String email) {
        AppSharedData pref = AppSharedData.getInstanace(app());
        pref.setPassword(password);
        pref.setEmailAddress(email);
        pref.setUserRegistered(true);
        return pref;
    }

    static void type(View keypad, String digits) {
        for (char c : digits.toCharArray())
            keypad.findViewById(DIGIT_KEYS[c - '0']).performClick();
    }

    static void ok(View keypad) {
        keypad.findViewById(R.id.num13).performClick();
    }

    static String hint(View keypad) {
        return ((EditText) keypad.findViewById(R.id.keypadtext)).getHint().toString();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The screen an activity opened last, by class name; null when it opened none. */
    static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
