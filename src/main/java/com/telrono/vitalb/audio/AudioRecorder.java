/*
 * Holds the microphone capture state shared by the recording threads: an AudioRecord set up for
 * 44100 Hz mono 16-bit PCM, a list of sample chunks, and flags that start() raises and stop() or
 * AmplitudeThread lower.
 */
package com.telrono.vitalb.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.util.ArrayList;

public final class AudioRecorder {

	SampleListener listener;

	/**
	 * These are volatile because different threads write and read them without a lock.
	 */
	volatile boolean recording;
	volatile boolean speaking;

	ArrayList samples;

	@SuppressLint("HandlerLeak")
	Handler handler;

	int level;

	private static int audioSource = MediaRecorder.AudioSource.MIC;
	private static int sampleRate = 44100;
	private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * This is the smallest buffer the platform accepts for this rate, channel and encoding.
	 */
	int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	public AudioRecord recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

	int displayLevel;

	public AudioRecorder() {
		super();
		handler = new AudioHandler(this);
		samples = new ArrayList();
		speaking = false;
		recording = false;
	}

	public final void stop() {
		recording = false;
		speaking = false;
		// The lock is the list itself, the same monitor AmplitudeThread holds around its copy and
		// clear.
		synchronized (samples) {
			samples.clear();
		}
		if (recorder != null) {
			try {
				recorder.release();
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void setListener(SampleListener listener) {
		this.listener = listener;
	}

	public final void start() {
		// Set before the threads start, so AmplitudeThread's while loop does not exit on its first
		// check.
		recording = true;
		level = 0;
		new RecordThread(this).start();
		new AmplitudeThread(this).start();
	}
}
