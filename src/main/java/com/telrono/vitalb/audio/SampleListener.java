package com.telrono.vitalb.audio;

/**
 * Told on the main thread about a blow that the recorder hears.
 */
public interface SampleListener {
	void onSpeakStart();

	/** The level of the latest chunk while the blow lasts. */
	void onLevel(int level);

	void onSpeakEnd();
}
