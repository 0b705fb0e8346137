package com.cydelin.android.inspectshop;

/** One frame of the camera's sound (16-bit PCM, 8000 Hz, mono) as the camera library hands it on. */
public class AudioFrame {

    public AudioFrameHeader head;
    public byte[] data;
}
