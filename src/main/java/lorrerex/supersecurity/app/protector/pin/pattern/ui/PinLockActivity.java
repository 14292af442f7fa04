/*
 * Sets up a new PIN on a full-screen themed screen and saves it as the app's password.
 * PinViewImage is put in setup mode with this activity as its listener, and only onPinSet acts. It
 * reads two static values set elsewhere, SettingFragment.setting with its pinChangeListener, and
 * AppUtil.GRID_POSITION, and resets both whether the PIN is saved or Back is pressed.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.fragment.SettingFragment;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.pin.PinEntrySetupListener;
import lorrerex.supersecurity.app.protector.pin.pattern.pin.PinViewImage;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class PinLockActivity extends AppCompatActivity implements PinEntrySetupListener {

    PINPreferences p;
    LinearLayout main, linForgot;
    PinViewImage pinview;
    ImageView app;
    private List<String> data = new ArrayList<String>();
    public PinChangeListener pinChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        p = new PINPreferences(getApplicationContext());

        setContentView(R.layout.activity_pin);
        BindControl();

        // The background is the first image in the list AppUtil.getData returns.
        data = AppUtil.getData(getApplicationContext());
        Bitmap b = AppUtil.getImageFromAssest(data.get(0), getApplicationContext());

        Drawable drawable = new BitmapDrawable(getResources(), b);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            main.setBackground(drawable);
        } else {
            main.setBackgroundDrawable(drawable);
        }
    }

    public void BindControl() {
        main = findViewById(R.id.mainLayout);
        linForgot = findViewById(R.id.linForgot);

        pinview = findViewById(R.id.pinView);
        // Setup mode sends the entered and confirmed PIN to onPinSet.
        pinview.setModeSetup(this);

        app = findViewById(R.id.app);

        app.setVisibility(View.GONE);
        p = new PINPreferences(this);
        linForgot.setVisibility(View.GONE);

    }

    @Override
    public void onPinEntered(String pin) {

    }

    @Override
    public void onPinConfirmed(String pin) {

    }

    @Override
    public void onPinSet(String pin) {
        // Password type "3" is stored with the PIN so other screens know a PIN, not a pattern, is
        // set.
        p.setPrefrence("passwordType", "3");
        p.setPrefrence("password", pin);

        Toast.makeText(getApplicationContext(), "Pin set", Toast.LENGTH_LONG).show();
        // A setting of 1 means the settings screen opened this, so its static listener is notified
        // and the flag cleared; otherwise the chosen theme position is saved alongside the new
        // PIN.
        if (SettingFragment.setting == 1) {
            pinChangeListener = SettingFragment.pinChangeListener;
            SettingFragment.setting = 0;
            pinChangeListener.onPinChange();
            finish();
        } else {
            p.setPrefrence("gridPosition", String.valueOf(AppUtil.GRID_POSITION));
        }
        // GRID_POSITION goes back to 100 so a later setup does not reuse this theme choice.
        AppUtil.GRID_POSITION = 100;
        finish();
    }

    @Override
    public void onPinMismatch() {

    }

    @Override
    public void onBackPressed() {
        // Leaving without a PIN clears both static values, so the next setup starts without a
        // pending settings callback or theme.
        AppUtil.GRID_POSITION = 100;
        SettingFragment.setting = 0;
        super.onBackPressed();
    }

    /**
     * Implemented by the settings screen to learn that a new PIN was saved.
     */
    public interface PinChangeListener{
        public void onPinChange();
    }
}
