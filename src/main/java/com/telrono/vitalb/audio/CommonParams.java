package com.telrono.vitalb.audio;

/**
 * Thresholds on the 16-bit amplitude of a chunk: a blow starts at startAmplitude and ends when a
 * chunk falls to stopAmplitude or below.
 */
final class CommonParams {
	static final int startAmplitude = 8000;
	static final int stopAmplitude = 3000;
}
