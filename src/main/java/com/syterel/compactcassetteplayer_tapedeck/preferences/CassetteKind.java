/*
 * The two cassette sides; EntityHelper flips between them when side switching is on.
 */
package com.syterel.compactcassetteplayer_tapedeck.preferences;

public enum CassetteKind {
	A,
	B
}
