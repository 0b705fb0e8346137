package com.cydelin.android.inspectshop.service;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cydelin.android.wg.GGApplication;

import java.nio.ByteBuffer;

import vstc2.nativecaller.NativeCaller;

/**
 * Represents the actual audio recording apparatus.
 */

public class AudioMeter {

    /**
     * Device id passed to every native talk call, so set it before startRecording.
     */
    String did;
    AudioRecord mAudioRecord;
    private short mAudioFormat;
    /**
     * Negative until getMinBufferSize succeeds. Afterwards it is both the size of mBuffer and the
     * length of every read into it.
     */
    int mBufferSize = -2;
    byte[] mBuffer;

    private short mChannelConfig;
    private static final float MAX_REPORTABLE_AMP = 32767f;
    /**
     * 20 * log10(32767) ≈ 90.31, so a raw value of 32767 maps to about 90.3.
     */
    private static final float MAX_REPORTABLE_DB = 90.3087f;
    private int mLocks = 0;
    private int mSampleRate;

    private Thread audioThread = null;

    public AudioMeter() {
        // This raises the priority of the thread that constructs the meter, not the recording
        // thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        createAudioRecord();
    }

    private void createAudioRecord() {

        // This branch is taken only after an earlier successful create stored rate, format and
        // channel, and it reuses the old mBufferSize.
        if (mSampleRate > 0 && mAudioFormat > 0 && mChannelConfig > 0) {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                    mChannelConfig, mAudioFormat, mBufferSize);
        } else {
            try {
                // The first argument is the sample rate, 8000 Hz. A negative result is an error
                // code and leaves mAudioRecord null.
                mBufferSize = AudioRecord.getMinBufferSize(8000, 2, 2);
                GGApplication.logger.e("--audio, mBufferSize=" + mBufferSize);
                if (mBufferSize >= 0) {
                    mBuffer = new byte[mBufferSize];
                    mAudioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.MIC,
                            8000,
                            2,
                            2, mBufferSize);

                    // An uninitialized recorder is released at once. The stored config is set only
                    // on success, so a later call retries the probe.
                    if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        mSampleRate = 8000;
                        mAudioFormat = 2;
                        mChannelConfig = 2;
                    } else {
                        mAudioRecord.release();
                        mAudioRecord = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Average absolute byte value of one buffer read. Example: bytes 10, -20, 30 give 60 / 3 = 20.
     */
    private int getRawAmplitude() {

        int runvalue = 0;

        if (mAudioRecord == null)
            createAudioRecord();
        if (mAudioRecord == null)
            return runvalue;

        int readSize = mAudioRecord.read(mBuffer, 0, mBufferSize);

        // A negative read is an error code, and then 0 is returned. The readSize > 0 test avoids
        // dividing by zero.
        if (readSize >= 0) {
            int result = 0;

            for (int i = 0; i < readSize; i++) {
                result += Math.abs((int) mBuffer[i]);
            }
            if (readSize > 0) {
                runvalue = (result / readSize);
            }
        }

        return runvalue;

    }

    /**
     * 获取实时音量
     */
    public float getAmplitude() {
        float runvalue = getRawAmplitude();

        // Bytes average at most 128, giving about 42.1 as the top value. A raw 0 gives negative
        // infinity.
        runvalue = (float) (MAX_REPORTABLE_DB + 20.0 * Math.log10(runvalue / MAX_REPORTABLE_AMP));

        return runvalue;
    }

    /**
     * Returns the configured audio data encoding. See {@link AudioFormat#ENCODING_PCM_8BIT} and
     * {@link AudioFormat#ENCODING_PCM_16BIT}.
     */
    public int getAudioFormat() {
        return mAudioFormat;
    }

    /**
     * Indicates the state of the AudioRecord instance.
     * 
     * @return state, {@link AudioRecord#STATE_INITIALIZED},
     *         {@link AudioRecord#STATE_UNINITIALIZED}, or {@link AudioRecord#STATE_ERROR}.
     */
    public int getAudioRecordState() {
        // This throws NullPointerException after stopRecording or a failed create, because
        // mAudioRecord is then null.
        return mAudioRecord.getState();
    }

    /**
     * Returns the configured channel configuration. See
     * {@link AudioFormat#CHANNEL_CONFIGURATION_MONO} and
     * {@link AudioFormat#CHANNEL_CONFIGURATION_STEREO}.
     */
    public int getChannelConfiguration() {
        return mChannelConfig;
    }

    /**
     * Returns the configured sample rate
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Reads audio data from the audio hardware for recording into a ByteBuffer.
     * 
     * @param audioBuffer ByteBuffer to which audio data is written.
     * @param sizeInBytes Number of bytes to read in audioBuffer.
     * @return the number of bytes that were read or {@link AudioRecord#ERROR_INVALID_OPERATION}
     */
    public int read(ByteBuffer audioBuffer, int sizeInBytes) {
        return mAudioRecord.read(audioBuffer, sizeInBytes);
    }

    /**
     * Reads audio data from the audio hardware for recording into a byte array. The format
     * specified in the AudioRecord constructor should be {@link AudioFormat#ENCODING_PCM_8BIT} to
     * correspond to the data in the array.
     * 
     * @param audioData the array to which the recorded audio data is written.
     * @param offsetInBytes index in audioData to which the data is written.
     * @param sizeInBytes number of bytes to read in audioData after the offset.
     * @return number of bytes that were read or {@link AudioRecord#ERROR_INVALID_OPERATION}
     */
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        return mAudioRecord.read(audioData, offsetInBytes, sizeInBytes);
    }

    /**
     * Reads audio data from the audio hardware for recording into a short array. The format
     * specified in the AudioRecord constructor should be {@link AudioFormat#ENCODING_PCM_16BIT}
     * to correspond to the data in the array.
     * 
     * @param audioData the array to which the recorded audio data is written.
     * @param offsetInShorts index in audioData to which the data is written.
     * @param sizeInShorts number of shorts to read in audioData after the offset.
     * @return number of shorts that were read or {@link AudioRecord#ERROR_INVALID_OPERATION}
     */
    public int read(short[] audioData, int offsetInShorts, int sizeInShorts) {
        return mAudioRecord.read(audioData, offsetInShorts, sizeInShorts);
    }

    /**
     * 设置did
     * 
     * @param did
     */
    public void setDid(String did) {
        this.did = did;
    }

    /**
     * Starts recording from the AudioRecord instance.
     * 
     * @throws IllegalStateException
     */
    public synchronized void startRecording() {
        // stopRecording nulls mAudioRecord, so it is recreated here, as getRawAmplitude does.
        if (mAudioRecord == null)
            createAudioRecord();
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("startRecording() called on an "
                    + "uninitialized AudioRecord.");
        }

        // A repeated start while already recording does nothing.
        if (!bAudioRecording) {
            bAudioRecording = true;

            NativeCaller.PPPPStartTalk(did);

            // The recorder must be recording before the thread starts. The thread's loop exits as
            // soon as the recording state is not RECORDING.
            mAudioRecord.startRecording();

            audioThread = new Thread(new AudioRecordThread(this));
            audioThread.start();

        }

    }

    /**
     * 停止录制
     */
    public synchronized void stopRecording() {

        // A stop while not recording does nothing.
        if (bAudioRecording) {
            bAudioRecording = false;

            NativeCaller.PPPPStopTalk(did);

            if (mAudioRecord != null) {
                // stop() ends the thread's loop by changing the recording state, and nulling the
                // field also ends it. join then waits for the last send.
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
                if (audioThread != null) {
                    try {
                        audioThread.join();
                    } catch (Exception e) {
                    }
                    audioThread = null;
                }
            }
        }

    }

    /**
     * Read and written only inside the synchronized start and stop methods.
     */
    private boolean bAudioRecording = false;
}
