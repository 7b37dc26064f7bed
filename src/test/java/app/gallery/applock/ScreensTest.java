/*
 * Robolectric tests that drive each simple screen through its full setup, then check what it shows
 * and where it leads next. Where a screen should hand over on back, opened reads the next intent
 * the activity started, so each such check expects MainActivity by class name. The ad page is
 * built from an intent carrying url and data extras, and its test checks loading, link handling
 * and closing in turn.
 */
package app.gallery.applock;

import static app.gallery.applock.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gallery.applicationlocker.R;
import app.gallery.applock.utility.PotraitWebViewActivity;

/** Help, privacy policy, the ad page and ActivityOfMyChoice. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void helpShowsItsText() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        assertEquals("Help", ((TextView) help.findViewById(R.id.helptextheader)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.helpcontent)).getText().toString().contains("password"));
        help.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(help));
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView page = privacy.findViewById(R.id.privacyweb);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset throws if the file is not bundled, so the test also fails when the
        // loaded URL points at nothing.
        app().getAssets().open("privacypolicy.html").close();
        privacy.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(privacy));
    }

    @Test
    public void adPageShowsItsHtmlAndCloses() {
        Intent intent = new Intent(app(), PotraitWebViewActivity.class)
                .putExtra("url", "http://www.adlanding.example/offer").putExtra("data", "<p>Offer</p>");
        PotraitWebViewActivity ad = Robolectric.buildActivity(PotraitWebViewActivity.class, intent).setup().get();
        WebView page = ad.findViewById(R.id.webView_intertital);
        assertEquals("<p>Offer</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        // Calling the client directly stands in for a tap on a link inside the page, which must
        // become an ACTION_VIEW intent.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.adlanding.example/more");
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.adlanding.example/more", link.getDataString());

        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up or click after it, so the close button must finish
        // the activity on touch down alone.
        ad.findViewById(R.id.closebutton).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void activityOfMyChoiceClosesAtOnce() {
        // The activity must already be finishing once setup has run, before any user input.
        assertTrue(Robolectric.buildActivity(ActivityOfMyChoice.class).setup().get().isFinishing());
    }
}
