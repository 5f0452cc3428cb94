/*
 * Shows and edits one stored user's profile: birthday, height, weight, stride, gender, nickname
 * and picture. onCreate loads the UserModel whose Email matches the "email" extra, fills the text
 * rows from it, and attaches click listeners that each open a picker dialog. Confirming a dialog
 * writes the chosen values into the shared userModel and refreshes its row, while cancelling
 * leaves the model untouched. Apart from the picture, nothing reaches storage until the OK button
 * saves the whole model and finishes with RESULT_OK. The picture goes from gallery or camera to a
 * crop activity, then to SaveProfileImage, which writes the file and saves its path, and then to
 * DisplayProfileImage.
 */
package com.solravel.promossmartband.SETTINGS;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solravel.promossmartband.DB.Items;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.shawnlin.numberpicker.NumberPicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountSettings extends AppCompatActivity {
    public static final int RequestPermissionCode = 2;
    private static final String TAG = AccountSettings.class.getSimpleName();
    /**
     * Request codes that onActivityResult switches on to tell a gallery pick, a camera capture and
     * a crop result apart, so the three values must stay distinct.
     */
    private static final int REQUEST_GETIMAGE_FROM_GALLERY = 21;
    private static final int REQUEST_GETIMAGE_FROM_CAMERA = 22;
    private static final int REQUEST_IMAGE_CROP = 23;
    public static boolean isSetupCalled = false;
    /**
     * Set to true by the gender dialog's OK button and never reset in this class; being static, it
     * outlives this activity instance.
     */
    public static boolean isGenderChange = false;
    public static boolean isUnitChange = false;
    /**
     * Pending weight from the weight picker, copied to userModel only when that dialog's OK is
     * pressed; static, so every instance shares it.
     */
    static int selectedWeightValue;
    public byte[] imageInByte;
    public byte[] CircleimageInByte;
    public String[] gender;
    Intent CamIntent, GalIntent, CropIntent;
    String[] lengthUnits, strideUnits, weightUnits;
    Context mContext;
    /**
     * Image being worked on: set by ClickImageFromCamera or by the gallery result, and read by
     * ImageCropFunction, so it must be assigned before cropping starts.
     */
    Uri uri;
    CircleImageView profile;
    File file;
    int width;
    Button ok;
    EditText nickName;
    DisplayMetrics displayMetrics;
    Toolbar tool;
    UserModel userModel;
    TextView txtGender, txtBirthday, txtHeight, txtWeight, txtStride, txtCamera, txtAlubm;
    /**
     * Pending gender index, 0 or 1, chosen in the gender dialog and copied to userModel.Gender on
     * OK, where it also indexes the gender labels.
     */
    int key = 0;
    String value = null;
    String Value1 = null;
    List<Items> contactList = new ArrayList<>();
    int selectedStrideMearsure = 0;
    /**
     * Stride dialog: a value picker from 20 to 120 and a unit picker over strideUnits, both seeded
     * from userModel; OK reads both pickers directly rather than the tracked selections.
     */
    View.OnClickListener mstride = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog mod = new Dialog(AccountSettings.this);
            mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only this dialog is stretched to fill the window; the height and weight dialogs keep
            // the default dialog size.
            mod.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT);
            mod.setContentView(R.layout.height_alert);
            final TextView txt = mod.findViewById(R.id.text_info);
            txt.setText(getString(R.string.set_stride));
            final int currentStride = userModel.Stride;
            Log.e("stride", "" + currentStride);
            final NumberPicker np = mod.findViewById(R.id.number_picker);
            np.setMaxValue(120);
            np.setMinValue(20);
            // Seeding with the stored stride means reopening the dialog shows the last confirmed
            // value.
            np.setValue(currentStride);
            np.setWrapSelectorWheel(true);
            // selectedLengthValue is also the height dialog's pending value, so whichever dialog
            // opened last decides what it holds.
            selectedLengthValue = np.getValue();
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    Log.i("SELECT_STRIDE", "" + newVal);
                    selectedLengthValue = numberPicker.getValue();
                }
            });

            final NumberPicker np1 = mod.findViewById(R.id.number_picker2);
            // The unit picker's values are indices into strideUnits, shown as labels by
            // setDisplayedValues; with the two labels from onCreate the range is 0 to 1.
            np1.setMaxValue(strideUnits.length - 1);
            np1.setMinValue(0);
            np1.setValue(userModel.StrideUnit);
            np1.setWrapSelectorWheel(true);
            np1.setDisplayedValues(strideUnits);
            selectedStrideMearsure = np1.getValue();
            np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    Log.i("SELECT_STRIDE", "" + newVal);
                    selectedStrideMearsure = numberPicker.getValue();
                }
            });


            Button yes = mod.findViewById(R.id.btn_yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                    // The values are taken from the pickers when OK is pressed, and the parse
                    // round trip returns the same int: a picker at 75 with unit index 1 stores
                    // Stride 75 and StrideUnit 1.
                    userModel.Stride = Integer.parseInt(String.valueOf(np.getValue()));
                    userModel.StrideUnit = Integer.parseInt(String.valueOf(np1.getValue()));
                    // The label comes from lengthUnits indexed by the stride unit; onCreate fills
                    // lengthUnits and strideUnits with the same two strings.
                    txtStride.setText(String.format("%d %s", userModel.Stride, lengthUnits[userModel.StrideUnit]));
                }
            });
            Button no = mod.findViewById(R.id.btn_no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                }
            });
            mod.show();
        }
    };
    private int selectedWeightMearsure = 0;
    /**
     * Weight dialog: a value picker from 10 to 130 and a unit picker over weightUnits, both seeded
     * from userModel. Their listeners keep selectedWeightValue and selectedWeightMearsure current,
     * and OK copies those two into the model.
     */
    View.OnClickListener mweight = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog mod = new Dialog(AccountSettings.this);
            mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mod.setContentView(R.layout.weight_alert);
            final TextView txt = mod.findViewById(R.id.text_info);
            txt.setText(getString(R.string.set_weight));
            final int currentWeight = userModel.Weight;
            Log.e("Weight", "" + currentWeight);
            final NumberPicker np = mod.findViewById(R.id.weight_pickerone);
            np.setMaxValue(130);
            np.setMinValue(10);
            np.setValue(currentWeight);
            np.setWrapSelectorWheel(true);
            selectedWeightValue = np.getValue();

            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    Log.i("SELECT_STRIDE", "" + newVal);
                    selectedWeightValue = numberPicker.getValue();
                }
            });

            final NumberPicker np1 = mod.findViewById(R.id.weight_pickertwo);
            np1.setMaxValue(weightUnits.length - 1);
            np1.setMinValue(0);
            np1.setWrapSelectorWheel(true);
            selectedWeightMearsure = userModel.WeightUnit;
            np1.setValue(selectedWeightMearsure);
            np1.setDisplayedValues(weightUnits);
            // Reading back from the picker after setValue captures the value it actually shows,
            // which is what OK stores if the unit wheel is never turned.
            selectedWeightMearsure = np1.getValue();
            np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

                    Log.i("SELECT_WEIGHT", "" + newVal);
                    selectedWeightMearsure = numberPicker.getValue();
                }
            });

            Button yes = mod.findViewById(R.id.btn_yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                    Log.e("WEIGHT", "" + selectedWeightValue);
                    userModel.Weight = selectedWeightValue;
                    userModel.WeightUnit = selectedWeightMearsure;
                    // Example: weight 70 with unit index 0 shows "70 " followed by weightUnits[0].
                    txtWeight.setText(String.format("%d %s", userModel.Weight, weightUnits[userModel.WeightUnit]));
                }
            });
            Button no = mod.findViewById(R.id.btn_no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                }
            });
            mod.show();
        }
    };
    /**
     * Stores a picked date as a yyyy/MM/dd string. DatePicker months and Calendar.set are both
     * zero-based, so year 1990, month 4, day 7 becomes 1990/05/07.
     */
    DatePickerDialog.OnDateSetListener mbirthdayListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, month, day);
            userModel.BirthDay = sdf.format(newDate.getTime());
            txtBirthday.setText(userModel.BirthDay);

        }
    };
    /**
     * Opens a date picker at the stored birthday, parsed with the same yyyy/MM/dd pattern it is
     * written with. If parsing fails, the exception is only printed and the calendar keeps the
     * current date, so the picker opens on today.
     */
    View.OnClickListener mbirthday = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("called", "" + mbirthday);
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            try {
                calendar.setTime(sdf.parse(userModel.BirthDay));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int sdk = Build.VERSION.SDK_INT;
            int datepicker_CalendorView_Theme = 0;
            // Below API 23 the holo light alert theme constant is passed. From API 23 on, the holo
            // light dialog style resource is used.
            if (sdk < Build.VERSION_CODES.M) {
                datepicker_CalendorView_Theme = AlertDialog.THEME_HOLO_LIGHT;
            } else {
                datepicker_CalendorView_Theme = android.R.style.Theme_Holo_Light_Dialog;
            }
            DatePickerDialog mdatedialog = new DatePickerDialog(AccountSettings.this, datepicker_CalendorView_Theme,
                    new DatePickerDialog.OnDateSetListener() {
                        // Writes the formatted date to the model and to the birthday row, with the
                        // same month handling as mbirthdayListener.
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, month, day);
                            userModel.BirthDay = sdf.format(newDate.getTime());
                            txtBirthday.setText(userModel.BirthDay);

                        }
                    },
                    year, month, day);
            mdatedialog.show();
        }
    };
    RelativeLayout birthday, height, weight, stride, Gender;
    /**
     * Pending numeric value shared by the height and stride dialogs; only the height dialog's OK
     * reads it.
     */
    private int selectedLengthValue = 0;
    int selectedHeightMearsure = 0;

    /**
     * Height dialog: a value picker from 100 to 219 and a unit picker over lengthUnits, seeded
     * from userModel.Height and HeightUnit.
     */
    View.OnClickListener mheight = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog mod = new Dialog(AccountSettings.this);
            mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mod.setContentView(R.layout.height_alert);
            final TextView txt = mod.findViewById(R.id.text_info);
            txt.setText(getString(R.string.set_height));
            for (int i = 0; i < 150; i++) {

            }
            final int currentHeight = userModel.Height;
            Log.e("Height", "" + currentHeight);
            final NumberPicker np = mod.findViewById(R.id.number_picker);
            np.setMaxValue(219);
            np.setMinValue(100);
            np.setValue(currentHeight);
            np.setWrapSelectorWheel(true);
            selectedLengthValue = np.getValue();
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    Log.i("SELECT_HEIGHT", "" + newVal);
                    selectedLengthValue = numberPicker.getValue();
                }
            });

            final NumberPicker np1 = mod.findViewById(R.id.number_picker2);
            np1.setMaxValue(lengthUnits.length - 1);
            np1.setMinValue(0);
            // The pending unit is seeded from the model before the picker is set, so pressing OK
            // without touching the unit wheel keeps the stored unit.
            selectedHeightMearsure = userModel.HeightUnit;
            np1.setValue(selectedHeightMearsure);
            np1.setWrapSelectorWheel(true);
            np1.setDisplayedValues(lengthUnits);
            np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    Log.i("SELECT_HEIGHT", "" + newVal);
                    selectedHeightMearsure = numberPicker.getValue();
                }
            });


            Button yes = mod.findViewById(R.id.btn_yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                    Log.e("HEIGHT", "" + selectedLengthValue);
                    // Example: the wheel at 172 with unit index 0 stores Height 172 and HeightUnit
                    // 0, and the row shows "172 " plus lengthUnits[0].
                    userModel.Height = selectedLengthValue;
                    userModel.HeightUnit = selectedHeightMearsure;
                    txtHeight.setText(String.format("%d %s", userModel.Height, lengthUnits[userModel.HeightUnit]));
                }
            });
            Button no = mod.findViewById(R.id.btn_no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                }
            });
            mod.show();
        }
    };

    /**
     * Gender dialog: a single-choice list of the two gender labels, each row with a radio button.
     * Stored value 0 preselects row 0, and any other value preselects row 1.
     */
    View.OnClickListener mGender = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog mod = new Dialog(AccountSettings.this);
            mod.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mod.setContentView(R.layout.setup_alert);
            final TextView txt = mod.findViewById(R.id.text_info);
            txt.setText(getString(R.string.set_gender));
            ListView listView = mod.findViewById(R.id.list_alert);
            listView.setChoiceMode(listView.CHOICE_MODE_SINGLE);
            ArrayList<String> genderList = new ArrayList<>();

            int selectedPosit = 0;

            Log.e("gender", "" + userModel.Gender);
            if (userModel.Gender == 0) {
                selectedPosit = 0;
                value = "Male";
                key = 0;
                listView.setItemChecked(0, true);
            } else {
                selectedPosit = 1;
                value = "Female";
                key = 1;
                listView.setItemChecked(1, true);
            }
            genderList.clear();
            genderList.add(gender[0]);
            genderList.add(gender[1]);

            // The adapter only knows the starting position; later taps flip the rows' radio
            // buttons directly, not through the adapter.
            listView.setAdapter(new GenderCustomList(AccountSettings.this, genderList, selectedPosit));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0) {
                        value = "Male";
                        key = 0;
                    } else {
                        value = "Female";
                        key = 1;
                    }
                    // Unchecks the radio button in each child row, then checks the tapped one, so
                    // a single row shows as selected.
                    for (int j = 0; j < adapterView.getCount(); j++) {
                        View v = adapterView.getChildAt(j);
                        ((RadioButton) v.findViewById(R.id.radioButton_check)).setChecked(false);
                    }
                    ((RadioButton) view.findViewById(R.id.radioButton_check)).setChecked(true);
                }
            });
            Button yes = mod.findViewById(R.id.btn_ok);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                    // The flag is set on every OK, even when the same gender is confirmed again.
                    isGenderChange = true;
                    userModel.Gender = key;
                    // key is only ever 0 or 1, so it stays within the two-entry gender array.
                    txtGender.setText(gender[userModel.Gender]);
                }
            });
            Button no = mod.findViewById(R.id.btn_cancel);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mod.cancel();
                }
            });
            mod.show();
        }
    };
    View.OnClickListener mBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * Tapping the picture goes straight to the gallery picker; this listener never reaches the
     * camera path.
     */
    View.OnClickListener mProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            GetImageFromGallery();
        }
    };
    /**
     * Builds a dialog whose album entry opens the gallery and then dismisses the dialog; the yes
     * and no buttons both just cancel it.
     */
    View.OnClickListener mProfileDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Dialog profileDialog = new Dialog(AccountSettings.this);
            profileDialog.setContentView(R.layout.profile_alert);
            profileDialog.show();
            txtAlubm = profileDialog.findViewById(R.id.album);
            txtAlubm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GetImageFromGallery();
                    profileDialog.dismiss();
                }
            });
            final Button no = profileDialog.findViewById(R.id.btn_no);
            final Button yes = profileDialog.findViewById(R.id.btn_yes);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profileDialog.cancel();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profileDialog.cancel();

                }
            });
        }
    };

    /**
     * Expects an "email" extra, and the first UserModel whose Email equals it becomes the edited
     * model; get(0) throws if none matches. The label arrays are built before any row is filled
     * because the rows index into them with the stored unit and gender values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsettting);
        gender = new String[]{getString(R.string.male), getString(R.string.female)};
        lengthUnits = new String[]{getString(R.string.cm), getString(R.string.inch)};
        strideUnits = new String[]{getString(R.string.cm), getString(R.string.inch)};
        weightUnits = new String[]{getString(R.string.kg), getString(R.string.lb)};
        tool = findViewById(R.id.toolbar_center);
        String userEmail = getIntent().getExtras().getString("email");
        List<UserModel> accountInfo = UserModel.find(UserModel.class, "Email = ?", userEmail);
        userModel = accountInfo.get(0);
        setSupportActionBar(tool);
        final TextView title = tool.findViewById(R.id.tool_center);
        title.setText(getString(R.string.toolbar_account_setting));
        try {

        // A missing "fromSettings" extra yields null, and the resulting exception is swallowed by
        // the empty catch. The back button is made visible and wired only when the extra is
        // exactly "yes".
        if(getIntent().getStringExtra("fromSettings").equals("yes")){
                Button btnBack = findViewById(R.id.btn_stg_back);
                btnBack.setVisibility(View.VISIBLE);

                btnBack.setOnClickListener(this.mBack);}
            } catch (Exception e) {

            }
        // Both the whole row and, for gender and height, the value text open the same dialog.
        birthday = findViewById(R.id.pl_birthday);
        birthday.setOnClickListener(mbirthday);
        height = findViewById(R.id.pl_height);
        height.setOnClickListener(mheight);
        weight = findViewById(R.id.pl_weight);
        weight.setOnClickListener(mweight);
        stride = findViewById(R.id.pl_stride);
        stride.setOnClickListener(mstride);
        Gender = findViewById(R.id.pl_gender);
        Gender.setOnClickListener(mGender);
        nickName = findViewById(R.id.editTextNickName);

        txtGender = findViewById(R.id.text_Gender);
        txtGender.setOnClickListener(mGender);
        txtBirthday = findViewById(R.id.text_dob);
        txtHeight = findViewById(R.id.text_height);
        txtHeight.setOnClickListener(mheight);
        txtWeight = findViewById(R.id.text_weight);
        txtStride = findViewById(R.id.text_stride);


        txtBirthday.setText(userModel.BirthDay);
        // Each stored unit index selects a label: Height 170 with HeightUnit 1 shows "170 "
        // followed by lengthUnits[1]. A stored index outside 0 to 1 throws here.
        txtHeight.setText(String.format("%d %s", userModel.Height, lengthUnits[userModel.HeightUnit]));
        txtWeight.setText(String.format("%d %s", userModel.Weight, weightUnits[userModel.WeightUnit]));
        txtStride.setText(String.format("%d %s", userModel.Stride, lengthUnits[userModel.StrideUnit]));
        txtGender.setText(gender[userModel.Gender]);

        profile = findViewById(R.id.image_user);
        profile.setOnClickListener(mProfileListener);

        ok = findViewById(R.id.btn_ok);
        // Shows any saved picture before the user picks a new one.
        DisplayProfileImage();

        nickName.setText(userModel.Name);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The only step that persists the dialog edits: it copies the nickname, sets the
                // account state to OK, saves, and returns RESULT_OK with no data.
                userModel.Name = nickName.getText().toString();
                if (userModel.State != UserModel.ACCOUNT_STATE_OK)
                    userModel.State = UserModel.ACCOUNT_STATE_OK;
                userModel.save();
                setResult(RESULT_OK, null);
                finish();
            }
        });
    }

    /**
     * Wraps the base context with the locale from SystemModel, so every getString here, including
     * the label arrays built in onCreate, resolves in that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, SystemModel.GetLocale(newBase)));
    }

    /**
     * Asks a camera app to write a full photo to a new file in external storage, named by the
     * current time in milliseconds. The FileProvider URI uses the package name plus
     * ".fileprovider" as authority and is kept in uri, which the camera result branch hands to the
     * crop step.
     */
    public void ClickImageFromCamera() {

        Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photo = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");


        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", photo));

        startActivityForResult(camIntent, REQUEST_GETIMAGE_FROM_CAMERA);
    }

    /**
     * Opens a chooser over apps that can pick from the external images collection; the picked URI
     * arrives in onActivityResult.
     */
    public void GetImageFromGallery() {

        GalIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(Intent.createChooser(GalIntent, getString(R.string.sel_photo_msg)), REQUEST_GETIMAGE_FROM_GALLERY);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Routes each result: a gallery pick or camera capture goes on to cropping, and a crop
        // result is saved and shown.
        switch (requestCode) {

            case REQUEST_GETIMAGE_FROM_GALLERY:
                // Only the presence of data is checked here, not resultCode.
                if (data != null) {
                    uri = data.getData();
                    ImageCropFunction();
                }
                break;
            case REQUEST_GETIMAGE_FROM_CAMERA:
                // The camera writes to the file behind uri instead of returning data, so only
                // resultCode is checked and uri is reused as it is.
                if (resultCode == RESULT_OK) {
                    ImageCropFunction();
                }
                break;

            case REQUEST_IMAGE_CROP:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The crop activity returns the cropped bitmap in the "data" extra
                            Bitmap selectedBitmap = extras.getParcelable("data");
                            SaveProfileImage(selectedBitmap);
                            DisplayProfileImage();

                        }
                    }
                }
                break;


        }
    }

    /**
     * An empty Picture path, or a file that no longer exists, leaves the image view unchanged.
     */
    private void DisplayProfileImage() {
        if (!userModel.Picture.equals("")) {
            File image = new File(userModel.Picture);
            if (image.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                this.profile.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Writes the bitmap as PNG to path. Once compress returns, it points userModel.Picture at the
     * file and saves the model right away, apart from the OK button. Any exception is only printed
     * and leaves Picture as it was, and the stream is closed in finally either way.
     */
    private void SaveImage(Bitmap bitmap, String path) {
        Log.d(TAG, String.format("SaveImage - %s", path));

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            userModel.Picture = path;
            userModel.save();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void SaveProfileImage(Bitmap bitmap) {
        // Always the same file, profile.png in the app's internal files directory, so each new
        // picture overwrites the previous one.
        String path = String.format("%s/profile.png", new ContextWrapper(getApplicationContext()).getFilesDir());
        SaveImage(bitmap, path);
    }

    /**
     * Sends uri to an activity handling the CROP action and asks for a 180 by 180 bitmap. Because
     * return-data is true, the bitmap comes back in the result's "data" extra. If no activity
     * handles the action, the exception is swallowed and the picture flow stops.
     */
    public void ImageCropFunction() {
        try {
            CropIntent = new Intent("com.android.camera.action.CROP");
            CropIntent.setDataAndType(uri, "image/*");
            CropIntent.putExtra("crop", "true");
            CropIntent.putExtra("outputX", 180);
            CropIntent.putExtra("outputY", 180);
            // The 3:4 aspect hint differs from the square 180 by 180 output size; how the two are
            // combined is left to the crop activity.
            CropIntent.putExtra("aspectX", 3);
            CropIntent.putExtra("aspectY", 4);
            CropIntent.putExtra("scaleUpIfNeeded", true);
            CropIntent.putExtra("return-data", true);
            startActivityForResult(CropIntent, REQUEST_IMAGE_CROP);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * When the system says a rationale should be shown, only a toast about the camera appears and
     * no request is made. Otherwise CAMERA is requested under RequestPermissionCode, and the
     * answer comes to onRequestPermissionsResult.
     */
    public void EnableRuntimePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Log.e(TAG, "=======AccountSettings=====EnableRuntimePermission==00==:");
            Toast.makeText(this, getString(R.string.camera_permission_msg), Toast.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "=======AccountSettings=====EnableRuntimePermission==01==:");
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA}, RequestPermissionCode);

        }
    }

    /**
     * Handles only RequestPermissionCode and reads only the first grant result; an empty result
     * array, as after an interrupted request, is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    /**
     * Goes through Float.toString so the BigDecimal starts from the float's shortest decimal text,
     * not its exact binary value. For example, round(2.675f, 2) starts from 2.675 and rounds half
     * up to 2.68.
     */
    public static BigDecimal round(float d, int decimal) {
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Adapter for the gender dialog's list: one row per label, with the radio button checked only
     * at the position given to the constructor.
     */
    public class GenderCustomList extends BaseAdapter {
        Context context;

        int selectedPosition = 0;
        ArrayList<String> arrayList;

        GenderCustomList(Context mContext, ArrayList<String> names, int seletedPosit) {
            this.context = mContext;
            this.arrayList = names;
            this.selectedPosition = seletedPosit;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh row on every call without reusing convertView, so each redraw sets the
         * radio state from selectedPosition alone.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listViewItem = inflater.inflate(R.layout.setup_list_item_custom, null);
            TextView name = listViewItem.findViewById(R.id.text_item_name);
            RadioButton radiobutton = listViewItem.findViewById(R.id.radioButton_check);
            name.setText(arrayList.get(position));
            if (position == selectedPosition)
                radiobutton.setChecked(true);
            else
                radiobutton.setChecked(false);
            return listViewItem;
        }
    }
}
