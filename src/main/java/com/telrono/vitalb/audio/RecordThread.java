package com.telrono.vitalb.audio;

/**
 * Reads the microphone in chunks into the recorder's samples while it is recording.
 */
final class RecordThread extends Thread {
	final AudioRecorder recorder;

	public RecordThread(AudioRecorder audioRecorder) {
		recorder = audioRecorder;
	}

	@Override
	public final void run() {
		recorder.recorder.startRecording();
		while (recorder.recording) {
			short[] buffer = new short[recorder.bufferSize];
			int read = recorder.recorder.read(buffer, 0, buffer.length);
			if (read > 0) {
				synchronized (recorder.samples) {
					recorder.samples.add(buffer);
				}
			}
		}
		// Stopped, not released: start may record again. AudioRecorder.stop may have released it.
		try {
			recorder.recorder.stop();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
}
