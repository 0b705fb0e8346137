package com.cydelin.android.inspectshop;

import java.util.ArrayDeque;

/**
 * The frames of sound waiting to be played, oldest first. The camera library's thread adds them,
 * the AudioController's thread takes them.
 */
public class AudioBuffer {

    private final ArrayDeque<AudioFrame> frames = new ArrayDeque<AudioFrame>();

    /**
     * Queues a frame. A frame without the start code, or whose length is negative or runs past
     * its data, is not one: it is dropped and false returned.
     */
    public synchronized boolean addData(AudioFrame frame) {
        if (frame.head == null || frame.head.startCode != AudioFrameHeader.START_CODE || frame.data == null
                || frame.head.length < 0 || frame.head.length > frame.data.length) {
            return false;
        }
        return frames.add(frame);
    }

    /** The oldest frame, taken from the buffer, or null when none waits. */
    public synchronized AudioFrame getData() {
        return frames.poll();
    }

    public synchronized void clear() {
        frames.clear();
    }
}
