/*
 * Bridges the recording threads and the UI: messages 156, 157 and 158 become onSpeakStart, onLevel
 * and onSpeakEnd on the main looper, so the listener can touch views.
 */
package com.telrono.vitalb.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands what AmplitudeThread finds to the recorder's listener on the main thread.
 */
final class AudioHandler extends Handler {
	private final AudioRecorder recorder;

	AudioHandler(AudioRecorder recorder) {
		super(Looper.getMainLooper());
		this.recorder = recorder;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 156:
			recorder.listener.onSpeakStart();
			break;
		case 157:
			// The level is read from the recorder when the message is handled, not when it was
			// sent.
			recorder.listener.onLevel(recorder.displayLevel);
			break;
		case 158:
			recorder.listener.onSpeakEnd();
			break;
		default:
			break;
		}
	}
}
