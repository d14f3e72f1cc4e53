/*
 * Holds the band layout read by refresh() in bandCount, minLevel, maxLevel, levels and labels,
 * which onDraw and the touch handling share. onDraw splits the width into bandCount + 1 columns
 * under a preset header. onTouchEvent maps a touch to a column, and setLevel turns the vertical
 * position into a level that is stored in UserSettings and applied. A tap released on the header
 * opens a StringListDialog through the fragment manager. Its choice returns in onItemSelected,
 * which applies the preset and calls refresh() again.
 */
package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.dialog.StringItemSelectedListener;
import com.syterel.compactcassetteplayer_tapedeck.dialog.StringListDialog;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;

import java.util.ArrayList;

/**
 * Equalizer panel: a preset button on top, then one vertical slider per band of the equalizer
 * and a last one for the bass boost strength. Band edits are stored and applied at once. While
 * disabled the bands and the preset are greyed out and locked; the bass boost slider follows
 * setBassBoostEnabled instead.
 */
public class EQView extends View implements StringItemSelectedListener {
	private static final int DISABLED_COLOR = 0xFF808080;
	/**
	 * Bass boost strength scale, matching the 0..1000 range of BassBoost.setStrength; a slider at
	 * 0.25 gives strength 250.
	 */
	private static final int BASS_BOOST_MAX = 1000;
	/**
	 * Both values are negative, so they never clash with the column indexes 0..bandCount, and the
	 * touchTarget >= 0 test in ACTION_MOVE picks out sliders only.
	 */
	private static final int TOUCH_NONE = -2;
	private static final int TOUCH_PRESET = -1;

	private FragmentManager fragmentManager;
	private boolean bassBoostEnabled;
	private short bandCount;
	private short minLevel;
	private short maxLevel;
	/**
	 * Stays empty until an equalizer is found; with bandCount 0 only the bass column is drawn, so
	 * it is not indexed.
	 */
	private short[] levels = new short[0];
	private String[] labels = new String[0];
	private String presetName = "";
	// The control being touched: a band index, bandCount for bass boost, or one of the TOUCH values.
	private int touchTarget = TOUCH_NONE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public EQView(Context context) {
		this(context, null);
	}

	public EQView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EQView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// refresh() reaches App.getInstance(), so it is skipped when the view is drawn in edit
		// mode.
		if (!isInEditMode()) {
			refresh();
		}
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setBassBoostEnabled(boolean enabled) {
		bassBoostEnabled = enabled;
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	/**
	 * Reads the bands of the current equalizer and their stored levels. Without an equalizer only
	 * the bass boost slider is shown.
	 */
	public void refresh() {
		Equalizer equalizer = App.getInstance().getEqualizer().getEqualizer();
		if (equalizer == null) {
			bandCount = 0;
			presetName = "";
		} else {
			bandCount = equalizer.getNumberOfBands();
			minLevel = equalizer.getBandLevelRange()[0];
			maxLevel = equalizer.getBandLevelRange()[1];
			// Default for bands with no stored level, e.g. a range of -1500..1500 gives 0.
			short bandMid = (short) (minLevel + ((maxLevel - minLevel) / 2));
			levels = new short[bandCount];
			labels = new String[bandCount];
			for (short b = 0; b < bandCount; b++) {
				levels[b] = UserSettings.getEqBand(b, bandMid);
				// Centre frequencies come in mHz, e.g. 3600000 is shown as 3.6k.
				int hz = equalizer.getCenterFreq(b) / 1000;
				// The k branches show 3600 Hz as 3.6k and 14000 Hz as 14k; below 1000 Hz the plain
				// number is used, e.g. 60.
				labels[b] = hz >= 10000 ? hz / 1000 + "k" : hz >= 1000 ? hz / 100 / 10f + "k" : String.valueOf(hz);
			}
			short preset = UserSettings.getEqPreset();
			// A stored preset outside the equalizer's list, such as a negative one, leaves the
			// button blank.
			presetName = preset >= 0 && preset < equalizer.getNumberOfPresets() ? equalizer.getPresetName(preset) : "";
		}
		invalidate();
	}

	/**
	 * Applies the chosen preset and stores its band levels.
	 */
	@Override
	public void onItemSelected(View view, int index) {
		try {
			Equalizer equalizer = App.getInstance().getEqualizer().getEqualizer();
			if (equalizer != null) {
				// The band levels are saved after usePreset so the stored values match the preset
				// before refresh() reads them back.
				equalizer.usePreset((short) index);
				UserSettings.setEqPreset((short) index);
				App.getInstance().getEqualizer().saveBandLevels();
				refresh();
			}
		} catch (Exception e) {
			ErrorBox.show(e);
		}
	}

	private void showPresets() {
		Equalizer equalizer = App.getInstance().getEqualizer().getEqualizer();
		// Without a fragment manager a tap on the preset button does nothing, so
		// setFragmentManager must be called first.
		if (equalizer == null || fragmentManager == null) {
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
			names.add(equalizer.getPresetName(i));
		}
		// -1 keeps the dialog layout's own title.
		StringListDialog dialog = StringListDialog.newInstance(-1, names, UserSettings.getEqPreset());
		dialog.setItemSelectedListener(this);
		dialog.show(fragmentManager, "eqPresets");
	}

	private void setLevel(int control, float fraction) {
		// The column after the last band is the bass boost; its strength is stored even when no
		// BassBoost is available.
		if (control == bandCount) {
			short strength = (short) (BASS_BOOST_MAX * fraction);
			UserSettings.setBassBoostLevel(strength);
			BassBoost bassBoost = App.getInstance().getBassBoost().getBassBoost();
			if (bassBoost != null && bassBoost.getStrengthSupported()) {
				bassBoost.setStrength(strength);
			}
		} else {
			// The fraction is scaled over the band range, e.g. -1500..1500 at 0.5 gives 0.
			levels[control] = (short) (minLevel + (maxLevel - minLevel) * fraction);
			UserSettings.setEqBand((short) control, levels[control]);
			App.getInstance().getEqualizer().applyBandLevels();
		}
		invalidate();
	}

	/**
	 * With 12dp text at density 2 (24 px), the header ends at 60 px and the track starts at 84 px.
	 */
	private float headerBottom() {
		return paint.getTextSize() * 2.5f;
	}

	private float trackTop() {
		return headerBottom() + paint.getTextSize();
	}

	private float trackBottom() {
		// Leaves two text heights at the bottom for the column labels.
		return getHeight() - paint.getTextSize() * 2;
	}

	private float columnWidth() {
		return getWidth() / (float) (bandCount + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = trackTop();
		float bottom = trackBottom();
		if (bandCount > 0) {
			rect.set(density, density, getWidth() - density, headerBottom() - paint.getTextSize() * 0.5f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(density);
			paint.setColor(isEnabled() ? ThemeColors.colorFontDescription : DISABLED_COLOR);
			canvas.drawRoundRect(rect, 4 * density, 4 * density, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(isEnabled() ? ThemeColors.colorFontDetails : DISABLED_COLOR);
			canvas.drawText(presetName, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
		}
		float width = columnWidth();
		for (int c = 0; c <= bandCount; c++) {
			boolean bass = c == bandCount;
			boolean active = bass ? bassBoostEnabled : isEnabled();
			// Math.max(1, ...) avoids a division by zero when the range collapses, and the clamp
			// keeps the knob on the track for any stored value.
			float fraction = bass ? UserSettings.getBassBoostLevel() / (float) BASS_BOOST_MAX
					: (levels[c] - minLevel) / (float) Math.max(1, maxLevel - minLevel);
			fraction = Math.max(0f, Math.min(1f, fraction));
			float cx = width * (c + 0.5f);
			// Fraction 1 puts the knob at trackTop and 0 at trackBottom.
			float y = bottom - (bottom - top) * fraction;

			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(3 * density);
			paint.setColor(ThemeColors.colorFontDescription);
			canvas.drawLine(cx, top, cx, bottom, paint);
			paint.setColor(active ? ThemeColors.colorSelectedTrack : DISABLED_COLOR);
			canvas.drawLine(cx, y, cx, bottom, paint);
			// Half the knob width: 30% of the column, capped at 12dp on wide columns.
			float knob = Math.min(width * 0.3f, 12 * density);
			rect.set(cx - knob, y - 4 * density, cx + knob, y + 4 * density);
			canvas.drawRoundRect(rect, 2 * density, 2 * density, paint);

			paint.setColor(active ? ThemeColors.colorFontDetails : DISABLED_COLOR);
			canvas.drawText(bass ? "Bass" : labels[c], cx, getHeight() - paint.getTextSize() * 0.5f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			float y = event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchTarget = TOUCH_NONE;
					if (y < headerBottom()) {
						if (bandCount > 0 && isEnabled()) {
							touchTarget = TOUCH_PRESET;
						}
					} else {
						// The clamp sends a touch at the very right edge to the bass column, e.g.
						// 5 bands, width 600, x = 600 gives 6, clamped to 5.
						int control = Math.min(bandCount, (int) (event.getX() / columnWidth()));
						if (control == bandCount ? bassBoostEnabled : isEnabled()) {
							touchTarget = control;
						}
					}
					// Returning false on ACTION_DOWN declines the gesture, so a disabled control
					// gets no later events.
					if (touchTarget == TOUCH_NONE) {
						return false;
					}
					// Keeps the pager from taking over a drag on a slider.
					getParent().requestDisallowInterceptTouchEvent(true);
					// Falls through so a tap on a slider already sets it.
				case MotionEvent.ACTION_MOVE:
					if (touchTarget >= 0) {
						// With the track at 84..484 px, a touch at y = 284 gives fraction 0.5.
						setLevel(touchTarget, Math.max(0f, Math.min(1f, (trackBottom() - y) / (trackBottom() - trackTop()))));
					}
					break;
				case MotionEvent.ACTION_UP:
					// The dialog opens only if the finger is released still inside the header.
					if (touchTarget == TOUCH_PRESET && y < headerBottom()) {
						showPresets();
					}
					touchTarget = TOUCH_NONE;
					break;
				case MotionEvent.ACTION_CANCEL:
					touchTarget = TOUCH_NONE;
					break;
			}
		} catch (Exception e) {
			// The error is shown, and the event is still reported as handled.
			ErrorBox.show(e);
		}
		return true;
	}
}
