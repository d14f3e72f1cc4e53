package com.syterel.compactcassetteplayer_tapedeck.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.catalog.CassetteInfo;
import com.syterel.compactcassetteplayer_tapedeck.registry.ResourceImageLoader;

import java.util.List;

/**
 * Shows the cassettes of one era as grid items: name, tape type, year with country, and a preview
 * that loads asynchronously.
 */
public class CassetteGridAdapter extends ArrayAdapter<CassetteInfo> {
	
	/**
	 * The resource id only goes to the base class; getView always inflates grid_item_cassette.
	 */
	public CassetteGridAdapter(Context ctx, int viewResourceId, List<CassetteInfo> cassettes) {
		super(ctx, viewResourceId, cassettes);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		GridViewHolder holder = null;
		
		if(item == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			item = inflater.inflate(R.layout.grid_item_cassette, parent, false);
			// The holder travels as the item's tag, so a recycled item skips the view lookups.
			holder = new GridViewHolder(item);
			item.setTag(holder);
		} else {
			holder = (GridViewHolder) item.getTag();
		}
		
		CassetteInfo cassette = getItem(position);
		
		if(cassette != null)
		{
			holder.nameLabel.setText(cassette.getName());
			// The array follows the TapeType declaration order.
			holder.typeLabel.setText(getContext().getResources().getStringArray(R.array.tape_type_names)[cassette.getTapeType().ordinal()]);
			// A cassette from 1979 shows "1979, " followed by the country name from its string
			// resource.
			holder.descriptionLabel.setText(cassette.getYear() + ", " + getContext().getString(cassette.getCountryResId()));
			// Cleared first, so a recycled item never shows the previous cassette while loading.
			holder.preview.setImageBitmap(null);
			// A new loader starts on every bind, including rebinds of a recycled item.
			new ResourceImageLoader(App.getInstance().getContentResolver(), holder.preview).execute(cassette.getPreviewResId());
		}
		
		return item;
	}
}
