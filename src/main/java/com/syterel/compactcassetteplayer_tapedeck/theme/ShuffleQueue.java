/*
 * Keeps a shuffled order of track indices with a cursor. next reshuffles after passing the end,
 * previous wraps to the last entry, and moveTo points the cursor at the slot holding a given
 * track, leaving it unchanged if there is none.
 */
package com.syterel.compactcassetteplayer_tapedeck.theme;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("serial")
public class ShuffleQueue extends ArrayList<Integer>{
	
	private int position;
	
	public int next() {
		
		position++;
		
		if(position >= size()) {
			
			position = 0;			
			Collections.shuffle(this);						
		}
		
		return get(position);		
	}
	
	public int previous() {
		
		position--;
		if(position < 0) position = size() - 1;
		return get(position);		
	}
		
	public void reset(int trackCount) {
		
		clear();
		
		for(int i=0;i<trackCount;i++)
			add(i);
		
		Collections.shuffle(this);
		position = 0;		
	}
	
	public void moveTo(int idx) {
		
		for(int i=0;i<size();i++) {
			
			if(get(i) == idx) {
				position = i;
				break;
			}
		}		
	}
}
