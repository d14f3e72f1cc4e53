/*
 * Four tape types, held by CassetteInfo and read through getTapeType.
 */
package com.syterel.compactcassetteplayer_tapedeck.preferences;

public enum TapeType {
	TypeI, TypeII, TypeIII, TypeIV
}
