/*
 * Rounding, duration formatting, and a matched pair of curve conversions for volume values.
 */
package com.syterel.compactcassetteplayer_tapedeck.theme;

import java.util.concurrent.TimeUnit;

public class NumberUtils {
	
	public static final double roundTo(double input, int precision) {        
        
        if (precision < 0) throw new IllegalArgumentException();         
        long pow = (long) Math.pow(10, precision);
        // Scales, rounds and scales back: 1.236 at precision 2 becomes 123.6, then 124, then 1.24.
        return (double) Math.round(input * pow) / pow;
    }   
	
    public static final float roundToHundredths(float value) {        
        return (float)NumberUtils.roundTo(value, 2);
    }
	
	public static String formatDuration(long duration) {
		
		// Durations are milliseconds. Under an hour the format is m:ss, so 125000 gives 2:05;
		// otherwise it is hh:mm:ss, so 3725000 gives 01:02:05.
		if(TimeUnit.MILLISECONDS.toHours(duration) == 0)
		
			return String.format("%01d:%02d", 
				TimeUnit.MILLISECONDS.toMinutes(duration),     				    				       
				TimeUnit.MILLISECONDS.toSeconds(duration) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
		else
			
			return String.format("%02d:%02d:%02d", 
					TimeUnit.MILLISECONDS.toHours(duration),     				    				       
					TimeUnit.MILLISECONDS.toMinutes(duration) -
					TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
					TimeUnit.MILLISECONDS.toSeconds(duration) - 
				    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
	}
	
	// Maps a linear value onto an exponential volume curve
	public static float linearToLogVolume(float value) {				
		// An input of 0 gives 0, and 1 gives about 0.999, which rounds to 1.0.
		return NumberUtils.roundToHundredths(0.067f * ((float)Math.exp(2.767f * value)) - 0.067f);						
	}	
	
	// Inverse of linearToLogVolume
	public static float logToLinearVolume(float value) {				
		// Undoes linearToLogVolume up to rounding to hundredths: 1.0 maps back to 1.0 and 0 to 0.
		return NumberUtils.roundToHundredths((float)Math.log(1 + value / 0.067f) / 2.767f);						
	}
}
