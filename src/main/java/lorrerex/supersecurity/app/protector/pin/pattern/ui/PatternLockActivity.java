/*
 * Sets an unlock pattern in two passes on one full-screen activity. The first pass accepts a
 * pattern string of at least 4 characters and restarts the activity with it in the
 * "confirmPassword" extra. The second pass compares the new drawing with that extra. On a match it
 * saves the pattern to PINPreferences and then uses the static flags AppUtil.Identify and
 * SettingFragment.setting to choose what happens next: a security-question dialog, a settings
 * callback, or saving the theme and closing. InitView picks the background theme from
 * AppUtil.GRID_POSITION or the saved gridPosition.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.fragment.SettingFragment;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;
import lorrerex.supersecurity.app.protector.pin.pattern.widget.Lock9View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PatternLockActivity extends AppCompatActivity
{
    Lock9View lock9View;
    TextView name_lock;
    LinearLayout main;
    LinearLayout textLayout;
    LinearLayout linForgot;
    /**
     * Asset file names of the selected theme; the first one becomes the screen background.
     */
    private List<String> data = new ArrayList<String>();
    PINPreferences p;
    /**
     * Index of the theme in use, taken from AppUtil.GRID_POSITION or from the saved preference.
     */
    int pos;
    private Spinner spinner;
    /**
     * Built-in questions from resources. It is fixed-size once Arrays.asList fills it, so
     * additions go into listFinal.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Spinner contents: the built-in questions, then the user's saved questions, then the "Create
     * a Question?" entry last.
     */
    private ArrayList<String> listFinal;
    /**
     * Text of the question currently selected in the spinner, set by its item listener and read by
     * the Save button.
     */
    private String que;
    private String confirmPassword;
    private Bundle extras;
    public PatternChangeListener patternChangeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern);
        // Views are bound first because the callback and InitView use them. InitView also creates
        // p, which the pattern callback writes to later.
        BindControl();
        ClickMethod();
        InitView();
        // Extras are read on every creation, so a screen recreated from saved state (turned)
        // keeps its pass.
        extras = getIntent().getExtras();
        // Empty on the first pass; on the second it holds the pattern being confirmed.
        if (extras == null)
            confirmPassword = "";
        else
        {
            confirmPassword = extras.getString("confirmPassword");
            name_lock.setText("Confirm Lock Pattern");
        }
        // Runs on every creation, so each pass asks again until the overlay permission is granted.
        checkDrawOverlayPermission();

    }

    private void BindControl()
    {
        lock9View = findViewById(R.id.lock_9_view);
        name_lock = findViewById(R.id.name_lock);
        main = findViewById(R.id.main_Layout);
        textLayout = findViewById(R.id.textLayout);
        linForgot = findViewById(R.id.linForgot);

    }

    public void checkDrawOverlayPermission()
    {
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Only API 23 and later have a runtime overlay grant. On those versions, without it,
            // the system settings page for this package opens with request code 200.
            if (!Settings.canDrawOverlays(getApplicationContext()))
            {
                /** if not construct intent to request permission */
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                /** request permission via start activity for result */
                startActivityForResult(intent, 200);
            }
        }
    }


    private void ClickMethod()
    {
        lock9View.setCallBack(new Lock9View.CallBack()
        {
            @Override
            public void onFinish(String password)
            {
                // A non-empty confirmPassword means this is the second, confirming pass.
                if (!confirmPassword.equals(""))
                {
                    if (confirmPassword.equals(password))
                    {
                        // Stores passwordType "2" together with the pattern string.
                        p.setPrefrence("passwordType", "2");
                        p.setPrefrence("password", password);
                        Toast.makeText(getApplicationContext(), "Pattern set", Toast.LENGTH_LONG).show();
                        // When Identify is 10, the flag is cleared, theme index "0" is saved, and
                        // the security-question dialog runs before MainActivity opens.
                        if (AppUtil.Identify == 10)
                        {
                            AppUtil.Identify = 0;
                            p.setPrefrence("gridPosition", "0");
                            DisplayAlert();
                        }
                        else
                        {

                            // Entered from settings: the flag is cleared before the static
                            // listener is called, so a later run does not take this branch again.
                            if (SettingFragment.setting == 1)
                            {


                                patternChangeListener = SettingFragment.patternChangeListener;
                                SettingFragment.setting = 0;
                                patternChangeListener.onPatternChange();
                                finish();
                            }
                            else
                            {
                                // Otherwise the theme index chosen this session is saved as
                                // gridPosition.
                                p.setPrefrence("gridPosition", String.valueOf(AppUtil.GRID_POSITION));
                                finish();
                            }
                        }
                    }
                    else
                        Toast.makeText(PatternLockActivity.this, "Pattern doesn't match,try again", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Only a pattern string longer than 3 characters starts confirmation; for
                    // example "1234" passes and "123" shows the toast.
                    if (password.length() > 3)
                    {
                        Intent intent = new Intent(PatternLockActivity.this, PatternLockActivity.class);
                        intent.putExtra("confirmPassword", password);
                        // Zero transitions around the restart make the swap to the confirming pass
                        // appear in place, and finish removes the first pass from the back stack.
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    else
                        Toast.makeText(PatternLockActivity.this, "select atleast 4 dots", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void DisplayAlert()
    {
        // The dialog cannot be dismissed by touching outside it, so the user leaves only through a
        // successful Save.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        dialog.setCanceledOnTouchOutside(false);

        spinner = dialog.findViewById(R.id.spinQue);
        spinner.setVisibility(View.VISIBLE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                que = parentView.getItemAtPosition(position).toString();
                // Picking the "Create a Question?" entry opens the custom-question form at once.
                if (que.equals("Create a Question?"))
                    addQue();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }

        });



        String[] array = getResources().getStringArray(R.array.que_arrays);
        list = Arrays.asList(array);
        // Must run after list is assigned, since getSpinnerData copies list into the adapter's
        // data.
        getSpinnerData();


        final EditText ans = dialog.findViewById(R.id.edit_ans);
        dialog.show();
        Button btnsave = dialog.findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftKeyboard(ans);
                // An answer that is empty after trimming is blocked, while a non-empty answer is
                // stored untrimmed.
                if (ans.getText().toString().trim().isEmpty())
                {
                    ans.setError("Required");
                    ans.requestFocus();
                }
                else if (que.equals("Create a Question?"))
                    addQue();
                else
                {
                    p.setPrefrence("question", que);
                    p.setPrefrence("answer", ans.getText().toString());
                    dialog.dismiss();
                    // After the question and answer are stored, setup ends by opening MainActivity
                    // and closing this screen.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }

            }
        });

    }

    /**
     * Rebuilds listFinal as built-in, then saved, then the "Create a Question?" entry, and resets
     * the adapter. For example, 3 built-in questions and 1 saved one give 5 items, with the
     * "Create a Question?" entry at index 4.
     */
    private void getSpinnerData()
    {

        List<String> create = p.getFavorites(PatternLockActivity.this);
        listFinal = new ArrayList<>();
        listFinal.addAll(list);
        // A null favorites list adds nothing, so the spinner still shows the built-in questions
        // and the "Create a Question?" entry.
        if (create != null)
            listFinal.addAll(create);
        listFinal.add("Create a Question?");

        //Creating the ArrayAdapter instance having the question list
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PatternLockActivity.this, android.R.layout.simple_spinner_item, listFinal);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Setting the ArrayAdapter data on the Spinner
        spinner.setAdapter(dataAdapter);
    }

    public void hideSoftKeyboard(EditText editText)
    {
        // A null field is ignored, so the method is safe to call with no view.
        if (editText != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Builds the custom-question form in code and shows it in a MaterialDialog. Save stores the
     * text as a favorite, rebuilds the spinner and selects the new question.
     */
    public void addQue()
    {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(10, 10, 10, 10);
        TextView title = new TextView(this);
        title.setText("Enter security Que");
        title.setTextSize(20.0F);

        title.setLayoutParams(params);
        title.setPadding(6, 10, 6, 6);
        final EditText question = new EditText(this);
        question.setTextSize(20.0F);
        question.setLayoutParams(params);
        question.setPadding(6, 6, 6, 6);
        Button save = new Button(this);
        save.setText("Save");
        save.setTextSize(20.0F);
        save.setLayoutParams(params);
        save.setPadding(6, 6, 6, 6);


        layout.addView(title);
        layout.addView(question);
        layout.addView(save);

        final MaterialDialog materialDialog = new MaterialDialog(this)
                .setView(layout);
        materialDialog.setCanceledOnTouchOutside(true);


        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A blank question is refused with an error on the field, and the form stays open.
                if (!question.getText().toString().trim().isEmpty())
                {
                    listFinal.clear();
                    p.addFavorite(PatternLockActivity.this, question.getText().toString());
                    materialDialog.dismiss();
                    getSpinnerData();

                    // Finds the first entry equal to the new text. If a built-in question has the
                    // same text, that earlier index wins, and if nothing matches the spinner goes
                    // to index 0.
                    int pos = 0;
                    for (int i = 0; i < listFinal.size(); i++)
                    {
                        if (listFinal.get(i).equals(question.getText().toString()))
                        {
                            pos = i;
                            break;
                        }
                    }


                    // Selecting the new entry lets the spinner's listener update que, so the next
                    // Save uses that question.
                    spinner.setSelection(pos);
                }
                else
                {
                    question.setError("Required");
                }

            }
        });


        materialDialog.show();
    }


    private void InitView()
    {
        linForgot.setVisibility(View.GONE);
        p = new PINPreferences(getApplicationContext());
        try
        {
            // A value of 100 means no theme was picked this session (onBackPressed sets it), so
            // the saved gridPosition is used, defaulting to "0".
            if (AppUtil.GRID_POSITION != 100)
            {
                pos = AppUtil.GRID_POSITION;
                // Theme folders are numbered from 1, so index 2 reads the files of "theme3".
                data = AppUtil.listFiles("theme" + (AppUtil.GRID_POSITION + 1), getApplicationContext());

            }
            else
            {
                pos = Integer.parseInt(p.getPreference("gridPosition", "0"));
                data = AppUtil.listFiles("theme" + (pos + 1), getApplicationContext());

            }
            // Themes at index 6 and 8 get their own title colour, and all others keep the layout's
            // colour.
            if (pos == 6)
            {
                name_lock.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_6_text_color));
            }
            else if (pos == 8)
            {
                name_lock.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_9_line_color));
            }
            Bitmap b = AppUtil.getImageFromAssest(data.get(0), this);
            Drawable drawable = new BitmapDrawable(getResources(), b);
            // setBackground exists from API 16, and older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                main.setBackground(drawable);
            else
                main.setBackgroundDrawable(drawable);
        } catch (IOException e) {
            // If reading the theme assets throws IOException, the screen keeps its layout
            // background.
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed()
    {
        // Resets the shared flags so the next launch falls back to the saved gridPosition, skips
        // the Identify branch, and a later confirmation outside the settings flow does not take
        // the SettingFragment.setting branch.
        AppUtil.GRID_POSITION = 100;
        AppUtil.Identify=0;
        SettingFragment.setting = 0;
        super.onBackPressed();
    }


    /**
     * SettingFragment supplies the implementation, which is called once a pattern started from
     * settings is confirmed.
     */
    public interface PatternChangeListener
    {
        public void onPatternChange();
    }



}
