/*
 * Shows one of three screens chosen by the "id" intent extra: a static about panel with the app
 * version, a help web page, or a privacy web page. onCreate binds the views, then InitView sets up
 * the toolbar and the WebView and branches on the id. The layout it uses has settings, web and
 * feedback sections, and only one of them ends up visible. The toolbar's home arrow closes the
 * screen.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.R;

public class About_Us extends AppCompatActivity
{
    private Toolbar mToolbar;
    /**
     * Sections of the shared layout; InitView shows exactly one of them and hides the others.
     */
    LinearLayout linSetting, linWebview;
    LinearLayout llAboutUs;

    LinearLayout linFeedback;
    private WebView webview;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // Must run before InitView, which uses every field that BindControl fills.
        BindControl();
        InitView();
    }

    private void InitView()
    {
        // The web section is shown by default and is hidden again only for id "1".
        linWebview.setVisibility(View.VISIBLE);
        linSetting.setVisibility(View.GONE);
        linFeedback.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitle());
        // This title replaces the one set on the line above, and each id branch below sets the
        // final title.
        getSupportActionBar().setTitle(getResources().getString(R.string.about_us));

        webview.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webview.getSettings();
        // Wide viewport plus overview mode make a loaded page scale down to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);

        // Maps "1" to the about panel, "2" to the help URL and any other value to the privacy URL;
        // for example "3" loads the privacy page.
        id = getIntent().getExtras().getString("id");


        if (id.equals("1"))
        {
            getSupportActionBar().setTitle(getResources().getString(R.string.about_us));
            linWebview.setVisibility(View.GONE);
            llAboutUs.setVisibility(View.VISIBLE);

            String versionName = "";
            try
            {
                // The version lookup sits inside the try, so if it throws, the version text view
                // keeps its layout text.
                versionName = "" + this.getPackageManager()
                        .getPackageInfo(getPackageName(), 0)
                        .versionName;

                TextView txtAppVersion = findViewById(R.id.txtAppVersion);
                // For example, versionName "1.4" is shown as "V 1.4".
                txtAppVersion.setText("V " + versionName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else if (id.equals("2"))
        {
            getSupportActionBar().setTitle(getResources().getString(R.string.help));
            webview.loadUrl(getResources().getString(R.string.help_url));
        }
        else
        {
            getSupportActionBar().setTitle(getResources().getString(R.string.privacy));
            webview.loadUrl(getResources().getString(R.string.privacy_url));
        }
    }

    private void BindControl()
    {
        mToolbar = findViewById(R.id.toolbar);
        linSetting = findViewById(R.id.linSetting);
        linWebview = findViewById(R.id.linWebview);

        linFeedback = findViewById(R.id.linFeedback);
        llAboutUs = findViewById(R.id.linAboutUs);
        webview = findViewById(R.id.webview);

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
                // The home arrow finishes the activity, which returns to the screen that opened
                // it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
