/*
 * Binds each VU meter style of the list to a grid cell. A cell is inflated once and then recycled
 * through the VuMeterRowHolder stored in its tag. On each bind the two labels are filled from the
 * item's string resources, and a new ResourceImageLoader fills the preview image for that
 * position. A null item leaves a recycled cell showing whatever it held before.
 */
package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.catalog.VuMeterItem;
import com.syterel.compactcassetteplayer_tapedeck.catalog.VuMeterList;
import com.syterel.compactcassetteplayer_tapedeck.registry.ResourceImageLoader;

/**
 * Shows the VU meter styles as grid items. The stored items are handed out, not copies, because a
 * copy has no type.
 */
public class VuMetersAdapter extends ArrayAdapter<VuMeterItem> {
	
	public VuMetersAdapter(Context ctx, int viewResourceId, VuMeterList meters) {
		super(ctx, viewResourceId, meters);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		VuMeterRowHolder holder = null;
		
		if(item == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			item = inflater.inflate(R.layout.grid_item_vumeter, parent, false);
			holder = new VuMeterRowHolder(item);
			item.setTag(holder);
		} else {
			holder = (VuMeterRowHolder) item.getTag();
		}
		
		VuMeterItem meter = getItem(position);
		
		if(meter != null)
		{
			holder.nameLabel.setText(getContext().getString(meter.getNameRes()));
			holder.descriptionLabel.setText(getContext().getString(meter.getLabelRes()));
			// The preview is cleared before the loader starts, so a recycled cell does not show
			// the previous style's picture while this position's image is still loading.
			holder.preview.setImageBitmap(null);
			new ResourceImageLoader(App.getInstance().getContentResolver(), holder.preview).execute(meter.getPreviewRes());
		}
		
		return item;
	}
}
