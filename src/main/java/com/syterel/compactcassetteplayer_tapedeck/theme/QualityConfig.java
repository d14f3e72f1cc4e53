/*
 * Maps each animation quality to a frame rate and a buffer size; any other value gives 0.
 */
package com.syterel.compactcassetteplayer_tapedeck.theme;

import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;

public class QualityConfig {
	
	public static int getFrameRate(AnimationQuality quality) {
		
		int fps = 0;
		
		switch(quality) {
		
			case Low: fps = 14; break;
			case Mid: fps = 22; break;
			case High: fps = 30; break;	
			default: break;
		}
		
		return fps;		
	}	
	
	public static int getFrameInterval(AnimationQuality quality) {
		
		int fps = getFrameRate(quality);		
		// Frame interval in milliseconds by integer division: Low's 14 fps gives 71, and a rate of
		// 0 gives 0 rather than dividing by zero.
		return fps != 0 ? 1000 / fps : 0;
	}
	
	public static int getBufferSize(AnimationQuality quality) {
		
		int size = 0;
		
		switch(quality) {
		
		case Low: size = 5000; break;
		case Mid: size = 8000; break;
		case High: size = 10000; break;	
		default: break;
	}
		
		return size;
	}
}
