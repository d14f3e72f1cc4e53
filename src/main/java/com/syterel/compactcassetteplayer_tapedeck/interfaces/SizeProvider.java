package com.syterel.compactcassetteplayer_tapedeck.interfaces;

/**
 * Provides the index of the chosen item
 */
public interface SizeProvider {
    /**
     * Gets the index of the chosen item
     */
    int getSelectedIndex();
}
