/*
 * Watches recorded audio on its own thread to tell when speech starts and stops. Each pass empties
 * the recorder's shared samples list under its lock and measures every chunk in that batch. The
 * results are written back to the recorder's speaking, level, displayLevel and recording fields
 * and signalled through its handler as messages 156, 157 and 158. Setting recording false ends the
 * loop after the current pass.
 */
package com.telrono.vitalb.audio;

import java.util.ArrayList;
import java.util.Arrays;

final class AmplitudeThread extends Thread{
	final AudioRecorder recorder;
	
	public AmplitudeThread(AudioRecorder audioRecorder) {
		recorder = audioRecorder;
	}

	@Override
	public final void run() {
		while(recorder.recording){
			@SuppressWarnings("unchecked")
			ArrayList tempSamples;
			// The record thread adds under the same lock, so no chunk comes between copy and clear.
			synchronized (recorder.samples) {
				tempSamples = (ArrayList) recorder.samples.clone();
				recorder.samples.clear();
			}
			
			for (int i = 0; i < tempSamples.size(); i++) {
				short[] data = (short[]) tempSamples.get(i);
				// A null or empty chunk stops the whole batch, so any later chunks in it are
				// dropped.
				if (data == null || data.length == 0) {
					break;
				}
				// Sorting in place moves the most negative sample to index 0, so amplitude is the
				// size of that minimum; a chunk whose lowest value is -12000 gives 12000.
				Arrays.sort(data);
				int amplitude = Math.abs(data[0]);
				if (!recorder.speaking && amplitude >= CommonParams.startAmplitude) {
					recorder.speaking = true;
					recorder.handler.sendEmptyMessage(156);
				}
				if (recorder.speaking) {
					if (amplitude > CommonParams.stopAmplitude) {
						// Louder input maps to a lower level: 22000 falls through to the >= 20000
						// branch and gives 17, while anything above stopAmplitude but under 5000
						// gives 10.
						if (amplitude >= 30000)
							recorder.level = 15;
						else if (amplitude >= 25000)
							recorder.level = 16;
						else if (amplitude >= 20000)
							recorder.level = 17;
						else if (amplitude >= 15000)
							recorder.level = 18;
						else if (amplitude >= 10000)
							recorder.level = 19;
						else if (amplitude >= 5000)
							recorder.level = 20;
						else
							recorder.level = 10;
					} else {
						// A quiet chunk after speech ends the session, and clearing tempSamples
						// makes the for loop stop at its next size check.
						recorder.recording = false;
						recorder.speaking = false;
						recorder.handler.sendEmptyMessage(158);
						synchronized (recorder.samples) {
							recorder.samples.clear();
						}
						tempSamples.clear();
					}
					if (recorder.recording) {
						recorder.displayLevel = recorder.level;
						recorder.handler.sendEmptyMessage(157);
					}
				}
			}

			tempSamples.clear();
			System.gc();
		}
	}

}
