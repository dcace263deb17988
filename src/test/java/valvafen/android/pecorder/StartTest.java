/*
 * Robolectric tests of SplashActivity, each checking that it moves on to InformationActivity. When
 * the backend answers, the splash also stores the app version and tutorial link in the shared
 * preferences. With no active network, or with an unreachable backend, it moves on anyway, and the
 * last case also checks that nothing was stored. preferences() opens the same private preferences
 * file the app names in Global_Variables.
 */
package valvafen.android.pecorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    private SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Global_Variables.shared_preference, Context.MODE_PRIVATE);
    }

    @Test
    public void splashStoresTheBackendSettingsAndOpensTheForm() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The next intent is read only after the splash finishes, because the start may come after
        // setup returns.
        waitUntil(() -> splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.2.4", preferences().getString("app_version", null));
        // These expected values have to match what the backend answers with.
        assertEquals("https://video.example/pecorder-tutorial", preferences().getString("tutorial_link", null));
    }

    @Test
    public void splashMovesOnWithoutANetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the connectivity manager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing waits here, so without a network the splash must start InformationActivity
        // during setup itself.
        assertEquals(InformationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashMovesOnWhenTheBackendFails() {
        // Port 1 on the local host is normally closed, so the settings request fails.
        Global_Variables.BASE_URL = "http://127.0.0.1:1/api/";
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> splash.get().isFinishing());
        assertEquals(InformationActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // Robolectric gives each test fresh preferences, so a null here shows that the failed
        // request stored nothing.
        assertEquals(null, preferences().getString("app_version", null));
    }
}
