/*
 * Plays queued sound on a thread of its own. start() launches run(), which opens a streaming 8000
 * Hz mono 16-bit AudioTrack and writes each frame taken from the shared AudioBuffer, sleeping 10
 * ms whenever none waits. stop() clears the flag and joins the thread, so the track is stopped and
 * released before stop returns, unless the calling thread is interrupted while it waits.
 */
package com.cydelin.android.inspectshop;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays the frames of an AudioBuffer on a thread of its own, from start() to stop(). */
public class AudioController implements Runnable {

    private final AudioBuffer buffer;
    /**
     * Written by start and stop and read on each loop by the playing thread; volatile so that
     * thread sees stop's write and leaves the loop.
     */
    private volatile boolean playing;
    private Thread thread;

    public AudioController(AudioBuffer buffer) {
        this.buffer = buffer;
    }

    public synchronized void start() {
        if (!playing) {
            playing = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public synchronized void stop() {
        if (playing) {
            playing = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void run() {
        int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024), AudioTrack.MODE_STREAM);
        track.play();
        while (playing) {
            AudioFrame frame = buffer.getData();
            if (frame == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                // Writes only head.length bytes; addData has already dropped frames whose length
                // runs past their data.
                track.write(frame.data, 0, frame.head.length);
            }
        }
        track.stop();
        track.release();
    }
}
