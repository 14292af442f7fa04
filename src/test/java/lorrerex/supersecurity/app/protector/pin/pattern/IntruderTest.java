/*
 * Robolectric tests for intruder capture on the pattern and PIN unlock screens, checked through
 * the rows DBHelper returns. setUp turns capture on with a threshold of "2 times", so the tests
 * expect a picture only after the second wrong try. The main test follows one capture from the
 * unlock screen to the one-time dialog on the main screen and then to its deletion in the settings
 * list.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.draw;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.open;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.prefs;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.started;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;
import lorrerex.supersecurity.app.protector.pin.pattern.model.Intruder;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.DisplayIntruder;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.MainActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PatternUnlockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinUnlockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Intruder selfies after wrong tries, their dialog and their list. */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    @Before
    public void setUp() {
        Screens.device();
        prefs().setPrefrence("intruder", "1");
        // The value is a display string, not a number; the tests below assume it means two wrong
        // tries.
        prefs().setPrefrence("intruderTime", "2 times");
    }

    /**
     * Uses a new DBHelper on each call so every assertion reads the current rows.
     */
    static List<Intruder> intruders() {
        return new DBHelper(RuntimeEnvironment.getApplication()).getIntruderAllData();
    }

    @Test
    public void wrongPatternsTakeAPictureShownOnceAndListed() {
        PatternTest.storePattern("1235");
        PatternUnlockActivity unlock = open(PatternUnlockActivity.class);
        // Node numbers here are the pattern digits, so 1,2,3,6 differs from the stored 1235 only
        // at the last node.
        draw(PatternTest.lock(unlock), 1, 2, 3, 6);
        assertEquals(0, intruders().size());
        // The second wrong pattern reaches the threshold and stores exactly one capture.
        draw(PatternTest.lock(unlock), 1, 2, 3, 6);
        assertEquals(1, intruders().size());
        Intruder intruder = intruders().get(0);
        assertEquals(unlock.getPackageName(), intruder.getPacName());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), intruder.getDate());
        assertEquals("1", intruder.getStatus());
        // The correct pattern must still unlock after a capture.
        draw(PatternTest.lock(unlock), 1, 2, 3, 5);
        assertNotNull(started(unlock, MainActivity.class));

        open(MainActivity.class);
        // Opening the main screen shows the unseen capture and flips its status to "0", so a
        // second opening shows no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(intruder.getDate(), ((TextView) shown.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("0", intruders().get(0).getStatus());
        MainActivity main = open(MainActivity.class);
        assertSame(shown, ShadowDialog.getLatestDialog());

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Position 2 is the settings page, whose txtCapture opens the intruder list.
        Screens.idle();
        main.findViewById(R.id.txtCapture).performClick();
        DisplayIntruder list = open(DisplayIntruder.class, started(main, DisplayIntruder.class));
        ListView rows = (ListView) list.findViewById(R.id.listIntruder);
        assertEquals(1, rows.getAdapter().getCount());
        // Deleting the only row must empty both the adapter and the database.
        rows.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, intruders().size());
    }

    @Test
    public void wrongPinsTakeAPicture() {
        PinTest.storePin("1234");
        PinUnlockActivity unlock = open(PinUnlockActivity.class);
        // Eight digits make two full four-digit entries, both wrong: 9999 twice.
        type(unlock, "99999999");
        assertEquals(1, intruders().size());
        type(unlock, "1234");
        assertNotNull(started(unlock, MainActivity.class));
    }

    @Test
    public void intruderSwitchOffTakesNone() {
        // Overrides the setUp value before the unlock screen opens.
        prefs().setPrefrence("intruder", "0");
        PinTest.storePin("1234");
        PinUnlockActivity unlock = open(PinUnlockActivity.class);
        type(unlock, "99999999");
        assertEquals(0, intruders().size());
    }

    @Test
    public void withoutCameraPermissionItAsksAndTakesNone() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(android.Manifest.permission.CAMERA);
        PatternTest.storePattern("1235");
        PatternUnlockActivity unlock = open(PatternUnlockActivity.class);
        // The pattern screen asks for the camera when it opens. With that permission denied, wrong
        // tries store nothing, but unlocking still works.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(unlock).getLastRequestedPermission().requestedPermissions[0]);
        draw(PatternTest.lock(unlock), 1, 2, 3, 6);
        draw(PatternTest.lock(unlock), 1, 2, 3, 6);
        assertEquals(0, intruders().size());
        draw(PatternTest.lock(unlock), 1, 2, 3, 5);
        assertNotNull(started(unlock, MainActivity.class));

        PinTest.storePin("1234");
        PinUnlockActivity pin = open(PinUnlockActivity.class);
        // The same check for the PIN screen: two wrong entries, then the right PIN unlocks.
        type(pin, "99999999");
        type(pin, "1234");
        assertNotNull(started(pin, MainActivity.class));
    }
}
