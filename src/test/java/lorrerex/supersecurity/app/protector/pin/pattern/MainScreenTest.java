/*
 * Checks the main screen that MainActivity shows once a pattern is stored. This covers its three
 * pager pages: the app list with per-app lock toggles and the lock switch, the theme grid, and
 * settings. It also covers the menu entries and the password and question changes started from
 * settings. setUp resets shared static state and device permissions through Screens.device, stores
 * the pattern 1235 with theme position 0, then opens MainActivity, so each test starts from an
 * unlocked main screen. Tests read and write the same preferences through Screens.prefs. They call
 * page() before looking up a page's views, because pages away from the first may not be built
 * until selected.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.draw;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.idle;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.open;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.prefs;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.fragment.SettingFragment;
import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;
import lorrerex.supersecurity.app.protector.pin.pattern.service.BackService;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.About_Us;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.Feedback;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.MainActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PatternLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinUnlockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its pages and the screens of its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The activity opened in setUp; appsPageListsAndLocksApps replaces it with one built while the
     * app-list loader is held.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // Must run before storing and opening, since it resets the static fields
        // AppUtil.GRID_POSITION, AppUtil.Identify and SettingFragment.setting, which an earlier
        // test in the same process may have changed.
        Screens.device();
        // A stored pattern lets MainActivity open without first setup; it also stores theme
        // position 0, which themesOfTheSameFamilyAreSavedAtOnce expects to find checked.
        PatternTest.storePattern("1235");
        main = open(MainActivity.class);
    }

    /**
     * Selects the pager page at this index and idles the main looper so that page's fragment views
     * exist, then returns the pager, whose subtree holds them; index 0 is Apps, 1 Themes and 2
     * Settings, as pagesAndMenu checks.
     */
    View page(int index) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(index);
        idle();
        return main.findViewById(R.id.viewPager);
    }

    /**
     * Registers a fake installed app in Robolectric's package manager with one activity under an
     * ACTION_MAIN and CATEGORY_LAUNCHER filter, so a query for launchable apps finds it under this
     * label.
     */
    static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is given as nonLocalizedLabel, so no string resource is needed for it.
        info.applicationInfo.nonLocalizedLabel = label;
        org.robolectric.shadows.ShadowPackageManager pm =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The activity name only has to be unique within the package; the filter added below is
        // what makes it a launcher entry.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void pagesAndMenu() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Apps", pager.getAdapter().getPageTitle(0));
        assertEquals("Themes", pager.getAdapter().getPageTitle(1));
        assertEquals("Settings", pager.getAdapter().getPageTitle(2));
        // The three items each start About_Us with the extra id set to 1, 2 and 3 in this order,
        // which i + 1 yields.
        int[] items = {R.id.action_about, R.id.action_help, R.id.action_privacy};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            // started drains the started intents up to the first About_Us one, so each click is
            // checked against its own intent.
            assertEquals(String.valueOf(i + 1), started(main, About_Us.class).getStringExtra("id"));
        }
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        assertNotNull(started(main, Feedback.class));
    }

    @Test
    public void appsPageListsAndLocksApps() throws Exception {
        installApp("com.example.notes", "Zebra Notes");
        installApp("com.example.mail", "Mail");
        PausedExecutorService loader = new PausedExecutorService();
        // From here on, AsyncTasks run on loader and wait there until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        main = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get(); // left before the list loads
        // runAll runs the held list-loading task; idle then delivers its result to the list on the
        // main looper.
        loader.runAll();
        idle();
        final ListView list = (ListView) main.findViewById(R.id.listapp);
        // Only the two installed apps are listed, and Mail comes first although it was installed
        // second.
        assertEquals(2, list.getAdapter().getCount());
        View mail = list.getChildAt(0);
        assertEquals("Mail", ((TextView) mail.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Zebra Notes",
                ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());

        // Status "1" is stored for a locked app and shown with lock_icon, "0" for unlocked with
        // unlock_icon.
        DBHelper db = new DBHelper(main);
        ImageView lock = (ImageView) mail.findViewById(R.id.idlockunlock);
        // A click on the row's layout toggles the app, so the first click locks it.
        mail.findViewById(R.id.layoutLinear).performClick();
        assertEquals("1", db.getStatusData("com.example.mail").get(0).getStatus());
        assertEquals(R.drawable.lock_icon, shadowOf(lock.getDrawable()).getCreatedFromResId());
        mail.findViewById(R.id.layoutLinear).performClick();
        assertEquals("0", db.getStatusData("com.example.mail").get(0).getStatus());
        assertEquals(R.drawable.unlock_icon, shadowOf(lock.getDrawable()).getCreatedFromResId());
        mail.findViewById(R.id.layoutLinear).performClick(); // the third toggle asks for an ad: none fills
        // idle lets the ad request end with no fill; the toggle still takes effect, so the status
        // goes back to "1".
        idle();
        assertEquals("1", db.getStatusData("com.example.mail").get(0).getStatus());

        // The switch starts checked; turning it off stores activateLock "0" and stops BackService,
        // and turning it on again stores "1" and starts it.
        Checkable lockSwitch = (Checkable) main.findViewById(R.id.switch_activate);
        assertTrue(lockSwitch.isChecked());
        ((View) lockSwitch).performClick();
        assertEquals("0", prefs().getPreference("activateLock", ""));
        assertTrue(ServiceTest.serviceStopped(BackService.class));
        ((View) lockSwitch).performClick();
        assertEquals("1", prefs().getPreference("activateLock", ""));
        assertTrue(ServiceTest.serviceStarted(BackService.class));
    }

    /**
     * The check-mark view of the grid cell at this position; it is VISIBLE only on the selected
     * theme.
     */
    static View checkMark(GridView grid, int position) {
        return ((ViewGroup) grid.getChildAt(position)).findViewById(R.id.checked);
    }

    @Test
    public void themesOfTheSameFamilyAreSavedAtOnce() {
        // The Themes grid holds ten themes, and the stored position 0 shows its check mark.
        GridView grid = (GridView) page(1).findViewById(R.id.gridapp);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, checkMark(grid, 0).getVisibility());
        ((ViewGroup) grid.getChildAt(3)).findViewById(R.id.myImageView).performClick();
        // Position 3 is in the same family as the stored pattern theme, so picking it saves at
        // once: gridPosition becomes "3", a toast confirms, and the check mark moves from cell 0
        // to cell 3.
        idle();
        assertEquals("3", prefs().getPreference("gridPosition", ""));
        assertEquals("Pattern set", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, checkMark(grid, 3).getVisibility());
        assertEquals(View.GONE, checkMark(grid, 0).getVisibility());

        // A stored PIN sets passwordType "3" and gridPosition "1", so tapping theme 0 is a change
        // of family: it starts PatternLockActivity to set a new pattern and leaves gridPosition at
        // "1" for now.
        PinTest.storePin("1234");
        ((ViewGroup) grid.getChildAt(0)).findViewById(R.id.myImageView).performClick();
        assertNotNull(started(main, PatternLockActivity.class));
        assertEquals("1", prefs().getPreference("gridPosition", ""));
    }

    @Test
    public void settingsSwitchesAndEntries() {
        // Each switch click flips its stored flag: vibrate and intruder become "1", and
        // patternLineVisibility becomes "0".
        View settings = page(2);
        settings.findViewById(R.id.switch_vibrate).performClick();
        settings.findViewById(R.id.switch_pattern).performClick();
        settings.findViewById(R.id.switch_intruder).performClick();
        assertEquals("1", prefs().getPreference("vibrate", ""));
        assertEquals("0", prefs().getPreference("patternLineVisibility", ""));
        assertEquals("1", prefs().getPreference("intruder", ""));

        // captureTime opens a dialog of radio choices for intruderTime. The second choice is
        // checked at first; clicking the third stores "3 times", shows it in the settings row and
        // closes the dialog.
        settings.findViewById(R.id.captureTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup times = (RadioGroup) dialog.findViewById(R.id.radioSex);
        assertTrue(((RadioButton) times.getChildAt(1)).isChecked());
        times.getChildAt(2).performClick();
        assertEquals("3 times", prefs().getPreference("intruderTime", ""));
        assertEquals("3 times", ((TextView) settings.findViewById(R.id.intruderTime)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changePasswordOpensTheScreenOfItsType() {
        page(2).findViewById(R.id.change_pass).performClick();
        // The new pattern is drawn twice: first on the screen settings started, then on the
        // confirm screen that it starts.
        PatternLockActivity first = open(PatternLockActivity.class, started(main, PatternLockActivity.class));
        draw(PatternTest.lock(first), 1, 4, 7, 8);
        PatternLockActivity second = open(PatternLockActivity.class, shadowOf(first).getNextStartedActivity());
        draw(PatternTest.lock(second), 1, 4, 7, 8);
        assertEquals("1478", prefs().getPreference("password", ""));
        // After the change, SettingFragment.setting is back at 0 and the confirm screen is
        // finishing.
        assertEquals(0, SettingFragment.setting);
        assertTrue(second.isFinishing());
    }

    @Test
    public void cancelledChangeLeavesLaterPinThemeWithItsTheme() {
        // Backing out of a pattern change must leave no pending change behind. The PIN theme
        // chosen afterwards still goes through PIN setup, keeps theme 1, and the new PIN unlocks.
        page(2).findViewById(R.id.change_pass).performClick();
        open(PatternLockActivity.class, started(main, PatternLockActivity.class)).onBackPressed();
        ((ViewGroup) ((GridView) page(1).findViewById(R.id.gridapp)).getChildAt(1))
                .findViewById(R.id.myImageView).performClick();
        PinLockActivity pin = open(PinLockActivity.class, started(main, PinLockActivity.class));
        // Eight digits are the new four-digit PIN followed by its four-digit confirmation.
        Screens.type(pin, "56785678");
        assertEquals("1", prefs().getPreference("gridPosition", ""));
        // A fresh PinUnlockActivity checks that the new PIN, not the old pattern, now unlocks and
        // opens MainActivity.
        PinUnlockActivity unlock = open(PinUnlockActivity.class);
        Screens.type(unlock, "5678");
        assertNotNull(started(unlock, MainActivity.class));
    }

    @Test
    public void changeSecurityQuestion() {
        // txtcngque opens the question dialog; selection 1 picks the second built-in question.
        page(2).findViewById(R.id.txtcngque).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinQue);
        spinner.setSelection(1);
        // idle lets the spinner's selection change be handled before the save is clicked.
        idle();
        EditText answer = (EditText) dialog.findViewById(R.id.edit_ans);
        dialog.findViewById(R.id.btnsave).performClick();
        // An empty answer is refused with the error Required, and the dialog stays open.
        assertEquals("Required", answer.getError().toString());
        answer.setText("Hill School");
        dialog.findViewById(R.id.btnsave).performClick();
        // The stored question is the spinner item's text, not its position.
        assertEquals(spinner.getItemAtPosition(1), prefs().getPreference("question", ""));
        assertEquals("Hill School", prefs().getPreference("answer", ""));
        assertFalse(dialog.isShowing());
    }
}
