/*
 * Wraps one Equalizer on an audio session and moves band levels between it and UserSettings.
 * create releases any earlier instance, builds a new one, enables it and marks it created. It then
 * either applies the saved band levels or flattens every band to the middle of the range. The
 * three band methods act only while the equalizer is created, non-null and enabled, and release
 * clears all three.
 */
package com.syterel.compactcassetteplayer_tapedeck.effects;

import android.media.audiofx.Equalizer;
import android.util.Log;

import com.syterel.compactcassetteplayer_tapedeck.UserSettings;

public class EqualizerEffect {
	
	private Equalizer equalizer;
	private boolean enabled = false;
	private boolean created;		
		
	public Equalizer getEqualizer() {
		return equalizer;
	}
	
	public void setEnabled(boolean val) {
		
		try {
			
			if(equalizer != null && enabled != val) {				
				
				equalizer.setEnabled(val);
				enabled = val;
			}
			
		} catch(IllegalStateException e) {
			
			Log.e("fxEqualizer", e.getMessage(), e);
		}
	}
		
	public boolean create(int audioSessionId) {
		
		try {
			
			release();
			equalizer = new Equalizer(0, audioSessionId);
			// Enabled and created must be set before the band calls below, since applyBandLevels
			// and flattenBandLevels do nothing otherwise.
			setEnabled(true);
			created = true;			
			
			if(UserSettings.isUseEq())
				applyBandLevels();
			else
				flattenBandLevels();
			
		} catch(Throwable t) {
			created = false;
			Log.w("fxEqualizer", "Failed to create equalizer.", t);
		}
		
		return created;		
	}
	
	public boolean isCreated() {
		return created;		
	}
	
	public void release() {
		
		if(equalizer != null) {
			setEnabled(false);
			equalizer.release();
			equalizer = null;
			created = false;
		}
	}

	/**
	 * Reports the live effect state, or false when there is no effect, and falls back to the
	 * cached flag if the query throws.
	 */
	public boolean isEnabled() {
		
		boolean result = false;
		
		try {
			
			if(equalizer != null)
				result = equalizer.getEnabled();
			
		} catch(IllegalStateException e) {
			
			Log.e("fxEqualizer", e.getMessage(), e);
			result = enabled;
		}
		
		return result;
	}
	
	/**
	 * Copies the live band levels into the settings; this happens only while created and enabled.
	 */
	public void saveBandLevels() {
		
		if(created && equalizer != null && enabled) {
			
			short numBands = equalizer.getNumberOfBands();
			
			for(short b = 0; b < numBands; b++)
				UserSettings.setEqBand(b, equalizer.getBandLevel(b));
		}
	}
	
	public void applyBandLevels() {
		
		if(created && equalizer != null && enabled) {
			
			short numBands = equalizer.getNumberOfBands();
			short bandMin = equalizer.getBandLevelRange()[0];
			short bandMax = equalizer.getBandLevelRange()[1];
			// Midpoint of the range: for -1500..1500 it is 0, and for -1500..1200 it is -1500 +
			// 2700/2 = -150.
			short bandMid = (short) (bandMin + ((bandMax - bandMin) / 2));
			
			for(short b = 0; b < numBands; b++) {
				
				short gain = UserSettings.getEqBand(b, bandMid);
				
				// A stored gain outside the device's range is replaced by the midpoint.
				if(gain >= bandMin && gain <= bandMax)
					equalizer.setBandLevel(b, gain);
				else
					equalizer.setBandLevel(b, bandMid);
			}
		}
	}
	
	public void flattenBandLevels() {
		
		if(created && equalizer != null && enabled) {
			
			short numBands = equalizer.getNumberOfBands();
			short bandMin = equalizer.getBandLevelRange()[0];
			short bandMax = equalizer.getBandLevelRange()[1];
			short bandMid = (short) (bandMin + ((bandMax - bandMin) / 2));
			
			for(short b = 0; b < numBands; b++)
				equalizer.setBandLevel(b, bandMid);
		}
	}
}
