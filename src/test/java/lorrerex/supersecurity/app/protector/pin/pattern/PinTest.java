/*
 * Checks the PIN screens: setting a PIN from the theme grid in PinLockActivity and unlocking in
 * PinUnlockActivity. It also covers the Delete key, disabled keys, key vibration and forgot
 * password. Keys are tapped with Screens.type, and entered digits show as dot characters inside
 * pinView. storePin writes the preferences of a finished PIN setup, and MainScreenTest uses it as
 * well.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.open;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.prefs;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.started;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.type;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.pin.PinViewImage;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.MainActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinUnlockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The PIN: setting it, unlock and forgot password, and the rules of the PIN entry. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Before
    public void setUp() {
        Screens.device();
    }

    /**
     * A PIN password with passwordType "3" and theme position "1", the PIN theme that the grid
     * tests pick.
     */
    static void storePin(String pin) {
        PINPreferences p = prefs();
        p.setPrefrence("passwordType", "3");
        p.setPrefrence("password", pin);
        p.setPrefrence("gridPosition", "1");
        p.setPrefrence("question", "What is your favourite colour?");
        p.setPrefrence("answer", "Green");
    }

    static boolean entryEmpty(android.app.Activity activity) {
        // The entry is empty when no TextView under pinView shows the dot U+25CF, the mark of an
        // entered digit.
        return withText(activity.findViewById(R.id.pinView), TextView.class, "\u25CF") == null;
    }

    @Test
    public void pinThemeSetsNewPin() {
        PatternTest.storePattern("1235");
        MainActivity main = open(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // idle builds the Themes page, so the grid cells exist before one is tapped.
        Screens.idle();
        GridView grid = (GridView) main.findViewById(R.id.gridapp);
        ((ViewGroup) grid.getChildAt(1)).findViewById(R.id.myImageView).performClick();

        PinLockActivity pin = open(PinLockActivity.class, started(main, PinLockActivity.class));
        // gridPosition keeps the pattern theme's "0" while the PIN is not yet set; it becomes "1"
        // only after confirmation.
        assertEquals("0", prefs().getPreference("gridPosition", ""));
        type(pin, "1234");
        // After four digits the prompt reads Confirm PIN, and the same TextView then shows each
        // later message.
        TextView prompt = withText(pin.findViewById(R.id.pinView), TextView.class, "Confirm PIN");
        assertNotNull(prompt);
        type(pin, "1235");
        assertEquals("PINs did not match, enter a new PIN", prompt.getText().toString());
        // A mismatch asks for a new PIN from the start and leaves the stored pattern, type "2", in
        // place.
        assertEquals("2", prefs().getPreference("passwordType", ""));
        type(pin, "1234");
        assertEquals("Confirm PIN", prompt.getText().toString());
        type(pin, "1234");
        assertEquals("Pin set", ShadowToast.getTextOfLatestToast());
        assertEquals("3", prefs().getPreference("passwordType", ""));
        assertEquals("1234", prefs().getPreference("password", ""));
        assertEquals("1", prefs().getPreference("gridPosition", ""));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void unlockWithPin() {
        storePin("1234");
        PinUnlockActivity unlock = open(PinUnlockActivity.class);
        // Two digits leave dots shown. Two more make a wrong four-digit PIN, which clears the
        // entry and keeps the screen open.
        type(unlock, "99");
        assertFalse(entryEmpty(unlock));
        type(unlock, "99");
        assertTrue(entryEmpty(unlock));
        assertFalse(unlock.isFinishing());
        type(unlock, "1234");
        assertNotNull(started(unlock, MainActivity.class));
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void deleteRemovesTheLastDigit() {
        storePin("1345");
        PinUnlockActivity unlock = open(PinUnlockActivity.class);
        // A d on the empty entry does nothing, 12 followed by d leaves 1, and 345 then completes
        // 1345.
        type(unlock, "d12d345");
        assertNotNull(started(unlock, MainActivity.class));
    }

    @Test
    public void disabledKeysAreIgnored() {
        storePin("1234");
        PinUnlockActivity unlock = open(PinUnlockActivity.class);
        PinViewImage pinView = (PinViewImage) unlock.findViewById(R.id.pinView);
        // After disableClick, key taps leave the entry empty until enableClick.
        pinView.disableClick();
        type(unlock, "12");
        assertTrue(entryEmpty(unlock));
        pinView.enableClick();
        type(unlock, "1234");
        assertNotNull(started(unlock, MainActivity.class));
    }

    @Test
    public void keysVibrateWhenSet() {
        storePin("1234");
        Vibrator vibrator = (Vibrator) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE);
        PinUnlockActivity unlock = open(PinUnlockActivity.class);
        type(unlock, "1");
        // Vibrate is unset here, so a key makes no vibration. The setting is read on each tap,
        // since it changes after the screen opened; once it is "1", a key vibrates 20 ms.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        prefs().setPrefrence("vibrate", "1");
        type(unlock, "2");
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void forgotPasswordAnswersTheQuestion() {
        storePin("1234");
        PinUnlockActivity unlock = open(PinUnlockActivity.class);
        unlock.findViewById(R.id.imgForgot).performClick();
        unlock.findViewById(R.id.txtforgot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("What is your favourite colour?",
                ((TextView) dialog.findViewById(R.id.txt_que)).getText().toString());
        EditText answer = (EditText) dialog.findViewById(R.id.edit_ans);
        answer.setText("Red");
        dialog.findViewById(R.id.btnsave).performClick();
        // Red is refused with a toast, and Green, the stored answer, opens MainActivity.
        assertEquals("Pleaze Enter correct ans", ShadowToast.getTextOfLatestToast());
        answer.setText("Green");
        dialog.findViewById(R.id.btnsave).performClick();
        assertNotNull(started(unlock, MainActivity.class));
    }
}
