/*
 * Runs BackService, MainActivity and OverlayShowingService under Robolectric with faked usage
 * stats, running processes and app-ops mode, and checks what each one starts or stops. setUp
 * stores PIN 1234 and two apps, Mail stored with "1" and Notes with "0". The tests expect only
 * Mail to be locked. inFront fakes the app in front, the service is started by hand, and
 * startedByService waits for the activity it launches. After each run the activateLock preference
 * is set to "0", which the second test shows makes the service stop itself.
 */
package lorrerex.supersecurity.app.protector.pin.pattern;

import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.open;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.prefs;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.started;
import static lorrerex.supersecurity.app.protector.pin.pattern.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import lorrerex.supersecurity.app.protector.pin.pattern.model.Application;
import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;
import lorrerex.supersecurity.app.protector.pin.pattern.service.BackService;
import lorrerex.supersecurity.app.protector.pin.pattern.service.OverlayShowingService;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.MainActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinUnlockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

/** The lock service, and the usage-access part of the apps page. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Drains the application's queue of started-service intents until one names the given class,
     * so intents read here are gone for later calls; returns false once the queue is empty.
     */
    static boolean serviceStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (intent.getComponent().getClassName().equals(service.getName())) return true;
        return false;
    }

    /**
     * The same draining search, over the queue of stopped-service intents.
     */
    static boolean serviceStopped(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null)
            if (intent.getComponent().getClassName().equals(service.getName())) return true;
        return false;
    }

    @Before
    public void setUp() {
        Screens.device();
        PinTest.storePin("1234");
        DBHelper db = new DBHelper(app());
        db.addAppInfo(new Application("Mail", "com.example.mail", "1"));
        db.addAppInfo(new Application("Notes", "com.example.notes", "0"));
        // Makes ActivityManager list this app's own process as the only one running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    static void inFront(String packageName) {
        // The stats window runs from a minute before now to a minute after, with the last use at
        // now, so a usage query over recent time finds this package as just used.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now + 60000)
                        .setLastTimeUsed(now).build());
    }

    /**
     * Polls the started-activity queue up to 30 times, 100 ms apart (about 3 seconds), because the
     * service's launch can come after startCommand returns; gives null when nothing started.
     */
    static Intent startedByService() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void lockedAppInFrontOpensUnlockScreen() throws Exception {
        inFront("com.example.mail");
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        Intent launch = startedByService();
        // Turned off at once so the service stops polling; the next test shows the service then
        // stops itself.
        prefs().setPrefrence("activateLock", "0");
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The service records "110" and the package in front before it launches the splash.
        assertEquals("110", prefs().getPreference("fromOtherApp", ""));
        assertEquals("com.example.mail", prefs().getPreference("fromOtherAppPackage", ""));

        SplashActivity splash = open(SplashActivity.class, launch);
        // The splash forwards to the PIN screen. The right PIN finishes that screen without
        // opening MainActivity, as the start came from another app.
        PinUnlockActivity unlock = open(PinUnlockActivity.class, started(splash, PinUnlockActivity.class));
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());
        assertNull(started(unlock, MainActivity.class));
        assertEquals("0", prefs().getPreference("fromOtherApp", ""));
        // The default "x" shows the package key is set to an empty string rather than left unset.
        assertEquals("", prefs().getPreference("fromOtherAppPackage", "x"));
    }

    @Test
    public void openAppOrLockOffStartsNothing() throws Exception {
        inFront("com.example.notes");
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        // Notes is not locked, so this waits the full 3 seconds and finds no launch.
        assertNull(startedByService());
        prefs().setPrefrence("activateLock", "0");
        Screens.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // After destroy, activateLock goes back on. Any poll loop still alive would then keep
        // adding runs to dataRun during the 1.5 s wait.
        Thread.sleep(200);
        prefs().setPrefrence("activateLock", "1");
        DBHelper db = new DBHelper(app());
        int runs = db.dataRun().size();
        Thread.sleep(1500);
        assertEquals("a destroyed service polls no more", runs, db.dataRun().size());
    }

    @Test
    public void withoutUsageAccessTheHintAndSettingsOpen() {
        // Denying the usage-stats op makes MainActivity start the hint service and open the
        // usage-access settings.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_IGNORED);
        MainActivity main = open(MainActivity.class);
        assertTrue(serviceStarted(OverlayShowingService.class));
        Intent settings;
        // Skips other started activities; settings ends up null if the settings intent never came.
        while ((settings = shadowOf(main).getNextStartedActivity()) != null
                && !Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(settings.getAction())) {
        }
        assertNotNull(settings);

        ServiceController<OverlayShowingService> hint = Robolectric.buildService(OverlayShowingService.class).create();
        // The hint service adds its view through the window manager, and the last view added is
        // taken as the hint.
        ShadowWindowManagerImpl windows = Shadow.extract(hint.get().getSystemService(Context.WINDOW_SERVICE));
        View shown = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(app().getString(R.string.usage_hint), ((android.widget.TextView) shown).getText().toString());
        shown.performClick();
        // A click on the hint makes the service stop itself, and destroying the service removes
        // the view.
        assertTrue(shadowOf(hint.get()).isStoppedBySelf());
        hint.destroy();
        assertFalse(windows.getViews().contains(shown));
    }

    @Test
    public void withUsageAccessTheHintStops() {
        // Without the MODE_IGNORED setting of the test above, MainActivity stops the hint service
        // instead.
        open(MainActivity.class);
        assertTrue(serviceStopped(OverlayShowingService.class));
    }
}
