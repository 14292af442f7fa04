/*
 * Starts SplashActivity from the launcher intent and checks which screen it forwards to, based on
 * the stored passwordType. With no type it goes to PatternLockActivity and leaves AppUtil.Identify
 * at 10; "2" leads to PatternUnlockActivity and "3" to PinUnlockActivity. start() waits out the
 * splash in bounded rounds and prints the launcher class next to the screen reached.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PatternLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PatternUnlockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinUnlockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as the launcher starts it. Also the README's start command, which prints the
 * screen the start reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * This is the intent the launcher would send; it is null when no manifest activity handles the
     * launcher category.
     */
    static Intent launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest has a launcher activity", intent);
        return intent;
    }

    /** Starts the launcher activity and returns the screen it opens, waiting out the splash. */
    static Intent start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(
                lorrerex.supersecurity.app.protector.pin.pattern.ui.SplashActivity.class, launch()).setup().get();
        Intent next = null;
        // Each round runs the tasks due on the main looper, then checks for a start. When none has
        // come it sleeps 100 ms, so the wait ends after about 4 seconds.
        for (int i = 0; i < 40 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) Thread.sleep(100);
        }
        assertNotNull("the splash opens a screen", next);
        System.out.println("Started " + launch().getComponent().getShortClassName()
                + ", reached " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void firstStartOpensPatternSetup() throws Exception {
        assertEquals(PatternLockActivity.class.getName(), start().getComponent().getClassName());
        assertEquals(10, AppUtil.Identify);
    }

    @Test
    public void storedPasswordOpensItsUnlockScreen() throws Exception {
        PINPreferences p = Screens.prefs();
        p.setPrefrence("passwordType", "2");
        assertEquals(PatternUnlockActivity.class.getName(), start().getComponent().getClassName());
        // Each start() builds a new splash, so the second one reads the changed type.
        p.setPrefrence("passwordType", "3");
        assertEquals(PinUnlockActivity.class.getName(), start().getComponent().getClassName());
    }
}
