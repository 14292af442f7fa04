/*
 * Checks the pattern screens and the rules of the pattern view. First setup in PatternLockActivity
 * is covered from drawing, through confirming on a second instance started with the pattern as an
 * extra, to the security question dialog. It also covers unlock in PatternUnlockActivity, forgot
 * password through the stored question, and Lock9View's touch and line rules. Each test starts
 * from Screens.device, and storePattern writes the preferences a finished setup leaves. Patterns
 * are drawn by node number with Screens.draw, and results are read from toasts, started intents
 * and preferences.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.draw;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.open;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.prefs;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.MainActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PatternLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PatternUnlockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.widget.Lock9View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pattern: first setup, unlock and forgot password, and the rules of the pattern view. */
@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    @Before
    public void setUp() {
        Screens.device();
    }

    /**
     * The pattern view that every pattern screen holds under lock_9_view.
     */
    static Lock9View lock(android.app.Activity activity) {
        return (Lock9View) activity.findViewById(R.id.lock_9_view);
    }

    @Test
    public void firstSetupSetsPatternAndQuestion() throws Exception {
        PatternLockActivity first = open(PatternLockActivity.class, StartTest.start());
        // Three nodes are refused with a toast and start nothing; four is the fewest that pass.
        draw(lock(first), 1, 2, 3);
        assertEquals("select atleast 4 dots", ShadowToast.getTextOfLatestToast());
        draw(lock(first), 1, 2, 3, 5);
        // The first screen passes the drawn pattern to the confirm screen as confirmPassword, the
        // node numbers joined: nodes 1, 2, 3, 5 give "1235".
        Intent confirm = shadowOf(first).getNextStartedActivity();
        assertEquals("1235", confirm.getStringExtra("confirmPassword"));

        PatternLockActivity second = Robolectric.buildActivity(PatternLockActivity.class, confirm)
                .setup().recreate().get(); // the phone is turned before the pattern is drawn again
        // The title still reads Confirm Lock Pattern after recreate, so the pattern to confirm
        // survives the configuration change.
        Screens.idle();
        assertEquals("Confirm Lock Pattern",
                ((TextView) second.findViewById(R.id.name_lock)).getText().toString());
        // A different pattern is refused, and the confirm screen stays open for another try.
        draw(lock(second), 1, 2, 3, 6);
        assertEquals("Pattern doesn't match,try again", ShadowToast.getTextOfLatestToast());
        draw(lock(second), 1, 2, 3, 5);
        assertEquals("Pattern set", ShadowToast.getTextOfLatestToast());
        // A confirmed pattern is stored as password with passwordType "2".
        PINPreferences p = prefs();
        assertEquals("1235", p.getPreference("password", ""));
        assertEquals("2", p.getPreference("passwordType", ""));

        Dialog question = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) question.findViewById(R.id.spinQue);
        // Three built-in questions come first, and the last entry opens the dialog to create a
        // question.
        assertEquals(4, spinner.getCount());
        assertEquals("Create a Question?", spinner.getItemAtPosition(3));
        EditText answer = (EditText) question.findViewById(R.id.edit_ans);
        question.findViewById(R.id.btnsave).performClick();
        assertEquals("Required", answer.getError().toString());
        // Without an answer, the dialog stays open and MainActivity is not started.
        assertNull(shadowOf(second).getNextStartedActivity());

        answer.setText("Blue");
        question.findViewById(R.id.btnsave).performClick();
        // Saving with the spinner untouched stores its first item as the question.
        assertEquals(spinner.getItemAtPosition(0), p.getPreference("question", ""));
        assertEquals("Blue", p.getPreference("answer", ""));
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createdQuestionIsAddedAndSelected() throws Exception {
        PatternLockActivity first = open(PatternLockActivity.class, StartTest.start());
        draw(lock(first), 1, 2, 3, 5);
        PatternLockActivity second = open(PatternLockActivity.class, shadowOf(first).getNextStartedActivity());
        draw(lock(second), 1, 2, 3, 5);
        Dialog question = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) question.findViewById(R.id.spinQue);
        // Selecting the last entry opens a second dialog in which to write a question.
        spinner.setSelection(3);
        Screens.idle();

        Dialog create = ShadowDialog.getLatestDialog();
        assertNotEquals(question, create);
        View content = create.getWindow().getDecorView();
        // The create dialog's Save button and its still-empty text field are found by their text
        // under the dialog's decor view.
        Button save = withText(content, Button.class, "Save");
        EditText text = withText(content, EditText.class, "");
        save.performClick();
        assertEquals("Required", text.getError().toString());
        text.setText("Name of my first pet?");
        save.performClick();
        Screens.idle();

        // The written question is added to the spinner, which now has five items, is selected
        // there, and is saved as the first favourite.
        assertEquals(5, spinner.getCount());
        assertEquals("Name of my first pet?", spinner.getSelectedItem());
        assertEquals("Name of my first pet?", prefs().getFavorites(second).get(0));
        ((EditText) question.findViewById(R.id.edit_ans)).setText("Rex");
        question.findViewById(R.id.btnsave).performClick();
        assertEquals("Name of my first pet?", prefs().getPreference("question", ""));
    }

    /**
     * Writes the preferences of a finished pattern setup: the pattern as password with
     * passwordType "2", theme position "0", and a question with the answer Oslo. MainScreenTest
     * uses it too.
     */
    static void storePattern(String pattern) {
        PINPreferences p = prefs();
        p.setPrefrence("passwordType", "2");
        p.setPrefrence("password", pattern);
        p.setPrefrence("gridPosition", "0");
        p.setPrefrence("question", "In which city were you born?");
        p.setPrefrence("answer", "Oslo");
    }

    @Test
    public void unlockWithPattern() {
        storePattern("1235");
        PatternUnlockActivity unlock = open(PatternUnlockActivity.class);
        draw(lock(unlock), 1, 2, 3, 6);
        assertEquals("Pattern doesn't match,try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        draw(lock(unlock), 1, 2, 3, 5);
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void unlockStartedByLockServiceJustCloses() {
        storePattern("1235");
        // These two preferences name another app's package for the unlock. On success the screen
        // only finishes, starts nothing, and clears both values.
        prefs().setPrefrence("fromOtherApp", "110");
        prefs().setPrefrence("fromOtherAppPackage", "com.example.mail");
        PatternUnlockActivity unlock = open(PatternUnlockActivity.class);
        draw(lock(unlock), 1, 2, 3, 5);
        assertTrue(unlock.isFinishing());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        assertEquals("0", prefs().getPreference("fromOtherApp", ""));
        assertEquals("", prefs().getPreference("fromOtherAppPackage", "x"));
    }

    @Test
    public void forgotPasswordAnswersTheQuestion() {
        storePattern("1235");
        PatternUnlockActivity unlock = open(PatternUnlockActivity.class);
        TextView forgot = (TextView) unlock.findViewById(R.id.txtforgot);
        // The forgot link stays GONE until imgForgot is tapped.
        assertEquals(View.GONE, forgot.getVisibility());
        unlock.findViewById(R.id.imgForgot).performClick();
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("In which city were you born?",
                ((TextView) dialog.findViewById(R.id.txt_que)).getText().toString());
        EditText answer = (EditText) dialog.findViewById(R.id.edit_ans);
        dialog.findViewById(R.id.btnsave).performClick();
        assertEquals("Required", answer.getError().toString());
        answer.setText("Bergen");
        dialog.findViewById(R.id.btnsave).performClick();
        // A wrong answer shows this toast and starts nothing; the stored answer Oslo then opens
        // MainActivity.
        assertEquals("Pleaze Enter correct ans", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        answer.setText("Oslo");
        dialog.findViewById(R.id.btnsave).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void untouchableViewIgnoresStrokes() {
        storePattern("1235");
        PatternUnlockActivity unlock = open(PatternUnlockActivity.class);
        // With setTouchable false the whole stroke is ignored, so even the right pattern starts
        // nothing until touch is turned back on.
        lock(unlock).setTouchable(false);
        draw(lock(unlock), 1, 2, 3, 5);
        assertNull(shadowOf(unlock).getNextStartedActivity());
        lock(unlock).setTouchable(true);
        draw(lock(unlock), 1, 2, 3, 5);
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    /** Colour halfway between nodes 1 and 2 while the finger rests on node 2. */
    static int colourBetweenFirstNodes(String lineSetting) {
        // patternLineVisibility "1" draws the line between joined nodes, and "0" leaves it out.
        prefs().setPrefrence("patternLineVisibility", lineSetting);
        Lock9View view = new Lock9View(org.robolectric.RuntimeEnvironment.getApplication());
        // On a 300 by 300 view each cell is 100 wide, so node 1 is centred at 50,50 and node 2 at
        // 150,50; the pixel read at 100,50 lies midway on the line between them.
        view.layout(0, 0, 300, 300);
        long t = android.os.SystemClock.uptimeMillis();
        // Action 0 is ACTION_DOWN on node 1 and action 2 is ACTION_MOVE to node 2; no ACTION_UP
        // follows, so the stroke is still in progress when drawn.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 50, 50, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 2, 150, 50, 0));
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(100, 50);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linesFollowTheSetting() {
        // NATIVE graphics mode gives real pixels. With lines shown, the midpoint has the line
        // colour; with them hidden, it stays fully transparent, which is 0.
        assertEquals(android.graphics.Color.rgb(255, 152, 0), colourBetweenFirstNodes("1"));
        assertEquals(0, colourBetweenFirstNodes("0"));
    }
}
