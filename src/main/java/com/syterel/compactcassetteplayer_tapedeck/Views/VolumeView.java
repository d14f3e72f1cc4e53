package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.TouchDragListener;
import com.syterel.compactcassetteplayer_tapedeck.theme.NumberUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;

/**
 * Volume dial. The scale runs clockwise over 270 degrees from the lower left (0) to the lower
 * right (1); dragging around the centre turns it and reports the new position.
 */
public class VolumeView extends View {
	/**
	 * 135 degrees is the lower left in screen angles; 135 + 270 = 405, i.e. 45 degrees, the lower
	 * right.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;
	private static final int MUTED_COLOR = 0xFF808080;

	private float volume;
	private TouchDragListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	public VolumeView(Context context) {
		super(context);
	}

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VolumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVolumeChangedListener(TouchDragListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the dial position, 0..1 linear.
	 */
	public void setVolume(float volume) {
		// Not clamped here; onTouchEvent always passes 0..1.
		this.volume = volume;
		invalidate();
	}

	public void release() {
		listener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// 90% of the smaller half leaves room for the arc's stroke.
		float radius = Math.min(cx, cy) * 0.9f;
		// The view has no size before layout.
		if (radius <= 0) {
			return;
		}
		// Muted, the level arc and the pointer turn grey; the dial keeps its position.
		boolean muted = !isInEditMode() && UserSettings.isVolumeMute();
		int levelColor = muted ? MUTED_COLOR : ThemeColors.colorSelectedTrack;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(radius * 0.08f);
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(ThemeColors.colorFontDescription);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
		paint.setColor(levelColor);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * volume, false, paint);

		// Knob with its rim
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF606060);
		canvas.drawCircle(cx, cy, radius * 0.75f, paint);
		paint.setColor(0xFF303030);
		canvas.drawCircle(cx, cy, radius * 0.7f, paint);

		// Pointer from near the centre towards the scale
		double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * volume);
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius * 0.06f);
		paint.setColor(muted ? MUTED_COLOR : 0xFFFFFFFF);
		canvas.drawLine(cx + cos * radius * 0.25f, cy + sin * radius * 0.25f, cx + cos * radius * 0.6f, cy + sin * radius * 0.6f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Keeps the pager from taking over a sideways turn of the dial.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Screen angles grow clockwise, so 0 is to the right and 90 straight down.
			float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
			float fromStart = angle - START_ANGLE;
			// atan2 gives -180..180. e.g. straight up is -90, so -225 + 360 = 135, half the sweep,
			// volume 0.5.
			while (fromStart < 0) {
				fromStart += 360f;
			}
			// In the gap below the dial the nearer end is taken, so the dial never jumps across it.
			if (fromStart > SWEEP_ANGLE) {
				// The gap covers 270..360 from the start. Below its middle, 315, the value snaps
				// to full, otherwise to zero; straight down gives exactly 315, so it snaps to
				// zero.
				fromStart = fromStart < SWEEP_ANGLE + (360f - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0f;
			}
			setVolume(fromStart / SWEEP_ANGLE);
			if (listener != null) {
				// Reports both the linear dial value and its log-mapped volume.
				listener.onDrag(this, volume, NumberUtils.linearToLogVolume(volume));
			}
		}
		// Every event is consumed, so the whole gesture keeps arriving here.
		return true;
	}
}
