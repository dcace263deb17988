package valvafen.android.pecorder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Hosts the home (ImagesActivity) or, when EXTRA_HISTORY is set, the recorded videos
 * (RecordedVideosHistory).
 */
public class BottomNavBase extends AppCompatActivity {

    public static final String EXTRA_HISTORY = "show_history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = getIntent().getBooleanExtra(EXTRA_HISTORY, false) ? new RecordedVideosHistory() : new ImagesActivity();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Requests a fragment starts itself come back to it through the result registry, under codes
     * above 0xffff; the ones it starts through this activity (the crop screen, the history's
     * storage permission) are handed on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode <= 0xffff) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode <= 0xffff) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
