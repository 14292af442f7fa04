/*
 * Drives the app-lock screen: a list of launchable apps with lock toggles, a switch that starts or
 * stops BackService, a usage-access check, a one-time dialog for a stored intruder record and
 * Facebook interstitial ads. onCreateView registers the fragment as the static lock listener,
 * binds views and helpers and starts the first ad load, checks usage access, shows the intruder
 * dialog, syncs the switch and service, then starts LoadApplications. That task filters and sorts
 * the installed apps and builds the adapter on a worker thread, then attaches it on the main
 * thread. Lock taps feed a counter that triggers an ad on every third tap.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.fragment;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.adapter.ApplicationAdapter;
import lorrerex.supersecurity.app.protector.pin.pattern.model.Application;
import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;
import lorrerex.supersecurity.app.protector.pin.pattern.model.Intruder;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.service.BackService;
import lorrerex.supersecurity.app.protector.pin.pattern.service.OverlayShowingService;
import lorrerex.supersecurity.app.protector.pin.pattern.util.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsFragment extends Fragment implements ApplicationAdapter.LockSelectionListener {

    private ApplicationAdapter listadapter = null;
    public List<ApplicationInfo> applist = new ArrayList<>();
    ListView listapp;
    PackageManager packageManager;
    DBHelper db;
    PINPreferences p;
    SwitchCompat switchActivate;
    ProgressBar progressBar;
    List<Intruder> intruderData = new ArrayList<>();
    AsyncTask<Void, Void, Void> asyncTask;
    private InterstitialAd mFacebookAds;
    /**
     * Static so ApplicationAdapter can read it in its constructor; it holds the fragment whose
     * view was most recently created.
     */
    public static ApplicationAdapter.LockSelectionListener lockSelectionListener;
    private FrameLayout fullScreenLayout;
    /**
     * Stays true until an interstitial has been shown; while true, each ad that finishes loading
     * is shown at once.
     */
    boolean firsttime = true;
    /**
     * Lock taps since the last reset, kept between 0 and 2 by onLockClick.
     */
    int lockclickcount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.activity_listapp, container, false);
        // Must run before LoadApplications starts, because the adapter it builds reads this field.
        lockSelectionListener = this;
        bindControl(v);
        enablePermission();
        getIntruder();
        initView();
        // Kept so that onDestroyView can cancel it.
        asyncTask = new LoadApplications().execute();
        return v;
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task skips onPostExecute; the next view starts its own task.
        asyncTask.cancel(true);
    }


    private void bindControl(View v) {
        listapp = v.findViewById(R.id.listapp);
        switchActivate = v.findViewById(R.id.switch_activate);
        progressBar = v.findViewById(R.id.progress);
        fullScreenLayout = v.findViewById(R.id.fullScreenLayout);

        // The package manager and DBHelper are used later by the background task, so they must
        // exist before it starts.
        packageManager = getContext().getPackageManager();
        db = new DBHelper(getContext());
        p = new PINPreferences(getContext());
        loadInterstitialAd();
    }

    private void enablePermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

            AppOpsManager appOps = (AppOpsManager) getContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Asks the app-ops service whether this app's uid may read usage stats; this call
                // reports a mode instead of throwing.
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), getContext().getPackageName());
            }

            boolean granted = mode == AppOpsManager.MODE_ALLOWED;

            // Without usage access, show the overlay hint and open the settings screen
            if (!granted) {
                Intent svc = new Intent(getContext(), OverlayShowingService.class);
                getContext().startService(svc);
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));

            } else {
                getContext().stopService(new Intent(getContext(), OverlayShowingService.class));
            }
        }
    }

    private void getIntruder() {
        final Intruder intruder = db.getIntruderData();
        // An id of "-1" is treated as no stored record, and a status of "1" as a record not yet
        // shown.
        if (!intruder.getId().equals("-1")) {
            if (intruder.getStatus().equals("1")) {
                final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(params);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_intruder_selfie);

                TextView txtDate = dialog.findViewById(R.id.txtDate);
                TextView txtTime = dialog.findViewById(R.id.txtTime);
                ImageView appIcon = dialog.findViewById(R.id.appIcon);
                ImageView imgIntruder = dialog.findViewById(R.id.imgIntruder);
                Button btnok = dialog.findViewById(R.id.btnOk);

                btnok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                txtDate.setText(intruder.getDate());
                txtTime.setText(intruder.getTime());
                try {
                    appIcon.setImageDrawable(getActivity()
                            .getPackageManager().getApplicationIcon(intruder.getPacName()));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                File f = new File(intruder.getImgIntruder());
                Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                imgIntruder.setImageBitmap(bmp);

                dialog.show();

                // Marked "0" once shown, so the same record does not open the dialog again the
                // next time the view is created.
                db.UpdateIntruderStatus(intruder.getId(), "0");
            }
        }
    }

    private void initView() {

        // The default "1" keeps the lock service running unless the user has turned the switch
        // off.
        if (p.getPreference("activateLock", "1").equals("1")) {
            Intent i = new Intent(getContext(), BackService.class);
            getActivity().startService(i);
        } else {
            Intent i = new Intent(getContext(), BackService.class);
            getActivity().stopService(i);
        }

        // The switch is set before its listener is attached, so restoring its state does not start
        // or stop the service a second time.
        if (p.getPreference("activateLock", "1").equals("1")) {
            switchActivate.setChecked(true);
        } else {
            switchActivate.setChecked(false);
        }

        switchActivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                if (checked) {
                    // The preference is written along with the service change, so the next
                    // onCreateView restores the same state.
                    p.setPrefrence("activateLock", "1");
                    Intent i = new Intent(getContext(), BackService.class);
                    getContext().startService(i);
                } else {
                    p.setPrefrence("activateLock", "0");
                    Intent i = new Intent(getContext(), BackService.class);
                    getContext().stopService(i);
                }
            }
        });
    }

    @Override
    public void onLockClick() {
        Log.d("Lock Button Click", "true");
        lockclickcount++;
        // Show an interstitial after every third lock toggle. The count starts again whether or
        // not an ad is ready.
        if (lockclickcount == 3) {
            lockclickcount = 0;
            displayIntertatialAds();
        }
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; it replaces applist and builds the adapter, but leaves view
            // updates to onPostExecute.
            applist = checkForLaunchIntent(packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA));

            // Sorted by display label before the adapter is built, so row positions follow label
            // order.
            Collections.sort(applist,
                    new ApplicationInfo.DisplayNameComparator(packageManager));
            listadapter = new ApplicationAdapter(getContext(),
                    R.layout.snippet_list_row, applist);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Runs on the main thread, and only if the task was not cancelled.
            listapp.setAdapter(listadapter);
        }

        @Override
        protected void onPreExecute() {
            // Shows the spinner on the main thread before doInBackground starts.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }

    /**
     * Keeps only apps that have a launch intent, except this app's own package named by the
     * pac_name string. Each kept app not yet in the database is stored with status "0", unlocked,
     * so ApplicationAdapter finds a status row for it. An exception for one app is logged and the
     * loop goes on to the next.
     */
    private List<ApplicationInfo> checkForLaunchIntent(
            List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> applist = new ArrayList<>();
        boolean exists;
        for (ApplicationInfo info : list) {
            try {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                    // Existence is checked by label and package name before the own-package filter
                    // is applied.
                    exists = db.Exists(
                            String.valueOf(info.loadLabel(packageManager)),
                            info.packageName);

                    if (!(info.packageName.equals(getResources().getString(R.string.pac_name)))) {
                        applist.add(info);
                        if (!exists) {
                            db.addAppInfo(new Application(
                                    String.valueOf(info.loadLabel(packageManager)),
                                    info.packageName, "0"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return applist;
    }


    private void loadInterstitialAd() {

        Const.setFacebookTest();

        Log.d("load", "function");
        try {
            // The ad placement id comes from a string resource; any exception while creating or
            // loading the ad is logged, and no ad is shown from this load.
            mFacebookAds = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_intertatials_ads1));
            mFacebookAds.setAdListener(new InterstitialAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    // Ad error callback
                    Log.d("Erro load", error.getErrorMessage());
                    Log.d("Erro Code", error.getErrorCode() + "");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    Log.d("call post", "method");

                    // Only the first loaded ad is shown automatically; ads reloaded after a
                    // display wait for the third lock tap.
                    if (firsttime) {

                        displayIntertatialAds();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    mFacebookAds.show();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback

                }
            });

            // Loading is asynchronous; the listener above reports the result.
            mFacebookAds.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless an ad is loaded. Otherwise it shows a full-screen progress dialog and,
     * one second later, if that dialog is still showing, dismisses it, shows the ad, clears
     * firsttime, resets the tap count and starts loading the next ad.
     */
    public void displayIntertatialAds() {
        if (mFacebookAds != null && mFacebookAds.isAdLoaded()) {
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            pd.setMessage("Loading Ads");
            pd.show();

            // The delayed Runnable runs on the looper of the thread that created this Handler.
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // If the dialog was dismissed during the delay, no ad is shown and no new load
                    // starts.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        mFacebookAds.show();
                        firsttime = false;
                        lockclickcount = 0;
                        loadInterstitialAd();

                    }

                }

            }, 1000);
        }
    }
}
