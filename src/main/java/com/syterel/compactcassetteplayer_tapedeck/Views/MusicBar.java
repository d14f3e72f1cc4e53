package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Enums.PlaybackState;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.ItemLongClickListener;
import com.syterel.compactcassetteplayer_tapedeck.preferences.RewindDirection;
import com.syterel.compactcassetteplayer_tapedeck.preferences.TransportState;
import com.syterel.compactcassetteplayer_tapedeck.theme.NumberUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.QualityConfig;
import com.syterel.compactcassetteplayer_tapedeck.theme.ThemeColors;

/**
 * Track progress bar with the elapsed and total time. It keeps the same time model as
 * CassetteView, so after a Fwd/Rwd hold its position matches the tape picture. Dragging along
 * the bar reports the chosen position as a seek.
 */
public class MusicBar extends View {
	/**
	 * Times are in milliseconds, as positions advance with System.currentTimeMillis.
	 */
	private long duration;
	/**
	 * startPosition is the position at startTime; getPosition works everything out from this
	 * anchor.
	 */
	private long startPosition;
	private long startTime;
	private TransportState state = TransportState.Stop;
	private RewindDirection rewindDirection = RewindDirection.Forward;
	private boolean paused;
	private boolean dragging;
	private long dragPosition;
	private ItemLongClickListener positionChangeListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			// Redrawn at the cassette's frame rate, and once a second when animation is disabled.
			int interval = QualityConfig.getFrameInterval(UserSettings.getAnimationQuality());
			handler.postDelayed(this, interval > 0 ? interval : 1000);
		}
	};

	public MusicBar(Context context) {
		this(context, null);
	}

	public MusicBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MusicBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
	}

	public void setPositionChangeListener(ItemLongClickListener listener) {
		this.positionChangeListener = listener;
	}

	public void setDuration(long duration) {
		this.duration = duration;
		invalidate();
	}

	/**
	 * Moves the time anchor to the given position, so play or rewind continues from there.
	 */
	public void setPosition(int position) {
		startPosition = position;
		startTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * Play runs at real time from the anchor and rewind 30 times as fast, clamped to 0..duration.
	 */
	public long getPosition() {
		long elapsed = System.currentTimeMillis() - startTime;
		long position = startPosition;
		if (state == TransportState.Play) {
			position += elapsed;
		} else if (state == TransportState.Rewind) {
			// e.g. 2 s of forward rewind moves the position by 60 s.
			position += rewindDirection == RewindDirection.Forward ? elapsed * 30 : -elapsed * 30;
		}
		if (position < 0) {
			return 0L;
		}
		// A rewind past either end stays at 0 or at duration.
		return position > duration ? duration : position;
	}

	public void play() {
		setState(TransportState.Play);
	}

	public void startRewind(RewindDirection direction) {
		// The position is folded in before the direction changes, as it depends on it.
		setState(TransportState.Rewind);
		rewindDirection = direction;
	}

	public void stop() {
		setState(TransportState.Stop);
	}

	/**
	 * Stops redrawing; the time keeps running, so the bar is right again on resume.
	 */
	public void pause() {
		paused = true;
		handler.removeCallbacks(tick);
	}

	public void resume(PlaybackState playbackState) {
		paused = false;
		handler.removeCallbacks(tick);
		// Only playing or rewinding restarts the redraw loop; otherwise the bar is drawn once.
		if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Rewinding) {
			tick.run();
		} else {
			invalidate();
		}
	}

	/**
	 * The bar is drawn with shapes only; this ends its redraw loop.
	 */
	public void releaseBitmaps() {
		handler.removeCallbacks(tick);
	}

	private void setState(TransportState newState) {
		// Every change re-anchors at the current position, as CassetteView does on start.
		startPosition = getPosition();
		startTime = System.currentTimeMillis();
		state = newState;
		handler.removeCallbacks(tick);
		// No loop is started while paused; resume starts it again.
		if (state != TransportState.Stop && !paused) {
			tick.run();
		} else {
			invalidate();
		}
	}

	private float barLeft() {
		// Leaves room on each side for a time label as wide as "00:00:00", plus 8 dp.
		return paint.measureText("00:00:00") + 8 * density;
	}

	private float barRight() {
		return getWidth() - barLeft();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to 24 dp high unless the height spec says otherwise.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (24 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long position = dragging ? dragPosition : getPosition();
		float left = barLeft();
		float right = barRight();
		float cy = getHeight() / 2f;
		// A zero duration keeps the knob at the left and avoids dividing by zero. e.g. 60000 of
		// 240000 puts it a quarter along.
		float x = duration > 0 ? left + (right - left) * position / duration : left;

		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * density);
		paint.setColor(ThemeColors.colorFontDescription);
		canvas.drawLine(left, cy, right, cy, paint);
		paint.setColor(ThemeColors.colorSelectedTrack);
		canvas.drawLine(left, cy, x, cy, paint);
		canvas.drawCircle(x, cy, 6 * density, paint);

		paint.setColor(ThemeColors.colorFontDetails);
		float baseline = cy - (paint.descent() + paint.ascent()) / 2;
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(NumberUtils.formatDuration(position), 0, baseline, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(NumberUtils.formatDuration(duration), getWidth(), baseline, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A track without a duration has nothing to seek; returning false leaves the touch to the
		// parent.
		if (duration <= 0) {
			return false;
		}
		float left = barLeft();
		float fraction = (event.getX() - left) / (barRight() - left);
		// Worked out on every event and clamped to the bar; e.g. halfway along a 200000 ms track
		// gives 100000.
		dragPosition = (long) (duration * Math.max(0f, Math.min(1f, fraction)));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps the pager from taking over a drag along the bar.
				getParent().requestDisallowInterceptTouchEvent(true);
				dragging = true;
				break;
			case MotionEvent.ACTION_UP:
				// The seek is reported only on release, and the bar continues from there.
				dragging = false;
				setPosition((int) dragPosition);
				if (positionChangeListener != null) {
					// The seek is reported through onItemLongClick, with the position as its
					// second argument.
					positionChangeListener.onItemLongClick(this, (int) dragPosition);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag ends without a seek.
				dragging = false;
				break;
		}
		invalidate();
		return true;
	}
}
