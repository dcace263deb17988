/*
 * Feeds microphone PCM from an AudioRecord into an AAC encoder, which the MediaEncoder base class
 * drains into the shared muxer. prepare starts the codec, opens the microphone and then reports
 * onPrepared. startRecording starts capture and then the base drain thread. That thread's loop
 * calls encodeInput once per step and calls signalEndOfInput when stop is requested.
 */
package valvafen.android.pecorder.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the microphone (44.1 kHz, mono, 16 bit) into an AAC encoder.
 */
public class MediaAudioEncoder extends MediaEncoder {

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;

    private AudioRecord mAudioRecord;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        // The buffer is twice the larger of the platform minimum and 4096 bytes, so a 3584-byte
        // minimum gives max(3584, 4096) * 2 = 8192.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096) * 2;
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // An AudioRecord that could not open reports an uninitialized state, which is turned into
        // an IOException here, before onPrepared is sent.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IOException("The microphone could not be opened");
        }
        if (mListener != null) mListener.onPrepared(this);
    }

    @Override
    void startRecording() {
        // The microphone must be running before the base class starts the thread that calls
        // encodeInput and reads from it.
        mAudioRecord.startRecording();
        super.startRecording();
    }

    /** Reads what the microphone has and queues it; paused sound is read and dropped. */
    @Override
    protected void encodeInput() {
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index < 0) return;
        ByteBuffer buffer = mMediaCodec.getInputBuffer(index);
        buffer.clear();
        int read = mAudioRecord.read(buffer, buffer.remaining());
        // A negative read, which is an error code, and any read while paused both queue a
        // zero-length buffer, so the dequeued index always goes back to the codec.
        mMediaCodec.queueInputBuffer(index, 0, isPaused() ? 0 : Math.max(read, 0), getPTSUs(), 0);
    }

    @Override
    protected void signalEndOfInput() {
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        // If no input buffer frees within TIMEOUT_USEC, the end-of-stream flag is simply not sent.
        if (index >= 0) mMediaCodec.queueInputBuffer(index, 0, 0, getPTSUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    @Override
    protected void release() {
        mAudioRecord.stop();
        mAudioRecord.release();
        super.release();
    }
}
