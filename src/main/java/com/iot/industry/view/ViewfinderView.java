package com.iot.industry.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.iot.industry.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * Full-size overlay that slides a nine-patch scan line from top to bottom, repeating, until a
 * result bitmap is set.
 */
public final class ViewfinderView extends View {

	private static final String TAG = "log";

	private static final int MIDDLE_LINE_WIDTH = 2;

	private static final int MIDDLE_LINE_PADDING = 5;

	// This constant is used to calculate the refresh
	// rate of the entire View
	// parameter, decrease this parameter, the faster
	// speed.
	private static final long ANIMATION_DELAY = 10L;

	private static final int OPAQUE = 0xFF;

	/**
	 * 四个绿色边角Constant corner width
	 */
	private static final int CORNER_WIDTH = 10;
	/**
	 * 扫描框中的中间线的宽度Middle line width
	 */
	private static final int SCAN_LINE_WIDTH = 80;

	private static final int SCAN_LINE_COLOR = -12533564;

	private static final int TEXT_COLOR = -8224126;

	private static final int TEXT_PADDING_TOP = 30;

	private static final int TEXT_SIZE = 12;
	/**
	 * 手机的屏幕密度
	 */
	private static float density;

	private Paint paint;
	private Bitmap focusRect;
	private Bitmap scanLine;
	private NinePatch ninePatch;
	/**
	 * 中间滑动线的最顶端位置
	 */
	private int slideTop;
	/**
	 * 中间滑动线的最底端位置
	 */
	private int slideBottom;
	/**
	 * 中间滑动线移动的距离
	 */
	private static int speen_distance;

	private int ScreenRate;

	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	private Bitmap resultBitmap;

	// set once the first frame has been drawn
	boolean isFirst;

	// This constructor is mainly used to initialize to set some variables and
	// define the brush.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Shared by every instance and reset by each constructor; at density 2.0 the line moves 6
		// px per frame.
		speen_distance = (int) (3.0f * density);
		ScreenRate = (int) (20 * density);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.theme_divide);
		resultColor = resources.getColor(R.color.theme_divide);
		resultPointColor = resources.getColor(R.color.theme_divide);
		possibleResultPoints = new HashSet<ResultPoint>(5);
		focusRect = BitmapFactory.decodeResource(this.getResources(), R.drawable.qrscan_frame);
		scanLine = BitmapFactory.decodeResource(this.getResources(), R.drawable.smart_config_scaning_image);
		// The nine-patch chunk comes from the decoded drawable, so the scan-line image must be a
		// nine-patch resource.
		ninePatch = new NinePatch(scanLine, scanLine.getNinePatchChunk(), null);
	}

	/**
	 * Draws the moving scan line while no result bitmap is set.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// width and height of the canvas
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Bounds are taken on the first draw, when the canvas size is known; a later size change
		// does not update slideBottom.
		if (!isFirst) {
			isFirst = true;
			slideTop = 0;
			slideBottom = height;
		}

		paint.setColor(resultBitmap != null ? resultColor : maskColor);

		if (resultBitmap != null) {
			paint.setAlpha(OPAQUE);
		} else {
			paint.setAlpha(OPAQUE);

			// At about 10 ms per frame and 6 px per step, a 1200 px tall view is crossed in
			// roughly 2 seconds before wrapping to 0.
			slideTop += speen_distance;
			if (slideTop >= height)
				slideTop = 0;
			// The line rectangle is SCAN_LINE_WIDTH tall, so near the bottom it runs past the
			// canvas edge before wrapping.
			ninePatch.draw(canvas, new Rect(0, slideTop, width, slideTop + SCAN_LINE_WIDTH));
			// Request another update at the next frame, but only for the
			// updated Frame
			postInvalidateDelayed(ANIMATION_DELAY, 0, 0, width, height);
		}
	}

	/**
	 * Clearing the result bitmap restarts the animation, because onDraw only schedules the next
	 * frame while it is null.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Sets the result bitmap, which stops the scanning animation.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

}
