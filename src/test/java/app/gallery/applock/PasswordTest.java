/*
 * Tests password handling. Settings opens ResetPassword, whose flipper asks for the old password,
 * then a new one of at least four digits, then a matching confirmation, and only then saves. From
 * the login screen, the forgot button asks for confirmation, then shows a progress dialog and then
 * a prompt with the result; a local mail endpoint writes each message into a temporary folder. A
 * stored password that contains letters sends the user to RegenratePassword instead.
 */
package app.gallery.applock;

import static app.gallery.applock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.AppSharedData;
import vendor.MailEndpoint;

/** Changing the password in Settings, and the forgot-password button. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * The folder where the mail endpoint writes the messages it receives; they are read back after
     * the request.
     */
    @Rule
    public TemporaryFolder outbox = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        freshInstall();
    }

    @Test
    public void settingsChangesThePassword() {
        AppSharedData pref = registered("1234", "user@example.com");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.change_pass).performClick();
        assertEquals(ResetPassword.class.getName(), opened(settings));

        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
        ViewFlipper flip = reset.findViewById(R.id.flip);
        View old = flip.getChildAt(0);
        // OK with nothing typed gives the empty-entry hint before any comparison.
        ok(old);
        assertEquals("Please Enter Password", hint(old));
        type(old, "1111");
        ok(old);
        assertEquals("Invalid Password", hint(old));
        type(old, "1234");
        ok(old);
        View fresh = flip.getChildAt(1);
        type(fresh, "12");
        ok(fresh);
        assertEquals("Enter at least 4 digit", hint(fresh));
        type(fresh, "5678");
        ok(fresh);
        View confirm = flip.getChildAt(2);
        type(confirm, "5679");
        ok(confirm);
        assertEquals("Password does not match", hint(confirm));
        // After the mismatch the stored password is still the old one: only a matching
        // confirmation saves.
        assertEquals("1234", pref.getPassword());
        type(confirm, "5678");
        ok(confirm);
        assertEquals("5678", pref.getPassword());
        assertEquals(Settings.class.getName(), opened(reset));
        assertTrue(reset.isFinishing());

        // Back from Settings returns to MainActivity.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(settings));
    }

    /** Taps the login screen's forgot button and Yes; returns the prompt that follows. */
    private static CharSequence forgotAndYes(LoginActivity login) throws InterruptedException {
        login.findViewById(R.id.forgetpass).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer comes in a prompt after the progress dialog.
        for (int waited = 0; waited < 10000; waited += 50) {
            ShadowLooper.idleMainLooper();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != ask && !(latest instanceof ProgressDialog))
                return shadowOf(latest).getMessage();
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void forgottenPasswordIsMailed() throws Exception {
        registered("1234", "user+lock@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The endpoint runs only inside the try, so the second request below finds nothing
        // listening and gets the failure prompt.
        HttpServer mail = MailEndpoint.start(80, outbox.getRoot());
        try {
            assertEquals("Your password has been sent to your email id 'user+lock@example.com'.", forgotAndYes(login));
        } finally {
            mail.stop(0);
        }
        File[] sent = outbox.getRoot().listFiles();
        // Exactly one message was written, addressed to the stored email and containing the
        // password.
        assertEquals(1, sent.length);
        String message = new String(Files.readAllBytes(sent[0].toPath()), "UTF-8");
        assertTrue(message.contains("To: user+lock@example.com"));
        assertTrue(message.contains("1234"));

        assertEquals("Could not process your request.Please try later.", forgotAndYes(login));
    }

    @Test
    public void oldPasswordWithLettersIsRegenerated() throws Exception {
        // The stored password has letters, so confirming forgot opens RegenratePassword instead of
        // mailing the password.
        AppSharedData pref = registered("abcd", "user@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetpass).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RegenratePassword.class.getName(), opened(login));

        RegenratePassword regenerate = Robolectric.buildActivity(RegenratePassword.class).setup().get();
        ViewFlipper flip = regenerate.findViewById(R.id.flip);
        // The forgot button is hidden on the regenerate screen, which still enforces the
        // four-digit minimum.
        assertEquals(View.GONE, flip.getChildAt(0).findViewById(R.id.forgetpass).getVisibility());
        type(flip.getChildAt(0), "12");
        ok(flip.getChildAt(0));
        assertEquals("Enter at least 4 digit", hint(flip.getChildAt(0)));
        type(flip.getChildAt(0), "4321");
        ok(flip.getChildAt(0));
        type(flip.getChildAt(1), "4321");
        ok(flip.getChildAt(1));
        // A matching confirmation replaces the stored password and closes the screen.
        assertEquals("4321", pref.getPassword());
        assertTrue(regenerate.isFinishing());
    }
}
