/*
 * Shows ImagesActivity.imageList one bitmap at a time and drives ScreenRecorderService by sending
 * it action intents through startService. Recording starts only after the system's screen-capture
 * consent comes back to onActivityResult, which forwards it to the service. The service reports
 * its state by broadcasting ACTION_QUERY_STATUS_RESULT, and the receiver updates the buttons. Once
 * recording has stopped and the static mOutputFile is set, the receiver saves the recording. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package valvafen.android.pecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import valvafen.android.mcmedico.R;

/**
 * Presents the home's images one at a time while ScreenRecorderService records the screen and
 * the microphone; a finished recording is moved into the history folder.
 */
public class RecorderActivity extends AppCompatActivity {

    /** Set by ScreenRecorderService when a recording stops. */
    static File mOutputFile;
    /**
     * Request code that picks out the screen-capture consent in onActivityResult.
     */
    private static final int REQUEST_CAPTURE = 1;

    ImageView iv_slide;
    TextView tv_page, tv_status;
    Button btn_previous, btn_next, btn_record, btn_pause, btn_stop;
    /**
     * Index into ImagesActivity.imageList of the image on screen.
     */
    int position = 0;
    /**
     * Mirror the service's last reported state; the pause button reads isPausing to choose between
     * pause and resume.
     */
    boolean isRecording, isPausing;
    /**
     * Taken from the launch extras and used only in the saved file's name.
     */
    String subject, topic;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRecording = intent.getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_RECORDING, false);
            isPausing = intent.getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_PAUSING, false);
            // Record is enabled only while idle, and pause and stop only while recording.
            btn_record.setEnabled(!isRecording);
            btn_pause.setEnabled(isRecording);
            btn_stop.setEnabled(isRecording);
            btn_pause.setText(isPausing ? "Resume" : "Pause");
            tv_status.setText(isPausing ? "Paused" : isRecording ? "Recording" : "");
            // Runs only when the broadcast reports a stop and a file is pending. saveRecording
            // clears mOutputFile first, so later status broadcasts don't save the same file again.
            if (!isRecording && mOutputFile != null) {
                saveRecording();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        getSupportActionBar().hide();
        subject = getIntent().getStringExtra("subject");
        topic = getIntent().getStringExtra("topic");
        iv_slide = findViewById(R.id.iv_slide);
        tv_page = findViewById(R.id.tv_page);
        tv_status = findViewById(R.id.tv_status);
        btn_previous = findViewById(R.id.btn_previous);
        btn_next = findViewById(R.id.btn_next);
        btn_record = findViewById(R.id.btn_record);
        btn_pause = findViewById(R.id.btn_pause);
        btn_stop = findViewById(R.id.btn_stop);
        // showImage ignores an out-of-range index, so a tap past either end changes nothing.
        btn_previous.setOnClickListener(v -> showImage(position - 1));
        btn_next.setOnClickListener(v -> showImage(position + 1));
        btn_record.setOnClickListener(v -> {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // Opens the system consent dialog; its answer arrives in onActivityResult under
            // REQUEST_CAPTURE.
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        });
        btn_pause.setOnClickListener(v -> {
            send(isPausing ? ScreenRecorderService.ACTION_RESUME : ScreenRecorderService.ACTION_PAUSE);
            // Querying right after pause or resume makes the service broadcast its new state,
            // which relabels the pause button.
            send(ScreenRecorderService.ACTION_QUERY_STATUS);
        });
        btn_stop.setOnClickListener(v -> send(ScreenRecorderService.ACTION_STOP));
        showImage(0);
        // The receiver is registered before the first query, so the initial answer is caught.
        registerReceiver(statusReceiver, new IntentFilter(ScreenRecorderService.ACTION_QUERY_STATUS_RESULT));
        send(ScreenRecorderService.ACTION_QUERY_STATUS);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    private void showImage(int index) {
        int count = ImagesActivity.imageList.size();
        // With an empty imageList every index is rejected, so nothing is shown and position stays
        // 0.
        if (index < 0 || index >= count) return;
        position = index;
        iv_slide.setImageBitmap(ImagesActivity.imageList.get(index));
        // The counter is 1-based: the third of five images reads "3 / 5".
        tv_page.setText((index + 1) + " / " + count);
        btn_previous.setEnabled(index > 0);
        btn_next.setEnabled(index < count - 1);
    }

    private void send(String action) {
        startService(new Intent(this, ScreenRecorderService.class).setAction(action));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK && data != null) {
                Intent intent = new Intent(this, ScreenRecorderService.class).setAction(ScreenRecorderService.ACTION_START);
                intent.putExtra(ScreenRecorderService.EXTRA_RESULT_CODE, resultCode);
                // The consent's result code and all of its data extras are passed to the service
                // along with ACTION_START.
                intent.putExtras(data);
                startService(intent);
            } else {
                Toast.makeText(this, "Screen capture was not allowed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Moves the finished recording into Movies/RecVideos as <topic>_<subject>_<time>.mp4. */
    private void saveRecording() {
        File source = mOutputFile;
        // Cleared before the move, so a second status broadcast during the copy finds nothing to
        // save.
        mOutputFile = null;
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "RecVideos");
        folder.mkdirs();
        // The name is topic, subject and the current time as yyyyMMdd_HHmmss, joined by
        // underscores. A null topic or subject appears as the text "null".
        File target = new File(folder, topic + "_" + subject + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        // renameTo can fail when source and target lie on different file systems. The fallback
        // then copies the bytes and deletes the source only after a full copy.
        if (!source.renameTo(target)) {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                source.delete();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "The recording could not be saved", Toast.LENGTH_LONG).show();
                // Returning here skips the success message and leaves the source file in place.
                return;
            }
        }
        tv_status.setText("Saved to " + target.getPath());
        Toast.makeText(this, "Video saved to " + target.getPath(), Toast.LENGTH_LONG).show();
    }
}
