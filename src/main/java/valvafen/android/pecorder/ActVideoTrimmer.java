/*
 * Reads the clip's length once with MediaExtractor and uses it, in milliseconds, as the scale of
 * three SeekBars. It then plays the clip in a VideoView, and on Done either returns the given path
 * untouched or copies the kept span with MediaExtractor and MediaMuxer. The start and end bars
 * share one listener that keeps start at or below end, and a repeating post keeps the player bar
 * in step with playback. The range reaches trim() only through the bars' progress, converted to
 * microseconds. Success and failure both finish the activity with a result.
 */
package valvafen.android.pecorder;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.LogMessage;

/**
 * Previews the video at extra "video_path" and keeps the part between the chosen start and end as a
 * new mp4 in "destination", answered as "trimmed_video_path". A video already trimmed comes back
 * as it is.
 */
public class ActVideoTrimmer extends AppCompatActivity {

    VideoView videoView;
    SeekBar seek_player, seek_start, seek_end;
    TextView tv_range;
    /**
     * destination is the folder the trimmed file is written into; trim() creates it when it is
     * absent.
     */
    String videoPath, destination;
    /**
     * When alreadyTrimmed is true, done() skips trimming and answers videoPath itself; the flag is
     * also echoed back in the result.
     */
    boolean alreadyTrimmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        videoPath = getIntent().getStringExtra("video_path");
        destination = getIntent().getStringExtra("destination");
        alreadyTrimmed = getIntent().getBooleanExtra("already_trimmed_video", false);
        videoView = findViewById(R.id.video_view);
        seek_player = findViewById(R.id.seek_player);
        seek_start = findViewById(R.id.seek_start);
        seek_end = findViewById(R.id.seek_end);
        tv_range = findViewById(R.id.tv_range);
        Button btn_done = findViewById(R.id.btn_done);

        // durationUs() gives microseconds, and dividing by 1000 gives the millisecond scale every
        // bar shares, so progress values go straight to VideoView.seekTo. A 12.5 s clip gives a
        // max of 12500; an unreadable file gives 0 and leaves every bar at 0.
        int duration = (int) (durationUs() / 1000);
        for (SeekBar bar : new SeekBar[]{seek_player, seek_start, seek_end}) bar.setMax(duration);
        // The end thumb starts at the full length, so an untouched range keeps the whole clip.
        seek_end.setProgress(duration);
        if (getIntent().getBooleanExtra("hide_player_seekbar", false)) seek_player.setVisibility(View.GONE);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the other thumb keeps start ≤ end: dragging start to 5000 while end sits
                // at 4000 moves end to 5000. That setProgress re-enters this listener with
                // fromUser false, so the nested call only refreshes the label.
                if (seekBar == seek_start && progress > seek_end.getProgress()) seek_end.setProgress(progress);
                if (seekBar == seek_end && progress < seek_start.getProgress()) seek_start.setProgress(progress);
                // Only drags by the user seek the preview. Programmatic changes, including the
                // player bar's periodic update, don't seek, so that update never fights playback.
                if (fromUser) videoView.seekTo(progress);
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seek_player.setOnSeekBarChangeListener(listener);
        seek_start.setOnSeekBarChangeListener(listener);
        seek_end.setOnSeekBarChangeListener(listener);
        showRange();
        // The player's bar follows the preview's position, also after a thumb seeks it.
        seek_player.post(new Runnable() {
            @Override
            public void run() {
                seek_player.setProgress(videoView.getCurrentPosition());
                // Re-posting itself gives an update of the player bar every 200 ms.
                seek_player.postDelayed(this, 200);
            }
        });
        videoView.setVideoPath(videoPath);
        videoView.start();
        btn_done.setOnClickListener(v -> done());
    }

    private void showRange() {
        // Progress is in milliseconds, so dividing by 1000f shows seconds with one decimal: 12500
        // reads "12.5 s". String.format uses the default locale, so the decimal separator follows
        // it.
        tv_range.setText(String.format("Keep %.1f s to %.1f s", seek_start.getProgress() / 1000f, seek_end.getProgress() / 1000f));
    }

    /** The longest track's duration, 0 when the file can't be read. */
    private long durationUs() {
        MediaExtractor extractor = new MediaExtractor();
        long duration = 0;
        try {
            extractor.setDataSource(videoPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Tracks can differ in length, and the longest one sets the range; tracks without
                // KEY_DURATION are skipped.
                if (format.containsKey(MediaFormat.KEY_DURATION)) duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
            }
        } catch (IOException e) {
            LogMessage.e("durationUs: " + e);
        } finally {
            // Releasing in finally frees the extractor whether or not setDataSource succeeded.
            extractor.release();
        }
        return duration;
    }

    private void done() {
        // Stops and releases the preview's player before the file is read again for trimming.
        videoView.stopPlayback();
        if (alreadyTrimmed) {
            finishWith(videoPath);
            return;
        }
        try {
            // Progress is in milliseconds and MediaExtractor works in microseconds, so each value
            // is multiplied by 1000L as a long: 4000 ms becomes 4000000 µs.
            finishWith(trim(seek_start.getProgress() * 1000L, seek_end.getProgress() * 1000L));
        } catch (Exception e) {
            LogMessage.e("trim failed: " + e);
            Toast.makeText(this, "The video could not be trimmed", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishWith(String path) {
        setResult(RESULT_OK, new Intent().putExtra("trimmed_video_path", path).putExtra("already_trimmed_video", alreadyTrimmed));
        finish();
    }

    /**
     * Copies the samples up to endUs of every track into a new mp4, each track from its key frame
     * at or before startUs, so that the cut decodes from its first sample.
     */
    private String trim(long startUs, long endUs) throws IOException {
        File folder = new File(destination);
        folder.mkdirs();
        // The millisecond timestamp gives each trim its own file name.
        File out = new File(folder, "trimmed_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(videoPath);
        int tracks = extractor.getTrackCount();
        // A file without tracks is rejected before the muxer is created.
        if (tracks == 0) throw new IOException("No tracks in " + videoPath);
        MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int[] trackMap = new int[tracks];
        int bufferSize = 0;
        for (int i = 0; i < tracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            // Selecting every track makes readSampleData walk all of them, interleaved by time.
            extractor.selectTrack(i);
            // addTrack must be called before muxer.start(). trackMap translates extractor track
            // indexes to muxer track indexes, since the two need not match.
            trackMap[i] = muxer.addTrack(format);
            if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        }
        // The buffer must hold the largest sample of any track. When no track declares
        // KEY_MAX_INPUT_SIZE, 1 << 20 = 1048576 bytes is used.
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize > 0 ? bufferSize : 1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        muxer.start();
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // The first sample after the seek becomes time zero in the output. With the key frame at
        // 3.2 s, a sample at 3.5 s is written at 300000 µs.
        long firstUs = extractor.getSampleTime();
        int written = 0;
        // clear() resets position and limit before every read. readSampleData returns a negative
        // size at the end of the stream, which ends the loop.
        while ((info.size = extractor.readSampleData((ByteBuffer) buffer.clear(), 0)) >= 0) {
            long time = extractor.getSampleTime();
            // Samples come in time order, so the first one past endUs stops the copy for all
            // tracks together.
            if (time > endUs) break;
            info.offset = 0;
            info.presentationTimeUs = time - firstUs;
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(trackMap[extractor.getSampleTrackIndex()], buffer, info);
            written++;
            extractor.advance();
        }
        // stop() finalises the mp4 and must come after the last writeSampleData; release() then
        // frees the muxer.
        muxer.stop();
        muxer.release();
        extractor.release();
        LogMessage.v("trimmed " + written + " samples into " + out);
        return out.getPath();
    }
}
