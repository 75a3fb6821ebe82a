/*
 * Draws a speedometer-style gauge as a custom ViewGroup: a face layer (GaugeFaceView) holds the
 * dim and lit dials, seven scale labels, a unit label and the hub images, and the needle, a lit
 * hub light and an optional intro bloom sit above it. setupView builds the children and must run
 * before any other call, either from the one-argument constructor or from onFinishInflate.
 * setSpeedUnit loads a static speed-to-angle table and the label texts. setSpeed maps a speed
 * through that table and turns the needle and hub light by post-rotating their image matrices by
 * the change in angle, around pivots that onLayout computes. dimGauge, turnOnGauge and the intro
 * methods fade parts in and out, and store the last alpha in shared fields so each fade starts
 * where the previous one ended.
 */
package com.dranenor.speedtest.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.util.Logger;
import com.dranenor.speedtest.utils.AnimationFactory;
import com.dranenor.speedtest.utils.FontFactory;
import com.dranenor.speedtest.utils.Frame;
import com.dranenor.speedtest.utils.SpeedUnit;
import com.dranenor.speedtest.utils.StringUtils;

import java.text.DecimalFormat;

public class GaugeView extends ViewGroup {
  protected static final String LOGTAG = "GaugeView";
  /**
   * Holds π/180, the factor from degrees to radians.
   */
  protected static double        piOver180                     = 0.017453292519943;
  /**
   * Formatters for zero, one and two decimal places, shared by all instances; getSpeedText picks
   * one per unit.
   */
  protected static DecimalFormat mZeroPlaceFormat              = new DecimalFormat("0");
  protected static DecimalFormat mOnePlaceFormat               = new DecimalFormat("0.0");
  protected static DecimalFormat mTwoPlaceFormat               = new DecimalFormat("0.00");
  /**
   * Column indexes into each table row: column 0 is the needle angle in degrees, column 1 the
   * speed after division by mGaugeSpeedDivisor.
   */
  public static final int        GAUGESPEEDANDANGLES_ANGLE_INDEX = 0;
  public static final int        GAUGESPEEDANDANGLES_SPEED_INDEX = 1;
  /**
   * Static, so setSpeedUnit on any GaugeView replaces the table for every instance. It is null
   * until setGaugeIncrementsMapping first runs, and speedToAngle needs it set with rows ascending
   * by speed.
   */
  protected static int[][]       mGaugeSpeedsAndAngles         = null;
  /**
   * Raw speeds are divided by this before the table lookup: 128 for the bit units, 1024 for kBps.
   */
  private static int             mGaugeSpeedDivisor            = 128;

  private static Logger log = Logger.getLogger(GaugeView.class);

  /**
   * Needle and hub image scale, shared across instances; -1 means not yet read, which
   * onFinishInflate checks, and setupView reloads it on every call.
   */
  private static float scale = -1;

  /**
   * Base matrix of both hub lights; onLayout resets it to a plain translate, and rotateHub
   * post-rotates it and reapplies it to hubLightLit only.
   */
  private Matrix hubLightMatrix;
  /**
   * Box of both hub light images from the last changed layout; its width and height give the hub
   * pivot.
   */
  private Frame hubLightFrame;
  /**
   * Scale-and-shift matrix for the face's needle hub, rebuilt in each changed onLayout.
   */
  private Matrix needleHubMatrix;

  /**
   * Static face of the gauge. It lays out its own images and unit label, but the seven reading
   * labels inside readingsLayer are placed by the outer view's layoutReading. Its fade methods
   * read and write the outer gaugeLitAlpha and needleAlpha.
   */
  class GaugeFaceView extends ViewGroup {

    private ImageView gaugeDim;
    private ImageView gaugeLit;
    private TextView  unitLabel;
    private ImageView needleHub;
    private ImageView hubLightDim;

    private RelativeLayout readingsLayer;

    private TextView readingLabelZero;
    private TextView readingLabelOne;
    private TextView readingLabelTwo;
    private TextView readingLabelThree;
    private TextView readingLabelFour;
    private TextView readingLabelFive;
    private TextView readingLabelSix;

    // top of the hub frame from the last layout
    private int frameTop = -1;

    /**
     * Set by dimFace and lightFace, and by onDraw when no cached bitmap exists; onDraw clears it
     * after one full draw.
     */
    private boolean redrawPending = false;

    public GaugeFaceView(Context context) {
      this(context, null, 0);
    }

    public GaugeFaceView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      setDrawingCacheEnabled(false);

      // dimmed face
      gaugeDim = new ImageView(context);
      // Children are added back to front: dim face, lit face, unit label, readings layer, needle
      // hub, then the dim hub light on top.
      gaugeDim.setImageResource(R.drawable.speed_gaugedim);
      addView(gaugeDim);

      // lit face
      gaugeLit = new ImageView(context);
      gaugeLit.setImageResource(R.drawable.speed_gaugelit);
      // Starts hidden, matching the initial gaugeLitAlpha of 0; lightFace makes it visible.
      gaugeLit.setVisibility(View.INVISIBLE);
      addView(gaugeLit);

      // units label
      unitLabel = new TextView(context);
      // White at 0x4B of 0xFF alpha, about 29% opacity.
      unitLabel.setTextColor(0x4BFFFFFF);
      unitLabel.setTextSize(13.0f);
      // Initial text only; setupView's setSpeedUnit call replaces it through setUnitLabel.
      unitLabel.setText(context.getString(R.string.megabits));
      unitLabel.setGravity(Gravity.CENTER);
      FontFactory.setTypefaceOnTextView(unitLabel, AlriLorApplication.getCurrentApplication().getDinTypeface());
      addView(unitLabel);

      // readings

      // build readings layer
      readingsLayer = new RelativeLayout(context);
      // The layer fills the face, so its coordinates match the outer view's, which layoutReading
      // relies on.
      readingsLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT));
      readingsLayer.setVisibility(View.VISIBLE);

      readingLabelZero = new TextView(context);
      styleReading(readingLabelZero);
      readingsLayer.addView(readingLabelZero);

      readingLabelOne = new TextView(context);
      styleReading(readingLabelOne);
      readingsLayer.addView(readingLabelOne);

      readingLabelTwo = new TextView(context);
      styleReading(readingLabelTwo);
      readingsLayer.addView(readingLabelTwo);

      readingLabelThree = new TextView(context);
      styleReading(readingLabelThree);
      readingsLayer.addView(readingLabelThree);

      readingLabelFour = new TextView(context);
      styleReading(readingLabelFour);
      readingsLayer.addView(readingLabelFour);

      readingLabelFive = new TextView(context);
      styleReading(readingLabelFive);
      readingsLayer.addView(readingLabelFive);

      readingLabelSix = new TextView(context);
      styleReading(readingLabelSix);
      readingsLayer.addView(readingLabelSix);

      addView(readingsLayer);

      // hub
      needleHub = new ImageView(context);
      needleHub.setImageResource(R.drawable.speed_display_needlehub);
      // MATRIX scale type, so the needleHubMatrix set by the outer onLayout both scales and
      // positions the drawable.
      needleHub.setScaleType(ScaleType.MATRIX);
      addView(needleHub);

      // hub light dimmed
      hubLightDim = new ImageView(context);
      hubLightDim.setImageResource(R.drawable.speed_hublight_dim);
      // MATRIX scale type, so hubLightMatrix and later rotations place the drawable.
      hubLightDim.setScaleType(ScaleType.MATRIX);
      addView(hubLightDim);
    }

    /**
     * transitions the gauge face to the dimmed state, but leaving it available for reading
     */
    public long fadeInFace() {
      // Fixed 300 ms; a caller's own duration is not passed through.
      return dimFace(300);
    }

    /**
     * Fades the lit face from gaugeLitAlpha to 0.4, and the readings layer and unit label from
     * needleAlpha to 0.4, over duration ms. Both alphas are then stored as 0.4 so the next fade
     * starts there, and duration is returned unchanged.
     */
    public long dimFace(long duration) {
      // change needed without immediate animation so schedule that it be handled at next redraw
      redrawPending = true;

      // dim the lit gauge face
      gaugeLit.startAnimation(AnimationFactory.animationFade(gaugeLitAlpha, 0.4f, duration, null));
      gaugeLitAlpha = 0.4f;

      // dim the reading labels
      readingsLayer.startAnimation(AnimationFactory.animationFade(needleAlpha, 0.4f, duration, null));
      // Both label fades start from needleAlpha, so needleAlpha must change only after these two
      // animations are created.
      unitLabel.startAnimation(AnimationFactory.animationFade(needleAlpha, 0.4f, duration, null));

      needleAlpha = 0.4f;
      return duration;
    }

    public ImageView getGaugeDim() {
      return gaugeDim;
    }

    public ImageView getNeedleHub() {
      return needleHub;
    }

    public TextView getReadingLabelZero() {
      return readingLabelZero;
    }

    public TextView getReadingLabelOne() {
      return readingLabelOne;
    }

    public TextView getReadingLabelTwo() {
      return readingLabelTwo;
    }

    public TextView getReadingLabelThree() {
      return readingLabelThree;
    }

    public TextView getReadingLabelFour() {
      return readingLabelFour;
    }

    public TextView getReadingLabelFive() {
      return readingLabelFive;
    }

    public TextView getReadingLabelSix() {
      return readingLabelSix;
    }

    public ImageView getHubLightDim() {
      return hubLightDim;
    }

    @Override
    protected void onDraw(Canvas canvas) {
      // when no repaint is required blit the cached gauge face
      if (!redrawPending) {
        Bitmap cache = getDrawingCache();
        if (cache != null) {
          canvas.drawBitmap(cache, null, null);
        } else {
          // if the drawing cache is not found, redraw needed
          redrawPending = true;
        }
      }

      // if a redraw has been requested draw the gauge
      if (redrawPending) {
        super.onDraw(canvas);
        redrawPending = false;
      }
    }

    /**
     * Lays children out from 0,0 in local coordinates: both faces and the readings layer fill the
     * view, and the hub is scaled to the full width and pushed down so that scaleValue(58) pixels
     * of it hang below the bottom edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      int width  = right - left;
      int height = bottom - top;

      Frame frame = new Frame(0, 0, width, height);

      // Gauge Face
      frame.layout(gaugeDim);

      // gauge face lit
      frame.layout(gaugeLit);

      // readings layer
      frame = new Frame(0, 0, right - left, bottom - top);
      frame.layout(readingsLayer);

      // Hub base
      float scale = (float) width / needleHub.getDrawable().getIntrinsicWidth();
      frame = new Frame(0,
            0,
            (int) ((float) (needleHub.getDrawable().getIntrinsicWidth()) * scale),
            (int) ((float) (needleHub.getDrawable().getIntrinsicHeight()) * scale));
      frame.setY(height - frame.getHeight() + scaleValue(58));
      frame.layout(needleHub);
      frameTop = frame.getY();

      // unit label
      if (unitLabel != null) {
        // The unit label band starts scaleValue(60) above the bottom, is scaleValue(18) tall and
        // is inset 30 px from each side.
        frame = new Frame(30, height - scaleValue(60), width - 60, scaleValue(18));
        frame.layout(unitLabel);
      }
    }

    /**
     * Both bit units show the same bits_per_second string and kBps shows kilobytes; any other unit
     * keeps the current text. A null unit throws NullPointerException, as a Java switch on an enum
     * does.
     */
    public void setUnitLabel(SpeedUnit unit) {
      if (unitLabel != null) {
        switch (unit) {
          case Mbps:
            unitLabel.setText(R.string.bits_per_second);
            break;
          case kbps:
            unitLabel.setText(R.string.bits_per_second);
            break;
          case kBps:
            unitLabel.setText(R.string.kilobytes);
            break;
        }
      }
    }

    /**
     * transitions the gauge face to the lit state
     */
    public long lightFace(long duration) {
      // change needed without immediate animation so schedule that it be handled at next redraw
      redrawPending = true;

      // fade on the lit gauge face
      if (gaugeLit.getVisibility() != View.VISIBLE) {
        // Made visible before the fade starts, since an INVISIBLE view draws nothing, animation or
        // not.
        gaugeLit.setVisibility(View.VISIBLE);
      }
      gaugeLit.startAnimation(AnimationFactory.animationFade(gaugeLitAlpha, 1.0f, duration, null));
      // Stored as the end value so the next dimFace fades down from full.
      gaugeLitAlpha = 1.0f;

      // show the reading labels
      readingsLayer.setVisibility(View.VISIBLE);
      readingsLayer.invalidate();

      // These fades start from needleAlpha. Unlike dimFace, this method leaves needleAlpha alone:
      // the outer turnOnGauge reads it afterwards for the needle fade and then sets it to 1.
      readingsLayer.startAnimation(AnimationFactory.animationFade(needleAlpha, 1.0f, duration, null));
      unitLabel.startAnimation(AnimationFactory.animationFade(needleAlpha, 1.0f, duration, null));

      return duration;
    }
  }

  /**
   * Intro overlay built lazily by animationGaugeIntro; it stays null until then, so
   * fadeOutGaugeIntro needs the intro to have run first.
   */
  private LinearLayout bloomContainer;
  private ImageView    arcBloomLeft;
  private ImageView    armBloomLeft;
  private ImageView    arcBloomRight;
  private ImageView    armBloomRight;

  // gauge components
  private GaugeFaceView faceView;
  protected ImageView   mGaugeNeedle;
  private ImageView     hubLightLit;

  /**
   * Set by each onLayout and cleared by reset, so reset rebuilds the needle matrix at most once
   * per layout pass.
   */
  private boolean needsReset = false;

  // layout metrics
  private float centerX   = -1;
  /**
   * Set in changed layouts from the view size; centerX and textBaseY are the origin that
   * layoutReading offsets the labels from.
   */
  private float centerY   = -1;
  private float textBaseY = -1;

  // angle and speed
  protected int       mSpeed      = 0;
  protected float     mGaugeAngle = 0.f;
  protected SpeedUnit mSpeedUnit  = SpeedUnit.kbps;

  // current alpha values
  private float gaugeLitAlpha = 0.0f;
  /**
   * Alphas at which the last fades ended, read as the start of the next fade by this class and by
   * GaugeFaceView. The needle starts at 0.4 to match the dimmed state, and the lit face at 0
   * because it starts invisible.
   */
  private float needleAlpha   = 0.4f;

  // matrix holding the needle rotation
  private Matrix needleMatrix;

  /**
   * False until the first onLayout; rotateHub does nothing before then, while the hub pivots are
   * still -1.
   */
  private boolean layoutReady = false;

  /**
   * Angle already applied to needleMatrix; rotateImage posts only the difference from it.
   */
  private float needleRotation = 0.0f;
  /**
   * Multiplier on every label offset in layoutReading.
   */
  private float textScale      = 1.18f;
  /**
   * Needle pivot in pixels, -1 until the first changed layout.
   */
  private float pivotX         = -1;
  private float pivotY         = -1;

  /**
   * Angle already applied to hubLightMatrix; reset to 0 whenever onLayout rebuilds that matrix.
   */
  private float hubRotation = 0.0f;
  private float hubPivotX   = -1;
  private float hubPivotY   = -1;

  /**
   * Once set, every onLayout stretches bloomContainer over the whole view.
   */
  private boolean introShown = false;

  /**
   * Intrinsic widths of the bloom images, used to shift the mirrored right-hand copies back into
   * view.
   */
  private float arcBloomWidth = -1;
  private float armBloomWidth = -1;

  public GaugeView(Context context) {
    super(context);
    // Built in code, so onFinishInflate never runs to set the gauge up.
    setupView(context);
  }

  /**
   * Used when inflated. Setup waits for onFinishInflate, so faceView and the needle are null until
   * then.
   */
  public GaugeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GaugeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Builds the bloom overlay on the first call only. On every call it raises the overlay above the
   * other children, starts four 1000 ms linear rotations and returns that duration. The overlay is
   * a bottom-centred horizontal row of two containers, each stacking an arc image and an arm
   * image.
   */
  public long animationGaugeIntro() {
    // do setup if needed
    if (bloomContainer == null) {
      introShown = true;

      // create bloom layer
      bloomContainer = new LinearLayout(getContext());
      bloomContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT));
      bloomContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      RelativeLayout leftContainer = new RelativeLayout(getContext());
      {
        leftContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // bloom
        {
          arcBloomLeft = new ImageView(getContext());
          arcBloomLeft.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                  RelativeLayout.LayoutParams.WRAP_CONTENT));
          arcBloomLeft.setImageResource(R.drawable.speedtest_arc_bloom);
          arcBloomLeft.setScaleType(ScaleType.MATRIX);
          leftContainer.addView(arcBloomLeft);
        }

        // arm
        {
          armBloomLeft = new ImageView(getContext());
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                  RelativeLayout.LayoutParams.WRAP_CONTENT);
          lp.addRule(RelativeLayout.CENTER_VERTICAL);
          armBloomLeft.setLayoutParams(lp);
          armBloomLeft.setImageResource(R.drawable.speedtest_arm_bloom);
          leftContainer.addView(armBloomLeft);
        }

        bloomContainer.addView(leftContainer);
      }
      {
        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // bloom right
        {
          arcBloomRight = new ImageView(getContext());
          arcBloomRight.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                  RelativeLayout.LayoutParams.WRAP_CONTENT));
          arcBloomRight.setImageResource(R.drawable.speedtest_arc_bloom);
          arcBloomWidth = arcBloomRight.getDrawable().getIntrinsicWidth();

          // Flips the right arc horizontally: scaling x by -1 maps 0…width onto −width…0, and the
          // translate by arcBloomWidth moves it back to 0…width. A point at x = 10 on a 100-wide
          // image lands at 90.
          Matrix matrix = new Matrix();
          matrix.postScale(-1, 1);
          matrix.postTranslate(arcBloomWidth, 0);
          arcBloomRight.setImageMatrix(matrix);
          arcBloomRight.setScaleType(ScaleType.MATRIX);

          container.addView(arcBloomRight);
        }

        // arm right
        {
          armBloomRight = new ImageView(getContext());
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                  RelativeLayout.LayoutParams.WRAP_CONTENT);
          lp.addRule(RelativeLayout.CENTER_IN_PARENT);
          armBloomRight.setLayoutParams(lp);
          armBloomRight.setImageResource(R.drawable.speedtest_arm_bloom);
          armBloomWidth = armBloomRight.getDrawable().getIntrinsicWidth();

          // Same mirror for the right arm, using its own width.
          Matrix matrix = new Matrix();
          matrix.postScale(-1, 1);
          matrix.postTranslate(armBloomWidth, 0);
          armBloomRight.setImageMatrix(matrix);
          armBloomRight.setScaleType(ScaleType.MATRIX);

          container.addView(armBloomRight);
        }

        bloomContainer.addView(container);
      }
      addView(bloomContainer);
      this.invalidate();
    }

    // Runs on every call, so a repeated intro is drawn above the needle and hub light added before
    // it.
    bringChildToFront(bloomContainer);

    long const_DisplayTotal = 1000;

    // Left pieces sweep 0 to 90 degrees and right pieces 0 to -90. The right pair's first numeric
    // argument is 1 minus the left pair's, and all four share the second.
    arcBloomLeft.startAnimation(AnimationFactory.animationRotate(0.0f,
            90.0f,
            1.020492f,
            0.938525f,
          const_DisplayTotal,
          null,
          AnimationFactory.AnimationInterpolatorType.Linear));
    armBloomLeft.startAnimation(AnimationFactory.animationRotate(0.0f,
            90.0f,
            1.020492f,
            0.938525f,
          const_DisplayTotal,
          null,
          AnimationFactory.AnimationInterpolatorType.Linear));

    arcBloomRight.startAnimation(AnimationFactory.animationRotate(0.0f,
            -90.0f,
            -0.020492f,
            0.938525f,
          const_DisplayTotal,
          null,
          AnimationFactory.AnimationInterpolatorType.Linear));

    armBloomRight.startAnimation(AnimationFactory.animationRotate(0.0f,
            -90.0f,
            -0.020492f,
            0.938525f,
          const_DisplayTotal,
          null,
          AnimationFactory.AnimationInterpolatorType.Linear));

    return const_DisplayTotal;
  }

  public long dimGauge() {
    // Uses the default 300 ms.
    return dimGauge(300);
  }

  /**
   * transitions the gauge to the dimmed state, but leaving it available for reading
   */
  public long dimGauge(long duration) {

    // get the longest duration of all involved parts and propagate that to all
    float fromNeedleAlpha = needleAlpha;
    // The face dims first, and its fixed duration replaces the caller's duration if it is longer.
    duration = Math.max(duration, faceView.fadeInFace());

    // fade off the hub light and dim the needle
    mGaugeNeedle.setVisibility(View.VISIBLE);
    // The needle is shown first because setupView creates it INVISIBLE. The lit hub light always
    // fades from full to zero, whatever alpha it had.
    hubLightLit.startAnimation(AnimationFactory.animationFade(1.0f, 0.0f, duration, null));

    // faceView.fadeInFace() above has already set needleAlpha to 0.4, so this needle fade starts
    // from the alpha saved before it. Because fadeInFace returns 300, duration is never below 300: dimGauge(0) still
    // returns 300.
    mGaugeNeedle.startAnimation(AnimationFactory.animationFade(fromNeedleAlpha, 0.4f, duration, null));

    // Stored so the next turnOnGauge fades the needle up from the dimmed level.
    needleAlpha = 0.4f;

    return duration;
  }

  /**
   * fade off the bloom container
   */
  public long fadeOutGaugeIntro() {
    // Needs bloomContainer from animationGaugeIntro; called before it, this throws
    // NullPointerException.
    bloomContainer.startAnimation(AnimationFactory.animationFade(1.0f, 0.0f, 300, null));
    return 300;
  }

  private int getCalculatedHeight() {
    // Scales the dim face's intrinsic height by the integer quotient of target width over drawable
    // width, so only whole multiples apply. A 480 target over a 240-wide drawable doubles the
    // height, while over a 400-wide drawable the factor is 1.
    return faceView.getGaugeDim().getDrawable().getIntrinsicHeight() *
           (getCalculatedWidth() / faceView.getGaugeDim().getDrawable().getIntrinsicWidth());
  }

  private int getCalculatedWidth() {
    // Target width is 320 units times the app's resource scale, e.g. 480 at 1.5.
    return (int) (320 * AlriLorApplication.getCurrentApplication().getResourceScale());
  }

  /**
   * Converts speed with an integer division by the unit's divisor (128 or 1024), then interpolates
   * linearly between the two table rows whose speeds bracket the result. Speeds at or above the
   * last row return the last angle.
   */
  private static float speedToAngle(int speed) {
    // Example with the bit-unit table: speed 98304 gives 98304 / 128 = 768. That fails the 512 row
    // and stops at the 1024 row, so the angle is (768 − 512) / (1024 − 512) × (−30 − −60) + −60 =
    // −45.
    int speed_kbps = speed / mGaugeSpeedDivisor;

    // loop through speeds until we find the pair between which the speed lies
    int i = 1;
    while (i < mGaugeSpeedsAndAngles.length) {
      float currMax = mGaugeSpeedsAndAngles[i][GAUGESPEEDANDANGLES_SPEED_INDEX];

      // Any speed below row 1's speed interpolates from row 0, including a negative one, so −128
      // (−1 after division) gives just under −85. A table with fewer than two rows goes straight
      // to the last angle.
      if (speed_kbps < currMax) {
        // if the desired speed is less than the max this tick allows return the corresponding angle mapping
        float t = speed_kbps;
        float prevMax = mGaugeSpeedsAndAngles[i - 1][GAUGESPEEDANDANGLES_SPEED_INDEX];

        float corresponding_angle_value = ((t - prevMax) / (currMax - prevMax)) *
                                          (mGaugeSpeedsAndAngles[i][GAUGESPEEDANDANGLES_ANGLE_INDEX] -
                                           mGaugeSpeedsAndAngles[i - 1][GAUGESPEEDANDANGLES_ANGLE_INDEX]) +
                                          mGaugeSpeedsAndAngles[i - 1][GAUGESPEEDANDANGLES_ANGLE_INDEX];
        return corresponding_angle_value;
      }

      i++;
    }

    // if we exceed the bounds of our scale return the max angle
    return mGaugeSpeedsAndAngles[mGaugeSpeedsAndAngles.length -
                                 1][GAUGESPEEDANDANGLES_ANGLE_INDEX];
  }

  private static Animation createRotateAnimation(float fromDegrees,
                                           float toDegrees,
                                           float pivotX,
                                           float pivotY,
                                           long duration) {
    // The four-argument RotateAnimation takes its pivot as absolute pixels. Fill-after holds the
    // end angle once the animation stops, and the decelerate interpolator slows it toward the end.
    Animation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
    rotateAnimation.setDuration(duration);
    rotateAnimation.setFillAfter(true);
    rotateAnimation.setInterpolator(new DecelerateInterpolator());

    return rotateAnimation;
  }

  private int scaleValue(int value) {
    // Truncates toward zero: 58 at scale 1.5 gives 87, 19 gives 28.
    return (int) ((float) value * AlriLorApplication.getCurrentApplication().getResourceScale());
  }

  protected String getSpeedText(int kBps) {
    // Formats with the gauge's current unit.
    return getSpeedText(kBps, mSpeedUnit);
  }

  /**
   * Treats speed as bytes: kbps is speed × 8 / 1024 with no decimals, Mbps divides by 1024 again
   * with two decimals, and kBps is speed / 1024 with one. Example for 2048: "16", "0.02", "2.0".
   * Any other unit returns null.
   */
  protected static String getSpeedText(int speed, SpeedUnit unit) {
    String ret;
    switch (unit) {
      case kbps:
        ret = mZeroPlaceFormat.format(((float) speed * 8.f) / 1024.f);
        break;
      case Mbps:
        ret = mTwoPlaceFormat.format(((float) speed * 8.f) / 1024.f / 1024.f);
        break;
      case kBps:
        ret = mOnePlaceFormat.format((float) speed / 1024.f);
        break;
      default:
        ret = null;
    }
    return ret;
  }

  public SpeedUnit getSpeedUnit() {
    return mSpeedUnit;
  }

  public int getSpeedUnitInt() {
    return getSpeedUnitInt(mSpeedUnit);
  }

  /**
   * Fixed codes kbps 0, Mbps 1, kBps 2, and -1 for any other value.
   */
  public static int getSpeedUnitInt(SpeedUnit unit) {
    int ret;
    switch (unit) {
      case kbps:
        ret = 0;
        break;
      case Mbps:
        ret = 1;
        break;
      case kBps:
        ret = 2;
        break;
      default:
        ret = -1;
    }
    return ret;
  }

  public void initStates() {
    // Puts a set-up gauge into the dimmed state; setupView must have run.
    dimGauge(0);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Adds nothing to the ViewGroup's own drawing.
    super.onDraw(canvas);
  }

  @Override
  protected void onFinishInflate() {
    // Inflated gauges are set up here, after their XML children exist; setupView then reloads
    // scale as well.
    super.onFinishInflate();

    if (scale == -1) {
      scale = AlriLorApplication.getCurrentApplication().getScaleFromNorm();
    }

    setupView(getContext());
  }

  /**
   * Recomputes geometry only when size or position changed. The intro overlay is re-laid out on
   * every pass, and every pass marks the view ready for rotateHub and reset.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // only do layout when marked to do so
    if (changed) {
      // Built from parent coordinates, but only its width and height are read; children are placed
      // from 0,0 inside this view.
      Frame frame = new Frame(left, top, right - left, bottom - top);

      // recalc states
      centerX = frame.getWidth() / 2.0f;
      centerY = frame.getHeight() / 2.0f;

      textBaseY = frame.getHeight() - scaleValue(19);

      faceView.layout(0, 0, frame.getWidth(), frame.getHeight());

      // position the needle

      // needle height scaled to the resources
      int needleHeight = (int) (130 * AlriLorApplication.getCurrentApplication().getResourceScale());
      // needleHeight is 130 units at resource scale, and the base is the needle drawable's width
      // adjusted by the density difference. The frame is as wide as the view, so centring it below
      // gives x = 0.
      int needleBase = (int) ((float) (mGaugeNeedle.getDrawable().getIntrinsicWidth()) /
                              AlriLorApplication.getCurrentApplication().getDensityScaleDiff());

      // setup the needle frame with the correct dimensions
      Frame needleFrame = new Frame(left, top, frame.getWidth(), needleBase + needleHeight);

      // center the needle frame horizontally
      needleFrame.setX((frame.getWidth() - needleFrame.getWidth()) / 2);

      // change the y to half of the gauge height
      needleFrame.setY(frame.getHeight() / 2 - scaleValue(38));

      // layout the needle using the calculated frame information
      needleFrame.layout(mGaugeNeedle);

      // update the pivot point
      pivotX = needleFrame.getWidth() / 2.0f;
      // The pivot is the horizontal centre and needleHeight pixels down the needle frame, e.g.
      // (240, 195) for a 480-wide view at resource scale 1.5.
      pivotY = needleHeight;

      // Fresh matrix: scale, then shift so the drawable's centre sits under pivotX. reset()
      // rebuilds the same matrix and zeroes needleRotation, and the needsReset flag set below
      // enables it.
      needleMatrix.reset();
      needleMatrix.setScale(scale, scale);
      needleMatrix.postTranslate(pivotX - mGaugeNeedle.getDrawable().getIntrinsicWidth() / 2, 0);
      mGaugeNeedle.setImageMatrix(needleMatrix);

      // position all reading labels radially around a point given an origin reading label

      layoutReadingLabels(getContext());

      // Replacing the hub matrix discards any rotation, so hubRotation is zeroed with it; later
      // rotateHub calls post only the difference from this base.
      hubLightMatrix.setTranslate(0, hubLightLit.getDrawable().getIntrinsicHeight() / 2);
      hubRotation = 0.0f;
      faceView.getHubLightDim().setImageMatrix(hubLightMatrix);
      hubLightLit.setImageMatrix(hubLightMatrix);

      hubLightFrame = new Frame(0,
            0,
            hubLightLit.getDrawable().getIntrinsicWidth(),
            hubLightLit.getDrawable().getIntrinsicHeight());
      // Both hub lights share one box, centred horizontally and sitting scaleValue(10) above the
      // bottom edge, e.g. 15 px at 1.5.
      hubLightFrame.setX((frame.getWidth() - hubLightFrame.getWidth()) / 2);
      hubLightFrame.setY(frame.getHeight() - hubLightFrame.getHeight() - scaleValue(10));
      hubLightFrame.layout(faceView.getHubLightDim());
      hubLightFrame.layout(hubLightLit);

      // update the hub pivot point from the updated base layout
      hubPivotX = hubLightFrame.getWidth() / 2;
      // The hub turns about the bottom centre of its box; the width is halved in integer
      // arithmetic before storing.
      hubPivotY = hubLightFrame.getHeight();

      // The needle hub uses the same scale and is centred under pivotX like the needle.
      needleHubMatrix.reset();
      needleHubMatrix.setScale(scale, scale);

      needleHubMatrix.postTranslate(pivotX -
                                   faceView.getNeedleHub().getDrawable().getIntrinsicWidth() / 2, 0);
      faceView.getNeedleHub().setImageMatrix(needleHubMatrix);
    }

    // if the intro is showing, adjust the layout to fill the entire layout
    if (introShown) {
      // Fills the view whether or not the size changed, so the overlay follows each layout pass.
      Frame frame = new Frame(left, top, right - left, bottom - top);

      frame = new Frame(0, 0, frame.getWidth(), frame.getHeight());

      frame.layout(bloomContainer);
    }

    // reset is now possible
    layoutReady = true;
    // Set on every pass, changed or not.
    needsReset = true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The desired size comes from getCalculatedWidth and getCalculatedHeight and is resolved
    // against the parent specs by the private resolveSize below. The bloom overlay, if built, is
    // measured at exactly that width and at most that height.
    int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);

    int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

    int desiredWidth  = getCalculatedWidth();
    int desiredHeight = getCalculatedHeight();

    int width  = resolveSize(desiredWidth, wSpecSize, wSpecMode);
    int height = resolveSize(desiredHeight, hSpecSize, hSpecMode);

    if (bloomContainer != null) {
      bloomContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
    setMeasuredDimension(width, height);
  }

  /**
   * Places one 65 × 33 unit label box relative to (centerX, textBaseY). The two percent arguments,
   * scaled by resource scale and textScale, give the offset. The band that offsetPercent falls in
   * picks the fractions of the box to shift by, and the lowest band also centres the text.
   */
  private void layoutReading(TextView view, float anglePercent, float offsetPercent) {
    float xOffset = AlriLorApplication.getCurrentApplication().getResourceScale() * anglePercent * textScale;
    float yOffset = AlriLorApplication.getCurrentApplication().getResourceScale() * offsetPercent * textScale;

    float labelWidth  = AlriLorApplication.getCurrentApplication().getResourceScale() * 65.0f;
    float labelHeight = AlriLorApplication.getCurrentApplication().getResourceScale() * 33.0f;

    int gravity = Gravity.LEFT;

    float xRefNormal = -0.0f;
    float yRefNormal = -0.7f;

    if (offsetPercent >= 45.0f) {
      xRefNormal = -0.05f;
      yRefNormal = -0.8f;
    } else if (offsetPercent >= 0.0f) {
      xRefNormal = 0.0f;
      yRefNormal = -0.7f;
    } else if (offsetPercent >= -45.0f) {
      xRefNormal = 0.0f;
      yRefNormal = -0.4f;
    } else if (offsetPercent >= -78.0f) {
      xRefNormal = -0.1f;
      yRefNormal = -0.2f;
    } else {
      xRefNormal = -0.45f;
      yRefNormal = -0.25f;
      gravity = Gravity.CENTER;
    }

    float xShift = xRefNormal * labelWidth;

    // labels on the right side are mirrored and right aligned
    if (anglePercent > 0) {
      // Labels with a positive anglePercent are mirrored and right-aligned. Label four (45, −78)
      // at resource scale 1.5: the box is 97.5 wide, its band gives xShift −9.75, and mirroring
      // makes it 9.75 − 97.5 + 9.75 = −78.
      xShift = (xShift * -1) - labelWidth + 0.1f * labelWidth;
      gravity = Gravity.RIGHT;
    }

    float x = centerX + xOffset + xShift;
    float y = textBaseY + yOffset + (labelHeight * yRefNormal);

    // Calls layout directly on the label. It lands in readingsLayer coordinates, which equal this
    // view's because the face and the layer both start at 0,0.
    view.layout((int) x, (int) y, (int) (x + labelWidth), (int) (y + labelHeight));

    view.setGravity(gravity);
  }

  private void layoutReadingLabels(Context context) {

    // The seven (anglePercent, offsetPercent) pairs lie on a half-circle of radius 90: (−78, −45)
    // is about 90 × (−cos 30°, −sin 30°), and negative offsets lift labels above textBaseY. Labels
    // zero to six match the seven table rows, left to right.
    layoutReading(faceView.getReadingLabelZero(), -90, 0.0f);

    layoutReading(faceView.getReadingLabelOne(), -78, -45.0f);

    layoutReading(faceView.getReadingLabelTwo(), -45, -78.0f);

    layoutReading(faceView.getReadingLabelThree(), 0, -90.0f);

    layoutReading(faceView.getReadingLabelFour(), 45, -78.0f);

    layoutReading(faceView.getReadingLabelFive(), 78, -45.0f);

    layoutReading(faceView.getReadingLabelSix(), 90, 0.0f);
  }

  public long reset() {
    // Acts once after each layout: it rebuilds the needle matrix, zeroes needleRotation, then
    // calls setSpeed(0) so the hub light returns too. Other calls do nothing, and the result is
    // always 0.
    if (needsReset) {
      needsReset = false;

      needleMatrix.reset();
      needleMatrix.setScale(scale, scale);
      needleMatrix.postTranslate(pivotX - mGaugeNeedle.getDrawable().getIntrinsicWidth() / 2, 0);
      needleRotation = 0.0f;

      setSpeed(0);
    }
    return 0;
  }

  private void rotateHub(float absoluteDegrees) {
    // this check is to avoid calling matrix/view changes if the view has not been layed out
    // yet and the height/width are 0
    if (layoutReady) {
      // Posts only the change, e.g. going from 30 to −45 posts −75 about the hub's bottom centre.
      // Unlike rotateImage it runs even when the angle is unchanged, posting 0.
      hubLightMatrix.postRotate(absoluteDegrees - hubRotation, hubPivotX, hubPivotY);
      hubLightLit.setImageMatrix(hubLightMatrix);

      hubRotation = absoluteDegrees;
    }
  }

  public void rotateImage(ImageView imageView, float absoluteDegrees, float pivotX, float pivotY) {
    // only rotate when the angle changed
    if (needleRotation != absoluteDegrees) {
      needleMatrix.postRotate(absoluteDegrees - needleRotation, pivotX, pivotY);
      mGaugeNeedle.setImageMatrix(needleMatrix);

      needleRotation = absoluteDegrees;
    }
  }

  public static void rotateImageAnimation(ImageView imageView,
                                     float fromDegrees,
                                     float toDegrees,
                                     float pivotX,
                                     float pivotY,
                                     long duration) {
    // An animated alternative to the matrix rotation: it plays on the view's animation and leaves
    // the image matrix and needleRotation as they were.
    imageView.startAnimation(createRotateAnimation(fromDegrees, toDegrees, pivotX, pivotY, duration));
  }

  private static void setGaugeIncrementsMapping(SpeedUnit newSpeedUnit) {
    // Both bit units share one table with divisor 128, and kBps uses divisor 1024 with its own
    // speeds. Angles run from −85 to 85 in both. A unit not listed leaves the previous table and
    // divisor.
    switch (newSpeedUnit) {
      case kbps:
      case Mbps:
        mGaugeSpeedDivisor = 128;
        mGaugeSpeedsAndAngles = new int[][]{new int[]{-85, 0},
                new int[]{-60, 512},
                new int[]{-30, 1024},
                new int[]{0, 2048 + 1024},
                new int[]{30, 5 * 1024},
                new int[]{60, 10 * 1024},
                new int[]{85, 20 * 1024}};
        break;
      case kBps:
        mGaugeSpeedDivisor = 1024;
        mGaugeSpeedsAndAngles = new int[][]{new int[]{-85, 0},
                new int[]{-60, 10},
                new int[]{-30, 20},
                new int[]{0, 60},
                new int[]{30, 200},
                new int[]{60, 800},
                new int[]{85, 4000}};
        break;
      default:
        break;
    }
  }

  private void setGaugeReadings(SpeedUnit newSpeedUnit) {
    // Label texts follow the table's speed column: 512, 1024 (1M), 3072 (3M), 5120, 10240 and
    // 20480 for the bit units, and the kBps speeds as plain numbers.
    switch (newSpeedUnit) {
      case kbps:
      case Mbps:
        faceView.getReadingLabelZero().setText("0");
        // Each bit-unit label passes its text, the ## token and a 0.9 RelativeSizeSpan to
        // StringUtils.setSpanBetweenTokens.
        faceView.getReadingLabelOne().setText(StringUtils.setSpanBetweenTokens("512##k##",
                "##",
                new CharacterStyle[]{new RelativeSizeSpan(0.9f)}));
        faceView.getReadingLabelTwo().setText(StringUtils.setSpanBetweenTokens("1##M##",
                "##",
                new CharacterStyle[]{new RelativeSizeSpan(0.9f)}));
        faceView.getReadingLabelThree().setText(StringUtils.setSpanBetweenTokens("3##M##",
                "##",
                new CharacterStyle[]{new RelativeSizeSpan(0.9f)}));
        faceView.getReadingLabelFour().setText(StringUtils.setSpanBetweenTokens("5##M##",
                "##",
                new CharacterStyle[]{new RelativeSizeSpan(0.9f)}));
        faceView.getReadingLabelFive().setText(StringUtils.setSpanBetweenTokens("10##M##",
                "##",
                new CharacterStyle[]{new RelativeSizeSpan(0.9f)}));
        faceView.getReadingLabelSix().setText(StringUtils.setSpanBetweenTokens("20##M##",
                "##",
                new CharacterStyle[]{new RelativeSizeSpan(0.9f)}));
        break;
      case kBps:
        faceView.getReadingLabelZero().setText("0");
        faceView.getReadingLabelOne().setText("10");
        faceView.getReadingLabelTwo().setText("20");
        faceView.getReadingLabelThree().setText("60");
        faceView.getReadingLabelFour().setText("200");
        faceView.getReadingLabelFive().setText("800");
        faceView.getReadingLabelSix().setText("4000");
        break;
      default:
        break;
    }

    faceView.invalidate();
  }

  public void setSpeed(int kBps) {
    // Moves the needle and hub at once through their matrices, with no animation. The table must
    // already be loaded, which setupView does through setSpeedUnit before its own setSpeed(0).
    mSpeed = kBps;
    mGaugeAngle = speedToAngle(mSpeed);
    rotateImage(mGaugeNeedle, mGaugeAngle, pivotX, pivotY);
    rotateHub(mGaugeAngle);
  }

  public void setSpeedUnit(SpeedUnit newSpeedUnit) {
    // adjust the gauge mapping for the units selected
    mSpeedUnit = newSpeedUnit;
    // Order matters: the table is swapped before setSpeed(mSpeed), so the stored speed is
    // re-mapped onto the new scale. This needs faceView, so it only works after setupView.
    setGaugeIncrementsMapping(newSpeedUnit);
    setGaugeReadings(newSpeedUnit);
    setSpeed(mSpeed);

    faceView.setUnitLabel(newSpeedUnit);
  }

  private void setupView(Context context) {
    // faceView is created before setSpeedUnit because setGaugeReadings writes its labels.
    // needleMatrix comes before setSpeed because rotateImage posts onto it. rotateHub does nothing
    // yet, since no layout has run.
    scale = AlriLorApplication.getCurrentApplication().getScaleFromNorm();

    needleMatrix = new Matrix();

    // creates and adds the gauge's face
    faceView = new GaugeFaceView(context);
    addView(faceView);

    // create and add the gauge needle
    mGaugeNeedle = new ImageView(context);
    mGaugeNeedle.setImageResource(R.drawable.speed_needle);
    mGaugeNeedle.setVisibility(View.INVISIBLE);
    mGaugeNeedle.setScaleType(ScaleType.MATRIX);
    Drawable needlePic = mGaugeNeedle.getDrawable();
    // The needle drawable's bounds are set to its intrinsic size times scale.
    int w = (int) ((float) needlePic.getIntrinsicWidth() * scale);
    int h = (int) ((float) needlePic.getIntrinsicHeight() * scale);
    needlePic.setBounds(0, 0, w, h);
    addView(mGaugeNeedle);

    // create needle hub
    hubLightMatrix = new Matrix();
    hubLightLit = new ImageView(context);
    hubLightLit.setImageResource(R.drawable.speed_hublight_lit);
    hubLightLit.setScaleType(ScaleType.MATRIX);
    hubLightLit.setImageMatrix(hubLightMatrix);
    hubLightLit.setVisibility(View.INVISIBLE);
    addView(hubLightLit);

    setSpeedUnit(SpeedUnit.kbps);
    setSpeed(0);

    needleHubMatrix = new Matrix();
  }

  private void styleReading(TextView view) {
    // Opaque white, 16 sp (TextView.setTextSize's default unit), with the application's DIN
    // typeface.
    view.setTextColor(0xFFFFFFFF);
    view.setTextSize(16.0f);
    FontFactory.setTypefaceOnTextView(view, AlriLorApplication.getCurrentApplication().getDinTypeface());
  }

  public long turnOnGauge() {
    // Uses the default 300 ms.
    return turnOnGauge(300);
  }

  public long turnOnGauge(long duration) {
    // fade on the lit gauge face and needle
    faceView.lightFace(duration);

    // The face fade above leaves needleAlpha untouched, so the needle fades up from its previous
    // alpha, and the hub light always fades from 0.
    if (mGaugeNeedle.getVisibility() != View.VISIBLE) {
      mGaugeNeedle.setVisibility(View.VISIBLE);
    }
    mGaugeNeedle.startAnimation(AnimationFactory.animationFade(needleAlpha, 1.0f, duration, null));

    hubLightLit.setVisibility(View.VISIBLE);
    hubLightLit.startAnimation(AnimationFactory.animationFade(0.0f, 1.0f, duration, null));

    // Stored so the next dimGauge fades the needle down from full.
    needleAlpha = 1.0f;

    return duration;
  }

  private int resolveSize(int desiredSize, int spec, int specMode) {
    // EXACTLY returns the spec size, AT_MOST the smaller of desired and spec, and UNSPECIFIED the
    // desired size. Desired 480 under AT_MOST 400 gives 400; under AT_MOST 600 it gives 480.
    return specMode == MeasureSpec.EXACTLY || (specMode == MeasureSpec.AT_MOST && desiredSize > spec) ? spec
          : desiredSize;
  }
}
