package valvafen.android.pecorder.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import com.serenegiant.utils.FileUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tracks of its encoders into one mp4 under public Movies/FileUtils.DIR_NAME. The muxer
 * starts once every encoder has added its track and stops once every encoder has stopped.
 */
public class MediaMuxerWrapper {

    private final String mOutputPath;
    private final MediaMuxer mMediaMuxer;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    private int mStartedCount, mStoppedCount;
    private boolean mIsStarted;
    private volatile boolean mIsPaused;

    public MediaMuxerWrapper(Context context, String ext) throws IOException {
        mOutputPath = FileUtils.getCaptureFile(Environment.DIRECTORY_MOVIES, ext).toString();
        mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) encoder.prepare();
    }

    public void startRecording() {
        for (MediaEncoder encoder : mEncoders) encoder.startRecording();
    }

    /** Returns once every encoder has finished and the file is complete. */
    public void stopRecording() {
        for (MediaEncoder encoder : mEncoders) encoder.stopRecording();
    }

    public void pauseRecording() {
        mIsPaused = true;
        for (MediaEncoder encoder : mEncoders) encoder.pauseRecording();
    }

    public void resumeRecording() {
        for (MediaEncoder encoder : mEncoders) encoder.resumeRecording();
        mIsPaused = false;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    synchronized void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    synchronized int addTrack(MediaFormat format) {
        if (mIsStarted) throw new IllegalStateException("muxer already started");
        return mMediaMuxer.addTrack(format);
    }

    /** Called by each encoder once its track is added; the muxer runs once all have. */
    synchronized void start() {
        mStartedCount++;
        if (mStartedCount == mEncoders.size()) {
            mMediaMuxer.start();
            mIsStarted = true;
        }
    }

    /** Called by each encoder when it ends. */
    synchronized void stop() {
        mStoppedCount++;
        if (mStoppedCount == mEncoders.size()) {
            if (mIsStarted) mMediaMuxer.stop();
            mMediaMuxer.release();
            mIsStarted = false;
        }
    }

    /** False when the sample was left out, as the muxer has not started yet. */
    synchronized boolean writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mIsStarted) mMediaMuxer.writeSampleData(trackIndex, data, info);
        return mIsStarted;
    }
}
