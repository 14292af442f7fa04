/*
 * Adds a single text view to the window manager when the service is created and removes it when
 * the service is destroyed, so the hint lives exactly as long as the service. A tap on the hint
 * calls stopSelf, which leads to onDestroy and the removal.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.R;

/**
 * While it runs, shows a hint over the usage-access settings screen asking the user to allow
 * usage access for this app. Tapping the hint or stopping the service removes it.
 */
public class OverlayShowingService extends Service {
    private WindowManager windowManager;
    private TextView hint;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without the overlay permission (asked for at the first setup) there is nothing to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))
            return;
        hint = new TextView(this);
        hint.setText(R.string.usage_hint);
        hint.setTextColor(getResources().getColor(R.color.lock_text));
        hint.setBackgroundColor(getResources().getColor(R.color.hint_background));
        hint.setPadding(24, 24, 24, 24);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        // Apps may not use TYPE_PHONE from Android O on; the application-overlay type replaced it.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The hint is not focusable, so key events and the back key still reach the settings
        // screen beneath it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(hint, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hint stays null when onCreate returned early for lack of permission, and removing a view
        // that was never added would throw.
        if (hint != null)
            windowManager.removeView(hint);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
