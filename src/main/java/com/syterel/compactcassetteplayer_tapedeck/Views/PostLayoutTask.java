package com.syterel.compactcassetteplayer_tapedeck.Views;

/**
 * Posted by CassetteView after the draw that rebuilt its layout and bitmaps; it redraws once they
 * are all in place.
 */
class PostLayoutTask implements Runnable {
	/**
	 * run only invalidates this view.
	 */
	final CassetteView view;

	PostLayoutTask(CassetteView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
