/*
 * Robolectric tests of the recorded-video history that BottomNavBase shows when EXTRA_HISTORY is
 * set. recording writes small files into Movies/RecVideos with chosen modification times. open
 * saves user u1 with zero counts and starts the screen. row binds a fresh view holder to read a
 * position as it would be drawn. The tests cover ordering, playing, sharing, the empty state,
 * help, navigation and loading once storage is granted.
 */
package valvafen.android.pecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import valvafen.android.mcmedico.R;

public class HistoryTest extends AppTest {

    /**
     * Both storage permissions are granted before the screen opens in every test except the last,
     * which grants them only after the request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    BottomNavBase history;

    private static File recording(String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "RecVideos/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 64 zero bytes; the tests check only names, order and paths.
            out.write(new byte[64]);
        }
        // This sets the modification time in milliseconds; the file with the larger value is
        // expected at row 0 as the newest.
        file.setLastModified(modified);
        return file;
    }

    private BottomNavBase open() {
        storeUser();
        // The counts are reset to the string "0" after storeUser, so a test can change them while
        // the screen is open.
        FirebaseDatabase.getInstance().getReference("UserInfo/u1/video_played_count").setValue("0");
        FirebaseDatabase.getInstance().getReference("UserInfo/u1/video_shared_count").setValue("0");
        history = Robolectric.buildActivity(BottomNavBase.class, new Intent().putExtra(BottomNavBase.EXTRA_HISTORY, true)).setup().get();
        idle();
        return history;
    }

    private RecordedVideosHistory fragment() {
        // The history fragment is taken as the first fragment of the activity.
        return (RecordedVideosHistory) history.getSupportFragmentManager().getFragments().get(0);
    }

    /** The row at position, as the list shows it. */
    private View row(int position) {
        RecyclerView list = history.findViewById(R.id.rv_my_download);
        // A new holder is created and bound on each call, so the text read is what binding
        // produces for that position, whatever the layout has drawn.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString();
    }

    @Test
    public void recordingsAreListedNewestFirstAndPlayed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        recording("Heart_Anatomy_20261201_090000.mp4", 1_000_000_000_000L);
        File newest = recording("Lungs_Anatomy_20261217_101500.mp4", 1_000_000_100_000L);
        open();
        // Plays counted elsewhere after this screen read the count.
        FirebaseDatabase.getInstance().getReference("UserInfo/u1/video_played_count").setValue(5);
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.rv_my_download)).getAdapter().getItemCount());
        assertEquals(newest.getName(), name(row(0)));
        assertEquals("Heart_Anatomy_20261201_090000.mp4", name(row(1)));

        row(0).findViewById(R.id.tv_play).performClick();
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        // The player gets the absolute file path, not a URI, in the extra named video_path_uri.
        assertEquals(newest.getAbsolutePath(), play.getStringExtra("video_path_uri"));
        idle();
        assertEquals(6L, LocalStore.read("UserInfo/u1/video_played_count"));
        VideoPlay player = Robolectric.buildActivity(VideoPlay.class, play).setup().get();
        // VideoPlay is built from the same intent and must hand that path to its VideoView.
        assertEquals(newest.getAbsolutePath(), shadowOf(player.videoView).getVideoPath());
    }

    @Test
    public void shareSendsTheFileWithItsSubjectAndTopic() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        recording("Heart_Anatomy_20261217_101500.mp4", 1_000_000_000_000L);
        open();
        // As above, the count moves to 4 after the screen loaded, so the expected 5 shows a fresh
        // read plus one.
        FirebaseDatabase.getInstance().getReference("UserInfo/u1/video_shared_count").setValue(4);
        row(0).findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Subject and topic come from the file name: here the second underscore part gives the
        // subject and the first gives the topic.
        assertEquals("Subject : Anatomy\nTopic : Heart", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through a content URI from the app's FileProvider authority.
        assertEquals("valvafen.android.mcmedico.provider", stream.getAuthority());
        idle();
        assertEquals(5L, LocalStore.read("UserInfo/u1/video_shared_count"));
    }

    @Test
    public void aNewUsersEmptyHistorySaysSoAndTheNavigationAndHelpWork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // No user_id and no counts in the database.
        history = Robolectric.buildActivity(BottomNavBase.class, new Intent().putExtra(BottomNavBase.EXTRA_HISTORY, true)).setup().get();
        idle();
        TextView empty = history.findViewById(R.id.tv_no_data_found);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("You do not have any recorded videos", empty.getText().toString());

        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.help));
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("App version: 1.2.4", ((TextView) help.findViewById(R.id.tv_version)).getText().toString());

        BottomNavigationView navigation = history.findViewById(R.id.navigation);
        assertEquals(R.id.nav_history, navigation.getSelectedItemId());
        navigation.setSelectedItemId(R.id.nav_my_account);
        idle();
        assertEquals(MyAccount.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        navigation.setSelectedItemId(R.id.nav_home);
        idle();
        Intent home = shadowOf(history).getNextStartedActivity();
        assertEquals(BottomNavBase.class.getName(), home.getComponent().getClassName());
        assertTrue(!home.getBooleanExtra(BottomNavBase.EXTRA_HISTORY, false));
    }

    @Test
    public void theListLoadsOnceStorageIsGranted() throws Exception {
        recording("Heart_Anatomy_20261217_101500.mp4", 1_000_000_000_000L);
        open();
        // Without permission the list has no adapter, and the screen has asked for permissions.
        assertEquals(null, ((RecyclerView) history.findViewById(R.id.rv_my_download)).getAdapter());
        ShadowActivity.PermissionsRequest request = shadowOf(history).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The grant is applied to the application first so that checks inside the callback pass;
        // then the recorded request is answered as granted.
        history.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rv_my_download)).getAdapter().getItemCount());
    }
}
