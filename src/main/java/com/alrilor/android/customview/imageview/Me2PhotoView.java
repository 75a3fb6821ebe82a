/*
 * Shows an image through a matrix so the user can drag it, pinch-zoom it and double-tap between
 * two fit modes. onTouch snapshots the matrix on ACTION_DOWN or ACTION_POINTER_DOWN, then each
 * move translates or rescales the live matrix; matrixTurning then clamps it and it is applied.
 * init runs on every layout pass and image change: it clamps the matrix, then packImage picks a
 * fresh scale and position. While dragging, if the image is pinned at a horizontal edge and the
 * finger keeps going past nextThreshold, the PageMoveListener gets one page turn per gesture.
 */
package com.alrilor.android.customview.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alrilor.android.customview.theme.ThemeImageView;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.ScreenUtility;

public class Me2PhotoView extends ThemeImageView implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		View.OnTouchListener {

	/**
	 * Page-turn distance in dp, used when the scaled image is larger than the view in some
	 * direction; the next constant is used when the image fits.
	 */
	public static final int NEXT_THRESHOLD_ZOOM = 80;
	public static final int NEXT_THRESHOLD_NARMAL = 25;
	/**
	 * Used both as the minimum finger spacing in pixels for a pinch and as the largest
	 * width/height difference for which packImage treats an image as square.
	 */
	public static final int SQUARE_THRESHOLD = 10;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;
	private static Logger logger = Logger.getLogger(Me2PhotoView.class);
	/**
	 * Position of the last handled event, refreshed at the end of onTouch; translateMatrix moves
	 * the image by the delta from it.
	 */
	private float oldX;
	private float oldY;
	/**
	 * Set once a page turn has fired; it blocks further translation until the next ACTION_DOWN or
	 * ACTION_POINTER_DOWN clears it.
	 */
	private boolean bMovePage = false;

	private boolean autoStrech = true;
	private float currentMatrixValue[] = new float[9];

	public boolean enableTouch = true;
	public boolean enableZoom = true;
	/**
	 * Passed to packImage as fitByWidth; init stores whatever it last used, so a double tap can
	 * invert it.
	 */
	private boolean fitByShort = true;
	private boolean fullStrech = true;
	private GestureDetector gestureScanner;
	private boolean isSetBitmap = false;
	/**
	 * matrix is the live transform; savedMatrix is the snapshot taken at gesture start;
	 * savedMatrix2 is the last clamped result, restored when the scale runs past 10.
	 */
	private Matrix matrix = new Matrix();
	private PointF mid = new PointF();
	private int mode = NONE;
	private float nextThreshold = 0f;
	/**
	 * Width at or below which, with a height under 640, packImage shows the image at scale 1; with
	 * the default of 0 that case needs a non-positive intrinsic width.
	 */
	private int normalViewThreshold = 0;
	private float oldDist = 1f;
	/**
	 * oldEventY, oldStartPointY and the two X values are only touched by drag(), which restores
	 * them when a move would leave the image bounds.
	 */
	private float oldEventX = 0;
	private float oldEventY = 0;
	private float oldStartPointX = 0;
	private float oldStartPointY = 0;

	private Matrix savedMatrix = new Matrix();
	private Matrix savedMatrix2 = new Matrix();
	private PointF start = new PointF();
	private float startMatrixValue[] = new float[9];
	private  PageMoveListener pageMoveListener;

	/**
	 * Float.MAX_VALUE means no value yet; transOldX is the last seen translate X and transStartX
	 * is the finger X at which the edge was first found pinned.
	 */
	private float transOldX = Float.MAX_VALUE;
	private float transStartX = Float.MAX_VALUE;

	public interface PageMoveListener {
		void onNextPage();

		void onPrevPage();
	}

	public Me2PhotoView(Context context) {
		this(context, null);
	}

	public Me2PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Me2PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnTouchListener(this);
		// All positioning goes through setImageMatrix, which only takes effect with the MATRIX
		// scale type.
		setScaleType(ScaleType.MATRIX);
		gestureScanner = new GestureDetector(this);
	}

	/**
	 * Stops the parent (for example a pager) from intercepting the rest of this gesture.
	 */
	private void attemptClaimDrag() {
		if (getParent() == null) {
			return;
		}
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 檢查是否事件吃掉
		if (enableTouch == false)
			return false;

		// 手勢操作
		gestureScanner.onTouchEvent(event);

		// 將view省略成圖片
		ImageView view = (ImageView) v;
		// Masking strips the pointer-index bits, so pointer down and up events match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 手指壓下螢幕
		case MotionEvent.ACTION_DOWN: {
			// 檢查能不能拖動
			if (!dragAble()) {
				// When the whole image fits, the event is not consumed, so a parent can handle the
				// swipe; mode NONE makes later moves do nothing.
				mode = NONE;
				return false;
			}

			logger.d("actionDown");

			// 攔下父對象
			attemptClaimDrag();

			// 動頁為false
			bMovePage = false;

			// 可以移動距離 Float maxValue
			transOldX = Float.MAX_VALUE;
			transStartX = Float.MAX_VALUE;

			// The snapshot is the base for zoom scaling and for drag().
			savedMatrix.set(matrix);


			// 將矩陣的9個值塞入startMatrixValue (float型態)
			savedMatrix.getValues(startMatrixValue);

			// 設定old
			oldX = event.getX();
			oldY = event.getY();
			// start is read by drag() as the origin of a vertical drag.
			start.set(event.getX(), event.getY());

			// 狀態轉換
			mode = DRAG;
			// 計算下一頁閾值
			calculateNextTheshold();
			break;

		}
		// 多點觸碰開始
		case MotionEvent.ACTION_POINTER_DOWN:
			logger.d("pointerDown");

			// 攔下父對象
			attemptClaimDrag();

			// 動頁為false
			bMovePage = false;

			// 可以移動距離 Float maxValue
			transOldX = Float.MAX_VALUE;
			transStartX = Float.MAX_VALUE;
			// Distance between the first two pointers; each later zoom move scales relative to it.
			oldDist = spacing(event);

			// 按到的距離小於10 reture
			if (oldDist <= SQUARE_THRESHOLD)
				break;

			// 暫存
			savedMatrix.set(matrix);

			// The midpoint of the two fingers becomes the zoom pivot.
			midPoint(mid, event);

			// 狀態轉換
			mode = ZOOM;

			break;
		case MotionEvent.ACTION_MOVE: {
			if (mode == DRAG) {

				// 檢查能不能拖動

				if (dragAble() == false) {
					return false;
				}

				translateMatrix(event);

			} else if (mode == ZOOM) {

				if (enableZoom == false)
					return false;

				float newDist = spacing(event);
				if (newDist <= SQUARE_THRESHOLD)
					break;
				// Scaling is applied to the snapshot, not accumulated: oldDist 200 and newDist 300
				// give 1.5 times the scale at pointer-down, whatever earlier moves set.
				matrix.set(savedMatrix);
				float scale = newDist / oldDist;
				matrix.postScale(scale, scale, mid.x, mid.y);
				logger.d("zoom(%s)", scale);
			}

			break;
		}
		// Returns before clamping; the last move was already clamped and applied.
		case MotionEvent.ACTION_UP:
			mode = NONE;
			return false;

		// Ends the zoom; the remaining finger does nothing until a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}

		// 設定set
		oldX = event.getX();
		oldY = event.getY();

		// 包裝影像
		matrixTurning(matrix, view);
		// 設定影像 與 記錄影像
		view.setImageMatrix(matrix);

		return true;
	}

	/**
	 * Converts the page-turn distance to pixels, choosing the larger one if the scaled image
	 * overflows the view in either direction, so a zoomed image needs a longer push; leaves it
	 * unchanged when there is no drawable.
	 */
	private void calculateNextTheshold() {
		float[] thisMatrix = new float[9];
		matrix.getValues(thisMatrix);
		Drawable drawable = getDrawable();

		if (drawable == null) {
			return;
		}

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		int matrixWidth = (int) (width * thisMatrix[Matrix.MSCALE_X]);
		int matrixHeight = (int) (height * thisMatrix[Matrix.MSCALE_Y]);

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		if (matrixWidth > viewWidth || matrixHeight > viewHeight) {
			nextThreshold = ScreenUtility
					.getPixelFromDP(NEXT_THRESHOLD_ZOOM);
		} else {
			nextThreshold = ScreenUtility
					.getPixelFromDP(NEXT_THRESHOLD_NARMAL);
		}
	}

	/**
	 * True only if the scaled image is wider or taller than the view: a 1000px-wide drawable at
	 * scale 0.5 is 500px, which fits a 720px view, so that direction alone gives false.
	 */
	private boolean dragAble() {

		float thisMatrix[] = new float[9];
		matrix.getValues(thisMatrix);

		Drawable drawable = getDrawable();
		if (drawable == null) {
			return false;
		}

		// 原圖寬高
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		// 矩陣高矩陣寬
		int matrixWidth = (int) (width * thisMatrix[Matrix.MSCALE_X]);
		int matrixHeight = (int) (height * thisMatrix[Matrix.MSCALE_Y]);

		// view 高view
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		return matrixWidth > viewWidth || matrixHeight > viewHeight;
	}

	/**
	 * Clamps the translation so the image leaves no gap at any edge, limits the scale to 10, keeps
	 * small images from shrinking below their size, and centres any dimension smaller than the
	 * view. The result is also kept in savedMatrix2.
	 */
	private void matrixTurning(Matrix matrix, ImageView view) {
		// 將矩陣限制在view範圍內
		float thisMatrix[] = new float[9];
		matrix.getValues(thisMatrix);

		// 儲存值設定
		float savedMatrix[] = new float[9];
		savedMatrix2.getValues(savedMatrix);

		// view 高view
		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();

		// 原物件 高原物件
		Drawable drawable = view.getDrawable();

		if (drawable == null)
			return;
		int sourceWidth = drawable.getIntrinsicWidth();
		int sourceHeight = drawable.getIntrinsicHeight();

		// 矩陣長 矩陣高
		int theScaledWidth = (int) (sourceWidth * thisMatrix[Matrix.MSCALE_X]);
		int theScaledHeight = (int) (sourceHeight * thisMatrix[Matrix.MSCALE_Y]);

		// x right 不超過view 寬
		if (thisMatrix[Matrix.MTRANS_X] < viewWidth - theScaledWidth) {
			thisMatrix[Matrix.MTRANS_X] = viewWidth - theScaledWidth;
		}

		// y bottom 不超過view 高
		if (thisMatrix[Matrix.MTRANS_Y] < viewHeight - theScaledHeight) {
			thisMatrix[Matrix.MTRANS_Y] = viewHeight - theScaledHeight;
		}

		// left
		if (thisMatrix[Matrix.MTRANS_X] > 0) {
			thisMatrix[Matrix.MTRANS_X] = 0;
		}

		// top
		if (thisMatrix[Matrix.MTRANS_Y] > 0) {
			thisMatrix[Matrix.MTRANS_Y] = 0;
		}

		// A scale past 10 is undone by restoring scale and translation from the previous clamped
		// matrix.
		if (thisMatrix[Matrix.MSCALE_X] > 10 || thisMatrix[Matrix.MSCALE_Y] > 10) {
			thisMatrix[Matrix.MSCALE_X] = savedMatrix[Matrix.MSCALE_X];
			thisMatrix[Matrix.MSCALE_Y] = savedMatrix[Matrix.MSCALE_Y];
			thisMatrix[Matrix.MTRANS_X] = savedMatrix[Matrix.MTRANS_X];
			thisMatrix[Matrix.MTRANS_Y] = savedMatrix[Matrix.MTRANS_Y];
		}

		// When the source fits the view at scale 1, zooming out below 1 snaps back to 1.
		if (sourceWidth <= viewWidth && sourceHeight <= viewHeight) {
			// 原圖不大於view 時 不縮小於原尺寸
			if (thisMatrix[Matrix.MSCALE_X] < 1) {
				thisMatrix[Matrix.MSCALE_X] = 1;
			}

			if (thisMatrix[Matrix.MSCALE_Y] < 1) {
				thisMatrix[Matrix.MSCALE_Y] = 1;
			}
		} else if (theScaledWidth < viewWidth && theScaledHeight < viewHeight) {
			// 放大 缩小
			// 长是主
			boolean lengthX = sourceWidth < sourceHeight;

			if (!lengthX) {
				thisMatrix[Matrix.MSCALE_Y] = thisMatrix[Matrix.MSCALE_X] = viewWidth
						/ ((float) sourceWidth);
			}

			if (lengthX) {
				thisMatrix[Matrix.MSCALE_X] = thisMatrix[Matrix.MSCALE_Y] = viewHeight
						/ ((float) sourceHeight);
			}

			theScaledWidth = (int) (sourceWidth * thisMatrix[Matrix.MSCALE_X]);
			theScaledHeight = (int) (sourceHeight * thisMatrix[Matrix.MSCALE_Y]);

			// After fitting by one side, the other side may still overflow; these checks shrink it
			// to fit.
			if (theScaledWidth > viewWidth) {
				thisMatrix[Matrix.MSCALE_Y] = thisMatrix[Matrix.MSCALE_X] = viewWidth
						/ ((float) sourceWidth);
			}

			if (theScaledHeight > viewHeight) {
				thisMatrix[Matrix.MSCALE_X] = thisMatrix[Matrix.MSCALE_Y] = viewHeight
						/ ((float) sourceHeight);
			}
		}

		// 重整
		theScaledWidth = (int) (sourceWidth * thisMatrix[Matrix.MSCALE_X]);
		theScaledHeight = (int) (sourceHeight * thisMatrix[Matrix.MSCALE_Y]);

		// 比view小
		if (theScaledWidth < viewWidth) {
			thisMatrix[Matrix.MTRANS_X] = viewWidth / 2.0f - theScaledWidth
					/ 2.0f;
		}

		if (theScaledHeight < viewHeight) {
			thisMatrix[Matrix.MTRANS_Y] = viewHeight / 2.0f - theScaledHeight
					/ 2.0f;
		}

		matrix.setValues(thisMatrix);

		savedMatrix2.set(matrix);
	}

	/**
	 * Reads pointers 0 and 1, so it is only called on ACTION_POINTER_DOWN and in ZOOM mode, when
	 * two fingers are down.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Because matrixTurning clamps after every move, an unchanged translate X between two moves
	 * means the image is pinned at a horizontal edge. From then on the finger's travel from
	 * transStartX is measured. With a 50px threshold and a pin at X=300, reaching X=240 gives an
	 * offset of 60, which calls onNextPage; moving right calls onPrevPage.
	 */
	private void translateMatrix(MotionEvent event) {
		if (bMovePage)
			return;

		if (pageMoveListener != null && bMovePage == false) {
			matrix.getValues(currentMatrixValue);
			float x = currentMatrixValue[Matrix.MTRANS_X];
			if (x == transOldX) {
				if (transStartX == Float.MAX_VALUE) {
					transStartX = event.getX();
				}
				float offsetX = transStartX - event.getX();
				if (Math.abs(offsetX) > nextThreshold) {
					bMovePage = true;
					if (transStartX < event.getX())
						pageMoveListener.onPrevPage();
					else
						pageMoveListener.onNextPage();
				}
			}

			transOldX = x;
		}

		// The delta from the previous event, so the matrix accumulates the drag step by step.
		float translateX = event.getX() - oldX;
		float translateY = event.getY() - oldY;
		matrix.postTranslate(translateX, translateY);
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		// init stores the inverted flag, so repeated double taps alternate between the two fit
		// modes.
		init(!fitByShort);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass refits the image, which discards any user zoom or pan.
		init();
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		performLongClick();
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		// A tap only becomes a click when the image is larger than the view; otherwise it is
		// consumed without one.
		if (!dragAble()) {
			return true;
		}

		performClick();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Moves the image vertically only, from savedMatrix by the event Y minus start.y; it relies on
	 * ACTION_DOWN in onTouch having set savedMatrix and start. Borders are computed with MSCALE_X
	 * for both directions.
	 */
	public void drag(MotionEvent mappedEvent) {

		
		matrix.getValues(currentMatrixValue);

		// 直接拿出來用

		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		int sourceWidth = drawable.getIntrinsicWidth();
		int sourceHeight = drawable.getIntrinsicHeight();

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// perform drag image
		float topBorder = currentMatrixValue[5];
		float leftBorder = currentMatrixValue[2];

		// bottomBorder is how far the image bottom reaches past the view bottom; a negative value
		// means a gap.
		float bottomBorder = sourceHeight * currentMatrixValue[0]
				+ topBorder - viewHeight;
		float rightBorder = sourceWidth * currentMatrixValue[0] + leftBorder
				- viewWidth;

		float currentEventX = mappedEvent.getX();
		float currentEventY = mappedEvent.getY();

		float diffX = (currentEventX - start.x);
		float diffY = (currentEventY - start.y);

		float leftBorderByEvent = leftBorder + ((leftBorder < 0) ? diffX : diffX * -1);
		float rightBorderByEvent = rightBorder + diffX;

		// only one horizontal side out of range: restore the previous start point
		if (!(rightBorderByEvent < 0 && leftBorderByEvent > 0)
				&& (rightBorderByEvent < 0 || leftBorderByEvent > 0)) {
			currentEventX = oldEventX;
			start.x = oldStartPointX;
		}

		float topBorderByEvent = topBorder + ((topBorder < 0) ? diffY : diffY * -1);
		float bottomBorderByEvent = bottomBorder + diffY;

		// check top and bottom
		boolean moveY = true;
		// If both vertical borders would be crossed, the image does not move; if only one would
		// be, the last accepted Y and start point are reused, which holds the image where it was.
		if (bottomBorderByEvent < 0 && topBorderByEvent > 0) {
			moveY = false;
		} else if (bottomBorderByEvent < 0 || topBorderByEvent > 0) {

			currentEventY = oldEventY;
			start.y = oldStartPointY;
		}
		matrix.set(savedMatrix);

		matrix.postTranslate(0, moveY ? currentEventY - start.y : 0);

		setImageMatrix(matrix);

		// Only accepted positions are stored, so a later rejected move can fall back to them.
		if (moveY) {
			oldEventY = currentEventY;
			oldStartPointY = start.y;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Only setImageBitmap marks the flag; the other image setters leave it as it was.
		isSetBitmap = true;
		super.setImageBitmap(bm);
		init();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		init();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		init();
	}

	/**
	 * 依view 與圖片的比例求出縮放倍率 並視情況置中圖片
	 */
	public void packImage(boolean fitByWidth) {

		// 預設矩陣
		float thisMatrix[] = new float[9];
		// Starts from the live matrix but resets the translation; each of the three cases below
		// sets a new scale.
		matrix.getValues(thisMatrix);

		// view 高view
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// 原物件 高原物件
		Drawable drawable = getDrawable();

		if (drawable == null)
			return;

		int sourceWidth = drawable.getIntrinsicWidth();
		int sourceHeight = drawable.getIntrinsicHeight();

		// 矩陣長 矩陣高
		int theScaledWidth = (int) (sourceWidth * thisMatrix[Matrix.MSCALE_X]);
		int theScaledHeight = (int) (sourceHeight * thisMatrix[Matrix.MSCALE_Y]);

		thisMatrix[Matrix.MTRANS_X] = 0;
		thisMatrix[Matrix.MTRANS_Y] = 0;

		// A small image is shown at its own size, shrunk only if it overflows the view.
		if (sourceWidth <= normalViewThreshold && sourceHeight < 640) {
			// 長倍率或短倍率中 找出哪個小 哪個當邊
			thisMatrix[Matrix.MSCALE_Y] = thisMatrix[Matrix.MSCALE_X] = 1;
			theScaledWidth = sourceWidth;
			theScaledHeight = sourceHeight;
			if (theScaledWidth > viewWidth) {
				thisMatrix[Matrix.MSCALE_Y] = thisMatrix[Matrix.MSCALE_X] = viewWidth
						/ ((float) sourceWidth);
			}

			if (theScaledHeight > viewHeight) {
				thisMatrix[Matrix.MSCALE_X] = thisMatrix[Matrix.MSCALE_Y] = viewHeight
						/ ((float) sourceHeight);
			}

		} else if (Math.abs(sourceWidth - sourceHeight) < SQUARE_THRESHOLD) {
			thisMatrix[Matrix.MSCALE_Y] = thisMatrix[Matrix.MSCALE_X] = viewWidth
					/ ((float) sourceWidth);
		} else {

			// 取長判斷(Boolean 值)
			boolean lengthX = sourceWidth >= sourceHeight;

			// Unless the image is more than twice as tall as wide, lengthX is re-chosen so that
			// the whole image fits: a 1600x900 source in a 720x1280 view would be 2275px wide if
			// fitted by height, so it is fitted by width at 0.45, giving 720x405.
			if (isAutoStrech()) {
				// 強制以寬或高的方式顯示
				if (!(sourceWidth * 2 < sourceHeight)) {
					if (lengthX) {
						lengthX = !(viewWidth < (double) viewHeight
								* sourceWidth
								/ sourceHeight);
					} else {
						lengthX = (viewHeight < (double) sourceHeight * viewWidth / sourceWidth);
					}
				}
			}

			// A false fitByWidth inverts that choice, so the image fills the view on the other
			// side and overflows.
			if (!fitByWidth) {
				lengthX = !lengthX;
			}

			// 將長或高中 找出倍率最大值
			// false 是寬 true 是高
			if (!lengthX) {
				thisMatrix[Matrix.MSCALE_Y] = thisMatrix[Matrix.MSCALE_X] = viewWidth
						/ ((float) sourceWidth);
			}

			if (lengthX) {
				thisMatrix[Matrix.MSCALE_Y] = thisMatrix[Matrix.MSCALE_X] = viewHeight
						/ ((float) sourceHeight);
			}

			// 是否满屏 缩放
			boolean fulls = isFullStrech();

			// 重整
			theScaledWidth = (int) (sourceWidth * thisMatrix[Matrix.MSCALE_X]);
			theScaledHeight = (int) (sourceHeight * thisMatrix[Matrix.MSCALE_Y]);

			// Without full stretch, the image is shrunk until both dimensions fit.
			if (!fulls) {
				if (theScaledWidth > viewWidth) {
					thisMatrix[Matrix.MSCALE_Y] = thisMatrix[Matrix.MSCALE_X] = viewWidth
							/ ((float) sourceWidth);
				}

				if (theScaledHeight > viewHeight) {
					thisMatrix[Matrix.MSCALE_X] = thisMatrix[Matrix.MSCALE_Y] = viewHeight
							/ ((float) sourceHeight);
				}
			}
		}

		// 重整
		theScaledWidth = (int) (sourceWidth * thisMatrix[Matrix.MSCALE_X]);
		theScaledHeight = (int) (sourceHeight * thisMatrix[Matrix.MSCALE_Y]);

		// 是否置中
		boolean tops = sourceHeight > sourceWidth * 2;
		tops = tops ? !fitByWidth : !tops;
		if (tops) {
			thisMatrix[Matrix.MTRANS_X] = viewWidth / 2.0f - theScaledWidth
					/ 2.0f;
			thisMatrix[Matrix.MTRANS_Y] = viewHeight / 2.0f - theScaledHeight
					/ 2.0f;
		}

		matrix.setValues(thisMatrix);
		setImageMatrix(matrix);

	}

	public int getNormalViewThreshold() {
		return normalViewThreshold;
	}

	/**
	 * 设置正常显示的宽度阈值
	 */
	public void setNormalViewThreshold(int normalViewThreshold) {
		this.normalViewThreshold = normalViewThreshold;
	}

	public boolean isAutoStrech() {
		return autoStrech;
	}

	public boolean isFitByShort() {
		return fitByShort;
	}

	public boolean isFullStrech() {
		return fullStrech;
	}

	public boolean isSetBitmap() {
		return isSetBitmap;
	}

	protected void init() {
		init(fitByShort);
	}

	/**
	 * Resets the page-turn distance and clamps the current matrix, then packImage replaces the
	 * scale and position. fitByShort is stored last, after it has been used.
	 */
	protected void init(boolean fitByWidth) {
		nextThreshold = ScreenUtility
				.getPixelFromDP(Me2PhotoView.NEXT_THRESHOLD_NARMAL);
		matrixTurning(matrix, Me2PhotoView.this);
		setImageMatrix(matrix);
		packImage(fitByWidth);

		this.fitByShort = fitByWidth;
	}

	public void setAutoStrech(boolean autoStrech) {
		this.autoStrech = autoStrech;
	}

	/**
	 * Takes effect only at the next init, on layout or when the image changes.
	 */
	public void setFitByShort(boolean fitByShort) {
		this.fitByShort = fitByShort;
	}

	public void setFullStrech(boolean fullStrech) {
		this.fullStrech = fullStrech;
	}

	public PageMoveListener getPageMoveListener() {
		return pageMoveListener;
	}

	public void setPageMoveListener(PageMoveListener pageMoveListener) {
		this.pageMoveListener = pageMoveListener;
	}
}
