/*
 * Runs a background service that checks once per second which app is in the foreground and brings
 * up this app's own launch screen when a locked app appears. onStartCommand opens the database and
 * preferences and schedules a Timer task. Each tick finds the foreground package, logs it to a
 * run-app history in DBHelper and looks up its lock status. callApp then decides from the history
 * whether to launch, and LaunchApp records the foreground package in preferences before starting
 * the screen. The timer is cancelled in onDestroy, which also runs after the service stops itself
 * when the "activateLock" preference is not "1".
 */
package lorrerex.supersecurity.app.protector.pin.pattern.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.model.Application;
import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.model.RunApp;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class BackService extends Service {
    /**
     * Replaced by the fresh history list at the start of each callApp.
     */
    List<RunApp> runApps;
    DBHelper db;
    /**
     * Kept across ticks: when getStatusData returns no rows, the value from an earlier tick stays
     * in place.
     */
    String status=null;
    PINPreferences preferences;

    /**
     * Written by the timer thread on every tick and read by callApp and LaunchApp during the same
     * tick.
     */
    String foregroundapppac;
    private Handler handler;
    private Timer timer;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        db = new DBHelper(this);
        runApps = new ArrayList<>();
        preferences=new PINPreferences(getApplicationContext());
        handler=new Handler();
        // One timer per service: a repeated start replaces it, and onDestroy cancels it.
        if (timer != null) timer.cancel();
        timer=new Timer();
        // Runs immediately and then every 1000 ms on the Timer's own background thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    // Starts with the first running process name and may be replaced below by
                    // usage statistics.
                    foregroundapppac  = am.getRunningAppProcesses().get(0).processName;

                    try {
                        UsageStatsManager mUsageStatsManager = (UsageStatsManager)getSystemService(USAGE_STATS_SERVICE);
                        long time =System.currentTimeMillis();
                        // Only usage from the last 2000 ms is queried, so the result reflects apps
                        // used since about the previous tick.
                        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time -1000*2, time);
                        if (stats != null) {
                            // Keyed by last-used time, so lastKey gives the most recently used
                            // package. When two entries share a timestamp, the one seen later
                            // wins.
                            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                            for (UsageStats usageStats : stats) {
                                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                            }
                            if (mySortedMap != null && !mySortedMap.isEmpty()) {
                                foregroundapppac  = mySortedMap.get(mySortedMap.lastKey()).getPackageName();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // On API 20 and below, the package of the top activity of the most recent task
                    // is used instead.
                    ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
                    String foregroundTaskPackageName = foregroundTaskInfo .topActivity.getPackageName();
                    PackageManager pm = getPackageManager();
                    PackageInfo foregroundAppPackageInfo = null;
                    try {
                        foregroundAppPackageInfo = pm.getPackageInfo(foregroundTaskPackageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    foregroundAppPackageInfo.applicationInfo.loadLabel(pm).toString();
                    foregroundapppac=foregroundTaskPackageName;
                }



                // Defaults to "1", so the lock runs until the preference is explicitly changed.
                String activateLock = preferences.getPreference("activateLock", "1");

                if (activateLock.equals("1")) {

                    List<RunApp> runApps = db.dataRun();
                    // Keeps the history bounded by deleting the first size/2 rows in the order
                    // dataRun returns them once it exceeds 21. For example, 22 rows lose indices 0
                    // to 10.
                    if(runApps.size()>21){
                        for(int i=0;i<runApps.size()/2;i++){
                            db.deleteRunApp(runApps.get(i).getId());
                        }
                    }
                    // This app's own package is never recorded or locked, so showing the lock
                    // screen does not trigger itself.
                    if(!foregroundapppac.equals(getResources().getString(R.string.pac_name))){
                        db.addRunApp(foregroundapppac );
                        if (db.Exists(foregroundapppac )) {

                            List<Application> apps = db.getStatusData(foregroundapppac );
                            // When several rows match, the status of the last one is used.
                            for (int i = 0; i < apps.size(); i++) {
                                status = apps.get(i).getStatus();
                            }
                            if (status.equals("1")) {
                                callApp();
                            }
                        }
                    }
                } else {
                    stopSelf();
                }
            }
        }, 0, 1000);

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again.
        return START_STICKY;
    }
    /**
     * Launches when the history has just one row, or when its second-to-last row names a different
     * package than the current foreground app. For example, rows ending "x","y" with foreground
     * "y" launch, but rows ending "y","y" do not.
     */
    private void callApp() {
        runApps=db.dataRun();
        if(runApps.size()==1){
            LaunchApp();
        }
       else {
            String secondLastPackage=runApps.get(runApps.size()-2).getPacname();
            if(!secondLastPackage.equals(foregroundapppac)){
                LaunchApp();
            }
        }

    }
    private void LaunchApp() {
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(getResources().getString(R.string.pac_name));
        if (launchIntent != null) {
            // Both preference values are written before the activity starts, so the launched
            // screen can read which package triggered it.
            preferences.setPrefrence("fromOtherApp", "110");
            preferences.setPrefrence("fromOtherAppPackage", foregroundapppac);
            this.startActivity(launchIntent);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();

    }

}
