package com.syterel.compactcassetteplayer_tapedeck.Views;

/**
 * One tab of a SlidingTabLayout: its title, the icon shown while the tab is selected and the icon
 * shown otherwise.
 */
public class TabInfo {

	private final String title;
	private final int activeIconResId;
	private final int iconResId;

	/**
	 * The icons are resource ids; SlidingTabLayout passes them to
	 * setCompoundDrawablesWithIntrinsicBounds.
	 */
	public TabInfo(String title, int activeIconResId, int iconResId) {
		this.title = title;
		this.activeIconResId = activeIconResId;
		this.iconResId = iconResId;
	}

	public String getTitle() {
		return title;
	}

	public int getActiveIconResId() {
		return activeIconResId;
	}

	public int getIconResId() {
		return iconResId;
	}
}
