/*
 * Encodes what a media projection shows into AVC. The codec takes its frames from an input Surface
 * that a virtual display mirrors the projection onto, so encodeInput is not needed. The base class
 * drains the output and uses requestKeyFrame after a resume. A projection stop ends the drain loop
 * through the shared stop flag.
 */
package valvafen.android.pecorder.media;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

/**
 * An AVC encoder fed by a virtual display of the media projection.
 */
public class MediaScreenEncoder extends MediaEncoder {

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * This is the bits per pixel per frame used when no bitrate is given: 0.25 * 30 fps * 1280 *
     * 720 gives 6,912,000 bits per second.
     */
    private static final float BPP = 0.25f;

    private final MediaProjection mProjection;
    private final int mWidth, mHeight, mDensity, mFps;
    private final int mBitrate;
    private Surface mSurface;
    private VirtualDisplay mVirtualDisplay;

    public MediaScreenEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, MediaProjection projection,
                              int width, int height, int density, int bitrate, int fps, Context context) {
        super(muxer, listener);
        mProjection = projection;
        mWidth = width;
        mHeight = height;
        mDensity = density;
        mFps = fps;
        // 0 asks for a bitrate worked out from the frame size and rate.
        mBitrate = bitrate > 0 ? bitrate : (int) (BPP * fps * width * height);
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        // COLOR_FormatSurface makes the codec take frames from createInputSurface, which is valid
        // only between configure and start.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFps);
        // A key frame comes every 10 seconds; a resume asks for one sooner through
        // requestKeyFrame.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        // A projection must have a callback before it makes a virtual display.
        mProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // This runs on the main looper, and the flag is volatile, so the drain thread sees
                // it, ends the stream and releases.
                mRequestStop = true;
            }
        }, new Handler(Looper.getMainLooper()));
        mVirtualDisplay = mProjection.createVirtualDisplay("Capturing Display", mWidth, mHeight, mDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
        if (mListener != null) mListener.onPrepared(this);
    }

    @Override
    protected boolean requestKeyFrame() {
        Bundle request = new Bundle();
        request.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mMediaCodec.setParameters(request);
        // The result is always true, so after a resume the base class drops video output until a
        // buffer flagged as a key frame arrives.
        return true;
    }

    @Override
    protected void signalEndOfInput() {
        mMediaCodec.signalEndOfInputStream();
    }

    @Override
    protected void release() {
        if (mVirtualDisplay != null) mVirtualDisplay.release();
        if (mSurface != null) mSurface.release();
        super.release();
        // The virtual display and its surface are released before the codec, and the projection is
        // stopped only after the codec is freed.
        mProjection.stop();
    }
}
