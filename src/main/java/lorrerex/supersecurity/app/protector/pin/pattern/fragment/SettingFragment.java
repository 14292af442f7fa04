/*
 * Shows the settings screen and saves each choice in PINPreferences under string keys such as
 * "vibrate", "intruder", "intruderTime", "question" and "answer". onCreateView inflates the
 * layout, binds the views and starts loading a Google interstitial, then attaches all click and
 * switch listeners. onResume creates the preferences object and copies the stored values back into
 * the switches and labels. A security-question dialog builds its spinner from a string resource,
 * the saved custom questions and a final "Create a Question?" entry; choosing that entry opens a
 * second dialog that adds a question. The fragment registers itself in two static listener fields,
 * and each callback shows the loaded interstitial.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.DisplayIntruder;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PatternLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.ui.PinLockActivity;
import lorrerex.supersecurity.app.protector.pin.pattern.util.Const;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SettingFragment extends Fragment implements PatternLockActivity.PatternChangeListener, PinLockActivity.PinChangeListener
{
    /**
     * Public and static, so it is shared by every instance and readable from other classes; it is
     * set to 1 on every change-password click, even when the stored password type matches neither
     * branch and no activity starts.
     */
    public static int setting = 0;
    TextView txtCapture;
    TextView lockType;
    TextView intruderTime;
    /**
     * Last spinner entry picked in the question dialog; the save button reads it.
     */
    public String que;
    PINPreferences p;
    private Spinner spinner;
    /**
     * Replaced in DisplayAlert by the fixed-size list from Arrays.asList, so it must never be
     * added to; getSpinnerData copies it rather than changing it.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Rebuilt by getSpinnerData as resource questions, then saved custom questions, then "Create a
     * Question?" last; addQue searches it to find the new question's index.
     */
    private ArrayList<String> listFinal = new ArrayList<String>();
    LinearLayout captureTime;

    LinearLayout txtchange;
    LinearLayout txtcngque;

    SwitchCompat switchVibrate, switchPattern,switchIntruder;

    private InterstitialAd interstitial;
    public static PatternLockActivity.PatternChangeListener patternChangeListener;
    public static PinLockActivity.PinChangeListener pinChangeListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_setting, container, false);
        // Both static fields point at the latest created view's fragment, so a second instance
        // replaces the first one's registration.
        patternChangeListener = this;
        pinChangeListener = this;
         // Views must be bound before clickMethod attaches listeners to them; p is only created in
         // onResume, which is fine because the listeners read p only when they fire.
         bindControl(v);
        clickMethod();

        return v;
    }


    private void clickMethod() {

        txtcngque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayAlert();

            }
        });

        txtCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DisplayIntruder.class));
            }
        });

        captureTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog for how many wrong entries trigger an intruder capture; the choice is
                // stored as the radio button's own label text.
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog);
                dialog.setTitle("Incorrect code entries");
                final RadioGroup radioTime = dialog.findViewById(R.id.radioSex);

                // Maps the stored label to a radio child index: "1 time" to 0, "2 times" to 1, "3
                // times" to 2, "4 times" to 3; the button texts in the layout must match these
                // strings, or no button is preselected.
                if(p.getPreference("intruderTime","2 times").equals("2 times")) {
                    RadioButton rButton = (RadioButton) radioTime.getChildAt(1);
                    rButton.setChecked(true);
                } else if(p.getPreference("intruderTime","2 times").equals("1 time"))
                {
                    RadioButton rButton = (RadioButton) radioTime.getChildAt(0);
                    rButton.setChecked(true);
                }
                else if(p.getPreference("intruderTime","2 times").equals("3 times"))
                {
                    RadioButton rButton = (RadioButton) radioTime.getChildAt(2);
                    rButton.setChecked(true);
                }
                else if(p.getPreference("intruderTime","2 times").equals("4 times"))
                {
                    RadioButton rButton = (RadioButton) radioTime.getChildAt(3);
                    rButton.setChecked(true);
                }


                // The listener is attached after the preselection above, so setting the initial
                // button does not save and dismiss the dialog at once.
                radioTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = radioTime.getCheckedRadioButtonId();

                        RadioButton radioButton = dialog.findViewById(selectedId);
                        // Saves the label text itself, for example "3 times", which the label and
                        // the preselection above read back.
                        p.setPrefrence("intruderTime",radioButton.getText().toString());
                        intruderTime.setText(p.getPreference("intruderTime","2 times"));
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as "1" or "0" strings; initView treats only "1" as on.
                if (isChecked)
                {
                    p.setPrefrence("vibrate","1");
                }
                else
                {
                    p.setPrefrence("vibrate","0");
                }
            }
        });


        switchIntruder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Asks for storage access each time the switch changes while either permission is
                // missing; the request does not wait for an answer, so the "intruder" flag is
                // saved whether or not access is granted.
                String[] PERMISSIONS = {
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE
                };

                if (!hasPermissions(getContext(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 200);
                }


                if (isChecked)
                {
                    p.setPrefrence("intruder","1");

                }
                else
                {
                    p.setPrefrence("intruder","0");
                }
            }
        });

        switchPattern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                {
                    p.setPrefrence("patternLineVisibility","1");
                }else {
                    p.setPrefrence("patternLineVisibility","0");
                }
            }
        });

        txtchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting = 1;
                // "2" opens the pattern screen and "3" the PIN screen; any other stored value,
                // including the default "0", does nothing here.
                String val = p.getPreference("passwordType", "0");
            if (val.equals("2"))
            { // Pattern
                startActivity(new Intent(getContext(), PatternLockActivity.class));
            } else if (val.equals("3"))
            {

                startActivity(new Intent(getContext(), PinLockActivity.class));

            }
            }
        });
    }

    /**
     * Called from onResume, so every return to this screen reloads the switches and labels from
     * storage and picks up changes made in the lock activities.
     */
    private void initView() {
        p = new PINPreferences(getContext());

        // The switch listeners are already attached, so setChecked fires them when the state
        // changes; for example a stored intruder value of "1" turns the switch on, saves "1" again
        // and may ask for storage permission.
        if(p.getPreference("vibrate","0").equals("1"))
        {
            switchVibrate.setChecked(true);
        }else {
            switchVibrate.setChecked(false);
        }


        if(p.getPreference("patternLineVisibility","1").equals("1"))
        {
            switchPattern.setChecked(true);
        }else {
            switchPattern.setChecked(false);
        }

        if(p.getPreference("intruder","0").equals("1"))
        {
            switchIntruder.setChecked(true);
        }else {
            switchIntruder.setChecked(false);
        }

        // Writes the "2 times" default once, so later reads and the radio preselection always find
        // a stored label.
        if(p.getPreference("intruderTime","").equals(""))
        {
            p.setPrefrence("intruderTime","2 times");
        }


        intruderTime.setText(p.getPreference("intruderTime","2 times"));

        // Only "2" shows "Pattern"; every other value, including an empty one, shows "Number".
        if(p.getPreference("passwordType","").equals("2"))
        {
            lockType.setText("Pattern");
        }else {
            lockType.setText("Number");

        }
    }

    private void bindControl(View v) {
        txtchange = v.findViewById(R.id.change_pass);
        intruderTime = v.findViewById(R.id.intruderTime);
        lockType = v.findViewById(R.id.lockType);

        txtCapture = v.findViewById(R.id.txtCapture);
        txtcngque = v.findViewById(R.id.txtcngque);
        captureTime = v.findViewById(R.id.captureTime);

        switchPattern = v.findViewById(R.id.switch_pattern);
        switchVibrate = v.findViewById(R.id.switch_vibrate);
        switchIntruder = v.findViewById(R.id.switch_intruder);

        // The interstitial starts loading as soon as the view is bound, so it may be ready by the
        // time a pattern or PIN change calls back.
        loadInterstitialAd();
    }

    /**
     * Builds the security-question dialog; the dialog cannot be closed by touching outside it, so
     * the save button is the normal way out.
     */
    private void DisplayAlert() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        dialog.setCanceledOnTouchOutside(false);

        spinner = dialog.findViewById(R.id.spinQue);
        spinner.setVisibility(View.VISIBLE);

        // Spinner click listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // que keeps the last selected entry. The save button stores it, unless it is the
                // "Create a Question?" entry, which opens addQue again.
                que = parentView.getItemAtPosition(position).toString();
                if(que.equals("Create a Question?")){
                    addQue();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Spinner Drop down elements
        String[] array = getResources().getStringArray(R.array.que_arrays);



        // Arrays.asList returns a fixed-size view of the resource array; getSpinnerData copies it
        // into a new list before adding entries.
        list = Arrays.asList(array);

        // Must run after list is set and spinner is bound, because it reads list and sets the
        // spinner's adapter.
        getSpinnerData();

        final EditText ans = dialog.findViewById(R.id.edit_ans);
        dialog.show();
        Button btnsave = dialog.findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hideSoftKeyboard(ans);
                // An empty or blank answer is refused; the answer saved below is not trimmed, so
                // surrounding spaces are kept.
                if (ans.getText().toString().trim().isEmpty()) {
                    ans.setError("Required");
                    ans.requestFocus();
                } else if (que.equals("Create a Question?")) {
                    addQue();
                } else {
                    p.setPrefrence("question", que);
                    p.setPrefrence("answer", ans.getText().toString());

                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * Called for the first fill and again after addQue saves a question, so each call rebuilds the
     * whole list and replaces the adapter.
     */
    private void getSpinnerData()
    {
        List<String> create = p.getFavorites(getContext());
        listFinal = new ArrayList<>();
        listFinal.addAll(list);
        // A null favorites list is skipped, leaving only the resource questions and the create
        // entry.
        if(create!=null) {
            listFinal.addAll(create);
        }
        // Always added last, so the entry that opens addQue sits at the end of the spinner.
        listFinal.add("Create a Question?");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, listFinal);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
    }

    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            // Hides the keyboard using the edit text's window token before the answer is checked.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }



    /**
     * Builds the add-question dialog in code: a title, a text field and a save button stacked
     * vertically with shared layout parameters.
     */
    public void addQue()
    {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lparams.gravity = Gravity.CENTER; lparams.setMargins(10, 10, 10, 10);

        TextView title = new TextView(getContext());
        title.setText("Enter security Que");
        title.setTextSize(20);
        title.setLayoutParams(lparams);
        title.setPadding(6, 10, 6, 6);


        final EditText question = new EditText(getContext());

        question.setTextSize(20);
        question.setLayoutParams(lparams);
        question.setPadding(6, 6, 6, 6);

        Button save = new Button(getContext());
        save.setText("Save");
        save.setTextSize(20);
        save.setLayoutParams(lparams);
        save.setPadding(6, 6, 6, 6);



        layout.addView(title);
        layout.addView(question);
        layout.addView(save);

        final MaterialDialog materialDialog = new MaterialDialog(getContext())
                .setView(layout);

// Support for dialog cancellation when touched outside
        materialDialog.setCanceledOnTouchOutside(true);
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(question.getText().toString().trim().isEmpty()){
                    question.setError("Required");
                }else{
                    // On a non-empty question it stores the text with addFavorite, closes the
                    // dialog, rebuilds the spinner list and then selects the new entry.
                    listFinal.clear();
                    p.addFavorite(getContext(),question.getText().toString());
                    materialDialog.dismiss();
                    getSpinnerData();

                    // Takes the first entry equal to the typed text; for example with five
                    // resource questions, no earlier custom ones and the new question listed after
                    // them, pos becomes 5. A duplicate of an earlier entry selects that earlier
                    // one, and no match leaves pos at 0.
                    int pos = 0;
                    for(int i=0;i<listFinal.size();i++)
                    {
                        if(listFinal.get(i).equals(question.getText().toString()))
                        {
                            pos=i;
                            break;
                        }
                    }

                    // Selecting the entry runs onItemSelected, which sets que to the new question
                    // so the outer dialog's save button stores it.
                    spinner.setSelection(pos);

                }


            }
        });

        materialDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        initView();
    }

    /**
     * Both change callbacks do the same thing: show the interstitial only if it has finished
     * loading.
     */
    @Override
    public void onPatternChange() {
        displayIntertatialAds();
    }

    private void loadInterstitialAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            // The request marks the emulator and the Const test device as test devices.
            interstitial.setAdUnitId(getResources().getString(R.string.google_intertatials_ads1));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(Const.GOOGLE_TEST_DEVICE)
                    .build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }catch (Exception e)
        {
            // Any failure is only printed, leaving interstitial null or unloaded;
            // displayIntertatialAds checks both before showing.
            e.printStackTrace();

        }  }

    /**
     * Shows a full-screen "Loading Ads" progress dialog, then one second later dismisses it and
     * shows the ad; if the progress dialog was already closed by then, the ad is not shown.
     */
    public void displayIntertatialAds() {
        if (interstitial != null && interstitial.isLoaded()) {
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pd.setMessage("Loading Ads");
            pd.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                        interstitial.show();

                    }
                }
            }, 1000);}}


            /**
             * Returns false at the first permission that is not granted; below Android M, or with
             * a null context or permission array, it returns true without checking.
             */
            public static boolean hasPermissions(Context context, String... permissions) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
                    for (String permission : permissions) {
                        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                            return false;
                        }
                    }
                }
                return true;
            }

    @Override
    public void onPinChange() {
        displayIntertatialAds();

    }
}
