/*
 * Locks the screen behind a PIN. A PinViewImage reports each entry through onPinCorrect or
 * onPinWrong. A correct entry either just finishes (when the "fromOtherApp" preference is "110")
 * or opens MainActivity. When the "intruder" preference is "1", a set number of wrong entries
 * takes a front-camera picture; onImageCapture saves it as a PNG on external storage and adds an
 * Intruder row through DBHelper. The PIN keys stay disabled from the capture until the picture or
 * a camera error arrives, and a "forgot" link opens a security-question dialog as a second way in.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.Manifest;
import android.app.Dialog;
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
import lorrerex.supersecurity.app.protector.pin.pattern.pin.PinEntryAuthenticationListener;
import lorrerex.supersecurity.app.protector.pin.pattern.pin.PinViewImage;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;
import lorrerex.supersecurity.app.protector.pin.pattern.util.OnSwipeTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PinUnlockActivity extends HiddenCameraActivity implements PinEntryAuthenticationListener {


    private ImageView[] imageview = new ImageView[10];
    private CameraConfig mCameraConfig;

    ImageView[] pinEntry = new ImageView[4];
    LinearLayout main;
    PinViewImage pinview;
    TextView txtforgot;
    ImageView imgdot;
    PINPreferences p;
    DBHelper db;
    ImageView app;

    private File dir;
    private String dirPath;

    /**
     * Filled by setData from AppUtil.getData; only its first entry is used, as the name of the
     * background image.
     */
    private List<String> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        p = new PINPreferences(getApplicationContext());
        db = new DBHelper(getApplicationContext());


        setContentView(R.layout.activity_pin);

        // BindControl must run first because setData writes into main and app and the listeners
        // below use imgdot and txtforgot; initView must run before the camera start below, since
        // it builds mCameraConfig.
        BindControl();
        initView();
        setData();
        // Tapping the dot only reveals the forgot link; any touch on the main layout hides it
        // again.
        imgdot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtforgot.setVisibility(View.VISIBLE);


            }
        });


        txtforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayAlert();
                txtforgot.setVisibility(View.GONE);
            }
        });


        // With the permission already granted the camera starts now; otherwise it starts from
        // onRequestPermissionsResult once request 101 is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera(mCameraConfig);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        }


        // The swipe callbacks do nothing; the listener matters for onTouch, which hides the forgot
        // link and then passes the event on.
        main.setOnTouchListener(new OnSwipeTouchListener(PinUnlockActivity.this) {
            public void onSwipeRight() {

            }

            public void onSwipeLeft() {

            }

            public void onSwipeBottom() {

            }

            public void onSwipeTop() {

            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtforgot.setVisibility(View.GONE);
                return super.onTouch(v, event);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // When the "fromOtherApp" flag is "110", back clears the flag and the saved package and
        // opens the home screen before the normal back handling.
        if (p.getPreference("fromOtherApp", "").equals("110")) {
            p.setPrefrence("fromOtherApp", "0");
            p.setPrefrence("fromOtherAppPackage", "");

            Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(homeIntent);

            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Needs main and app already bound; an empty list from AppUtil.getData would make data.get(0)
     * throw.
     */
    private void setData() {


        data = AppUtil.getData(getApplicationContext());
        Bitmap b = AppUtil.getImageFromAssest(data.get(0), getApplicationContext());

        Drawable drawable = new BitmapDrawable(getResources(), b);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            main.setBackground(drawable);
        } else {
            main.setBackgroundDrawable(drawable);
        }


        // Shows the icon of the saved package, or of the pac_name string when none was saved; an
        // unknown or empty name leaves the icon unchanged and only prints the stack trace.
        try {
            Drawable icon = getPackageManager().getApplicationIcon(
                          p.getPreference("fromOtherAppPackage", getResources().getString(R.string.pac_name))
            );
            app.setImageDrawable(icon);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void initView() {

        p = new PINPreferences(getApplicationContext());

        // front camera, resolution 7821, image format 849, rotation 270
        mCameraConfig = new CameraConfig().getBuilder(this)
                .setCameraFacing(1)
                .setCameraResolution(7821)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();
    }


    /**
     * Registers this activity with the pin view, which is how onPinCorrect and onPinWrong receive
     * its results.
     */
    private void BindControl() {


        main = findViewById(R.id.mainLayout);
        pinview = findViewById(R.id.pinView);
        txtforgot = findViewById(R.id.txtforgot);
        imgdot = findViewById(R.id.imgForgot);
        pinview.setModeAuthenticate(this);
        app=findViewById(R.id.app);

        p = new PINPreferences(this);


    }


    /**
     * Builds the dialog from the saved "question" and "answer" preferences; a wrong answer keeps
     * the dialog open with a toast, a right one opens MainActivity with extra "id" set to "1" and
     * finishes.
     */
    private void DisplayAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        final String question = p.getPreference("question", "");
        final String answer = p.getPreference("answer", "");

        final TextView text = dialog.findViewById(R.id.txt_que);
        text.setVisibility(View.VISIBLE);
        text.setText(question);

        final EditText ans = dialog.findViewById(R.id.edit_ans);


        dialog.show();
        Button btnsave = dialog.findViewById(R.id.btnsave);

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The empty check trims, so an answer of only spaces is rejected as "Required".
                if (ans.getText().toString().trim().isEmpty()) {

                    ans.setError("Required");
                    ans.requestFocus();

                } else {

                    hideSoftKeyboard(ans);


                    // This comparison does not trim, so "blue " fails against a saved "blue", and
                    // case must match.
                    if (ans.getText().toString().equals(answer)) {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("id", "1");
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(PinUnlockActivity.this, "Pleaze Enter correct ans", Toast.LENGTH_LONG).show();

                    }


                }
            }
        });

    }

    /**
     * A null field is ignored.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onPinCorrect() {


        // Clearing both keys makes a later SplashActivity launch take its timed path instead of
        // the direct one.
        if (p.getPreference("fromOtherApp", "").equals("110")) {

            p.setPrefrence("fromOtherApp", "0");
            p.setPrefrence("fromOtherAppPackage", "");

            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }


    }

    /**
     * Counts wrong entries for this activity instance only; it is never reset.
     */
    int count = 0;

    @Override
    public void onPinWrong() {

        if (p.getPreference("intruder", "0").equals("1")) {
            // The threshold is the first whitespace-separated word, so the default "2 times" gives
            // 2; a non-numeric first word makes parseInt throw.
            String intruderTime = p.getPreference("intruderTime", "2 times");
            String[] splited = intruderTime.split("\\s+");
            count++;
            // Equality means the picture is taken only once, on exactly the Nth wrong entry: with
            // "3 times" the third miss triggers it, and the fourth and later do not because count
            // keeps rising.
            if (count == Integer.parseInt(splited[0])) {
                // Disabling the keys blocks further entries during the capture; onImageCapture or
                // onCameraError enables them again.
                pinview.disableClick();
                takePicture();
            }

        }


    }


    @Override
    public void onImageCapture(@NonNull File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, halving the bitmap's memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        // The record keeps the date as "dd/MM/yyyy" and the time in 12-hour "hh:mm a" form.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strTime = timeFormat.format(calendar.getTime());


      // The record names the guarded package when the "110" flag is set, otherwise this app's own
      // pac_name.
      String pacName;

        if (p.getPreference("fromOtherApp", "").equals("110")) {
             pacName =p.getPreference("fromOtherAppPackage", "");
        }else
        {
            pacName = getResources().getString(R.string.pac_name);
        }


        Date now = new Date();
        // The file name holds no spaces or colons, which external storage can refuse.
        CharSequence name = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        // Only a picture that was written is recorded.
        if (store(bitmap, name + ".png"))
            db.addIntruderInfo(new Intruder(
                    dirPath +"."+ name + ".png",
                    pacName,
                    dateFormat.format(calendar.getTime()), strTime, "1"

            ));
        // Runs whether or not the picture was stored, so the keys never stay locked after a
        // capture.
        pinview.enableClick();
    }

    /**
     * Writes the bitmap to "<dirPath>.<fileName>", so "X.png" becomes ".X.png" in that folder. It
     * also sets dirPath, which onImageCapture reads only after this call returns true. The result
     * of mkdirs is not checked; a missing folder shows up as a failure to open the stream, and any
     * exception returns false.
     */
    public boolean store(Bitmap bm, String fileName) {
        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Super Security/";
        dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, "." + fileName);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality value 85.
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
        // No picture follows an error, so the keys that waited for it work again.
        pinview.enableClick();
        // Codes not listed here show no toast, but the keys were still enabled above.
        switch (errorCode) {
            case 1122:
                // camera open failed
                Toast.makeText(this, "Cannot open camera.", Toast.LENGTH_LONG).show();
                break;
            case 9854:
                // image write failed
                Toast.makeText(this, "Cannot write image captured by camera.", Toast.LENGTH_LONG).show();
                break;
            case 5472:
                // camera permission is not available
                Toast.makeText(this, "Camera permission not available.", Toast.LENGTH_LONG).show();
                break;
            case 8722:
                // no front camera
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 101 matches the request made in onCreate; other codes go to the base class.
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //Permission granted
                    startCamera(mCameraConfig);

                } else {

                    //Permission denied
                    Toast.makeText(this, "Camera permission denied.", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
