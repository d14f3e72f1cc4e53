package com.syterel.compactcassetteplayer_tapedeck.interfaces;

/**
 * Provides the current number of items
 */
public interface SizeProvider {
    /**
     * Gets the current size
     *
     * @return the size of this provider
     */
    int getSize();
}
