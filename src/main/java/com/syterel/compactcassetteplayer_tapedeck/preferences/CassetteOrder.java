/*
 * Cassette ordering choices; EntityHelper uses the shuffle queue only for Randomly.
 */
package com.syterel.compactcassetteplayer_tapedeck.preferences;

public enum CassetteOrder {
	NeverReplace, Randomly, InListOrder
}
