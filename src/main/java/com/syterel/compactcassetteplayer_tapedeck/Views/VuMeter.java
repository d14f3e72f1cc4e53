/*
 * Turns waveform captures from the player's audio session into a single 0..1 level and draws it in
 * both meters, so the two needles or LED rows always show the same value. The Visualizer callback
 * writes captured; frameTask, posted through the view's Handler, eases level toward captured and
 * reposts itself; onDraw only reads level. start, stop, pause and resume flip started and paused,
 * then updateCapture switches capture on or off and startFrames restarts the frame loop if it is
 * idle. Capture needs setSessionId first, and release stops the frames and frees the Visualizer.
 */
package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.interfaces.VuMeterView;
import com.syterel.compactcassetteplayer_tapedeck.preferences.VisualizerType;
import com.syterel.compactcassetteplayer_tapedeck.theme.QualityConfig;

/**
 * A pair of VU meters, analog needles or LED bars depending on the VisualizerType. The level is
 * measured by a Visualizer on the player's audio session, captured at the rate of the animation
 * quality and shown with needle ballistics while started and not paused.
 */
public class VuMeter extends View implements VuMeterView, Visualizer.OnDataCaptureListener {
	/**
	 * Cells per row; at level 0.5, Math.round(0.5 * 16) lights 8 of them.
	 */
	private static final int LED_COUNT = 16;
	/**
	 * The last three cells of each row, indices 13 to 15, are red.
	 */
	private static final int RED_LEDS = 3;
	// Scale marks in VU dB; the scale runs from -20 to +3, red from 0.
	private static final int[] SCALE_MARKS = { -20, -10, -7, -5, -3, -2, -1, 0, 1, 2, 3 };

	/**
	 * With None or null, onDraw draws nothing.
	 */
	private VisualizerType type = VisualizerType.None;
	private Visualizer visualizer;
	private boolean started;
	private boolean paused;
	/**
	 * True while a frame is posted or running, so startFrames never starts a second chain.
	 */
	private boolean animating;
	/**
	 * Latest measured level, 0..1; updateCapture resets it to 0 whenever the meter is not started.
	 */
	private float captured;
	/**
	 * The level actually drawn, eased toward captured on each frame.
	 */
	private float level;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final RectF arc = new RectF();
	private final Handler handler = new Handler();
	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			// A non-positive interval ends the loop after this frame.
			int interval = QualityConfig.getFrameInterval(UserSettings.getAnimationQuality());
			float target = started ? captured : 0f;
			// The needle rises fast and falls slowly.
			level += (target - level) * (target > level ? 0.5f : 0.15f);
			// After stop, frames continue until the needle falls below 0.01; pause ends the chain
			// at its next run.
			if (!paused && interval > 0 && (started || level > 0.01f)) {
				handler.postDelayed(this, interval);
			} else {
				animating = false;
				// When the loop ends unpaused, the needle lands exactly on its target, such as 0
				// after stop; when paused, the frozen level is kept.
				if (!paused) {
					level = target;
				}
			}
			invalidate();
		}
	};

	public VuMeter(Context context) {
		this(context, null);
	}

	public VuMeter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VuMeter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor the settings are not read, so type stays None.
		if (!isInEditMode()) {
			type = UserSettings.getActiveVuMeter();
		}
	}

	@Override
	public void setType(VisualizerType type) {
		this.type = type;
		invalidate();
	}

	@Override
	public void setSessionId(int audioSessionId) {
		// The old Visualizer is released first, so the view holds one at a time.
		releaseVisualizer();
		try {
			visualizer = new Visualizer(audioSessionId);
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
			// The capture rate in mHz follows the animation quality; with animation disabled
			// nothing is captured.
			int rate = QualityConfig.getBufferSize(UserSettings.getAnimationQuality());
			// Only waveform data is requested; with a rate of 0 or less no listener is set and
			// captured is not updated.
			if (rate > 0) {
				visualizer.setDataCaptureListener(this, Math.min(rate, Visualizer.getMaxCaptureRate()), true, false);
			}
			// Applies the current state, so a session set while already started begins capturing
			// at once.
			updateCapture();
		} catch (Throwable t) {
			// On any failure the meter keeps working without capture, its needle falling to 0.
			visualizer = null;
			Log.w("VuMeter", "Failed to create visualizer.", t);
		}
	}

	@Override
	public void start() {
		started = true;
		updateCapture();
		startFrames();
	}

	@Override
	public void stop() {
		started = false;
		updateCapture();
		// Restarting frames lets the needle fall to 0 gradually instead of jumping.
		startFrames();
	}

	@Override
	public void pause() {
		paused = true;
		// No frame is started; the running chain sees paused and stops, keeping level.
		updateCapture();
	}

	@Override
	public void resume() {
		paused = false;
		updateCapture();
		startFrames();
	}

	@Override
	public void release() {
		started = false;
		// Callbacks are removed before animating is cleared, so no pending frame can restart the
		// loop.
		handler.removeCallbacks(frameTask);
		animating = false;
		releaseVisualizer();
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
		// Samples are unsigned 8-bit around 128. 0 VU is the RMS of a full-scale sine (-3 dBFS).
		long sum = 0;
		// Example: every sample at 192 gives 64, rms 0.5, vu about -3.0 and captured about 0.74;
		// silence at 128 is clamped to vu -77 and captured 0.
		for (byte b : waveform) {
			int sample = (b & 0xFF) - 128;
			sum += sample * sample;
		}
		// Math.max guards an empty buffer against division by zero.
		double rms = Math.sqrt((double) sum / Math.max(1, waveform.length)) / 128;
		double vu = 20 * Math.log10(Math.max(rms, 0.0001)) + 3;
		// Maps -20 VU to 0 and +3 VU to 1, clamped.
		captured = (float) Math.max(0, Math.min(1, (vu + 20) / 23));
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
	}

	private void updateCapture() {
		if (!started) {
			captured = 0f;
		}
		if (visualizer != null) {
			try {
				// Capture runs only while started and not paused.
				visualizer.setEnabled(started && !paused);
			} catch (IllegalStateException e) {
				Log.e("VuMeter", e.getMessage(), e);
			}
		}
	}

	private void startFrames() {
		// The first frame runs right away on the calling thread.
		if (!animating && !paused) {
			animating = true;
			frameTask.run();
		}
	}

	private void releaseVisualizer() {
		if (visualizer != null) {
			visualizer.release();
			visualizer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (type == null) {
			return;
		}
		switch (type) {
			case AnalogWhite:
				drawAnalog(canvas, 0xFFF2EEDF, 0xFF202020, 0xFF202020);
				break;
			case AnalogDark:
				drawAnalog(canvas, 0xFF1E1E1E, 0xFFE0E0E0, 0xFFFF8020);
				break;
			case Model5020:
				drawAnalog(canvas, 0xFFE8B850, 0xFF2A1E08, 0xFF101010);
				break;
			case LEDGreen:
				drawLeds(canvas, 0xFF30E040, 0xFF0B3A10);
				break;
			case LEDBlue:
				drawLeds(canvas, 0xFF40A0FF, 0xFF0D2440);
				break;
			default:
				break;
		}
	}

	/**
	 * Two needle meters side by side; the scale is a 90 degree arc above the pivot.
	 */
	private void drawAnalog(Canvas canvas, int faceColor, int scaleColor, int needleColor) {
		float half = getWidth() / 2f;
		// Pad serves both as margin and as the face's corner radius.
		float pad = Math.min(half, getHeight()) * 0.05f;
		for (int i = 0; i < 2; i++) {
			rect.set(half * i + pad, pad, half * (i + 1) - pad, getHeight() - pad);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(faceColor);
			canvas.drawRoundRect(rect, pad, pad, paint);

			float pivotX = rect.centerX();
			float pivotY = rect.bottom - rect.height() * 0.1f;
			// The radius is limited by both width and height, so the arc fits the face.
			float radius = Math.min(rect.width() * 0.6f, rect.height() * 0.75f);

			paint.setColor(scaleColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(radius * 0.18f);
			canvas.drawText("VU", pivotX, pivotY - radius * 0.4f, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius * 0.03f);
			for (int mark : SCALE_MARKS) {
				paint.setColor(mark > 0 ? 0xFFD02020 : scaleColor);
				// Canvas angles grow clockwise from 3 o'clock, so -20 sits at 225 degrees
				// (up-left), 0 at about 303.3 and +3 at 315 (up-right).
				double angle = Math.toRadians(225 + 90 * (mark + 20) / 23f);
				float cos = (float) Math.cos(angle);
				float sin = (float) Math.sin(angle);
				canvas.drawLine(pivotX + cos * radius * 0.88f, pivotY + sin * radius * 0.88f, pivotX + cos * radius, pivotY + sin * radius, paint);
			}
			arc.set(pivotX - radius, pivotY - radius, pivotX + radius, pivotY + radius);
			paint.setColor(scaleColor);
			// The arc splits at 0 VU: about 78.3 degrees in scale colour, then about 11.7 in red.
			canvas.drawArc(arc, 225, 90 * 20 / 23f, false, paint);
			paint.setColor(0xFFD02020);
			canvas.drawArc(arc, 225 + 90 * 20 / 23f, 90 * 3 / 23f, false, paint);

			// Same mapping as the marks: level 0 points at -20, level 1 at +3.
			double angle = Math.toRadians(225 + 90 * level);
			paint.setColor(needleColor);
			paint.setStrokeWidth(radius * 0.02f);
			canvas.drawLine(pivotX, pivotY, pivotX + (float) Math.cos(angle) * radius * 1.02f, pivotY + (float) Math.sin(angle) * radius * 1.02f, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(pivotX, pivotY, radius * 0.05f, paint);
		}
	}

	/**
	 * Two rows of LEDs, the last ones red.
	 */
	private void drawLeds(Canvas canvas, int onColor, int offColor) {
		float step = getWidth() / (float) LED_COUNT;
		float rowHeight = getHeight() * 0.3f;
		int lit = Math.round(level * LED_COUNT);
		paint.setStyle(Paint.Style.FILL);
		for (int row = 0; row < 2; row++) {
			// Rows start at 10% and 60% of the height and are each 30% tall.
			float top = getHeight() * (row == 0 ? 0.1f : 0.6f);
			for (int i = 0; i < LED_COUNT; i++) {
				boolean red = i >= LED_COUNT - RED_LEDS;
				if (i < lit) {
					paint.setColor(red ? 0xFFFF3030 : onColor);
				} else {
					paint.setColor(red ? 0xFF401010 : offColor);
				}
				// Each cell is inset by a tenth of its step on both sides.
				rect.set(step * i + step * 0.1f, top, step * (i + 1) - step * 0.1f, top + rowHeight);
				canvas.drawRoundRect(rect, step * 0.1f, step * 0.1f, paint);
			}
		}
	}
}
