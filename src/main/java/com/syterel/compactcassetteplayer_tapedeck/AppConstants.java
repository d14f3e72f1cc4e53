/*
 * A final class with no fields, constructors or methods.
 */
package com.syterel.compactcassetteplayer_tapedeck;

public final class AppConstants {
}
