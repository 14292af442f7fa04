/*
 * Collects free-text feedback and hands it to an email app through a chooser, while loading
 * Facebook native ads into a scrolling strip. It reuses the about layout and shows only the
 * feedback section. onCreate binds the views, shows the feedback section, starts the asynchronous
 * ad load and then restyles the text field, in that order. The ad listener fills the ad container
 * when ads arrive, and the submit button's click checks the text and builds the email intent.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.util.Const;

/**
 * Implements the click listener so the submit button is routed to onClick in this class.
 */
public class Feedback extends AppCompatActivity implements View.OnClickListener
{
    private Toolbar mToolbar;
    LinearLayout linSetting, linWebview;
    LinearLayout linFeedback;
    EditText txtFeedback;
    Button btnsubmit;
    private NativeAdScrollView scrollView;
    /**
     * Loads the ads, and onAdsLoaded passes it to each new scroll view.
     */
    private NativeAdsManager manager;
    private LinearLayout nativeAdContainer;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        BindControl();
        InitView();
        showNativeAd();
        // Runs after InitView because txtFeedback is assigned there. The cast requires the field's
        // background to be a GradientDrawable, whose border is then set to a 2-pixel light grey
        // stroke.
        GradientDrawable bgShape = (GradientDrawable) txtFeedback.getBackground();
        bgShape.setStroke(2, Color.parseColor("#d7d7d7"));
    }

    private void showNativeAd()
    {
        Const.setFacebookTest();
        Log.d("NativeCall","call");
        // Asks for up to 5 ads for the placement id stored in the string resource.
        manager = new NativeAdsManager(this, getResources().getString(R.string.fb_native_ads1), 5);
        manager.setListener(new NativeAdsManager.Listener()
        {
            @Override
            public void onAdsLoaded()
            {


                // The container is looked up and made visible only after ads load, so with no ads
                // it stays in its layout state.
                nativeAdContainer = findViewById(R.id.native_ad_container);

                nativeAdContainer.setVisibility(View.VISIBLE);

                // If ads load again, the earlier scroll view is removed first so the container
                // never holds two strips.
                if (scrollView != null) {
                    ((LinearLayout) findViewById(R.id.native_ad_container))
                            .removeView(scrollView);
                }

                // Each ad in the strip uses the fixed 300-high native template.
                scrollView = new NativeAdScrollView(Feedback.this, manager, NativeAdView.Type.HEIGHT_300);
                ((LinearLayout) findViewById(R.id.native_ad_container)).addView(scrollView);



            }

            @Override
            public void onAdError(AdError adError)
            {
                // Load errors are only logged, and the screen works without ads.
                Log.d("Error Code",adError.getErrorCode()+adError.getErrorMessage());
            }
        });
        // The ALL flag caches the ads' media before onAdsLoaded is called.
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    private void InitView() {
        // Of the shared layout's three sections, only the feedback form is shown.
        linWebview.setVisibility(View.GONE);
        linSetting.setVisibility(View.GONE);
        linFeedback.setVisibility(View.VISIBLE);
        // txtFeedback comes from here, not BindControl, so onCreate must call InitView before
        // touching its background.
        txtFeedback = findViewById(R.id.edit_help);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitle());
        getSupportActionBar().setTitle(getResources().getString(R.string.feedback));
    }

    private void BindControl()
    {
        mToolbar = findViewById(R.id.toolbar);
        linSetting = findViewById(R.id.linSetting);
        linWebview = findViewById(R.id.linWebview);
        linFeedback = findViewById(R.id.linFeedback);
        btnsubmit = findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the submit button is handled, and other views' clicks do nothing.
        if (view.getId() == R.id.btnsubmit)
        {
            // Only an exactly empty field is rejected, so text of just spaces, such as "  ", is
            // still sent.
            if (txtFeedback.getText().toString().equals(""))
            {
                Toast.makeText(Feedback.this,"Please fill feedback from",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The rfc822 type narrows the chooser to apps that handle email, and EXTRA_EMAIL
                // must be a string array of recipients.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                // The subject is the app name followed by " User Feedback", and the body is the
                // typed text.
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " User Feedback");
                i.putExtra(Intent.EXTRA_TEXT, "" + txtFeedback.getText().toString());
                try
                {
                    // If no installed app can take the intent, ActivityNotFoundException is caught
                    // and a toast is shown instead.
                    startActivity(Intent.createChooser(i, "Send Feedback Mail"));
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(Feedback.this, "There are no app to send email", Toast.LENGTH_SHORT).show();

                }

            }
        }
    }
}
