/*
 * Robolectric tests that start each menu screen from MainActivity rather than directly, so the
 * intent extras the menu sets are part of what is checked. fromMenu gets the intent the main
 * screen started for the target class. Each test then opens the target with that intent and
 * asserts on its views.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.ui.About_Us;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.Feedback;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About us, Help, Privacy policy and Feedback, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    static Intent fromMenu(int item, Class<?> screen) {
        Screens.device();
        MainActivity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(item);
        // Returns only the intent; opening the screen is left to the caller.
        return Screens.started(main, screen);
    }

    @Test
    public void aboutShowsVersion() {
        About_Us about = open(About_Us.class, fromMenu(R.id.action_about, About_Us.class));
        assertEquals(View.VISIBLE, about.findViewById(R.id.linAboutUs).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.linWebview).getVisibility());
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.txtAppVersion)).getText().toString());
        // The home item is the action bar's up arrow, and handling it must finish the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpAndPrivacyLoadTheirPages() throws Exception {
        int[] items = {R.id.action_help, R.id.action_privacy};
        String[] titles = {"Help", "Privacy policy"};
        for (int i = 0; i < 2; i++) {
            About_Us page = open(About_Us.class, fromMenu(items[i], About_Us.class));
            assertEquals(titles[i], page.getSupportActionBar().getTitle());
            // The shadow records the last URL passed to the WebView; stripping the asset prefix
            // turns it back into an asset path.
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            String asset = url.substring("file:///android_asset/".length());
            // read returns the first byte, or -1 at the end. This check therefore fails for an
            // empty file and also for one whose first byte is zero.
            assertTrue(page.getAssets().open(asset).read() > 0);
        }
    }

    @Test
    public void feedbackSendsAMail() {
        Feedback feedback = open(Feedback.class, fromMenu(R.id.action_feedback, Feedback.class));
        EditText text = (EditText) feedback.findViewById(R.id.edit_help);
        // Submitting with the text field left empty must show a toast and start nothing.
        feedback.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please fill feedback from", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        text.setText("The lock works well");
        feedback.findViewById(R.id.btnsubmit).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Feedback Mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The mail intent is wrapped inside the chooser's EXTRA_INTENT, so it is read from there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{feedback.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("The lock works well", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
