package com.syterel.compactcassetteplayer_tapedeck.preferences;

/**
 * Meter styles; VuMeterList loads one item for each style except None.
 */
public enum VisualizerType {
	None,
	LEDGreen,
	LEDBlue,
	AnalogWhite,
	AnalogDark,
	Model5020
}
