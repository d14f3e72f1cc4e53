/*
 * Draws an animated cassette whose tape packs grow and shrink and whose reels turn to follow a
 * playback position that advances in step with elapsed milliseconds. Callers drive it with play,
 * startRewind, pause, resume, stop and setCurrentTimePosition, which store a start time and a
 * start position; getCurrentPosition derives the live position from that pair at the speed of the
 * current TransportState. Layout is deferred: onMeasure fixes the scale and size and clears
 * layoutReady, and the next onDraw turns the design constants into pixel geometry and decodes and
 * scales every bitmap. Each frame is composed off-screen by drawCassette, which also advances the
 * reel angles, and is then copied to the view. The animation quality setting supplies the frame
 * rate that scales the per-frame rotation.
 */
package com.syterel.compactcassetteplayer_tapedeck.Views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syterel.compactcassetteplayer_tapedeck.AnimationQualityListener;
import com.syterel.compactcassetteplayer_tapedeck.App;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.Styleables;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.catalog.CassetteInfo;
import com.syterel.compactcassetteplayer_tapedeck.preferences.AnimationQuality;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteKind;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteType;
import com.syterel.compactcassetteplayer_tapedeck.preferences.FolderEntity;
import com.syterel.compactcassetteplayer_tapedeck.preferences.RewindDirection;
import com.syterel.compactcassetteplayer_tapedeck.preferences.TransportState;
import com.syterel.compactcassetteplayer_tapedeck.theme.ErrorBox;
import com.syterel.compactcassetteplayer_tapedeck.theme.ImageUtils;
import com.syterel.compactcassetteplayer_tapedeck.theme.QualityConfig;

/**
 * All geometry is written in design pixels for a 1018 x 654 body and multiplied by scale once the
 * view has been measured.
 */
public class CassetteView extends View implements AnimationQualityListener {
    int reelDrawY;
    int tapeBoxY;
    /**
     * Ratio of view pixels to design pixels; it is 0 until onMeasure runs, and loadScaledBitmaps
     * does nothing while it is 0.
     */
    private double scale;
    private int viewWidth;
    private int viewHeight;
    private int backgroundWidth;
    private int backgroundHeight;
    private int reelMargin;
    private int leftReelBaseX;
    private int reelCenterY;
    private int reelSpacing;
    private int reelSize;
    private int bobbinSize;
    private int tapeMaxSize;
    private int tapeMinSize;
    private int tapeRadiusRange;
    private int reelRadius;
    private int bobbinRadius;
    private int tapeMaxRadius;
    private int tapeMinRadius;
    private int hubSize;
    private Rect labelImageRect;
    private int headWidth;
    /**
     * Wall-clock time and tape position at the last re-base (play, rewind, resume or
     * setCurrentTimePosition); getCurrentPosition extrapolates the live position from this pair.
     */
    private long playStartTime;
    private long playStartPosition;
    AnimationQuality animationQuality;
    private int frameRate;
    int frameInterval;
    /**
     * Equal to 360000 / frameRate, or 0 when the frame rate is 0; dividing it by a pack length
     * gives the per-frame play rotation in degrees.
     */
    private float rotationSpeedBase;
    private int headHeight;
    /**
     * Tape that moves between the reels: tapeTotalLength - tapeCoreLength = 3432 - 1452 = 1980,
     * set in computeLayout.
     */
    private int tapeLength;
    private CassetteInfo cassetteInfo;
    private String cassetteLabel;
    TransportState reelState;
    private RewindDirection rewindDirection;
    private Bitmap backgroundBitmap;
    private Bitmap bodyBitmap;
    private Bitmap tapeBitmap;
    private Bitmap reelBitmap;
    private Bitmap bobbinBitmap;
    private Bitmap reelMaskBitmap;
    private Bitmap leftReelBuffer;
    private Bitmap rightReelBuffer;
    private Bitmap leftReelOverlay;
    private Bitmap rightReelOverlay;
    private Bitmap rightReelBitmap;
    private Bitmap hubBitmap;
    private Bitmap frameBuffer;
    private Bitmap headBitmap;
    int leftReelX;
    int rightReelX;
    int leftBobbinX;
    int leftReelDrawX;
    int tapeBoxX;
    int rightBobbinX;
    int rightReelDrawX;
    int bobbinY;
    /**
     * Upper bound on the measured size, followed by the design-space constants that computeLayout
     * scales.
     */
    public final int maxViewWidth;
    public final int maxViewHeight;
    public final int designWidth;
    public final int designHeight;
    public final int designBackgroundWidth;
    public final int designBackgroundHeight;
    public final int designReelMargin;
    public final int designLeftReelX;
    public final int designReelY;
    public final int designReelSpacing;
    public final int designReelSize;
    public final int designBobbinSize;
    public final int designTapeMaxSize;
    public final int designTapeMinSize;
    public final int designHeadWidth;
    public final int designHeadHeight;
    /**
     * Lengths in the units of the rotation model: a bare core counts as 1452 and a full pack as
     * 3432.
     */
    public final int tapeCoreLength;
    public final int tapeTotalLength;
    /**
     * Duration and stored position; live positions are clamped to 0..maxTimeLength, and a duration
     * of 0 makes drawCassette draw nothing once a cassette is set.
     */
    private long maxTimeLength;
    private long currentTimePosition;
    boolean paused;
    private Paint labelPaint;
    private Paint maskPaint;
    /**
     * DST_IN keeps destination pixels only where the source is opaque, so drawing the rotated mask
     * onto a reel buffer cuts the reel image to the mask's shape.
     */
    private PorterDuffXfermode maskXfermode;
    /**
     * False whenever geometry or bitmaps must be rebuilt; onDraw rebuilds them and sets it true
     * again.
     */
    private boolean layoutReady;
    /**
     * Resource ids of the reel and window images now decoded, or -1 when none is valid, which
     * forces a reload on the next loadCassetteImages.
     */
    private int loadedReelImageId;
    private int loadedWindowImageId;
    boolean animationRunning;
    private boolean unusedFlag;
    Handler handler;
    final Runnable animationTask;
    /**
     * Frames since the rotation steps were last computed; 0 means compute them on the next frame,
     * and it wraps back to 0 after frameRate * 5 frames.
     */
    private int frameCounter;
    /**
     * Per-frame increments and accumulated angles in degrees, one pair for each reel.
     */
    private float leftRotationStep;
    private float leftRotationAngle;
    private float rightRotationStep;
    private float rightRotationAngle;
    /**
     * tapeSourceRect spans the whole scaled tape bitmap; the two destination rects set the drawn
     * size of each pack.
     */
    private Rect tapeSourceRect;
    private Rect leftTapeRect;
    private Rect rightTapeRect;
    private Matrix reelMatrix;
    /**
     * Label text after truncation, its measured bounds and its scaled area; all three are filled
     * on the first draw and cleared when the cassette or label changes.
     */
    private String displayedLabel;
    private Rect labelTextBounds;
    private Rect labelArea;

    /**
     * All three constructors set the same state and differ only in the attributes and default
     * style passed to loadAttributes. The Handler binds to the looper of the thread that
     * constructs the view.
     */
    public CassetteView(Context context) {
        super(context);
        this.maxViewWidth = 1200;
        this.maxViewHeight = 771;
        this.designWidth = 1018;
        this.designHeight = 654;
        this.designBackgroundWidth = 636;
        this.designBackgroundHeight = 220;
        this.designReelMargin = 8;
        this.designLeftReelX = 290;
        this.designReelY = 290;
        this.designReelSpacing = 420;
        this.designReelSize = 218;
        this.designBobbinSize = 123;
        this.designTapeMaxSize = 510;
        this.designTapeMinSize = 218;
        this.designHeadWidth = 650;
        this.designHeadHeight = 90;
        this.tapeCoreLength = 1452;
        this.tapeTotalLength = 3432;
        this.maxTimeLength = 0L;
        this.currentTimePosition = 0L;
        this.paused = false;
        this.labelPaint = new Paint();
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.layoutReady = false;
        this.loadedReelImageId = -1;
        this.loadedWindowImageId = -1;
        this.animationRunning = false;
        this.unusedFlag = false;
        this.handler = new Handler();
        // The task is given this view; startAnimation runs it directly whenever animationRunning
        // is false.
        this.animationTask = new CassetteAnimationTask(this);
        this.frameCounter = 0;
        this.leftRotationStep = 0.0f;
        this.leftRotationAngle = 0.0f;
        this.rightRotationStep = 0.0f;
        this.rightRotationAngle = 0.0f;
        this.tapeSourceRect = new Rect();
        this.leftTapeRect = new Rect();
        this.rightTapeRect = new Rect();
        this.reelMatrix = new Matrix();
        this.displayedLabel = null;
        this.labelTextBounds = null;
        this.labelArea = null;
        loadAttributes(null, 0);
    }

    /**
     * Used for inflation from layout XML, where the attributes can set the initial state,
     * direction, duration and position.
     */
    public CassetteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxViewWidth = 1200;
        this.maxViewHeight = 771;
        this.designWidth = 1018;
        this.designHeight = 654;
        this.designBackgroundWidth = 636;
        this.designBackgroundHeight = 220;
        this.designReelMargin = 8;
        this.designLeftReelX = 290;
        this.designReelY = 290;
        this.designReelSpacing = 420;
        this.designReelSize = 218;
        this.designBobbinSize = 123;
        this.designTapeMaxSize = 510;
        this.designTapeMinSize = 218;
        this.designHeadWidth = 650;
        this.designHeadHeight = 90;
        this.tapeCoreLength = 1452;
        this.tapeTotalLength = 3432;
        this.maxTimeLength = 0L;
        this.currentTimePosition = 0L;
        this.paused = false;
        this.labelPaint = new Paint();
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.layoutReady = false;
        this.loadedReelImageId = -1;
        this.loadedWindowImageId = -1;
        this.animationRunning = false;
        this.unusedFlag = false;
        this.handler = new Handler();
        this.animationTask = new CassetteAnimationTask(this);
        this.frameCounter = 0;
        this.leftRotationStep = 0.0f;
        this.leftRotationAngle = 0.0f;
        this.rightRotationStep = 0.0f;
        this.rightRotationAngle = 0.0f;
        this.tapeSourceRect = new Rect();
        this.leftTapeRect = new Rect();
        this.rightTapeRect = new Rect();
        this.reelMatrix = new Matrix();
        this.displayedLabel = null;
        this.labelTextBounds = null;
        this.labelArea = null;
        loadAttributes(attrs, 0);
    }

    /**
     * Same as the inflation constructor, with defStyle applied when the CassetteView attributes
     * are resolved.
     */
    public CassetteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.maxViewWidth = 1200;
        this.maxViewHeight = 771;
        this.designWidth = 1018;
        this.designHeight = 654;
        this.designBackgroundWidth = 636;
        this.designBackgroundHeight = 220;
        this.designReelMargin = 8;
        this.designLeftReelX = 290;
        this.designReelY = 290;
        this.designReelSpacing = 420;
        this.designReelSize = 218;
        this.designBobbinSize = 123;
        this.designTapeMaxSize = 510;
        this.designTapeMinSize = 218;
        this.designHeadWidth = 650;
        this.designHeadHeight = 90;
        this.tapeCoreLength = 1452;
        this.tapeTotalLength = 3432;
        this.maxTimeLength = 0L;
        this.currentTimePosition = 0L;
        this.paused = false;
        this.labelPaint = new Paint();
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.layoutReady = false;
        this.loadedReelImageId = -1;
        this.loadedWindowImageId = -1;
        this.animationRunning = false;
        this.unusedFlag = false;
        this.handler = new Handler();
        this.animationTask = new CassetteAnimationTask(this);
        this.frameCounter = 0;
        this.leftRotationStep = 0.0f;
        this.leftRotationAngle = 0.0f;
        this.rightRotationStep = 0.0f;
        this.rightRotationAngle = 0.0f;
        this.tapeSourceRect = new Rect();
        this.leftTapeRect = new Rect();
        this.rightTapeRect = new Rect();
        this.reelMatrix = new Matrix();
        this.displayedLabel = null;
        this.labelTextBounds = null;
        this.labelArea = null;
        loadAttributes(attrs, defStyle);
    }

    /**
     * Guards the play-speed divisions in drawCassette: a zero length becomes 1 instead of yielding
     * an infinite step.
     */
    private float ensureNonZero(float val) {
        return (val == 0.0f) ? 1.0f : val;
    }

    /**
     * Paints one frame into the buffer canvas and advances the reel angles as a side effect, so
     * each call moves the animation on by one frame. Drawing runs back to front: label background,
     * left pack, bobbin and reel, then the right side, then the body and the label text on top.
     */
    private void drawCassette(Canvas canvas) {
        if (this.cassetteInfo == null) {
            // With no cassette only the background image is drawn, centred between the reels; at
            // scale 1 that is x = 299 + 210 - 318 = 191 and y = 290 - 110 = 180.
            canvas.drawBitmap(this.backgroundBitmap, this.leftReelX + this.reelSpacing / 2 - this.backgroundWidth / 2, this.reelCenterY - this.backgroundHeight / 2, null);
        } else {
            // A zero duration leaves the buffer as onDraw cleared it, so the view shows nothing.
            if (this.maxTimeLength == 0) {
                return;
            }
            // While stopped, neither the angles nor the pack rects change here, so the reels
            // freeze at their last angle.
            if (this.reelState != TransportState.Stop) {
                // Rotation steps are recomputed only when frameCounter is 0. That happens after
                // play(), startRewind(), setCurrentTimePosition() or a quality change, and then
                // once every frameRate * 5 frames.
                if (this.reelState == TransportState.Stop || this.frameCounter != 0) {
                    // The && binds before ||, so in Play the packs are resized on frames 1, 9, 17
                    // and so on, while in Rewind they are resized on every frame except the one
                    // that computes the steps.
                    if (this.frameCounter % 8 == 1 && this.reelState == TransportState.Play || this.reelState == TransportState.Rewind) {
                        setUpTapeBounds(getCurrentPosition());
                    }
                } else {
                    long currentTime = getCurrentPosition();
                    // Rewind uses fixed steps for both reels, whatever the amount of tape or the
                    // frame rate: 82 degrees per frame forward and 79 degrees in the opposite
                    // sense backward.
                    if (this.reelState == TransportState.Rewind) {
                        if (this.rewindDirection == RewindDirection.Forward) {
                            this.rightRotationStep = 82.0f;
                            this.leftRotationStep = 82.0f;
                        } else {
                            this.rightRotationStep = -79.0f;
                            this.leftRotationStep = -79.0f;
                        }
                    } else {
                        // Reel speed depends on how much tape is wound on each side
                        float rightWoundLength = currentTime * this.tapeLength / this.maxTimeLength;
                        float leftPackLength = this.tapeLength - rightWoundLength + this.tapeCoreLength;
                        // rotationSpeedBase is 360000 / frameRate, so the per-frame angle is
                        // inversely proportional to the tape radius on that reel, which is
                        // modelled as wound length plus the 1452 core. With 30 frames the base is
                        // 12000. At position 0 the left reel carries 1980 + 1452 = 3432
                        // (tapeTotalLength) and steps 12000 / 3432 ≈ 3.5°, while the right reel
                        // has only the core, 1452, and steps ≈ 8.3°.
                        this.leftRotationStep = this.rotationSpeedBase / ensureNonZero(leftPackLength);
                        this.rightRotationStep = this.rotationSpeedBase / ensureNonZero(rightWoundLength + this.tapeCoreLength);
                    }
                }
                this.frameCounter++;
                // At 30 frames the counter wraps after 150 frames, so the play speeds are
                // refreshed about every five seconds when frames come at the configured rate.
                if (this.frameCounter == this.frameRate * 5) {
                    this.frameCounter = 0;
                }
                this.leftRotationAngle += this.leftRotationStep;
                if (this.leftRotationAngle >= 360.0f) {
                    this.leftRotationAngle -= 360.0f;
                }
                this.rightRotationAngle += this.rightRotationStep;
                if (this.rightRotationAngle >= 360.0f) {
                    this.rightRotationAngle -= 360.0f;
                }
            }
            // The cassette's own background is drawn only when loadCassetteImages found a
            // background rect for it.
            if (this.backgroundBitmap != null && this.labelImageRect != null) {
                canvas.drawBitmap(this.backgroundBitmap, this.labelImageRect.left, this.labelImageRect.top, null);
            }
            // One square tape bitmap is scaled into each pack rect, so a single image serves both
            // reels at any radius.
            canvas.drawBitmap(this.tapeBitmap, this.tapeSourceRect, this.leftTapeRect, ImageUtils.getPaint());
            canvas.drawBitmap(this.bobbinBitmap, this.leftBobbinX, this.bobbinY, null);
            // For CassetteType.Reel the hub is rotated about its own centre and placed 1 pixel
            // right and down of the reel centre, then the rotated mask cuts the reel image inside
            // leftReelBuffer, and the label overlay is drawn at the same angle. Other types rotate
            // the reel bitmap itself.
            if (this.cassetteInfo.getType() == CassetteType.Reel) {
                this.reelMatrix.reset();
                // The angle is negated; Canvas rotations with positive degrees turn clockwise on
                // screen, so a positive step turns the bitmaps counter-clockwise.
                this.reelMatrix.postRotate(-this.leftRotationAngle, this.hubSize / 2, this.hubSize / 2);
                this.reelMatrix.postTranslate((this.leftReelX - this.hubSize / 2) + 1, (this.reelCenterY - this.hubSize / 2) + 1);
                canvas.drawBitmap(this.hubBitmap, this.reelMatrix, null);
                this.reelMatrix.reset();
                this.reelMatrix.postRotate(-this.leftRotationAngle, this.reelRadius, this.reelRadius);
                // The reel image is drawn into the buffer first, then the mask is drawn through
                // DST_IN at the current angle, so only reel pixels under the mask's opaque parts
                // remain.
                Canvas reelCanvas = new Canvas(this.leftReelBuffer);
                this.maskPaint.setXfermode(this.maskXfermode);
                reelCanvas.drawBitmap(this.reelBitmap, 0.0f, 0.0f, null);
                reelCanvas.drawBitmap(this.reelMaskBitmap, this.reelMatrix, this.maskPaint);
                this.maskPaint.setXfermode(null);
                canvas.drawBitmap(this.leftReelBuffer, this.leftReelDrawX, this.reelDrawY, null);
                // The mask's rotation matrix is reused for the overlay by appending the buffer's
                // draw offset, which keeps the overlay aligned with the masked reel.
                this.reelMatrix.postTranslate(this.leftReelDrawX, this.reelDrawY);
                canvas.drawBitmap(this.leftReelOverlay, this.reelMatrix, null);
            } else {
                // The reel turns about its own centre (reelRadius, reelRadius) and is then moved
                // to its top-left draw position.
                this.reelMatrix.reset();
                this.reelMatrix.postRotate(-this.leftRotationAngle, this.reelRadius, this.reelRadius);
                this.reelMatrix.postTranslate(this.leftReelDrawX, this.reelDrawY);
                canvas.drawBitmap(this.reelBitmap, this.reelMatrix, null);
            }
            // The right side repeats the left sequence with the right bitmaps, buffer, overlay and
            // its own angle.
            canvas.drawBitmap(this.tapeBitmap, this.tapeSourceRect, this.rightTapeRect, ImageUtils.getPaint());
            canvas.drawBitmap(this.bobbinBitmap, this.rightBobbinX, this.bobbinY, null);
            if (this.cassetteInfo.getType() == CassetteType.Reel) {
                this.reelMatrix.reset();
                this.reelMatrix.postRotate(-this.rightRotationAngle, this.hubSize / 2, this.hubSize / 2);
                this.reelMatrix.postTranslate((this.rightReelX - this.hubSize / 2) + 1, (this.reelCenterY - this.hubSize / 2) + 1);
                canvas.drawBitmap(this.hubBitmap, this.reelMatrix, null);
                this.reelMatrix.reset();
                this.reelMatrix.postRotate(-this.rightRotationAngle, this.reelRadius, this.reelRadius);
                Canvas reelCanvas = new Canvas(this.rightReelBuffer);
                this.maskPaint.setXfermode(this.maskXfermode);
                reelCanvas.drawBitmap(this.rightReelBitmap, 0.0f, 0.0f, null);
                reelCanvas.drawBitmap(this.reelMaskBitmap, this.reelMatrix, this.maskPaint);
                this.maskPaint.setXfermode(null);
                canvas.drawBitmap(this.rightReelBuffer, this.rightReelDrawX, this.reelDrawY, null);
                this.reelMatrix.postTranslate(this.rightReelDrawX, this.reelDrawY);
                canvas.drawBitmap(this.rightReelOverlay, this.reelMatrix, null);
            } else {
                this.reelMatrix.reset();
                this.reelMatrix.postRotate(-this.rightRotationAngle, this.reelRadius, this.reelRadius);
                this.reelMatrix.postTranslate(this.rightReelDrawX, this.reelDrawY);
                canvas.drawBitmap(this.reelBitmap, this.reelMatrix, null);
            }
            // The body bitmap covers the whole view and already contains the head, so drawing it
            // after the reels frames them.
            canvas.drawBitmap(this.bodyBitmap, 0.0f, 0.0f, null);
            if (this.cassetteLabel != null && this.cassetteLabel != "" && this.cassetteInfo.getLabelArea() != null) {
                // Label layout runs once per label or cassette; later frames reuse the cached text
                // and bounds.
                if (this.labelArea == null) {
                    this.displayedLabel = this.cassetteLabel;
                    Rect labelRect = this.cassetteInfo.getLabelArea();
                    // The label area is given in design pixels and is scaled to view pixels here.
                    this.labelArea = new Rect((int) (labelRect.left * this.scale), (int) (labelRect.top * this.scale), (int) (labelRect.right * this.scale), (int) (labelRect.bottom * this.scale));
                    this.labelTextBounds = new Rect();
                    this.labelPaint.getTextBounds(this.displayedLabel, 0, this.displayedLabel.length(), this.labelTextBounds);
                    // Shorten the label with an ellipsis when it does not fit the label area
                    if (this.labelTextBounds.width() > this.labelArea.width()) {
                        // Estimates the characters that fit by assuming equal widths: a
                        // 50-character label measuring 400 px in a 200 px area gives 200 * 50 /
                        // 400 = 25, kept as 23 characters plus the ellipsis. With 2 or fewer the
                        // full label is kept.
                        int maxChars = (this.labelArea.width() * this.displayedLabel.length()) / this.labelTextBounds.width();
                        if (maxChars > 2) {
                            this.displayedLabel = this.displayedLabel.substring(0, (maxChars - 2)) + "…";
                            this.labelPaint.getTextBounds(this.displayedLabel, 0, this.displayedLabel.length(), this.labelTextBounds);
                        }
                    }
                }
                // The text is centred horizontally, and the y coordinate is its baseline, so the
                // glyphs sit above labelArea.top apart from descenders.
                canvas.drawText(this.displayedLabel, this.labelArea.centerX() - (this.labelTextBounds.width() >> 1), this.labelArea.top, this.labelPaint);
            }
        }
    }

    /**
     * Registers for quality changes, then reads the initial transport state, rewind direction,
     * duration and position. Any exception is reported through ErrorBox rather than thrown from
     * the constructor.
     */
    private void loadAttributes(AttributeSet attributes, int defStyle) {
        try {
            UserSettings.addAnimationQualityListener(this);
            TypedArray typedArray = getContext().obtainStyledAttributes(attributes, Styleables.CassetteView, defStyle, 0);
            try {
                // The max time defaults to 45. Out-of-range ordinals fall back to Stop and Forward.
                int stateOrdinal = typedArray.getInt(R.styleable.CassetteView_cvReelState, 0);
                if (stateOrdinal < 0 || stateOrdinal >= TransportState.values().length) {
                    this.reelState = TransportState.Stop;
                } else {
                    this.reelState = TransportState.values()[stateOrdinal];
                }
                int directionOrdinal = typedArray.getInt(R.styleable.CassetteView_cvRewindDirection, 0);
                if (directionOrdinal < 0 || directionOrdinal >= RewindDirection.values().length) {
                    this.rewindDirection = RewindDirection.Forward;
                } else {
                    this.rewindDirection = RewindDirection.values()[directionOrdinal];
                }
                this.maxTimeLength = typedArray.getInt(R.styleable.CassetteView_cvTimeMax, 45);
                this.currentTimePosition = typedArray.getInt(R.styleable.CassetteView_cvTimePosition, 0);
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                typedArray.recycle();
            }
            // In the layout editor the quality is never read, so frameRate and rotationSpeedBase
            // stay 0.
            if (!isInEditMode()) {
                updateAnimationQuality(UserSettings.getAnimationQuality());
            }
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    /**
     * Rebuilds the scale-dependent bitmaps that do not depend on the cassette: the frame buffer at
     * view size, the bobbin and the head. It must follow computeLayout, which supplies the sizes,
     * and precede loadCassetteImages, which paints headBitmap into the body.
     */
    private void loadScaledBitmaps(CassetteInfo cassetteInfo) {
        if (this.scale != 0.0d) {
            Resources resources = getResources();
            ImageUtils.recycleBitmap(this.bobbinBitmap);
            ImageUtils.recycleBitmap(this.headBitmap);
            ImageUtils.recycleBitmap(this.frameBuffer);
            this.frameBuffer = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
            Bitmap bobbinSource = BitmapFactory.decodeResource(resources, R.drawable.cs_bobine);
            this.bobbinBitmap = Bitmap.createScaledBitmap(bobbinSource, this.bobbinSize, this.bobbinSize, false);
            // createScaledBitmap can hand back its source when the size already matches, so the
            // source is recycled only when a new bitmap was made.
            if (bobbinSource != this.bobbinBitmap) {
                bobbinSource.recycle();
            }
            Bitmap headSource = BitmapFactory.decodeResource(resources, R.drawable.cs_head);
            this.headBitmap = Bitmap.createScaledBitmap(headSource, this.headWidth, this.headHeight, false);
            if (headSource != this.headBitmap) {
                headSource.recycle();
            }
        }
    }

    /**
     * Looks for characters in the Cyrillic block U+0400..U+04FF (1024..1279) and returns true at
     * the first one found.
     */
    private boolean containsCyrillic(String str) {
        for (char c : str.toCharArray()) {
            if (c >= 1024 && c <= 1279) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes and scales the images for the given cassette, or the empty-deck background when it
     * is null. It reads viewWidth, viewHeight, scale, headBitmap and the sizes from computeLayout,
     * so it must run after those have been set.
     */
    private void loadCassetteImages(CassetteInfo cassetteInfo) {
        Resources resources = getResources();
        ImageUtils.recycleBitmap(this.backgroundBitmap);
        this.labelImageRect = null;
        if (cassetteInfo == null) {
            Bitmap backgroundSource = BitmapFactory.decodeResource(resources, R.drawable.cs_background);
            this.backgroundBitmap = Bitmap.createScaledBitmap(backgroundSource, this.backgroundWidth, this.backgroundHeight, false);
            if (backgroundSource != this.backgroundBitmap) {
                backgroundSource.recycle();
            }
        } else if (cassetteInfo.getBackgroundRect() != null) {
            Rect labelImageRect = cassetteInfo.getBackgroundRect();
            // The background rect holds the centre in left/top and the size in right/bottom; for
            // example (318, 110, 636, 220) at scale 1 becomes (0, 0, 636, 220).
            this.labelImageRect = new Rect((int) ((labelImageRect.left - (labelImageRect.right / 2)) * this.scale), (int) ((labelImageRect.top - (labelImageRect.bottom / 2)) * this.scale), (int) ((labelImageRect.left + (labelImageRect.right / 2)) * this.scale), (int) ((labelImageRect.bottom / 2 + labelImageRect.top) * this.scale));
            Bitmap labelSource = BitmapFactory.decodeResource(resources, cassetteInfo.getBackgroundResId());
            if (labelSource != null) {
                this.backgroundBitmap = Bitmap.createScaledBitmap(labelSource, this.labelImageRect.width(), this.labelImageRect.height(), false);
                if (labelSource != this.backgroundBitmap) {
                    labelSource.recycle();
                }
            }
        }
        if (cassetteInfo != null) {
            ImageUtils.recycleBitmap(this.bodyBitmap);
            Bitmap bodySource;
            if (cassetteInfo.getKind() == CassetteKind.A) {
                bodySource = BitmapFactory.decodeResource(resources, cassetteInfo.getBodyImageId());
            } else {
                bodySource = BitmapFactory.decodeResource(resources, cassetteInfo.getBodyImageId());
            }
            // The body is composed once at view size: the head goes bottom-centred with its lower
            // edge at 99.4% of the height, then the body image is stretched over the whole view on
            // top of it. At a height of 654 with a 90 px head, the head's top lands at 650 - 90 =
            // 560.
            this.bodyBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(this.bodyBitmap);
            canvas.drawBitmap(this.headBitmap, (this.viewWidth - this.headWidth) / 2, (int) (this.viewHeight * 0.994d) - this.headHeight, null);
            canvas.drawBitmap(bodySource, null, new Rect(0, 0, this.viewWidth, this.viewHeight), ImageUtils.getPaint());
            canvas.setBitmap(null);
            if (bodySource != this.bodyBitmap) {
                bodySource.recycle();
            }
            // Reel bitmaps are decoded again only when the reel image id changes or the view was
            // measured again. Otherwise the bitmaps from the previous cassette are kept.
            if (this.loadedReelImageId == -1 || this.loadedReelImageId != cassetteInfo.getReelImageId()) {
                ImageUtils.recycleBitmap(this.reelBitmap);
                ImageUtils.recycleBitmap(this.rightReelBitmap);
                ImageUtils.recycleBitmap(this.leftReelBuffer);
                ImageUtils.recycleBitmap(this.rightReelBuffer);
                ImageUtils.recycleBitmap(this.reelMaskBitmap);
                ImageUtils.recycleBitmap(this.leftReelOverlay);
                ImageUtils.recycleBitmap(this.rightReelOverlay);
                ImageUtils.recycleBitmap(this.hubBitmap);
                this.loadedReelImageId = cassetteInfo.getReelImageId();
                // For CassetteType.Reel this also builds two work buffers for the masked reels,
                // the mask, both label overlays, the second reel image and the hub, each at
                // reelSize except the hub, which uses hubSize.
                this.reelBitmap = ImageUtils.decodeResourceScaled(resources, cassetteInfo.getReelImageId(), this.reelSize, this.reelSize);
                if (cassetteInfo.getType() == CassetteType.Reel) {
                    this.leftReelBuffer = Bitmap.createBitmap(this.reelSize, this.reelSize, Bitmap.Config.ARGB_8888);
                    this.rightReelBuffer = Bitmap.createBitmap(this.reelSize, this.reelSize, Bitmap.Config.ARGB_8888);
                    Bitmap maskSource = BitmapFactory.decodeResource(resources, cassetteInfo.getReelMaskResId());
                    if (maskSource != null) {
                        this.reelMaskBitmap = Bitmap.createScaledBitmap(maskSource, this.reelSize, this.reelSize, false);
                        if (maskSource != this.reelMaskBitmap) {
                            maskSource.recycle();
                        }
                    }
                    this.leftReelOverlay = ImageUtils.decodeResourceScaled(resources, cassetteInfo.getReelLabelResId(), this.reelSize, this.reelSize);
                    this.rightReelOverlay = ImageUtils.decodeResourceScaled(resources, cassetteInfo.getSecondReelLabelResId(), this.reelSize, this.reelSize);
                    Bitmap rightReelSource = BitmapFactory.decodeResource(resources, cassetteInfo.getSecondReelResId());
                    if (rightReelSource != null) {
                        this.rightReelBitmap = Bitmap.createScaledBitmap(rightReelSource, this.reelSize, this.reelSize, false);
                        if (rightReelSource != this.rightReelBitmap) {
                            rightReelSource.recycle();
                        }
                    }
                    Bitmap hubSource = BitmapFactory.decodeResource(resources, cassetteInfo.getReelShadowResId());
                    if (hubSource != null) {
                        this.hubBitmap = Bitmap.createScaledBitmap(hubSource, this.hubSize, this.hubSize, false);
                        if (hubSource != this.hubBitmap) {
                            hubSource.recycle();
                        }
                    }
                }
            }
            // The window image is decoded when its id changes and always for CassetteType.Reel;
            // setting the id back to -1 for that type makes the next call decode it again as well.
            if (this.loadedWindowImageId == -1 || this.loadedWindowImageId != cassetteInfo.getWindowImageId() || cassetteInfo.getType() == CassetteType.Reel) {
                ImageUtils.recycleBitmap(this.tapeBitmap);
                Bitmap tapeSource = BitmapFactory.decodeResource(resources, cassetteInfo.getWindowImageId());
                this.tapeBitmap = Bitmap.createScaledBitmap(tapeSource, this.tapeMaxSize, this.tapeMaxSize, false);
                this.loadedWindowImageId = cassetteInfo.getWindowImageId();
                if (tapeSource != this.tapeBitmap) {
                    tapeSource.recycle();
                }
                if (cassetteInfo.getType() == CassetteType.Reel) {
                    this.loadedWindowImageId = -1;
                }
            }
            // Forces the rotation steps to be recomputed on the next frame for the new cassette.
            this.frameCounter = 0;
        }
    }

    /**
     * Stores the frame rate and interval for the given quality; at 60 frames the speed base is
     * 360000 / 60 = 6000, and a rate of 0 gives 0, which stops rotation in Play.
     */
    private void updateAnimationQuality(AnimationQuality animationQuality) {
        this.animationQuality = animationQuality;
        this.frameRate = QualityConfig.getFrameRate(this.animationQuality);
        this.frameInterval = QualityConfig.getFrameInterval(this.animationQuality);
        if (this.frameRate != 0) {
            this.rotationSpeedBase = 360000.0f / this.frameRate;
        } else {
            this.rotationSpeedBase = 0.0f;
        }
    }

    /**
     * Sets up labelPaint for the current label, and is called from setCassetteLabel before the
     * label is measured. A blank or null label gets only colour and flags; Cyrillic text gets 85%
     * of the font-size dimension and one asset typeface, and other text gets the full size and the
     * other asset typeface. Typefaces are skipped in edit mode.
     */
    private void setupTextPaint() {
        this.labelPaint.setColor(getResources().getColor(R.color.ballPanBlue));
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setFilterBitmap(true);
        this.labelPaint.setDither(true);
        if (this.cassetteLabel != null && !this.cassetteLabel.trim().isEmpty()) {
            if (containsCyrillic(this.cassetteLabel)) {
                this.labelPaint.setTextSize((int) (getResources().getDimensionPixelSize(R.dimen.cassette_label_font_size) * 0.85d));
                if (!isInEditMode()) {
                    Typeface typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "segoe_print.ttf");
                    this.labelPaint.setTypeface(typeface);
                    return;
                }
                return;
            }
            this.labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.cassette_label_font_size));
            if (!isInEditMode()) {
                Typeface typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "desyrel.ttf");
                this.labelPaint.setTypeface(typeface);
            }
        }
    }

    /**
     * Turns the design constants into pixel geometry at the current scale, then sets the packs for
     * the current position. At scale 1, leftReelX = 291 + 8 = 299, rightReelX = 299 + 420 = 719
     * and the centre line is y = 290; pack radii run from 109 to 255.
     */
    private void computeLayout() {
        // The length that moves between the reels.
        this.tapeLength = this.tapeTotalLength - this.tapeCoreLength;
        this.backgroundWidth = (int) (this.designBackgroundWidth * this.scale);
        this.backgroundHeight = (int) (this.designBackgroundHeight * this.scale);
        this.reelMargin = (int) (this.designReelMargin * this.scale);
        this.leftReelBaseX = ((int) (this.scale * this.designLeftReelX)) + 1;
        this.reelCenterY = (int) (this.scale * this.designReelY);
        this.reelSpacing = (int) (this.designReelSpacing * this.scale);
        this.reelSize = (int) (this.scale * this.designReelSize);
        this.bobbinSize = (int) (this.designBobbinSize * this.scale);
        this.tapeMaxSize = (int) (this.designTapeMaxSize * this.scale);
        this.tapeMinSize = (int) (this.scale * this.designTapeMinSize);
        this.headWidth = (int) (this.designHeadWidth * this.scale);
        this.headHeight = (int) (this.designHeadHeight * this.scale);
        // CassetteType.Reel takes its reel and hub sizes from the cassette info; the full pack
        // becomes 5% wider than the reel, and the empty pack 10% smaller than the design value.
        if (this.cassetteInfo != null && this.cassetteInfo.getType() == CassetteType.Reel) {
            this.reelSize = (int) (this.cassetteInfo.getReelSize() * this.scale);
            this.tapeMaxSize = (int) (this.reelSize * 1.05d);
            this.tapeMinSize = (int) (this.tapeMinSize * 0.9d);
            this.hubSize = (int) (this.cassetteInfo.getReelShadowSize() * this.scale);
        }
        this.tapeSourceRect.set(0, 0, this.tapeMaxSize, this.tapeMaxSize);
        this.reelRadius = this.reelSize / 2;
        this.bobbinRadius = this.bobbinSize / 2;
        this.tapeMaxRadius = this.tapeMaxSize / 2;
        this.tapeMinRadius = this.tapeMinSize / 2;
        this.tapeRadiusRange = this.tapeMaxRadius - this.tapeMinRadius;
        this.leftReelX = this.leftReelBaseX + this.reelMargin;
        this.rightReelX = this.reelSpacing + this.leftReelX;
        // These are top-left draw positions, each a centre minus half a size; at scale 1 the
        // bobbin is drawn at y = 290 - 61 = 229 and the reel at y = 290 - 109 = 181.
        this.leftBobbinX = this.leftReelX - this.bobbinRadius;
        this.leftReelDrawX = this.leftReelX - this.reelRadius;
        this.tapeBoxX = this.leftReelX - this.tapeMaxRadius;
        this.rightBobbinX = this.rightReelX - this.bobbinRadius;
        this.rightReelDrawX = this.rightReelX - this.reelRadius;
        this.bobbinY = this.reelCenterY - this.bobbinRadius;
        this.reelDrawY = this.reelCenterY - this.reelRadius;
        this.tapeBoxY = this.reelCenterY - this.tapeMaxRadius;
        setUpTapeBounds(getCurrentPosition());
    }

    /**
     * Stop returns the stored value, Play adds the milliseconds elapsed since playStartTime, and
     * Rewind adds or subtracts 30 times that, before clamping to 0..maxTimeLength. For example, a
     * start of 10000 after 2000 ms of forward rewind gives 10000 + 60000 = 70000, which is then
     * capped at maxTimeLength.
     */
    private long getCurrentPosition() {
        long position;
        if (this.reelState == TransportState.Stop) {
            position = this.currentTimePosition;
        } else if (this.reelState == TransportState.Play) {
            position = this.playStartPosition + (System.currentTimeMillis() - this.playStartTime);
        } else if (this.reelState == TransportState.Rewind) {
            if (this.rewindDirection == RewindDirection.Forward) {
                position = this.playStartPosition + ((System.currentTimeMillis() - this.playStartTime) * 30);
            } else {
                position = this.playStartPosition - ((System.currentTimeMillis() - this.playStartTime) * 30);
            }
        } else {
            position = 0;
        }
        if (position < 0) {
            return 0L;
        }
        return position > this.maxTimeLength ? this.maxTimeLength : position;
    }

    /**
     * The baseline is the stored currentTimePosition, not the live position; stop, pause and
     * setCurrentTimePosition are what update that stored value.
     */
    private void startAnimation() {
        this.playStartTime = System.currentTimeMillis();
        this.playStartPosition = this.currentTimePosition;
        // The task is run directly only when animationRunning is false.
        if (!this.animationRunning) {
            this.animationTask.run();
        }
    }

    private void syncTime() {
        updateCurrentTime();
    }

    private void updateCurrentTime() {
        // Time is folded in at the speed of the current state and clamped to 0..maxTimeLength.
        this.currentTimePosition = getCurrentPosition();
        if (this.currentTimePosition < 0) {
            this.currentTimePosition = 0L;
        } else if (this.currentTimePosition > this.maxTimeLength) {
            this.currentTimePosition = this.maxTimeLength;
        }
    }

    /**
     * Changes the state and requests a redraw without re-basing the timing or resetting
     * frameCounter.
     */
    private void setReelState(TransportState reel) {
        this.reelState = reel;
        invalidate();
    }

    // Sizes the tape wound on each reel according to the position within the tape
    private void setUpTapeBounds(long time) {
        // Without a positive duration, or with a time outside 0..maxTimeLength, the left pack is
        // drawn full and the right one empty.
        if (this.maxTimeLength <= 0 || time < 0 || time > this.maxTimeLength) {
            this.leftTapeRect.set(this.tapeBoxX, this.tapeBoxY, this.tapeBoxX + this.tapeMaxSize, this.tapeBoxY + this.tapeMaxSize);
            this.rightTapeRect.set(this.rightReelX - this.tapeMinRadius, this.reelCenterY - this.tapeMinRadius,
                    this.rightReelX + this.tapeMinRadius, this.reelCenterY + this.tapeMinRadius);
            return;
        }

        // The left radius falls linearly from tapeMaxRadius at time 0 to tapeMinRadius at the end,
        // and the right mirrors it as range - left + tapeMinSize. At scale 1 (109..255, range 146)
        // the halfway point gives left 109 + 73 = 182 and right 146 - 182 + 218 = 182.
        int leftRadius = this.tapeMinRadius + ((int) (this.tapeRadiusRange * (this.maxTimeLength - time) / this.maxTimeLength));
        this.leftTapeRect.set(this.leftReelX - leftRadius, this.reelCenterY - leftRadius,
                this.leftReelX - leftRadius + (leftRadius * 2), this.reelCenterY - leftRadius + (leftRadius * 2));
        int rightRadius = (this.tapeRadiusRange - leftRadius) + this.tapeMinSize;
        this.rightTapeRect.set(this.rightReelX - rightRadius, this.reelCenterY - rightRadius,
                this.rightReelX - rightRadius + (rightRadius * 2), this.reelCenterY - rightRadius + (rightRadius * 2));
    }

    /**
     * Unregisters the quality listener and recycles every bitmap the view holds, reporting any
     * exception through ErrorBox.
     */
    public void releaseBitmaps()
    {
        try {
            UserSettings.removeAnimationQualityListener(this);
            ImageUtils.recycleBitmap(this.backgroundBitmap);
            ImageUtils.recycleBitmap(this.bodyBitmap);
            ImageUtils.recycleBitmap(this.bobbinBitmap);
            ImageUtils.recycleBitmap(this.reelBitmap);
            ImageUtils.recycleBitmap(this.tapeBitmap);
            ImageUtils.recycleBitmap(this.rightReelBitmap);
            ImageUtils.recycleBitmap(this.reelMaskBitmap);
            ImageUtils.recycleBitmap(this.leftReelOverlay);
            ImageUtils.recycleBitmap(this.rightReelOverlay);
            ImageUtils.recycleBitmap(this.leftReelBuffer);
            ImageUtils.recycleBitmap(this.rightReelBuffer);
            ImageUtils.recycleBitmap(this.hubBitmap);
            ImageUtils.recycleBitmap(this.headBitmap);
            ImageUtils.recycleBitmap(this.frameBuffer);
        } catch (Exception e) {
            ErrorBox.show(e);
        }
    }

    /**
     * Applies the new frame rate and resets frameCounter so the play steps are recomputed with the
     * new base on the next frame.
     */
    @Override
    public void onAnimationQualityChanged(AnimationQuality animationQuality) {
        updateAnimationQuality(animationQuality);
        this.frameCounter = 0;
    }

    /**
     * Enters Rewind in the given direction; the reset frameCounter makes the next frame apply the
     * fixed rewind step, and the timing restarts from the stored position.
     */
    public void startRewind(RewindDirection rewindDirection) {
        this.rewindDirection = rewindDirection;

        this.reelState = TransportState.Rewind;
        this.frameCounter = 0;
        startAnimation();
    }

    /**
     * Stores the position reached and leaves the transport state as it is; resume re-bases on that
     * value, so time spent paused is not counted.
     */
    public void pause() {
        this.paused = true;
        syncTime();
    }

    /**
     * Clears paused and restarts the timing from the position that pause stored.
     */
    public void resume() {
        this.paused = false;
        startAnimation();
    }

    /**
     * The reset frameCounter makes the next frame compute the play speeds from the current
     * position.
     */
    public void play() {
        this.reelState = TransportState.Play;
        this.frameCounter = 0;
        startAnimation();
    }

    public void stop() {
        // The time is folded in at the speed of the state being left.
        syncTime();
        this.reelState = TransportState.Stop;
    }

    public CassetteInfo getCassetteInfo() {
        return this.cassetteInfo;
    }

    public String getCassetteLabel() {
        return this.cassetteLabel;
    }

    public long getCurrentTimePosition() {
        return this.currentTimePosition;
    }

    public long getMaxTimeLength() {
        return this.maxTimeLength;
    }

    public TransportState getReelState() {
        return this.reelState;
    }

    public RewindDirection getRewindDirection() {
        return this.rewindDirection;
    }

    /**
     * After a measure or a cassette change, everything is rebuilt before drawing, in the order
     * layout, cassette-independent bitmaps, then cassette images; a PostLayoutTask for this view
     * is then posted with a 600 ms delay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.layoutReady) {
            computeLayout();
            loadScaledBitmaps(this.cassetteInfo);
            loadCassetteImages(this.cassetteInfo);
            this.layoutReady = true;
            new Handler().postDelayed(new PostLayoutTask(this), 600L);
        }

        // Draw into an off-screen buffer first, then copy it to the view
        Canvas bufferCanvas = new Canvas(this.frameBuffer);
        // CLEAR empties the buffer so nothing from the previous frame shows through transparent
        // areas.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawCassette(bufferCanvas);
        canvas.drawBitmap(this.frameBuffer, 0.0f, 0.0f, null);

        // Detaches the buffer from the temporary canvas once the frame has been copied.
        bufferCanvas.setBitmap(null);
    }

    /**
     * Keeps the 1018:654 design ratio, working from the measured width and falling back to the
     * measured height when the height would not fit. A width of 1080 gives scale ≈ 1.061 and
     * height 693; with only 600 px of height the scale becomes 600 / 654 ≈ 0.917 and the width
     * 933.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.scale = ((double) this.viewWidth) / this.designWidth;
        this.viewHeight = (int) (this.scale * this.designHeight);
        int measuredHeight = getMeasuredHeight();
        if (measuredHeight > 0 && this.viewHeight > measuredHeight) {
            this.viewHeight = measuredHeight;
            this.scale = ((double) this.viewHeight) / this.designHeight;
            this.viewWidth = (int) (this.scale * this.designWidth);
        }
        // Oversized results are capped to exactly 1200 x 771 with scale 1200 / 1018 ≈ 1.179; the
        // height takes the cap rather than being derived from the scale.
        if (this.viewWidth > this.maxViewWidth || this.viewHeight > this.maxViewHeight) {
            this.viewWidth = this.maxViewWidth;
            this.scale = ((double) this.viewWidth) / this.designWidth;
            this.viewHeight = this.maxViewHeight;
        }
        setMeasuredDimension(this.viewWidth, this.viewHeight);
        // A new size makes the geometry and every decoded bitmap stale, so the next onDraw
        // rebuilds them, including the reel and window images.
        this.layoutReady = false;
        this.loadedReelImageId = -1;
        this.loadedWindowImageId = -1;
    }

    /**
     * Clears the cached label layout and layoutReady, so the next draw recomputes the geometry,
     * since reel sizes can differ by CassetteType, and reloads the images.
     */
    public void setCassetteInfo(CassetteInfo cassetteInfo) {
        this.cassetteInfo = cassetteInfo;
        this.labelTextBounds = null;
        this.labelArea = null;
        this.layoutReady = false;
        invalidate();
    }

    /**
     * Builds the label from the song according to the user's label setting, then sets up the paint
     * for it. A null song or an unmatched setting gives an empty label.
     */
    public void setCassetteLabel(SongInfo songInfo) {
        String text = "";
        if (songInfo != null) {
            FolderEntity labelWriting = UserSettings.getLabelWritings();
            if (labelWriting == FolderEntity.Song) {
                text = songInfo.getTitle();
            } else if (labelWriting == FolderEntity.Album) {
                text = songInfo.getAlbum();
            } else if (labelWriting == FolderEntity.ArtistAndYear) {
                text = songInfo.getArtist();
                if (songInfo.getYear() != 0) {
                    // The year is shown as two digits: 1987 becomes 87 and 2005 becomes 05, as in
                    // "Artist '05"; a year of 0 is left out.
                    String yearSuffix = String.valueOf(songInfo.getYear() % 100);
                    text = text + " '" + (yearSuffix.length() == 1 ? "0" + yearSuffix : yearSuffix);
                }
            } else if (labelWriting == FolderEntity.ArtistAndSong) {
                text = songInfo.getArtist() + " - " + songInfo.getTitle();
            } else if (labelWriting == FolderEntity.ArtistAndAlbum) {
                text = songInfo.getArtist() + " - " + songInfo.getAlbum();
            }
        }
        this.cassetteLabel = text;
        this.labelTextBounds = null;
        this.labelArea = null;
        setupTextPaint();
    }

    /**
     * Jumps to a position: the packs are set at once, the timing is re-based so play or rewind
     * continues from here, and new rotation steps are taken on the next frame. The value is stored
     * as given.
     */
    public void setCurrentTimePosition(long position) {
        this.currentTimePosition = position;
        setUpTapeBounds(position);
        this.playStartPosition = position;
        this.playStartTime = System.currentTimeMillis();
        this.frameCounter = 0;
        invalidate();
    }

    /**
     * Resizes the packs for the new duration, using the live position clamped to the new maximum.
     */
    public void setMaxTimeLength(long length) {
        this.maxTimeLength = length;
        setUpTapeBounds(getCurrentPosition());
        invalidate();
    }

    /**
     * Changing direction does not re-base the timing; in Rewind, getCurrentPosition applies the
     * new direction to all the time elapsed since the last re-base, and the fixed step changes
     * only when frameCounter next reaches 0.
     */
    public void setRewindDirection(RewindDirection rewindDirection) {
        this.rewindDirection = rewindDirection;

        invalidate();
    }
}
