/*
 * Wraps one BassBoost effect on an audio session. create replaces any earlier instance, applies
 * the enable flag and strength from UserSettings, and records success in created. A cached enabled
 * flag lets setEnabled skip calls that would not change anything, and release disables, frees and
 * forgets the effect.
 */
package com.syterel.compactcassetteplayer_tapedeck.effects;

import android.media.audiofx.BassBoost;
import android.util.Log;

import com.syterel.compactcassetteplayer_tapedeck.UserSettings;

public class BassBoostEffect {
	
	private BassBoost bassBoost;
	private boolean enabled = false;
	private boolean created;	
		
	public BassBoost getBassBoost() {
		return bassBoost;
	}
	
	public void setEnabled(boolean val) {
		
		try {
			
			// A null effect or an unchanged value does nothing; the cached flag changes only after
			// the effect call succeeds.
			if(bassBoost != null && enabled != val) {
				
				bassBoost.setEnabled(val);
				enabled = val;
			}
			
		} catch(IllegalStateException e) {
			
			Log.e("fxBassBoost", e.getMessage(), e);
		}
	}
	
	public boolean create(int audioSessionId) {
		
		try {
			
			release();			
			bassBoost = new BassBoost(0, audioSessionId);
			setEnabled(UserSettings.isUseBassBoost());
			
			if(bassBoost.getStrengthSupported())
				bassBoost.setStrength(UserSettings.getBassBoostLevel());
						
			created = true;
			
		} catch(Throwable t) {
			created = false;
			Log.w("fxBassBoost", "Failed to create BassBoost effect.", t);
		}
		
		return created;		
	}
	
	public boolean isCreated() {
		return created;		
	}
	
	public void release() {
		
		if(bassBoost != null) {
			setEnabled(false);
			bassBoost.release();
			bassBoost = null;
			created = false;
		}
	}
}
