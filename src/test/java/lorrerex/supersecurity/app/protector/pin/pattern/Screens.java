/*
 * Shared helpers that act as a user on Robolectric screens. They reset shared static state, open
 * activities through their full lifecycle, feed touch strokes and key taps, drain started intents
 * and find views by text. Every action ends by idling the main looper, so posted work such as
 * toasts, dialogs and fragment changes is done before a test asserts.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.fragment.SettingFragment;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;
import lorrerex.supersecurity.app.protector.pin.pattern.widget.Lock9View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;

/** What the tests do as a user: open screens, draw patterns, find views by their text. */
final class Screens {

    /**
     * A new wrapper over the application context on each call; nothing is held here between calls.
     */
    static PINPreferences prefs() {
        return new PINPreferences(RuntimeEnvironment.getApplication());
    }

    /** A set-up phone: camera and overlay permissions granted, a front camera. */
    static void device() {
        // Static fields outlive a single test in the same process, so they are reset here.
        // GRID_POSITION becomes 100, which ModelTest shows makes getData use the stored position,
        // and the two flags become 0.
        AppUtil.GRID_POSITION = 100;
        AppUtil.Identify = 0;
        SettingFragment.setting = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the views are laid out
        // before the looper is idled.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Draws the pattern through nodes numbered 1 to 9, row by row, as one finger stroke. */
    static void draw(Lock9View view, int... nodes) {
        // A view of zero width would put every node at the same point.
        assertTrue("the pattern view is laid out", view.getWidth() > 0);
        // Nodes sit in a centred square three cells wide. For a 300 by 600 view, cell is 100 and
        // the square starts at y 150, so node 5 (index 4) lands at 150,300.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop sends nodes.length plus one events: DOWN on the first node, MOVE on each next
        // node, then UP on the last node again, which the min clamps to; event times step by 10
        // ms.
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)] - 1;
            float x = (view.getWidth() - 3 * cell) / 2 + cell * (node % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * (node / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, x, y, 0);
            view.dispatchTouchEvent(event);
            // Each obtained event is recycled once it has been dispatched.
            event.recycle();
        }
        idle();
    }

    /** Waits, boundedly, for work of other threads to show on the main thread. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop makes at most 50 waits of 100 ms, about five seconds, idling the looper after
        // each so results posted back are run.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("done in time", done.getAsBoolean());
    }

    /** The next screen this activity started of this type, passing over any other. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        // Each getNextStartedActivity call removes that intent, so skipped intents are gone for
        // later calls on the same activity.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                return intent;
        }
        return null;
    }

    /** Taps the PIN keys of these digits; 'd' taps Delete. */
    static void type(Activity activity, String keys) {
        for (char key : keys.toCharArray()) {
            // Keys are found by resource name: digit 7 is pin7, and d is pinDelete.
            String id = key == 'd' ? "pinDelete" : "pin" + key;
            activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))
                    .performClick();
        }
        idle();
    }

    /** The first view under root, in layout order, of this type whose text is this text. */
    static <T extends TextView> T withText(View root, Class<T> type, String text) {
        // Searches depth first, a parent before its children, and the text must match exactly.
        if (type.isInstance(root) && ((TextView) root).getText().toString().equals(text))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = withText(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Screens() {
    }
}
