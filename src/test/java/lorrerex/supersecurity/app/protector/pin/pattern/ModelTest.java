/*
 * Checks two model rules directly, without opening a screen: custom security questions kept by
 * PINPreferences, and the theme image paths that AppUtil.getData builds. getData takes its theme
 * from the static AppUtil.GRID_POSITION when that holds a position, and from the stored
 * gridPosition otherwise. The second test therefore sets the static field back to 100, the value
 * Screens.device also sets, so later tests read the stored position.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rules the screens rest on: custom questions and the theme the PIN screens draw. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void customQuestionsKeepTheirOrderAndAreNullWhenNone() {
        Context context = RuntimeEnvironment.getApplication();
        PINPreferences p = prefs();
        // With nothing saved, getFavorites returns null rather than an empty list.
        assertNull(p.getFavorites(context));
        p.addFavorite(context, "Name of my first pet?");
        p.addFavorite(context, "Street I grew up in?");
        assertEquals(Arrays.asList("Name of my first pet?", "Street I grew up in?"), prefs().getFavorites(context));
    }

    @Test
    public void themeDataFollowsHeldThenStoredPosition() {
        Context context = RuntimeEnvironment.getApplication();
        Screens.device();
        prefs().setPrefrence("gridPosition", "5");
        List<String> stored = AppUtil.getData(context);
        // Stored position 5 gives folder theme6, which is position plus one, and each theme has 21
        // images numbered 00 to 20.
        assertEquals(21, stored.size());
        assertEquals("theme6/00.png", stored.get(0));
        assertEquals("theme6/20.png", stored.get(20));
        // A held position overrides the stored one: 2 gives theme3, even though "5" is still
        // stored.
        AppUtil.GRID_POSITION = 2;
        assertEquals("theme3/00.png", AppUtil.getData(context).get(0));
        AppUtil.GRID_POSITION = 100;
    }
}
