/*
 * Cassette shell styles, read back through CassetteInfo.getType.
 */
package com.syterel.compactcassetteplayer_tapedeck.preferences;

public enum CassetteType {
	Vintage70,
	Classic80,
	Classic90,
	Deluxe,
	Reel
}
