package valvafen.android.pecorder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import valvafen.android.pecorder.utils.PrefrenceHelper;

/** Shared set-up: the backend stand-in on 127.0.0.1 and an empty database stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;

    @Before
    public void setUpStandIns() throws Exception {
        LocalStore.clear();
        // FileProvider keeps each authority's roots statically, but every test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // As on a device, the public folders lie in external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        if (backend == null) backend = new BackendServer(0, Paths.get("stubs/backend/settings.json"));
        backend.users.clear();
        Global_Variables.BASE_URL = backend.baseUrl();
    }

    /** A registered user u1 in the database stand-in. */
    protected static void storeUser() {
        PrefrenceHelper.getSharedPreference(RuntimeEnvironment.getApplication()).edit().putString("user_id", "u1").apply();
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Asha Rao");
        user.put("email", "asha@example.com");
        user.put("phone", "9876543210");
        user.put("video_played_count", 3);
        user.put("video_shared_count", "2");
        FirebaseDatabase.getInstance().getReference("UserInfo/u1").setValue(user);
    }

    /** Clicks the first shown text with a click listener inside view, as a tour's dismiss text. */
    protected static boolean clickFirstText(View view) {
        if (view instanceof TextView && view.hasOnClickListeners() && view.isShown()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirstText(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
