package valvafen.android.pecorder.media;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Drains its MediaCodec into the muxer on its own thread. Paused time is left out of the
 * timestamps, and the drain ends on the stop request even when no end-of-stream buffer comes.
 */
public abstract class MediaEncoder implements Runnable {

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    private static final String TAG = "MediaEncoder";
    protected static final int TIMEOUT_USEC = 10000;

    protected final MediaMuxerWrapper mMuxer;
    protected final MediaEncoderListener mListener;
    protected MediaCodec mMediaCodec;
    protected volatile boolean mRequestStop;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mTrackIndex = -1;
    private Thread mThread;
    private volatile boolean mPaused;
    /** True while the track waits for a key frame, as frames after it depend on it. */
    private volatile boolean mNeedKeyFrame;
    private long mPauseStartNs, mPausedNs, mPrevPtsUs;

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        muxer.addEncoder(this);
    }

    abstract void prepare() throws IOException;

    /** One step of feeding input, run before each drain; the screen feeds itself through a surface. */
    protected void encodeInput() {
    }

    /** Asks the codec for a key frame soon; true when its track must begin on one. */
    protected boolean requestKeyFrame() {
        return false;
    }

    /** Asks the codec to end its stream. */
    protected abstract void signalEndOfInput();

    protected void release() {
        mMediaCodec.stop();
        mMediaCodec.release();
    }

    void startRecording() {
        mThread = new Thread(this, getClass().getSimpleName());
        mThread.start();
    }

    void stopRecording() {
        mRequestStop = true;
        try {
            if (mThread != null) mThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    synchronized void pauseRecording() {
        if (!mPaused) {
            mPaused = true;
            mPauseStartNs = System.nanoTime();
        }
    }

    synchronized void resumeRecording() {
        if (mPaused) {
            mPausedNs += System.nanoTime() - mPauseStartNs;
            mNeedKeyFrame = requestKeyFrame();
            mPaused = false;
        }
    }

    protected boolean isPaused() {
        return mPaused;
    }

    /** The time in microseconds less the paused time, never going back. */
    protected synchronized long getPTSUs() {
        long pts = (System.nanoTime() - mPausedNs) / 1000;
        mPrevPtsUs = Math.max(pts, mPrevPtsUs);
        return mPrevPtsUs;
    }

    @Override
    public void run() {
        try {
            while (!mRequestStop) {
                encodeInput();
                if (!drain()) Thread.sleep(10);
            }
            signalEndOfInput();
            drain();
        } catch (Exception e) {
            Log.e(TAG, "run:", e);
        } finally {
            try {
                release();
            } catch (Exception e) {
                Log.e(TAG, "release:", e);
            }
            mMuxer.stop();
            if (mListener != null) mListener.onStopped(this);
        }
    }

    /** Moves every output buffer ready now into the muxer; false when there was none. */
    protected boolean drain() {
        boolean drained = false;
        while (true) {
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return drained;
            }
            drained = true;
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
                mMuxer.start();
            } else if (index >= 0) {
                ByteBuffer data = mMediaCodec.getOutputBuffer(index);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) mBufferInfo.size = 0;
                // After a resume, or while the muxer waits for the other tracks, frames are left
                // out until a key frame is written.
                if (mBufferInfo.size > 0 && mTrackIndex >= 0 && !mPaused
                        && (!mNeedKeyFrame || (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0)) {
                    mBufferInfo.presentationTimeUs = getPTSUs();
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mNeedKeyFrame = !mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo) && requestKeyFrame();
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return true;
            }
        }
    }
}
