/*
 * Runs the sign-up screen. On first launch it collects name, e-mail and phone, checks them, and
 * posts them to the add_user API. When sendData receives an id, it stores that id, records the
 * user in the Firebase database and opens BottomNavBase; if an id is already stored, onCreate
 * hides the form and goes straight to BottomNavBase. The step field decides which inputs
 * validation checks and whether the proceed button calls the API or passes subject and topic on.
 * Creation also compares a stored app version with the built-in one to offer an update sheet, and
 * runs a tip tour until a preference marks it done.
 */
package valvafen.android.pecorder;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.balsikandar.crashreporter.CrashReporter;
import com.firebase.client.Firebase;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.httpconnection.GetResponseFromAPI;
import valvafen.android.pecorder.httpconnection.OnDataSendToActivity;
import valvafen.android.pecorder.utils.PrefrenceHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;

/**
 * Listens for clicks on every tappable view, and receives API results through
 * OnDataSendToActivity, because callLoginMethod hands itself to GetResponseFromAPI as the
 * receiver.
 */
public class InformationActivity extends AppCompatActivity  implements View.OnClickListener, OnDataSendToActivity {

    LinearLayout linearLayout;
    TextView tv_btn,tv_btnShowcase;
    TextView tv_link;
    TextView tv_video_history;
    CardView card_proceed;
    EditText et_name,et_email,et_subject,et_mobile,et_topic;
    /**
     * Holds the API user id, name, subject, topic, app_version, update_date and tutorial_link; the
     * Firebase user_id goes to sharedPreferencesNew instead.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    FirebaseDatabase mDatabase = FirebaseDatabase.getInstance(Firebase_Server_URL);
    /**
     * Both references start at the database root; saveUserData later reassigns this one to a newly
     * pushed UserInfo child.
     */
    DatabaseReference mDatabaseReference = mDatabase.getReference();
    /**
     * 1 means the registration fields are being filled and proceed calls the API; 2 means
     * registration is done and proceed saves subject and topic. It is set by onCreate from the
     * stored id and by sendData.
     */
    int step=1;
    CardView card_name,card_subject;
    CountryCodePicker ccp;
    Firebase firebase;
    /**
     * Being a compile-time constant, it is already available to the field initializers above it.
     */
    public static final String Firebase_Server_URL = "https://app-database.example/";
    TextView tv_privacy;
    public SharedPreferences sharedPreferencesNew;
    DatabaseReference mDatabaseReference1 = mDatabase.getReference();
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            try {
            // Window features must be requested before setContentView adds content, otherwise
            // Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_information);
            // The legacy Firebase client needs its Android context set before the Firebase
            // instance on the next line is created.
            Firebase.setAndroidContext(this);
            firebase = new Firebase(Firebase_Server_URL);
            sharedPreferencesNew = PrefrenceHelper.getSharedPreference(this);


            sharedPreferences = getSharedPreferences(Global_Variables.shared_preference, MODE_PRIVATE);
            // Runs before any views are bound, which works because it reads only sharedPreferences
            // and inflates its own dialog.
            checkNewVersionAvailable();

             linearLayout = findViewById(R.id.linearLayout);
             tv_video_history = findViewById(R.id.tv_video_history);
             tv_video_history.setOnClickListener(this);
             tv_privacy = findViewById(R.id.tv_privacy);
             tv_privacy.setOnClickListener(this);

             et_name = findViewById(R.id.et_name);
             et_email = findViewById(R.id.et_email);
             ccp = findViewById(R.id.ccp);
             et_mobile = findViewById(R.id.et_mobile);
             et_subject = findViewById(R.id.et_subject);
             et_topic = findViewById(R.id.et_topic);

             card_proceed = findViewById(R.id.card_proceed);
             tv_btn = findViewById(R.id.tv_btn);
             tv_btnShowcase = findViewById(R.id.tv_btnShowcase);

             tv_btn.setOnClickListener(this);
             card_proceed.setOnClickListener(this);
             tv_link = findViewById(R.id.tv_link);
             tv_link.setOnClickListener(this);
             card_name = findViewById(R.id.card_name);
             card_subject = findViewById(R.id.card_subject);

             // An empty stored id means the user has not registered: the name card shows, the
             // subject card is hidden, and step 1 applies. Otherwise the form is hidden and
             // BottomNavBase starts, with this activity left beneath it.
             if (sharedPreferences.getString("id","").equalsIgnoreCase("")){

                 card_name.setVisibility(View.VISIBLE);
                 card_subject.setVisibility(View.GONE);
                 step=1;
             }else {
                 linearLayout.setVisibility(View.GONE);
                 step=2;
                 startActivity(new Intent(InformationActivity.this,BottomNavBase.class));
             }

            // Refills the fields from earlier input so a returning user does not retype them.
            if (!sharedPreferences.getString("name","").equalsIgnoreCase("")) {
                et_name.setText(sharedPreferences.getString("name",""));
            }
            if (!sharedPreferences.getString("subject","").equalsIgnoreCase("")) {
                et_subject.setText(sharedPreferences.getString("subject",""));
            }

        }catch (Exception e){
            // Any setup failure is reported and swallowed; the showcase and focus code below runs
            // outside this try.
            CrashReporter.logException(e);
            e.printStackTrace();
        }

            // Clears the library's shown-once record for this id, so only the showcaseLabelthree
            // preference decides whether the tour runs.
            MaterialShowcaseView.resetSingleUse(this, SHOWCASE_ID);
            showcase_label = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("showcaseLabelthree", "defaultStringIfNothingFound");
            // The value "three" is written by presentShowcaseSequence; the default string means
            // the tour has not started yet.
            if(showcase_label.equalsIgnoreCase("three")) {
                Log.d("showCaseKey:",showcase_label);
        }
        else {
            presentShowcaseSequence();
        }

            // Each time the mobile field gains focus, the phone-number hint picker opens.
            et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        getHint();
                    }
                }
            });
    }
    /**
     * Builds a hint request for phone numbers and launches the picker with request code 1, which
     * onActivityResult matches; if the intent cannot be sent, the stack trace is only printed.
     */
    public void getHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent mIntent = Credentials.getClient(getApplicationContext()).getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(mIntent.getIntentSender(), 1, null, 0, 0, 0, new Bundle());
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            // The picker takes the number's country, and the field the digits after its code.
            String number = Objects.requireNonNull(credential).getId();
            ccp.setFullNumber(number);
            // For example, a hint of "+441234567890" selects +44 in the picker, and substring(3)
            // leaves "1234567890" in the field.
            et_mobile.setText(number.substring(ccp.getSelectedCountryCodeWithPlus().length()));
            et_mobile.clearFocus();
        } else if (requestCode == 1 && resultCode == CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE) {
            Toast.makeText(getApplicationContext(),"No phone numbers found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes name, e-mail and phone under one fixed child key, replacing whatever was there. The
     * toast shows right after setValue is issued, without waiting for the write to complete.
     */
    public void insertUserFirebase()
    {
        FirebaseUserInfoModal firebaseUserInfoModal=new FirebaseUserInfoModal();
        firebaseUserInfoModal.setName(et_name.getText().toString());
        firebaseUserInfoModal.setEmail(et_email.getText().toString());
        firebaseUserInfoModal.setPhone(et_mobile.getText().toString());

        firebase.child("firebase_key_name").setValue(firebaseUserInfoModal);
        Toast.makeText(this,"Data Submitted Successfully!",Toast.LENGTH_LONG).show();
    }

    /**
     * SHOWCASE_ID is shared by showCaseTips and the tour sequence, so the library's once-only
     * record covers both.
     */
    private static final String SHOWCASE_ID = "simple_example";
    private static final String SHOWCASE_ID2 = "simple_example2";
    String showcase_label = "";
    /**
     * Highlights tv_btnShowcase with a single tip after delay milliseconds.
     */
    public void showCaseTips(int delay){

            new MaterialShowcaseView.Builder(this)
                    .setTarget(tv_btnShowcase)
                    .setShape(new CircleShape())
                    .setTitleText("Hello")
                    .setDismissText("NEXT")
                    .setContentText("Please enter all the required fields such as your Name, Email Id & your Contact details then click on \"Next\" to proceed!")
                    .setDelay(delay)
                    .singleUse(SHOWCASE_ID) // use this method to ONLY show once
                    .show();

    }

    /**
     * Uses its own id, so its once-only record is separate from the first tip's and is not cleared
     * by the reset in onCreate.
     */
    public void showCaseTips2(int delay){

            new MaterialShowcaseView.Builder(this)
                    .setTarget(tv_btnShowcase)
                    .setShape(new CircleShape())
                    .setTitleText("Tip:3")
                    .setDismissText("GOT IT")
                    .setContentText("Now enter your relevant Subject name and Topic name to Submit!")
                    .setContentTextColor(Color.parseColor("#FFFFFF"))
                    .setDismissTextColor(Color.parseColor("#00FFFF"))
                    .setDismissOnTargetTouch(true)
                    .setMaskColour(Color.parseColor("#D9000000"))
                    .setDelay(delay) // optional but starting animations immediately in onCreate can make them choppy
                    .singleUse(SHOWCASE_ID2) // use this method to ONLY show once
                    .show();

    }

    /**
     * Shows two tips in order, first on the proceed button and then on the privacy link, with no
     * delay between them.
     */
    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(0);

        // Keyed by SHOWCASE_ID, which onCreate has just reset, so the library does not suppress
        // the sequence.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {
            }
        });

        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(tv_btnShowcase)
                .setSkipText("SKIP")
                .setShape(new CircleShape())
                .setTitleText("Tip:1")
                .setDismissText("NEXT")
                .setContentText("Please enter all the required fields such as your Name, Email Id & your Contact details then click on \"Next\" to proceed!")
                .setContentTextColor(Color.parseColor("#FFFFFF"))
                .setDismissTextColor(Color.parseColor("#00FFFF"))
                .setDismissOnTargetTouch(true)
                .setMaskColour(Color.parseColor("#D9000000"))
                .build()
        );
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(tv_privacy)
                .setShape(new CircleShape())
                .setTitleText("Tip:2")
                .setDismissText("Got IT")
                .setContentText("To help understand our Privacy Policy simply click on this to read!")
                .setContentTextColor(Color.parseColor("#FFFFFF"))
                .setDismissTextColor(Color.parseColor("#00FFFF"))
                .setDismissOnTargetTouch(true)
                .setMaskColour(Color.parseColor("#D9000000"))
                .build()
        );

        sequence.start();

        // The flag is saved right after start(), not on completion, so a tour left halfway still
        // counts as shown.
        PreferenceManager.getDefaultSharedPreferences(InformationActivity.this).edit().putString("showcaseLabelthree", "three").apply();
    }

    @Override
    public void onClick(View view) {
        try {
            // Views are matched by identity. The tutorial link opens the stored tutorial_link, or
            // Global_Variables.help_video_url when none is stored.
            if (view == tv_link) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedPreferences.getString("tutorial_link", Global_Variables.help_video_url)));
                startActivity(browserIntent);
            }else if (view == card_proceed|| view == tv_btn) {

                if (validation()){

                    // In step 1 the API is called, and navigation waits for sendData. In step 2
                    // subject and topic are saved and also passed as extras.
                    if (step==1){

                        callLoginMethod();
                    }else {

                        editor = sharedPreferences.edit();
                        editor.putString("name",et_name.getText().toString());
                        editor.putString("subject",et_subject.getText().toString());
                        editor.putString("topic",et_topic.getText().toString());
                        editor.apply();

                        Intent intent = new Intent(this, BottomNavBase.class);
                        intent.putExtra("name",et_name.getText().toString());
                        intent.putExtra("subject",et_subject.getText().toString());
                        intent.putExtra("topic",et_topic.getText().toString());
                        startActivity(intent);
                    }


                }
            }else if( view == tv_video_history){

                // Opens BottomNavBase with EXTRA_HISTORY set; the help menu item does the same.
                startActivity(new Intent(this, BottomNavBase.class).putExtra(BottomNavBase.EXTRA_HISTORY, true));

            }else if( view == tv_privacy){
                startActivity(new Intent(this,WebviewActivity.class));

            }
        }catch (Exception e){
            // Failures here, such as no app able to open the tutorial link, are reported and
            // swallowed.
            CrashReporter.logException(e);
            e.printStackTrace();
        }
    }

public void saveUserData(){

    // Firebase keys cannot contain '.', so it is replaced in the e-mail key
    String encoded = et_email.getText().toString().replace(".", "|");
    mDatabaseReference.child("UserEmails").child(encoded).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A snapshot of a child path carries that path's last segment as its key, so this test
            // passes for any lookup.
            if (dataSnapshot.getKey() != null) {
                Object value = dataSnapshot.getValue();
                // A missing entry has a null value, which String.valueOf turns into "null"; a
                // stored string "null" is treated the same way.
                String user_id = String.valueOf(value);

                Log.d("exist_",user_id);
                if (!user_id.equalsIgnoreCase("null")){
                    sharedPreferencesNew.edit().putString("user_id",user_id).apply();
                }

                if (user_id.equalsIgnoreCase("null")) {
                    // push().getKey() makes a unique key on the client without writing anything;
                    // this key is used for both the UserInfo record and the e-mail mapping.
                    String key = mDatabaseReference.push().getKey();

                    mDatabaseReference = mDatabase.getReference().child("UserInfo").push();

                    FirebaseUserInfoModal firebaseUserInfoModal = new FirebaseUserInfoModal(et_name.getText().toString(), et_email.getText().toString(), et_mobile.getText().toString(),"0","0");

                    // Both writes go through the legacy firebase client under key; the
                    // mDatabaseReference pushed just above is not used for them.
                    firebase.child("UserInfo").child(key).setValue(firebaseUserInfoModal);
                    String encoded = et_email.getText().toString().replace(".", "|");
                    // This e-mail-to-key entry is what the lookup above reads, so the same e-mail
                    // reuses its id next time.
                    firebase.child("UserEmails").child(encoded).setValue(key);
                    sharedPreferencesNew.edit().putString("user_id",key).apply();
                }

            }
        }

        @Override
        public void onCancelled(DatabaseError e) {
            // On a cancelled read, such as a permission error, only a toast appears and no user_id
            // is stored.
            Toast.makeText(InformationActivity.this,"Database error..",Toast.LENGTH_SHORT).show();
        }
    });
}

    /**
     * Checks depend on step, and every failing field gets its own error rather than stopping at
     * the first. Step 1 checks name, e-mail format, and that e-mail or mobile is present; step 2
     * checks subject and topic.
     */
    private boolean validation() {
        boolean isValid = true;
        if(step==1){
            if(et_name.getText().toString().isEmpty()) {
                et_name.setError("Please enter your full name.");
                isValid = false;
            }
            // The trimmed e-mail must match at least one of the two patterns in Global_Variables.
            if(!et_email.getText().toString().trim().matches(Global_Variables.emailPattern) && !et_email.getText().toString().trim().matches(Global_Variables.emailPattern1)){
                et_email.setError("Please enter valid email.");
                isValid = false;
            }
            if(et_email.getText().toString().isEmpty() && et_mobile.getText().toString().isEmpty()){
                et_email.setError("Please enter either email or mobile.");
                et_mobile.setError("Please enter either email or mobile.");
                isValid = false;
            }
        }else{
            if(et_subject.getText().toString().isEmpty()){
                et_subject.setError("Please enter subject name.");
                isValid = false;
            }
            if(et_topic.getText().toString().isEmpty()){
                et_topic.setError("Please enter topic name.");
                isValid = false;
            }
        }
        return isValid;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
        // The help item leads to the same history view as tv_video_history.
        if (item.getItemId() == R.id.help) {

            startActivity(new Intent(this, BottomNavBase.class).putExtra(BottomNavBase.EXTRA_HISTORY, true));
            return true;
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the trimmed registration fields, with the picker's dial code and English country name,
     * through GetResponseFromAPI. The reply arrives later in sendData tagged "add_user", and
     * without connectivity no request is sent.
     */
    private void callLoginMethod() {

        try {
            if (Global_Variables.checkinternet(this)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("name", et_name.getText().toString().trim());
                params.put("email", et_email.getText().toString().trim());
                params.put("contact", et_mobile.getText().toString().trim());
                // The dial code travels separately because the contact field holds only the digits
                // after it (see onActivityResult).
                params.put("dial_code", ccp.getSelectedCountryCodeWithPlus());
                params.put("country", ccp.getSelectedCountryEnglishName());

                if (Global_Variables.checkinternet(this)) {
                    new GetResponseFromAPI(this, Global_Variables.add_user, params, "add_user", true).execute();
                } else {
                    Toast.makeText(this, "Please check internet connection...", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            CrashReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The from tag is not checked, and any non-empty response must be JSON with an "id", or the
     * JSONException is reported. The id and step 2 are saved before saveUserData starts its
     * lookup, and BottomNavBase opens without waiting for that lookup to finish.
     */
    @Override
    public void sendData(String response, String from) {
        try {
            if (!response.isEmpty()) {
                String id = new JSONObject(response).getString("id");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("id", id);
                editor.apply();
                step=2;
                saveUserData();
                editor = sharedPreferences.edit();
                editor.putString("name",et_name.getText().toString());
                editor.putString("subject",et_subject.getText().toString());
                editor.putString("topic",et_topic.getText().toString());
                editor.apply();

                Intent i = new Intent(this,BottomNavBase.class);
                startActivity(i);

            }
    }catch (Exception e){
        CrashReporter.logException(e);
        e.printStackTrace();
    }
}

// getting version update dialog box
    private void checkNewVersionAvailable() {
        try {
            // app_version holds the newest published version. It defaults to the built-in version,
            // so with nothing stored no branch matches and no sheet appears.
            String new_version = sharedPreferences.getString("app_version", "1.2.4");
            boolean isForceUpdate = false;
            String updateType = "";
            String message = "";
            String[] newVersion = new_version.split("\\.");
            String[] oldVersion = "1.2.4".split("\\.");
            // Parts are compared from major down. For example, stored "2.0.0" gives major; "1.3.0"
            // gives minor, since 3 > 2 and 1 >= 1; "1.2.5" gives patch. A version with fewer than
            // three parts throws on the missing index, and the catch below means no sheet is
            // shown.
            if (Integer.parseInt(newVersion[0]) > Integer.parseInt(oldVersion[0])) {
                isForceUpdate = true;
                updateType = "major";
                message = "A Mandatory Update is needed for the App, without which you won't be able to use it.";
            } else if (Integer.parseInt(newVersion[1]) > Integer.parseInt(oldVersion[1])
                    && Integer.parseInt(newVersion[0]) >= Integer.parseInt(oldVersion[0])) {
                isForceUpdate = false;
                updateType = "minor";
                message = "An Update is available. We have added some new features to the App. Click on the button below to update the app.";
            } else if (Integer.parseInt(newVersion[2]) > Integer.parseInt(oldVersion[2])
                    && Integer.parseInt(newVersion[0]) >= Integer.parseInt(oldVersion[0])
                    && Integer.parseInt(newVersion[1]) >= Integer.parseInt(oldVersion[1])) {
                isForceUpdate = false;
                updateType = "patch";
                message = "An Update is available. We have fixed some issues with this release. Update the app for better experience.";
            }
            // Minor and patch updates appear only once the current time passes update_date. Its
            // default of 0 shows them on the first check, and Skip pushes the date forward. Here
            // isForceUpdate only means "show the sheet".
            if (updateType.equalsIgnoreCase("minor") && Calendar.getInstance().getTimeInMillis() > sharedPreferences.getLong("update_date", 0)) {
                isForceUpdate = true;
            }else if (updateType.equalsIgnoreCase("patch") && Calendar.getInstance().getTimeInMillis() > sharedPreferences.getLong("update_date", 0)) {
                isForceUpdate = true;
            }
            if (isForceUpdate)
                showVersionUpdateDialog(updateType, message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set by the update button; onResume then re-runs the check, so the sheet returns unless the
     * comparison no longer finds a newer version.
     */
    private boolean isUpdateClicked;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isUpdateClicked) {
                isUpdateClicked = false;
                checkNewVersionAvailable();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The sheet cannot be cancelled by back or outside taps, so only Skip or Update closes it, and
     * a major update hides Skip entirely.
     */
    private void showVersionUpdateDialog(String updateType, String message) {
        try{
            final BottomSheetDialog dialog = new BottomSheetDialog(InformationActivity.this);
            dialog.setContentView(R.layout.dialog_version_update);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tv_message = dialog.findViewById(R.id.tv_message);
            TextView tv_skip = dialog.findViewById(R.id.btn_skip);
            TextView tv_update = dialog.findViewById(R.id.btn_update);
            tv_message.setText(message);
            if (updateType.equalsIgnoreCase("minor") || updateType.equalsIgnoreCase("patch")) {
                tv_skip.setVisibility(View.VISIBLE);
            } else {
                tv_skip.setVisibility(View.GONE);
            }
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        Calendar instance = Calendar.getInstance();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // For example, skipping a minor update on day D stores D+3, and the check
                        // in checkNewVersionAvailable stays false until then; a patch waits 5
                        // days.
                        if (updateType.equalsIgnoreCase("minor"))
                            instance.add(Calendar.DATE, 3);
                        else if (updateType.equalsIgnoreCase("patch"))
                            instance.add(Calendar.DATE, 5);
                        editor.putLong("update_date", instance.getTimeInMillis());
                        editor.apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        isUpdateClicked = true;
                        // Opens the store listing for this package via ACTION_VIEW; if nothing
                        // handles the URI, the exception is printed.
                        Uri uri = Uri.parse("market://details?id=valvafen.android.mcmedico");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Closes this activity and those below it in the task with the same affinity, so back
        // leaves the app instead of returning to an earlier screen.
        finishAffinity();
    }
}
