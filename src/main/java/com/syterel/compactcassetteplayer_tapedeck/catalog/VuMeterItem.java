/*
 * Describes one selectable VU meter: a byte id, name and label string resources, its
 * VisualizerType and a preview drawable. The fields are stored as given, with no checks. copy
 * returns a separate object that holds the same values.
 */
package com.syterel.compactcassetteplayer_tapedeck.catalog;

import com.syterel.compactcassetteplayer_tapedeck.preferences.VisualizerType;

public class VuMeterItem {
	private byte id;
	private int nameRes;
	private int labelRes;
	private VisualizerType type;
	private int previewRes;

	public VuMeterItem() {

	}

	public VuMeterItem(byte id, int nameRes, int labelRes, VisualizerType visualizerType, int previewRes) {
		this.id = id;
		this.nameRes = nameRes;
		this.labelRes = labelRes;
		this.type = visualizerType;
		this.previewRes = previewRes;
	}

	public int getNameRes() {
		return this.nameRes;
	}

	public void setId(byte id) {
		this.id = id;
	}

	public void setNameRes(int nameRes) {
		this.nameRes = nameRes;
	}

	public int getLabelRes() {
		return this.labelRes;
	}

	public void setLabelRes(int labelRes) {
		this.labelRes = labelRes;
	}

	public VisualizerType getType() {
		return this.type;
	}

	public void setPreviewRes(int previewRes) {
		this.previewRes = previewRes;
	}

	/**
	 * Delegates to copy.
	 */
	@Override
	public Object clone() {
		return this.copy();
	}

	public int getPreviewRes() {
		return this.previewRes;
	}

	public VuMeterItem copy() {
		VuMeterItem copy = new VuMeterItem();
		copy.setId(id);
		// type has no setter, so copy assigns the field directly.
		copy.type = type;
		copy.setNameRes(nameRes);
		copy.setLabelRes(labelRes);
		copy.setPreviewRes(previewRes);
		return copy;
	}
}
