/*
 * Runnable started by AudioMeter.startRecording. It reads from the meter's shared AudioRecord into
 * the meter's shared buffer and passes each read to NativeCaller under the meter's did.
 */
package com.cydelin.android.inspectshop.service;

import android.media.AudioRecord;

import vstc2.nativecaller.NativeCaller;

/**
 * Sends recorded audio to the device's talk channel while recording is active.
 */
class AudioRecordThread implements Runnable {

    final AudioMeter audioMeter;

    AudioRecordThread(AudioMeter meter) {
        this.audioMeter = meter;
    }

    @Override
    public void run() {
        // Ends once stopRecording stops and nulls the recorder, which then joins this thread.
        while (audioMeter.mAudioRecord != null && audioMeter.mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            int readSize = audioMeter.mAudioRecord.read(audioMeter.mBuffer, 0, audioMeter.mBufferSize);
            if (readSize >= 0) {
                NativeCaller.PPPPTalkAudioData(audioMeter.did, audioMeter.mBuffer, readSize);
            } else {
                // A negative read is an error code, so nothing is sent and the thread waits 10 ms;
                // an interrupt during the wait stops recording.
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    audioMeter.stopRecording();
                    break;
                }
            }
        }
    }
}
