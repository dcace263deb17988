/*
 * Runs the sign-up form, InformationActivity, under Robolectric: the update sheet chosen by
 * "app_version" in preferences, registration that posts to the base class's backend and writes to
 * the local database store, field validation, the direct jump to the home when an id is stored,
 * the phone-number hint, and the links. Each test builds a fresh activity with start() and reads
 * results through the same shared preference file the app uses.
 */
package valvafen.android.pecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.firebase.database.LocalStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.PrefrenceHelper;

public class InformationTest extends AppTest {

    private SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Global_Variables.shared_preference, Context.MODE_PRIVATE);
    }

    private InformationActivity start() {
        return Robolectric.buildActivity(InformationActivity.class).setup().get();
    }

    private static void fill(Activity activity, String name, String email, String mobile) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
    }

    @Test
    public void minorUpdateCanBeSkippedForThreeDays() {
        // Stored version 1.3.0 brings up a sheet whose skip button is visible; 2.0.0 in the next
        // test hides it.
        preferences().edit().putString("app_version", "1.3.0").apply();
        start();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View skip = sheet.findViewById(R.id.btn_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        long before = System.currentTimeMillis();
        skip.performClick();
        // The stored date is the click time plus three days; subtracting the earlier time and
        // adding a minute of slack keeps a truncated day count at 3, e.g. 3 days + 5 ms + 60 s
        // gives 3.
        long days = TimeUnit.MILLISECONDS.toDays(preferences().getLong("update_date", 0) - before + 60000);
        assertEquals(3, days);
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void majorUpdateCannotBeSkippedAndUpdateOpensTheStore() {
        preferences().edit().putString("app_version", "2.0.0").apply();
        InformationActivity activity = start();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_skip).getVisibility());
        sheet.findViewById(R.id.btn_update).performClick();
        // Update opens the store's details link for the app's package.
        assertEquals("market://details?id=valvafen.android.mcmedico", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void registrationReachesTheBackendAndTheDatabase() {
        InformationActivity activity = start();
        fill(activity, "Asha Rao", "asha.rao@example.com", "9876543210");
        activity.findViewById(R.id.tv_btn).performClick();
        // Registration finishes asynchronously, so the test waits for the home to be started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BottomNavBase.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The backend saves the user under id "1"; with no code entered the dial code is "+91",
        // and that id is also stored in preferences.
        Map<String, String> posted = backend.users.get("1");
        assertEquals("Asha Rao", posted.get("name"));
        assertEquals("9876543210", posted.get("contact"));
        assertEquals("+91", posted.get("dial_code"));
        assertEquals("1", preferences().getString("id", null));

        idle();
        String key = (String) LocalStore.read("UserEmails/asha|rao@example|com");
        assertNotNull(key);
        assertEquals(key, PrefrenceHelper.getSharedPreference(activity).getString("user_id", null));
        // The key stored for the email also names the user's record, which starts with a played
        // count of "0".
        Map<?, ?> user = (Map<?, ?>) LocalStore.read("UserInfo/" + key);
        assertEquals("asha.rao@example.com", user.get("email"));
        assertEquals("0", user.get("video_played_count"));

        // Contact Us pre-fills the email saved at registration.
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        idle();
        assertEquals("asha.rao@example.com", ((EditText) contact.findViewById(R.id.et_email)).getText().toString());
    }

    @Test
    public void invalidFieldsShowTheirErrorsAndSendNothing() {
        InformationActivity activity = start();
        // An empty name and a malformed email each get their own error text, and nothing is posted
        // or started.
        fill(activity, "", "not-an-email", "9876543210");
        activity.findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("Please enter your full name.", ((EditText) activity.findViewById(R.id.et_name)).getError().toString());
        assertEquals("Please enter valid email.", ((EditText) activity.findViewById(R.id.et_email)).getError().toString());
        assertTrue(backend.users.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStoredIdOpensTheHomeAtOnce() {
        // A stored id starts the home at once and hides the form's layout.
        preferences().edit().putString("id", "7").apply();
        InformationActivity activity = start();
        assertEquals(BottomNavBase.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayout).getVisibility());
    }

    @Test
    public void focusingTheMobileFieldOffersThePhoneHint() {
        InformationActivity activity = start();
        // Focusing the mobile field starts a phone-number hint request for result.
        activity.findViewById(R.id.et_mobile).requestFocus();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // The credential's number +911234567890 enters the field as 1234567890, without the
        // country code.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+911234567890").build()));
        assertEquals("1234567890", ((EditText) activity.findViewById(R.id.et_mobile)).getText().toString());
    }

    @Test
    public void linksOpenTheTutorialThePolicyAndTheHistory() {
        // The tutorial link is read from preferences and opened as a URL.
        preferences().edit().putString("tutorial_link", "https://video.example/t").apply();
        InformationActivity activity = start();
        activity.findViewById(R.id.tv_link).performClick();
        assertEquals("https://video.example/t", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        WebviewActivity policy = Robolectric.buildActivity(WebviewActivity.class, privacy).setup().get();
        // The privacy link opens WebviewActivity on the bundled privacy_policy.html asset.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(policy.webView).getLastLoadedUrl());

        activity.findViewById(R.id.tv_video_history).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(BottomNavBase.class.getName(), history.getComponent().getClassName());
        // The history link opens the home with EXTRA_HISTORY set to true.
        assertTrue(history.getBooleanExtra(BottomNavBase.EXTRA_HISTORY, false));
    }
}
