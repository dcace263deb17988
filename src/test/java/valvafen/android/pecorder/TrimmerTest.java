/*
 * Robolectric tests of ActVideoTrimmer run against fake videos. The TimedSamples shadow reads
 * ShadowMediaExtractor's private fields by reflection. It gives each sample a time proportional to
 * its byte position, marks whole multiples of 2 s as key frames and seeks back to the key frame.
 * video() registers a ten-second track under a path, and open() starts the trimmer on it through
 * intent extras. The tests check that trimming keeps the bytes from the key frame before the start
 * up to the end, that an already trimmed video is returned untouched, and that an unreadable one
 * is cancelled.
 */
package valvafen.android.pecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import valvafen.android.mcmedico.R;

/**
 * Installs TimedSamples for every test in this class, so each extractor the trimmer opens uses its
 * timing.
 */
@Config(shadows = TrimmerTest.TimedSamples.class)
public class TrimmerTest extends AppTest {

    /**
     * Test shadow: a track's samples lie evenly over its duration, so each has its own time, and
     * those at whole multiples of 2 s are key frames.
     */
    @Implements(MediaExtractor.class)
    public static class TimedSamples extends ShadowMediaExtractor {
        /**
         * With one sample per second in video(), samples 0, 2, 4, 6 and 8 are key frames.
         */
        private static final long KEY_FRAME_US = 2_000_000L;

        /**
         * One read position per track, counted in bytes of that track's sample data, as the
         * arithmetic below treats it.
         */
        private int[] positions() {
            return ReflectionHelpers.getField(this, "trackSampleReadPositions");
        }

        private int selected() {
            return ReflectionHelpers.getField(this, "selectedTrackIndex");
        }

        /**
         * These reflective reads depend on ShadowMediaExtractor's private field names, and they
         * throw if no track is selected.
         */
        private <T> T track(String field) {
            return ReflectionHelpers.getField(((List<?>) ReflectionHelpers.getField(this, "tracks")).get(selected()), field);
        }

        /**
         * Relies on video() having set KEY_DURATION on the track's format.
         */
        private long durationUs() {
            return this.<MediaFormat>track("format").getLong(MediaFormat.KEY_DURATION);
        }

        @Implementation
        protected long getSampleTime() {
            // Multiplies before dividing to keep precision. Position 300 of 1000 bytes in a
            // 10_000_000 µs track gives 3_000_000 µs.
            return durationUs() * positions()[selected()] / this.<byte[]>track("sampleData").length;
        }

        @Implementation
        protected int getSampleFlags() {
            // The sample at 4_000_000 µs is flagged sync, and the one at 3_000_000 µs gets 0.
            return getSampleTime() % KEY_FRAME_US == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        /** Only SEEK_TO_PREVIOUS_SYNC: to the key frame at or before timeUs. */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // The mode is ignored. A timeUs of 3_000_000 rounds down to 2_000_000, giving position
            // 1000 * 2_000_000 / 10_000_000 = 200, the start of sample 2.
            positions()[selected()] = (int) (this.<byte[]>track("sampleData").length * (timeUs - timeUs % KEY_FRAME_US) / durationUs());
        }
    }

    /** A 10 s video of ten 100-byte samples, sample k filled with k. */
    private static byte[] video(String path) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100);
        byte[] samples = new byte[1000];
        // i / 100 gives the sample number, so byte 250 holds 2.
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) (i / 100);
        // Registered under the path's data source, so an extractor pointed at that path finds this
        // one track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, samples);
        return samples;
    }

    private static ActVideoTrimmer open(String path, boolean alreadyTrimmed, File destination) {
        Intent intent = new Intent().putExtra("video_path", path).putExtra("hide_player_seekbar", true)
                .putExtra("destination", destination.getPath()).putExtra("already_trimmed_video", alreadyTrimmed);
        return Robolectric.buildActivity(ActVideoTrimmer.class, intent).setup().get();
    }

    @Test
    public void doneKeepsTheSamplesFromTheKeyFrameBeforeStartToEnd() throws Exception {
        String path = "/videos/intro.mp4";
        byte[] samples = video(path);
        File destination = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trimmed");
        ActVideoTrimmer trimmer = open(path, false, destination);
        // hide_player_seekbar hides the player's bar, and a 10 s video gives the end bar a maximum
        // of 10000, one step per millisecond.
        assertEquals(View.GONE, trimmer.seek_player.getVisibility());
        assertEquals(10000, trimmer.seek_end.getMax());
        // The user drags the start thumb: the preview and the player's bar follow it.
        trimmer.seek_start.setProgress(3000);
        // setProgress reports fromUser as false, so the listener is called directly to act as a
        // drag.
        shadowOf(trimmer.seek_start).getOnSeekBarChangeListener().onProgressChanged(trimmer.seek_start, 3000, true);
        // Runs the main-thread work posted within the next 300 ms, which moves the player's bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3000, trimmer.seek_player.getProgress());
        // 4999 ms takes in the sample at 4 s but not the one at 5 s.
        trimmer.seek_end.setProgress(4999);
        trimmer.findViewById(R.id.btn_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        File trimmed = new File(shadowOf(trimmer).getResultIntent().getStringExtra("trimmed_video_path"));
        assertEquals(destination, trimmed.getParentFile());
        // From the key frame at 2 s, before the start at 3 s, to the sample at 4 s.
        assertArrayEquals(Arrays.copyOfRange(samples, 200, 500), Files.readAllBytes(trimmed.toPath()));
    }

    @Test
    public void anAlreadyTrimmedVideoComesBackAsItIs() {
        video("/videos/outro.mp4");
        // With already_trimmed_video set, the original path comes back and no file is written.
        ActVideoTrimmer trimmer = open("/videos/outro.mp4", true, RuntimeEnvironment.getApplication().getFilesDir());
        trimmer.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        assertEquals("/videos/outro.mp4", shadowOf(trimmer).getResultIntent().getStringExtra("trimmed_video_path"));
    }

    @Test
    public void aVideoThatCannotBeReadIsCancelled() {
        // No track is registered for this path, so the extractor finds nothing to read.
        ActVideoTrimmer trimmer = open("/videos/missing.mp4", false, RuntimeEnvironment.getApplication().getFilesDir());
        trimmer.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
    }
}
