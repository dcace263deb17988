/*
 * Shows a full-screen splash, then requests the settings endpoint through GetResponseFromAPI,
 * which reports back through sendData. sendData parses the response, stores the app version and
 * tutorial link in the shared preferences file, and opens InformationActivity. Any caught
 * exception and an empty response also lead to InformationActivity.
 */
package valvafen.android.pecorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.balsikandar.crashreporter.CrashReporter;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.httpconnection.GetResponseFromAPI;
import valvafen.android.pecorder.httpconnection.OnDataSendToActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements OnDataSendToActivity {

    TextView tv_version;
    /**
     * Opened in onCreate; sendData writes the settings into it, so it must be set before the
     * response arrives.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature must come before setContentView or the platform throws; the
            // catch would then skip the settings call and go straight to InformationActivity.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);

            //SharedPreference initializaiton
            sharedPreferences = getSharedPreferences(Global_Variables.shared_preference, Context.MODE_PRIVATE);

            tv_version = findViewById(R.id.tv_version);

            tv_version.setText("App version: 1.2.4");

            //calling setting api
            callSettingsMethod();


        } catch (Exception e) {
            e.printStackTrace();

            //moving to information screen
            startActivity(new Intent(this, InformationActivity.class));
            finish();
        }


    }

    /**
     * Onward navigation happens in sendData, in a catch block, or here when there is no connection.
     */
    private void callSettingsMethod() {
        try {
            if (Global_Variables.checkinternet(this)) {

                HashMap<String, String> parms = new HashMap<>();

                // Connectivity is checked a second time; if it fails here only a toast appears and
                // no navigation happens, leaving the splash on screen.
                if (Global_Variables.checkinternet(SplashActivity.this)) {
                    // The request has no parameters and is tagged "settings"; its result comes
                    // back in sendData.
                    GetResponseFromAPI getResponseFromAPI = new GetResponseFromAPI(SplashActivity.this, Global_Variables.get_settings,
                            parms, "settings", false);
                    getResponseFromAPI.execute();
                } else {
                    Toast.makeText(SplashActivity.this, "Please check internet connection...", Toast.LENGTH_SHORT).show();
                }
            } else {
                startActivity(new Intent(this, InformationActivity.class));
                finish();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();


            //moving to information screen
            startActivity(new Intent(this, InformationActivity.class));
            finish();
        }
    }

    @Override
    public void sendData(String result, String method_name) {
        try {
            // A null result throws here and falls to the catch, which still navigates.
            if (!result.isEmpty()) {

                JSONObject jsonObject = new JSONObject(result);

                JSONObject data_obj = jsonObject.getJSONObject("data");

                // The keys contain a dot but are read as single flat names on the data object, not
                // as a nested path; a missing key throws JSONException and the catch navigates
                // without saving.
                String app_version = data_obj.getString("setting.app_version");
                String tutorial_link = data_obj.getString("setting.tutorial_link");

                //editing shared preference data
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("app_version", app_version);
                editor.putString("tutorial_link", tutorial_link);
                // apply writes asynchronously, so the switch to the next screen is not held up by
                // disk writes.
                editor.apply();

                //moving to information screen
                startActivity(new Intent(this, InformationActivity.class));
                finish();

            } else {
                //moving to information screen
                startActivity(new Intent(this, InformationActivity.class));
                finish();
            }


        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();


            //moving to information screen
            startActivity(new Intent(this, InformationActivity.class));
            finish();
        }
    }
}
