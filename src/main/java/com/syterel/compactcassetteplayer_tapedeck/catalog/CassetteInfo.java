/*
 * Holds one cassette's catalog data (name, year, country resource, tape type, shell type and side)
 * with its drawing geometry and image resource ids. All of these are plain fields behind getters
 * and setters, with no checks and no derived values. EntityHelper hands out objects made by copy,
 * so changing the side or another field on a returned object leaves the catalog entry as it was.
 * The three Rect fields are the exception: they stay shared between an entry and its copies.
 * Resource-id fields are 0 until they are set.
 */
package com.syterel.compactcassetteplayer_tapedeck.catalog;

import android.graphics.Rect;

import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteKind;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteType;
import com.syterel.compactcassetteplayer_tapedeck.preferences.TapeType;

public class CassetteInfo {
	/**
	 * EntityHelper reads this as the catalog index and steps to id plus or minus one, so as a byte
	 * it can only address indexes 0 to 127.
	 */
	private byte id;
	private String name;
	private short year;
	private int countryResId;
	private TapeType tapeType;
	/**
	 * Both constructors start on side A. EntityHelper switches this between A and B when side
	 * switching is on.
	 */
	private CassetteKind kind = CassetteKind.A;
	private CassetteType cassetteType;
	private int offsetX;
	private int offsetY;
	private int width;
	private int height;
	private int labelWidth;
	private int labelHeight;
	private int depth;
	/**
	 * The Rect setters store the object they are given, so the caller, this entry and every copy
	 * all refer to one Rect.
	 */
	private Rect bounds;
	private Rect labelBounds;
	private int reelSize;
	private int reelSpacing;
	private int tapeX;
	private int tapeY;
	private int tapeWidth;
	private int tapeHeight;
	private int shellWidth;
	private boolean selected;
	private int tapeTypeResId;
	private int reelResId;
	private int bobbinResId;
	private int frontResId;
	private int previewResId;
	private int backgroundResId;
	private Rect backgroundRect;
	private boolean alternateStyle;
	private int secondReelResId;
	private int reelMaskResId;
	private int reelLabelResId;
	private int secondReelLabelResId;
	private int reelShadowSize;
	private int reelShadowResId;

	/**
	 * Leaves every field at its default except kind, which is A. copy starts from this and then
	 * fills each field through its setter.
	 */
	public CassetteInfo() {

	}

	/**
	 * year is narrowed to short, so values outside -32768..32767 wrap.
	 */
	public CassetteInfo(byte id, String name, int year, int countryResId, TapeType tapeType, CassetteType cassetteType) {
		this.id = id;
		// Repeats the field default, so an entry built with this constructor always starts on side
		// A.
		this.kind = CassetteKind.A;
		this.name = name;
		this.year = (short) year;
		this.countryResId = countryResId;
		this.tapeType = tapeType;
		this.cassetteType = cassetteType;
	}

	public byte getId() {
		return id;
	}

	public void setId(byte id) {
		this.id = id;
	}

	public void setCountryResId(int countryResId) {
		this.countryResId = countryResId;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public void setKind(CassetteKind kind) {
		this.kind = kind;
	}

	public void setCassetteType(CassetteType cassetteType) {
		this.cassetteType = cassetteType;
	}

	public void setTapeType(TapeType tapeType) {
		this.tapeType = tapeType;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Takes a short directly, so no narrowing happens here, unlike the int-taking constructor.
	 */
	public void setYear(short year) {
		this.year = year;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return this.name;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public short getYear() {
		return this.year;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	public int getCountryResId() {
		return this.countryResId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public TapeType getTapeType() {
		return this.tapeType;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public CassetteKind getKind() {
		return this.kind;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public CassetteType getType() {
		return this.cassetteType;
	}

	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public Rect getBounds() {
		return this.bounds;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	public void setLabelHeight(int labelHeight) {
		this.labelHeight = labelHeight;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * Pairs with getLabelArea: both methods read and write labelBounds, even though their names
	 * differ.
	 */
	public void setLabelRect(Rect labelBounds) {
		this.labelBounds = labelBounds;
	}

	public int getLabelWidth() {
		return this.labelWidth;
	}

	public void setReelSize(int reelSize) {
		this.reelSize = reelSize;
	}

	public int getLabelHeight() {
		return this.labelHeight;
	}

	public void setReelSpacing(int reelSpacing) {
		this.reelSpacing = reelSpacing;
	}

	public Rect getLabelArea() {
		return this.labelBounds;
	}

	public void setTapeX(int tapeX) {
		this.tapeX = tapeX;
	}

	public int getReelSize() {
		return this.reelSize;
	}

	public void setTapeY(int tapeY) {
		this.tapeY = tapeY;
	}

	public int getReelSpacing() {
		return this.reelSpacing;
	}

	public void setTapeWidth(int tapeWidth) {
		this.tapeWidth = tapeWidth;
	}

	public int getTapeX() {
		return this.tapeX;
	}

	public void setTapeHeight(int tapeHeight) {
		this.tapeHeight = tapeHeight;
	}

	public int getTapeY() {
		return this.tapeY;
	}

	public void setShellWidth(int shellWidth) {
		this.shellWidth = shellWidth;
	}

	public int getTapeWidth() {
		return this.tapeWidth;
	}

	public int getTapeHeight() {
		return this.tapeHeight;
	}

	public int getShellWidth() {
		return this.shellWidth;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setTapeTypeResId(int tapeTypeResId) {
		this.tapeTypeResId = tapeTypeResId;
	}

	/**
	 * The tape pack drawn on both hubs.
	 */
	public int getWindowImageId() {
		return this.tapeTypeResId;
	}

	public void setReelResId(int reelResId) {
		this.reelResId = reelResId;
	}

	/**
	 * The reel, or the left reel of a Reel cassette.
	 */
	public int getReelImageId() {
		return this.reelResId;
	}

	public void setBobbinResId(int bobbinResId) {
		this.bobbinResId = bobbinResId;
	}

	public void setFrontResId(int frontResId) {
		this.frontResId = frontResId;
	}

	/**
	 * The shell drawn over the reels.
	 */
	public int getBodyImageId() {
		return this.frontResId;
	}

	public void setPreviewResId(int previewResId) {
		this.previewResId = previewResId;
	}

	/**
	 * The small picture shown in the cassette grid.
	 */
	public int getPreviewResId() {
		return this.previewResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	/**
	 * The image drawn behind the reels, in getBackgroundRect.
	 */
	public int getBackgroundResId() {
		return this.backgroundResId;
	}

	public void setBackgroundRect(Rect backgroundRect) {
		this.backgroundRect = backgroundRect;
	}

	/**
	 * left/top hold the centre and right/bottom the width/height, not the corners.
	 */
	public Rect getBackgroundRect() {
		return this.backgroundRect;
	}

	public void setAlternateStyle(boolean alternateStyle) {
		this.alternateStyle = alternateStyle;
	}

	public void setSecondReelResId(int secondReelResId) {
		this.secondReelResId = secondReelResId;
	}

	/**
	 * The right reel of a Reel cassette.
	 */
	public int getSecondReelResId() {
		return this.secondReelResId;
	}

	public void setReelMaskResId(int reelMaskResId) {
		this.reelMaskResId = reelMaskResId;
	}

	/**
	 * The mask that gives both reels of a Reel cassette their turning shape.
	 */
	public int getReelMaskResId() {
		return this.reelMaskResId;
	}

	public void setReelLabelResId(int reelLabelResId) {
		this.reelLabelResId = reelLabelResId;
	}

	/**
	 * The label turning on top of the left reel.
	 */
	public int getReelLabelResId() {
		return this.reelLabelResId;
	}

	public void setSecondReelLabelResId(int secondReelLabelResId) {
		this.secondReelLabelResId = secondReelLabelResId;
	}

	/**
	 * The label turning on top of the right reel.
	 */
	public int getSecondReelLabelResId() {
		return this.secondReelLabelResId;
	}

	public void setReelShadowSize(int reelShadowSize) {
		this.reelShadowSize = reelShadowSize;
	}

	/**
	 * The size of the hub image, in the same units as getReelSize.
	 */
	public int getReelShadowSize() {
		return this.reelShadowSize;
	}

	public void setReelShadowResId(int reelShadowResId) {
		this.reelShadowResId = reelShadowResId;
	}

	/**
	 * The hub drawn under each reel of a Reel cassette.
	 */
	public int getReelShadowResId() {
		return this.reelShadowResId;
	}

	/**
	 * Builds a fresh object with the no-argument constructor and then sets each field in turn.
	 * Primitives, the String and the enum values come out independent in effect. bounds,
	 * labelBounds and backgroundRect are the same Rect objects as in the source, so changing one
	 * through either object changes both. Because each field is listed here by hand, a field added
	 * to the class must also be added here, or copies will hold its default.
	 */
	public CassetteInfo copy() {
		CassetteInfo copy = new CassetteInfo();
		copy.setId(id);
		copy.setName(name);
		copy.setYear(year);
		copy.setCountryResId(countryResId);
		copy.setTapeType(tapeType);
		copy.setKind(kind);
		copy.setCassetteType(cassetteType);
		copy.setOffsetX(offsetX);
		copy.setOffsetY(offsetY);
		copy.setWidth(width);
		copy.setHeight(height);
		copy.setLabelWidth(labelWidth);
		copy.setDepth(depth);
		copy.setBounds(bounds);
		copy.setLabelHeight(labelHeight);
		copy.setLabelRect(labelBounds);
		copy.setReelSize(reelSize);
		copy.setReelSpacing(reelSpacing);
		copy.setTapeX(tapeX);
		copy.setTapeY(tapeY);
		copy.setTapeWidth(tapeWidth);
		copy.setTapeHeight(tapeHeight);
		copy.setShellWidth(shellWidth);
		// selected is carried over as well, so a copy of a selected entry also reports isSelected
		// true.
		copy.setSelected(selected);
		copy.setTapeTypeResId(tapeTypeResId);
		copy.setReelResId(reelResId);
		copy.setBobbinResId(bobbinResId);
		copy.setFrontResId(frontResId);
		copy.setPreviewResId(previewResId);
		copy.setBackgroundResId(backgroundResId);
		copy.setBackgroundRect(backgroundRect);
		copy.setAlternateStyle(alternateStyle);
		copy.setSecondReelResId(secondReelResId);
		copy.setReelMaskResId(reelMaskResId);
		copy.setReelLabelResId(reelLabelResId);
		copy.setSecondReelLabelResId(secondReelLabelResId);
		copy.setReelShadowSize(reelShadowSize);
		copy.setReelShadowResId(reelShadowResId);
		return copy;
	}
}
