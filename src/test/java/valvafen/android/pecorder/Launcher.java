/*
 * Walks the app's screens from the splash onward. For each screen, start() builds the activity,
 * runs the main looper until the activity finishes or 3 s pass, and passes it to show(). show()
 * prints its visible texts through printTexts() and saves a PNG of the screen.
 * MaterialShowcaseView tutorial overlays are dismissed one at a time, and a picture is taken after
 * each. The next screen comes from the shadow's record of started activities, so the walk ends at
 * a screen that starts nothing, or after five screens.
 */
package valvafen.android.pecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Starts the app under Robolectric (not part of the test run): follows each activity it starts
 * from SplashActivity, printing each screen's texts and writing a PNG of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + Global_Variables.BASE_URL);
        // Only the component is used: its class name picks the activity type to build, and this
        // intent becomes that activity's launch intent.
        Intent intent = new Intent().setClassName("valvafen.android.mcmedico", SplashActivity.class.getName());
        // The cap of five screens ends the walk even when each screen keeps starting another.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Polls every 50 ms, for up to 3000 ms of wall-clock time, for the activity to finish.
            // A screen that stays open, such as a form, is pictured once the time runs out.
            long end = System.currentTimeMillis() + 3000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(50);
            }
            show(activity, screen + "_" + type.getSimpleName());
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // The decor view's last child is the topmost overlay. The loop ends only once a click
            // leaves something other than a showcase on top.
            for (int tip = 1; decor.getChildAt(decor.getChildCount() - 1) instanceof MaterialShowcaseView; tip++) {
                clickFirstText(decor.getChildAt(decor.getChildCount() - 1));
                idle();
                show(activity, screen + "_" + type.getSimpleName() + "_after_tip_" + tip);
            }
            // Null when this screen started no activity, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }


    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(decor);
        // A view not yet laid out has zero size, and createBitmap throws for a zero width or
        // height, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void printTexts(View view) {
        // isShown also checks ancestors, so a hidden container skips its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins. An empty field shows its hint in brackets, so an empty field hinted Email
            // prints [Email]. With neither text nor hint nothing is printed.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println("   " + shown.replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
