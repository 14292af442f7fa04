/*
 * Shows ten lock-screen theme thumbnails in a grid and marks the one whose index is stored under
 * "gridPosition". Indexes 0, 3, 6 and 8 count as pattern themes and the rest as PIN themes.
 * Tapping a theme of the same kind as the stored one saves it directly; otherwise, or when nothing
 * is stored yet, the matching lock-setup activity opens and the tapped index is left in
 * AppUtil.GRID_POSITION. Every third tap shows a Facebook interstitial, and after it is shown a
 * new one is loaded.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PatternLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;
import lorrerex.supersecurity.app.protector.pin.pattern.util.Const;
import lorrerex.supersecurity.app.protector.pin.pattern.widget.CustomImageView;

public class ThemeFragment extends Fragment {

    /**
     * Created in the adapter's constructor rather than in the fragment, and read and written by
     * the adapter's click handler.
     */
    PINPreferences p;
    GridView gridApp;
    GridAdapterTheme listAdapter;

    private InterstitialAd mFacebookAds;

    boolean firsttime = true;


    /**
     * Counts theme taps; reset to 0 on the third tap and again after an ad is shown.
     */
    int themeclickcount = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_grid, container, false);
        gridApp = v.findViewById(R.id.gridapp);

        // The adapter constructor also creates p, so p exists before any grid item is drawn or
        // tapped.
        listAdapter = new GridAdapterTheme(getContext());
        gridApp.setAdapter(listAdapter);

            loadInterstitialAd();

        return v;
    }



    private void loadInterstitialAd() {
        Const.setFacebookTest();
        Log.d("load", "function");
        try {
            // Each call creates a new ad object and replaces the old one, which is how
            // displayIntertatialAds gets a fresh ad after each display.
            mFacebookAds = new InterstitialAd(getActivity(),getResources().getString(R.string.fb_intertatials_ads2));
            mFacebookAds.setAdListener(new InterstitialAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d("Erro load", adError.getErrorMessage());

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("call post", "method");
                    if(firsttime)
                    {
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                        mFacebookAds.show();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {


                }
            });
            mFacebookAds.loadAd();
        } catch (Exception e) {
            // Failures are only printed, leaving the ad missing or unloaded; displayIntertatialAds
            // then shows nothing.
            e.printStackTrace();

        }}

    /**
     * Only acts when an ad has finished loading; otherwise the third-tap trigger is used up
     * without showing anything.
     */
    public void displayIntertatialAds() {
        if (mFacebookAds != null && mFacebookAds.isAdLoaded()) {
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pd.setMessage("Loading Ads");
            pd.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        mFacebookAds.show();
                        firsttime = false;
                        themeclickcount = 0;
                        // Starts loading the next ad right after the current one is shown, so a
                        // later third tap can show it.
                        loadInterstitialAd();


                    }
                }
            }, 1000);}}

    public class GridAdapterTheme extends BaseAdapter {

        private LayoutInflater inflater = null;

        private Context context;
        public int res;

        /**
         * Ten drawables; their indexes are the positions stored in "gridPosition" and tested in
         * the click handler.
         */
        int theme[] = {R.drawable.theme_thumb_1, R.drawable.theme_thumb_2, R.drawable.theme_thumb_3,
                R.drawable.theme_thumb_4, R.drawable.theme_thumb_5, R.drawable.theme_thumb_6,
                R.drawable.theme_thumb_7, R.drawable.theme_thumb_8, R.drawable.theme_thumb_9,
        R.drawable.theme_thumb_10};

        public GridAdapterTheme(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            p = new PINPreferences(context);

        }

        @Override
        public int getCount() {
            return theme.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself; the adapter holds no other item objects.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Reuses recycled cells through the ViewHolder tag, so the image and check mark must
            // be set again on every call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.grid_item, parent,
                                false);

                viewHolder.info = convertView.findViewById(R.id.myImageView);
                viewHolder.checked = convertView.findViewById(R.id.checked);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
        }

            viewHolder.info.setImageResource(theme[position]);
            // The check mark shows on the cell whose index equals the stored string; with nothing
            // stored the default "0" marks the first theme.
            if (p.getPreference("gridPosition", "0").equals(
                    String.valueOf(position))) {
                viewHolder.checked.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checked.setVisibility(View.GONE);
            }

            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved before any branch so the lock activity opened below can read the
                    // tapped index from this shared static field.
                    AppUtil.GRID_POSITION = position;
                    String pos =p.getPreference("gridPosition","");

                  themeclickcount = themeclickcount+1;

                    // The ad check runs before the theme handling, so the third tap both shows an
                    // ad and applies or opens the theme.
                    if(themeclickcount==3) {
                        themeclickcount = 0;
                        displayIntertatialAds();

                    }

                    if(!pos.equals("")) {
                        // For example, with "3" stored, tapping 6 saves "6" at once, while tapping
                        // 5 opens the PIN screen and leaves "3" stored.
                        if (position == 0 || position == 3 || position == 6 || position == 8) {

                            if (pos.equals("0") || pos.equals("3") || pos.equals("6") || pos.equals("8")) {
                                p.setPrefrence("gridPosition", String.valueOf(AppUtil.GRID_POSITION));
                                Toast.makeText(getContext(), "Pattern set", Toast.LENGTH_LONG).show();
                                AppUtil.GRID_POSITION=100;
                            } else {
                                startActivity(new Intent(getContext(), PatternLockActivity.class));
                            }
                        } else {

                             // This list and the pattern list together cover all ten indexes, so a
                             // stored index always falls into one kind.
                             if(pos.equals("1") || pos.equals("2") || pos.equals("4") || pos.equals("5") || pos.equals("7") || pos.equals("9")) {
                                 p.setPrefrence("gridPosition", String.valueOf(AppUtil.GRID_POSITION));
                                 Toast.makeText(getContext(), "pin set", Toast.LENGTH_LONG).show();
                            }else{
                                 startActivity(new Intent(getContext(), PinLockActivity.class));

                             }
                        }
                    }else
                    {
                    // With nothing stored, the first tap always opens a setup screen and saves no
                    // position here.
                    if(position==0 || position==3 || position==6 || position==8)
                    {
                            startActivity(new Intent(getContext(), PatternLockActivity.class));

                    }else
                    {
                        startActivity(new Intent(getContext(), PinLockActivity.class));
                    }

                    }
                    // Redraws the grid so the check mark moves when the stored position changed.
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }

        /**
         * Caches the image and check-mark views found once per inflated cell.
         */
        public class ViewHolder {
            public CustomImageView info;
            public ImageView checked;


        }
    }

}
