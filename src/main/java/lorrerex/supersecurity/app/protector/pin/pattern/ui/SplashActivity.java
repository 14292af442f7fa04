/*
 * Sends the launch to a lock screen chosen from saved preferences. When "fromOtherApp" is "110" it
 * opens at once PatternUnlockActivity for passwordType "2" or PinUnlockActivity for "3"; any other
 * type leaves the splash open. Otherwise, after a one-second pause on a background thread, it
 * opens PatternLockActivity with AppUtil.Identify set to 10 when no type is saved,
 * PatternUnlockActivity for "2", and PinUnlockActivity for any other value.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;

public class SplashActivity extends AppCompatActivity {
    PINPreferences p;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        p = new PINPreferences(getApplicationContext());


        if (p.getPreference("fromOtherApp", "").equals("110")) {

            if (p.getPreference("passwordType", "").equals("2")) {
                startActivity(new Intent(getBaseContext(), PatternUnlockActivity.class));

                finish();
            } else if (p.getPreference("passwordType", "").equals("3")) {

                startActivity(new Intent(getBaseContext(), PinUnlockActivity.class));

                finish();
            }

        }else
        {
            // Any exception, including an interrupted sleep, is swallowed, so the splash would
            // then stay on screen.
            Thread background = new Thread() {
                public void run() {

                    try {
                        sleep(1 * 1000);

                        Intent i;
                        if (p.getPreference("passwordType", "").equals("")) {

                            AppUtil.Identify = 10;

                            p.getPreference("gridPosition", "0");

                            i = new Intent(getBaseContext(), PatternLockActivity.class);
                        } else if (p.getPreference("passwordType", "").equals("2")) {
                            i = new Intent(getBaseContext(), PatternUnlockActivity.class);
                        } else {

                            i = new Intent(getBaseContext(), PinUnlockActivity.class);
                        }

                        startActivity(i);
                        finish();
                    } catch (Exception e) {

                    }
                }
            };

            background.start();
        }



    }
}
