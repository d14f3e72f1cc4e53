package com.syterel.compactcassetteplayer_tapedeck.preferences;

/**
 * Four theme choices, in order from Beige to Carbon.
 */
public enum Theme {
	Beige,
	Gunmetal,
	Dark,
	Carbon
}
