package com.syterel.compactcassetteplayer_tapedeck;

/**
 * Attribute arrays read by the custom views. Each one is the generated styleable, so the indexes
 * the views read follow the order of its declare-styleable.
 */
public final class Styleables {

	/** Reel state, rewind direction, max time and current time, read by index 0..3. */
	public static final int[] CassetteView = R.styleable.CassetteView;
}
