/*
 * Runs the pattern lock screen and, when enabled, photographs someone who keeps entering the wrong
 * pattern. onCreate binds views, wires the pattern callback, builds preferences, database and
 * camera settings, then paints the theme before starting the camera, or first asks for camera
 * permission. A wrong pattern increments count, and reaching the configured threshold locks the
 * pattern view and calls takePicture. The result comes back through onImageCapture, which saves
 * the picture and logs an Intruder row, or through onCameraError. The "fromOtherApp" preference
 * decides whether unlocking leaves for MainActivity or just uncovers the other app.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidhiddencamera.CameraConfig;
import com.androidhiddencamera.HiddenCameraActivity;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;
import lorrerex.supersecurity.app.protector.pin.pattern.model.Intruder;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;
import lorrerex.supersecurity.app.protector.pin.pattern.util.OnSwipeTouchListener;
import lorrerex.supersecurity.app.protector.pin.pattern.widget.Lock9View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PatternUnlockActivity extends HiddenCameraActivity {

    Lock9View lock9View;
    PINPreferences p;
    LinearLayout main;
    ImageView app;
    private TextView name_lock;
    TextView txtforgot;
    /**
     * Wrong patterns entered since this activity was created; it is never reset, so the capture
     * check matches its threshold only once per instance.
     */
    int count = 0;
    private File dir;
    /**
     * Written by store and read straight after it in onImageCapture, so the logged path matches
     * the file just written.
     */
    private String dirPath;
    DBHelper db;
    private CameraConfig mCameraConfig;
    private ImageView imgdot;

    /**
     * Asset file names for the selected theme; only the first entry is used, as the background.
     */
    private List<String> data = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        BindControl();
        ClickMethod();
        initView();
        setData();
        // The preview starts here only if permission is already granted; otherwise request code
        // 101 leads to onRequestPermissionsResult, which starts it on a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // Start camera preview
            startCamera(mCameraConfig);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    101);
        }

        // The forgot link stays hidden until the dot is tapped, and any touch on the main layout
        // hides it again.
        imgdot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtforgot.setVisibility(View.VISIBLE);
            }
        });

        txtforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayAlert();
                txtforgot.setVisibility(View.GONE);
            }
        });

        main.setOnTouchListener(new OnSwipeTouchListener(PatternUnlockActivity.this) {
            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {

            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch reaches this override, swipe or not, so the link is hidden before
                // the swipe detector sees the event.
                txtforgot.setVisibility(View.GONE);
                return super.onTouch(v, event);
            }

            @Override
            public void onSwipeTop() {

            }
        });


    }

    /**
     * Shows the saved security question and checks the typed answer against the saved one; a match
     * skips the pattern and opens MainActivity with extra "id" set to "1".
     */
    private void DisplayAlert() {
        final Dialog dialog = new Dialog(PatternUnlockActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);

        final String question = p.getPreference("question", "");
        final String answer = p.getPreference("answer", "");
        TextView text = dialog.findViewById(R.id.txt_que);
        text.setVisibility(View.VISIBLE);
        text.setText(question);
        final EditText ans = dialog.findViewById(R.id.edit_ans);

        dialog.show();

        final Button btnsave = dialog.findViewById(R.id.btnsave);

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ans.getText().toString().trim().isEmpty()) {
                    ans.setError("Required");
                    ans.requestFocus();
                } else {
                    hideSoftKeyboard(ans);
                    // The empty check trims, but this comparison does not, so spaces typed around
                    // the answer make it fail.
                    if (ans.getText().toString().equals(answer)) {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("id","1");
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(PatternUnlockActivity.this, "Pleaze Enter correct ans", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    public void hideSoftKeyboard(EditText editText){
        if(editText!=null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void setData() {
        try {
            // The stored position picks the asset folder "theme" + (pos + 1); for example pos 5
            // reads "theme6", and with nothing stored the default 100 reads "theme101".
            int pos = Integer.parseInt(p.getPreference("gridPosition", "100"));
            data = AppUtil.listFiles(("theme" + (pos + 1)), getApplicationContext());


            // Only positions 6 and 8 change the lock name's text colour; every other theme keeps
            // the layout colour.
            if(pos==6){
                name_lock.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_6_text_color));

            } else if(pos==8){
                name_lock.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_9_line_color));

            }

            Bitmap b = AppUtil.getImageFromAssest(data.get(0), this);
            Drawable drawable = new BitmapDrawable(getResources(), b);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                main.setBackground(drawable);
            } else {
                main.setBackgroundDrawable(drawable);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Shows the icon of the package being guarded, or of the package named by
            // R.string.pac_name when none is stored; an unknown package leaves the ImageView
            // unchanged.
            Drawable icon = getPackageManager().getApplicationIcon(p.getPreference("fromOtherAppPackage", getResources().getString(R.string.pac_name)));
            app.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after BindControl and before setData, because setData reads p, and startCamera needs
     * mCameraConfig.
     */
    private void initView() {
        p = new PINPreferences(getApplicationContext());
        db = new DBHelper(getApplicationContext());

        // Front camera, rotated 270 degrees
        mCameraConfig = new CameraConfig().getBuilder(this)
                .setCameraFacing(1)
                .setCameraResolution(7821)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

    }

    private void BindControl() {
        lock9View = findViewById(R.id.lock_9_view);
        main = findViewById(R.id.main_Layout);
        app = findViewById(R.id.app);
        name_lock = findViewById(R.id.name_lock);
        txtforgot = findViewById(R.id.txtforgot);
        imgdot = findViewById(R.id.imgForgot);

    }

    private void ClickMethod() {

        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // Lock9View reports the drawn pattern as a string, and it is compared as is with
                // the stored "password" preference.
                String storedPassword = p.getPreference("password", "");

                if (password.equals(storedPassword)) {
                    // "110" marks this screen as covering another app; the flags are cleared and
                    // the activity just finishes, so that app shows again.
                    if (p.getPreference("fromOtherApp", "").equals("110")) {
                        p.setPrefrence("fromOtherApp", "0");
                        p.setPrefrence("fromOtherAppPackage", "");
                        finish();

                    } else {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }
                } else {

                    if (p.getPreference("intruder", "0").equals("1")) {

                        // The threshold is the first word of a text such as "2 times", so with the
                        // default the picture is taken on the second wrong pattern.
                        String intruderTime = p.getPreference("intruderTime", "2 times");
                        String[] splited = intruderTime.split("\\s+");
                        count++;
                        if (count == Integer.parseInt(splited[0])) {
                            // The pattern view ignores touches while the picture is taken and is
                            // released again in onImageCapture or onCameraError.
                            lock9View.setTouchable(false);
                            takePicture();


                        }
                    }


                    Toast.makeText(PatternUnlockActivity.this, "Pattern doesn't match,try again", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public void onBackPressed() {


        // When covering another app, Back clears the flags and goes to the home screen rather than
        // back into the guarded app.
        if (p.getPreference("fromOtherApp", "").equals("110")) {

            p.setPrefrence("fromOtherApp", "0");
            p.setPrefrence("fromOtherAppPackage", "");

            Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(homeIntent);

            super.onBackPressed();
            return;

        }
        super.onBackPressed();

    }


    /**
     * Decodes the captured file, saves it as a hidden PNG and records the intruder with the
     * guarded package, date and time.
     */
    @Override
    public void onImageCapture(@NonNull File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, halving the decoded bitmap's memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        Calendar cal = Calendar.getInstance();
        // Time is kept in 12-hour form with AM/PM and date as day/month/year, both from the same
        // Calendar instant.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strTime = timeFormat.format(cal.getTime());


        // Credits the attempt to the guarded package when covering another app, otherwise to this
        // app's own package name.
        String pacName;
        if (p.getPreference("fromOtherApp", "").equals("110")) {
            pacName = p.getPreference("fromOtherAppPackage", "");
        } else {
            pacName = getResources().getString(R.string.pac_name);
        }
        Date now = new Date();
        // The file name holds no spaces or colons, which external storage can refuse.
        CharSequence name = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        // Only a picture that was written is recorded.
        if (store(bitmap, name + ".png"))
            db.addIntruderInfo(new Intruder(dirPath + "." + name + ".png", pacName, dateFormat.format(cal.getTime()), strTime, "1"));

        lock9View.setTouchable(true);

    }

    /**
     * Writes the bitmap as a PNG under a dot-named folder on external storage, creating the folder
     * if needed, and returns whether writing finished without an exception.
     */
    public boolean store(Bitmap bm, String fileName) {
        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Super Security/";
        dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        // The leading dot hides the file from listings that skip dot files, and onImageCapture
        // rebuilds this same name for the database.
        File file = new File(dirPath, "." + fileName);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCameraError(int errorCode) {
        // No picture follows an error, so the pattern view that waited for it takes touches again.
        lock9View.setTouchable(true);
        switch (errorCode) {
            case 1122:
                Toast.makeText(this, "Cannot open camera.", Toast.LENGTH_LONG).show();
                break;
            case 5472:
                Toast.makeText(this, "Camera permission not available.", Toast.LENGTH_LONG).show();
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
            case 9854:
                Toast.makeText(this, "Cannot write image captured by camera.", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {

        // 101 matches the code requested in onCreate; other codes go to the superclass.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera(mCameraConfig);
            } else {
                Toast.makeText(this, "Camera permission denied.", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
