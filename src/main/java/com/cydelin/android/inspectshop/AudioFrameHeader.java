package com.cydelin.android.inspectshop;

/** The head of one frame of the camera's sound: the start code that marks a frame, and its length. */
public class AudioFrameHeader {

    /** The start code of a frame that the live view queues. */
    public static final int START_CODE = 0xFF00FF;

    public int startCode;
    /** The number of bytes of sound in the frame's data. */
    public int length;
}
