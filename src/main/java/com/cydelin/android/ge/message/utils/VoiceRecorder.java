package com.cydelin.android.ge.message.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR file for a voice message.
 */
public class VoiceRecorder {

	private final String path;

	private MediaRecorder recorder;

	public VoiceRecorder(String path) {
		this.path = path;
	}

	/**
	 * Starts recording into the file, making its folders first.
	 */
	public void start() throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Can't create " + dir);
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * Loudest level since the last call, 0 when not recording.
	 */
	public double getAmplitude() {
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}
}
