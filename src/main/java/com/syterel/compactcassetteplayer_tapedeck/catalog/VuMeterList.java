/*
 * A list of the VU meter styles offered, filled by load with one VuMeterItem per style in a fixed
 * order. Each item's id matches its position in the list.
 */
package com.syterel.compactcassetteplayer_tapedeck.catalog;

import android.content.Context;

import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.preferences.VisualizerType;

import java.util.ArrayList;

public class VuMeterList extends ArrayList<VuMeterItem> {
	public void load(Context context) {
		// Clearing first lets load run more than once without duplicating entries.
		this.clear();
		// Post-increment gives ids 0 to 4 in the order the items are added, so each id equals that
		// item's index.
		byte id = 0;

		this.add(new VuMeterItem(id++, R.string.vu_aw_name, R.string.vu_aw_label, VisualizerType.AnalogWhite, R.drawable.vu_aw_preview));
		this.add(new VuMeterItem(id++, R.string.vu_5020_name, R.string.vu_5020_label, VisualizerType.Model5020, R.drawable.vu_5020_preview));
		this.add(new VuMeterItem(id++, R.string.vu_ad_name, R.string.vu_ad_label, VisualizerType.AnalogDark, R.drawable.vu_ad_preview));
		this.add(new VuMeterItem(id++, R.string.vu_lg_name, R.string.vu_lg_label, VisualizerType.LEDGreen, R.drawable.vu_lg_preview));
		this.add(new VuMeterItem(id++, R.string.vu_lb_name, R.string.vu_lb_label, VisualizerType.LEDBlue, R.drawable.vu_lb_preview));
	}
}
