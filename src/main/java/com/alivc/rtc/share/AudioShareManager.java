/*
 * Captures audio that other apps play as media through a MediaProjection and delivers it to a
 * listener as 16-bit mono PCM scaled by the current music volume. The constructor takes a starting
 * sample rate from the device's output property. startAudioCapture tries sample rates until an
 * AudioRecord builds, attaches echo cancellation to its session, builds the volume table and posts
 * the read runnable on mHandler. The runnable reads, attenuates, packs and delivers each frame,
 * then reposts itself every 10 ms until stopAudioCapture clears the handler and releases the
 * recorder. mStarted keeps a second start or stop from doing anything.
 */
package com.alivc.rtc.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;

import org.webrtc.ali.ContextUtils;
import org.webrtc.utils.AlivcLog;

@TargetApi(Build.VERSION_CODES.Q)
public class AudioShareManager {
    private static final String TAG = AudioShareManager.class.getSimpleName();

    private AudioRecord mAudioRecord = null;

    private AudioFrameListener mAudioFrameListener = null;

    /**
     * Bytes per read, and also the length of every frame array passed to the listener.
     */
    private int mMinBufferSize = BUFFER_SIZE_IN_BYTES;

    public final static int BYTES_PER_SAMPLE = 2; // 2 bytes in 16bit format
    public final static int AUDIO_DEFAULT_SAMPLE_RATE = 44100;
    public final static int AUDIO_CHANNEL_NUM = 1;
    /**
     * At 44100 Hz, 882 samples make 20 ms of audio. BUFFER_SIZE_IN_BYTES is 882 × 1 × 2 = 1764
     * bytes and is used when the platform reports no usable minimum size.
     */
    public final static int NUM_SAMPLES_PER_READ = 882;
    public final static int BUFFER_SIZE_IN_BYTES =
            NUM_SAMPLES_PER_READ * AUDIO_CHANNEL_NUM * BYTES_PER_SAMPLE;
    private final static int AUDIO_RECORD_DELAY_TIME_MS = 500;
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so construction
     * needs a looper thread, and every read and listener call runs on that thread.
     */
    private Handler mHandler = new Handler();

    private boolean mStarted = false;

    private Context mContext = null;
    /**
     * Divisors indexed by music-stream volume step, filled by initVolStep. It stays null when the
     * max volume is not positive, and then no scaling is applied.
     */
    private double[] mVolStep = null;
    private AudioManager mAudioManager = null;

    /**
     * mSampleRate is the requested rate. mRecSampleRate is the rate the recorder was actually
     * built with, and it is the rate reported to the listener.
     */
    private int mRecSampleRate = AUDIO_DEFAULT_SAMPLE_RATE;
    private int mSampleRate = AUDIO_DEFAULT_SAMPLE_RATE;

    private AcousticEchoCanceler mEchoCanceler = null;

    public AudioShareManager() {
        mContext = ContextUtils.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mSampleRate = getNativeRecommendSampleRate();
        mRecSampleRate = mSampleRate;
    }

    public void setAudioFrameListener(AudioFrameListener audioFrameListener) {
        mAudioFrameListener = audioFrameListener;
    }

    /**
     * Affects only the next start, because a recorder that is already running keeps its format.
     */
    public void setSampleRate(int sampleRate) {
        AlivcLog.i(TAG, "[audio]::setSampleRate, sampleRate: " + sampleRate);
        mSampleRate = sampleRate;
        mRecSampleRate = mSampleRate;
    }

    /**
     * Does nothing for a null projection or while already started. Only playback with USAGE_MEDIA
     * is captured, and any exception is logged rather than thrown.
     */
    public void startAudioCapture(MediaProjection mediaProjection) {
        if (mediaProjection == null || mStarted) {
            return;
        }

        try {
            AudioPlaybackCaptureConfiguration config =
                    new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .build();

            // The requested rate comes first, then common fallbacks. A duplicate such as 44100 is
            // simply tried again.
            int[] sampleRates = {mSampleRate, 48000, 44100, 32000, 16000, 8000};
            for (int sampleRate : sampleRates) {
                AudioFormat audioFormat = new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .build();

                int minBufferSize = AudioRecord.getMinBufferSize(mRecSampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AlivcLog.i(TAG, "[audio]::startAudioCapture, minBufferSize: " + minBufferSize);
                // A non-positive result is an error code from the platform, so the 1764-byte
                // default is used instead. The recorder is given twice the chosen size.
                if (minBufferSize > 0) {
                    mMinBufferSize = minBufferSize;
                } else {
                    mMinBufferSize = BUFFER_SIZE_IN_BYTES;
                }
                try {
                    mAudioRecord = new AudioRecord.Builder()
                            .setAudioFormat(audioFormat)
                            .setBufferSizeInBytes(mMinBufferSize * 2)
                            .setAudioPlaybackCaptureConfig(config)
                            .build();
                } catch (UnsupportedOperationException e) {
                    // build() throws, never returns null, when the rate can't be captured.
                    mAudioRecord = null;
                }
                if (mAudioRecord == null) {
                    continue;
                }
                initAEC(mAudioRecord.getAudioSessionId());
                // mRecSampleRate changes only after a recorder has been built, so it always names
                // the rate in use.
                mRecSampleRate = sampleRate;
                initVolStep();
                AlivcLog.i(TAG, "[audio]::startAudioCapture success, minBufferSize: " +
                        minBufferSize + ", mRecSampleRate: " + mRecSampleRate);
                break;
            }
            // The audio mode is switched to MODE_NORMAL just for startRecording and then restored
            // to whatever it was before.
            int audioMode = getAudioMode();
            if (mAudioRecord != null) {
                setAudioMode(AudioManager.MODE_NORMAL);
                mAudioRecord.startRecording();
                setAudioMode(audioMode);
                if (mHandler != null) {
                    mHandler.postDelayed(mAudioRecordRunnable, AUDIO_RECORD_DELAY_TIME_MS);
                }
                // Set only when recording actually began, so a failed attempt leaves the manager
                // free to retry.
                mStarted = true;
            } else {
                AlivcLog.e(TAG, "[audio]::startAudioCapture, create audio record error");
            }
        } catch (Exception e) {
            AlivcLog.e(TAG, "[audio]::startAudioCapture error: " + e);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, including a read
     * that is already queued, before the recorder is stopped and released.
     */
    public void stopAudioCapture() {
        if (!mStarted) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
        releaseAEC();
        mStarted = false;
    }
    private Runnable mAudioRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mAudioRecord && mStarted && mAudioFrameListener != null) {
                // One short per sample. For example, 1764 bytes gives 882 shorts.
                short[] tempBufRecord = new short[mMinBufferSize / BYTES_PER_SAMPLE];

                // read returns a count of shorts or a negative error, and doubling it gives bytes.
                // When the result is not positive the runnable does not repost, so delivery stops
                // until capture is restarted.
                int nBytesRead = mAudioRecord.read(tempBufRecord, 0, mMinBufferSize / BYTES_PER_SAMPLE)
                        * BYTES_PER_SAMPLE;
                if (nBytesRead > 0) {
                    int vol = getPlayoutVolume();
                    // A volume of 0 mutes the frame. A volume past the table or with a zero entry
                    // leaves samples unchanged. Otherwise each sample is divided by mVolStep[vol],
                    // so the top step divides by 1.0 and lower steps attenuate more.
                    if (mVolStep != null && vol >= 0) {
                        for (int i = 0; i < nBytesRead / BYTES_PER_SAMPLE; i++) {
                            if (vol <= 0) {
                                tempBufRecord[i] = 0;
                            } else if (vol > mVolStep.length - 1
                                    || mVolStep[vol] == 0.0) {
                                // do nothing
                            } else {
                                tempBufRecord[i] = (short)(tempBufRecord[i]
                                        / mVolStep[vol]);
                            }
                        }
                    }
                    // The array always has mMinBufferSize bytes, but only the first nBytesRead are
                    // filled, and that count is passed as the frame size.
                    byte[] capturedAudioSamples = new byte[mMinBufferSize];
                    for (int i = 0; i < nBytesRead / BYTES_PER_SAMPLE; i++) {
                        // Little-endian packing: the low byte first, then the high byte taken by
                        // an arithmetic shift that keeps the sign.
                        capturedAudioSamples[i * BYTES_PER_SAMPLE] = (byte)(tempBufRecord[i] & 0xff);
                        capturedAudioSamples[i * BYTES_PER_SAMPLE + 1] = (byte)(tempBufRecord[i] >> 8);
                    }
                    if (mAudioFrameListener != null) {
                        int rst = 17236225;
                        // The same frame is offered again, 20 ms apart, only while the listener
                        // returns that one code; 0 or any other code moves on to the next read.
                        while (rst == 17236225) {
                            rst = mAudioFrameListener.onAudioFrame(capturedAudioSamples,
                                    nBytesRead, mRecSampleRate, AUDIO_CHANNEL_NUM);
                            if (17236225 == rst) {
                                try {
                                    // The sleep blocks the handler's thread. An interrupt is only
                                    // printed, and the retry loop carries on.
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (mHandler != null) {
                        mHandler.postDelayed(mAudioRecordRunnable, 10);
                    }
                }
            } else {
                // Also reached when the listener is null or capture has stopped. The chain ends
                // here without reposting, so setting a listener later does not restart reads.
                AlivcLog.e(TAG, "[audio]::AudioShareRecord is null!");
            }
        }
    };
    /**
     * Falls back to 44100 when the property is absent. The emulator check forces 8000.
     */
    private int getNativeRecommendSampleRate() {
        int sampleRateHz = AUDIO_DEFAULT_SAMPLE_RATE;
        // The emulator only runs at 8 kHz.
        if (Build.HARDWARE.equals("goldfish") && Build.BRAND.startsWith("generic_")) {
            AlivcLog.i(TAG, "[audio]::Running emulator, overriding sample rate to 8 kHz.");
            sampleRateHz = 8000;
        } else {
            String sampleRateString =
                    mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            if (sampleRateString != null) {
                sampleRateHz = Integer.parseInt(sampleRateString);
            }
            AlivcLog.i(TAG,"[audio]::Sample rate is set to " + sampleRateHz + " Hz");
        }
        return sampleRateHz;
    }
    /**
     * 0 equals MODE_NORMAL, which is returned when there is no audio manager.
     */
    private int getAudioMode() {
        if (mContext == null || mAudioManager == null) {
            return 0;
        }
        return mAudioManager.getMode();
    }

    /**
     * Failures from setMode are swallowed so that a mode change cannot abort starting capture.
     */
    private void setAudioMode(int mode) {
        if (mContext == null) {
            return;
        }
        try {
            if (mAudioManager != null) {
                mAudioManager.setMode(mode);
            }
        } catch (Exception e) {
        }
    }
    private int getPlayoutMaxVolume() {
        if (mContext == null || mAudioManager == null) {
            return -1;
        }
        return mAudioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns -1 when there is no manager, and the runnable then skips scaling.
     */
    private int getPlayoutVolume() {
        if (mContext == null || mAudioManager == null) {
            return -1;
        }
        return mAudioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC);
    }
    /**
     * Spreads 36 dB over the volume steps, with index maxVol at gain 1.0 and index 0 at 10^(36/20)
     * ≈ 63.1. For example, with maxVol 15 each step is 2.4 dB, so volume 14 divides samples by
     * 10^0.12 ≈ 1.318.
     */
    private void initVolStep() {
        int maxVol = getPlayoutMaxVolume();
        if (maxVol > 0) {
            AlivcLog.i(TAG,"[audio]::PlayoutMaxVolume = " + maxVol);
            mVolStep = new double[maxVol + 1];
            double deltaVol = 36.0 / maxVol;
            for (int i = 0; i <= maxVol; i++) {
                int index = maxVol - i;
                double gain = Math.pow(10.0, (deltaVol * i) / 20.0);
                mVolStep[index] = gain;
            }
        }
    }
    /**
     * Keeps at most one canceller. If one already exists the new session is ignored, and
     * releaseAEC must clear it before another can be created.
     */
    public void initAEC(int recAudioSession) {
        if (mEchoCanceler != null) {
            return;
        }
        if (!AcousticEchoCanceler.isAvailable()) {
            AlivcLog.i(TAG, "[audio]::initAEC, AcousticEchoCanceler.isAvailable() false");
            return;
        }
        try {
            mEchoCanceler = AcousticEchoCanceler.create(recAudioSession);
            if (mEchoCanceler == null) {
                AlivcLog.i(TAG, "[audio]::initAEC, AcousticEchoCanceler create fail");
                return;
            }
            mEchoCanceler.setEnabled(true);
            AlivcLog.i(TAG, "[audio]::initAEC, AcousticEchoCanceler Enabled = "
                    + mEchoCanceler.getEnabled());
        } catch (Exception e) {
            AlivcLog.i(TAG, "[audio]::initAEC, AcousticEchoCanceler Enabled failed, error: "
                    + e.getMessage());
            return;
        }
    }

    public void releaseAEC() {
        if (mEchoCanceler != null) {
            mEchoCanceler.setEnabled(false);
            mEchoCanceler.release();
            mEchoCanceler = null;
        }
    }
    /**
     * Invoked on the handler's thread. bufferSize counts the valid bytes at the start of
     * audioFrame.
     */
    public interface AudioFrameListener {
        /**
         * the callback interface
         * @param audioFrame audio data
         * @param bufferSize audio data buffer size
         * @param sampleRate audio data sample rate
         * @param channel audio data channel
         * @return 0 is success
         */
        int onAudioFrame(byte[] audioFrame, long bufferSize,
                         int sampleRate, int channel);
    }
}
