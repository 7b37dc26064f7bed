/*
 * Follows the first launch. LoginActivity hands an unregistered user to RegisteredActivity, whose
 * ViewFlipper goes from a password page to a confirm page to an email page before saving.
 * UsagePermissionCheck keeps asking for usage access until it is granted and then opens
 * LoginActivity, and the login keypad checks the saved password. Each test starts from
 * freshInstall, with registration state set up per test.
 */
package app.gallery.applock;

import static app.gallery.applock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.AppSharedData;

/** First run from the launcher: registration, usage access, login. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void setUp() throws Exception {
        freshInstall();
    }

    @Test
    public void newUserRegistersFromTheLauncher() {
        // The Google account is added before registration starts, so the email field below is
        // prefilled with its name.
        shadowOf(AccountManager.get(app())).addAccount(new Account("owner@gmail.com", "com.google"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no registered user, the login screen finishes at once and opens registration.
        assertTrue(login.isFinishing());
        assertEquals(RegisteredActivity.class.getName(), opened(login));

        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        ViewFlipper flip = register.findViewById(R.id.flip);
        View password = flip.getChildAt(0);
        // Two digits fall below the four-digit minimum, so the hint changes and the flipper stays
        // on the password page.
        type(password, "12");
        ok(password);
        assertEquals("Enter at least 4 digit", hint(password));
        type(password, "1234");
        ok(password);
        View confirm = flip.getChildAt(1);
        type(confirm, "1234");
        ok(confirm);
        // Child 2 is the email page, reached only after the confirmation matches.
        assertEquals(2, flip.getDisplayedChild());

        EditText mail = register.findViewById(R.id.registermail);
        assertEquals("owner@gmail.com", mail.getText().toString());
        // With an invalid address the register button saves nothing, not even the password entered
        // on the earlier pages.
        mail.setText("not-an-email");
        register.findViewById(R.id.registerbutton).performClick();
        AppSharedData pref = AppSharedData.getInstanace(app());
        assertFalse(pref.isUserRegistered());
        assertNull(pref.getPassword());

        mail.setText("user@example.com");
        register.findViewById(R.id.registerbutton).performClick();
        assertTrue(pref.isUserRegistered());
        assertEquals("1234", pref.getPassword());
        assertEquals("user@example.com", pref.getEmailAddress());
        // A valid address saves the password and email and moves on to the usage-access check.
        assertEquals(UsagePermissionCheck.class.getName(), opened(register));
        assertTrue(register.isFinishing());
    }

    @Test
    public void confirmationMustMatchThePassword() {
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        ViewFlipper flip = register.findViewById(R.id.flip);
        type(flip.getChildAt(0), "1234");
        ok(flip.getChildAt(0));
        type(flip.getChildAt(1), "1243");
        ok(flip.getChildAt(1));
        assertEquals("Password does not match", hint(flip.getChildAt(1)));
        assertEquals(1, flip.getDisplayedChild());
    }

    @Test
    public void usageAccessIsAskedForUntilGranted() {
        registered("1234", "user@example.com");
        AppOpsManager ops = app().getSystemService(AppOpsManager.class);
        int uid = app().getApplicationInfo().uid;
        // MODE_IGNORED makes usage access count as not granted, so every start shows the warning
        // dialog.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app().getPackageName(), AppOpsManager.MODE_IGNORED);

        UsagePermissionCheck check = Robolectric.buildActivity(UsagePermissionCheck.class).setup().get();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Warning", ((TextView) warning.findViewById(R.id.dialog_title)).getText().toString());
        // The positive button restarts the check with the setting extra, and that instance opens
        // the system usage-access settings.
        warning.findViewById(R.id.btn_pos).performClick();
        Intent proceed = shadowOf(check).getNextStartedActivity();
        assertTrue(proceed.getBooleanExtra("setting", false));
        UsagePermissionCheck settings = Robolectric.buildActivity(UsagePermissionCheck.class, proceed).setup().get();
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(settings).getNextStartedActivity().getAction());

        UsagePermissionCheck refused = Robolectric.buildActivity(UsagePermissionCheck.class).setup().get();
        // The negative button only finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(refused.isFinishing());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        UsagePermissionCheck granted = Robolectric.buildActivity(UsagePermissionCheck.class).setup().get();
        // Once access is allowed, no dialog appears and login opens directly.
        assertEquals(LoginActivity.class.getName(), opened(granted));
    }

    @Test
    public void loginChecksThePassword() {
        registered("1234", "user@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View keypad = screen(login);
        // No OK press is made, yet 1235 is rejected at once with a warning and nothing opens.
        type(keypad, "1235");
        assertEquals("Invalid Password", hint(keypad));
        assertNull(opened(login));
        type(keypad, "125");
        // num12 is tapped between 125 and 34, and the login that follows succeeds with the saved
        // password 1234.
        keypad.findViewById(R.id.num12).performClick();
        type(keypad, "34");
        assertEquals(MainActivity.class.getName(), opened(login));
        assertTrue(login.isFinishing());
    }
}
