/*
 * Four animation quality levels, from Disable up to High.
 */
package com.syterel.compactcassetteplayer_tapedeck.preferences;

public enum AnimationQuality {
	Disable, Low, Mid, High
}
