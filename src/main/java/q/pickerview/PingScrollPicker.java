/*
 * Draws a scale-style picker that renders each Integer item as a single grey line rather than as
 * text, with a different end point on every fifth position. onSizeChanged fixes the cross-axis
 * edges of the shared rectangle mRect2 from the draw mode and the measured size, so it must run
 * before drawItem relies on them. drawItem then sets the scroll-axis edges for each item from its
 * offset. scale shrinks a copy of that rectangle according to the item's slot relative to the
 * center and the scroll distance, and the line is drawn through the copy's center.
 */
package q.pickerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.util.List;

import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import q.pickerview.view.ScrollPickerView;
import q.qxpickerview.R;

/**
 * 包含间隔线的滚轴控件
 */
public class PingScrollPicker extends ScrollPickerView<Integer> {

	/**
	 * These are compared against spv_draw_pin_mode from XML; any value other than FULL or
	 * SPECIFIED_SIZE takes the centered branch in onSizeChanged.
	 */
	public static final int DRAW_MODE_FULL = 1;								//绘制模式:完整，水平模式高=滚轴的高，宽=每次滚动后的长度，垂直方向反之
	public static final int DRAW_MODE_CENTER = 2;							//绘制模式:居中，水平模式高=滚轴的高与每项宽度的较小值，垂直方向反之
	public static final int DRAW_MODE_SPECIFIED_SIZE = 3;					//绘制模式:指定大小

	private int mDrawMode = DRAW_MODE_CENTER;     		//默认为居中

	private Paint linePaint;                    //线条模式的画笔

	private float mMinScale = 1;//中间平推线条的最小比例
	private float mMaxScale = 1;//中间平推线条的最大比例
	private float lineWidth;//线条宽度

	/**
	 * -1 marks unset; in specified-size mode onSizeChanged then replaces both with the measured
	 * size.
	 */
	private int mSpecifiedSizeWidth = -1; //指定的宽度
	private int mSpecifiedSizeHeight = -1; //指定的高度

	private int mMeasureWidth; //控件测量过的的宽度
	private int mMeasureHeight; //控件测量过的的高度

	/**
	 * Shared by two writers: onSizeChanged sets its cross-axis edges once per size change, and
	 * drawItem rewrites its scroll-axis edges for every item.
	 */
	private Rect mRect2 = new Rect(); //滚轴每次移动的绘制区域
	private Rect mSpecifiedSizeRect = new Rect(); //指定高度的矩形

	/**
	 * Scratch copy that scale shrinks, so mRect2's cross-axis edges stay intact across items
	 * instead of shrinking cumulatively.
	 */
	private Rect mRectTemp = new Rect();

    public PingScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        initPaint(context);
    }

	public PingScrollPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initPaint(Context context) {
		linePaint = new TextPaint();
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xff999999);

		lineWidth = DisplayUtil.dip2px(context, 3);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	private void init(AttributeSet attrs) {
		// With null attrs the field defaults stay: centered mode, no specified size, and both
		// scales at 1, which turns scaling off.
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PingScrollPicker);
			mDrawMode = ta.getInt(R.styleable.PingScrollPicker_spv_draw_pin_mode, mDrawMode);
			mSpecifiedSizeWidth = ta.getDimensionPixelOffset(R.styleable.PingScrollPicker_spv_draw_pin_width, mSpecifiedSizeWidth);
			mSpecifiedSizeHeight = ta.getDimensionPixelOffset(R.styleable.PingScrollPicker_spv_draw_pin_height, mSpecifiedSizeHeight);
			mMinScale = ta.getFloat(R.styleable.PingScrollPicker_spv_pin_min_scale, mMinScale);
			mMaxScale = ta.getFloat(R.styleable.PingScrollPicker_spv_pin_max_scale, mMaxScale);
			ta.recycle();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached for setDrawModeSpecifiedSize, which centers the specified rectangle within these
		// values.
		mMeasureWidth = getMeasuredWidth();
		mMeasureHeight = getMeasuredHeight();

		if (mDrawMode == DRAW_MODE_FULL) {
			if (isHorizontal()) {
				mRect2.top = 0;
				mRect2.bottom = mMeasureHeight;
			} else {
				mRect2.left = 0;
				mRect2.right = mMeasureWidth;
			}
		} else if (mDrawMode == DRAW_MODE_SPECIFIED_SIZE) {
			// Only the width is checked; when it is unset, the specified rectangle fills the whole
			// view in both directions.
			if (mSpecifiedSizeWidth == -1) {
				mSpecifiedSizeWidth = mMeasureWidth;
				mSpecifiedSizeHeight = mMeasureHeight;
			}
			setDrawModeSpecifiedSize(mSpecifiedSizeWidth, mSpecifiedSizeHeight);
		} else {
	      	int imageSize = 0;
	    	if (isHorizontal()) {
				// The centered band is the smaller of the cross size and one item's size; e.g.
				// height 120 and item width 80 give imageSize 80, so top = 60 - 40 = 20 and bottom
				// = 100. Integer halving drops a pixel when imageSize is odd.
				imageSize = Math.min(mMeasureHeight, getItemWidth());
			} else {
				imageSize = Math.min(mMeasureWidth, getItemHeight());
			}

			if (isHorizontal()) {
				mRect2.top = mMeasureHeight / 2 - imageSize / 2;
				mRect2.bottom = mMeasureHeight / 2 + imageSize / 2;
			} else {
				mRect2.left = mMeasureWidth / 2 - imageSize / 2;
				mRect2.right = mMeasureWidth / 2 + imageSize / 2;
			}			
		}
	}

	@Override
	public void drawItem(Canvas canvas, List<Integer> data, int position, int relative, float moveLength, float itemOffsets) {
		// Sets the scroll-axis edges of mRect2. The cross-axis edges come from onSizeChanged, or from
		// mSpecifiedSizeRect in DRAW_MODE_SPECIFIED_SIZE.
		// itemOffsets is truncated to int.
		int itemSize = getItemSize();
		// space insets both scroll-axis edges; at 0 each item spans exactly itemSize pixels from
		// its offset.
		int space = 0;

		if (isHorizontal()) {
			mRect2.left = (int) itemOffsets + space;
			mRect2.right = (int) (itemSize + itemOffsets - space);
			if (mDrawMode == DRAW_MODE_SPECIFIED_SIZE) {
				mRect2.top = mSpecifiedSizeRect.top;
				mRect2.bottom = mSpecifiedSizeRect.bottom;
			}
		} else {
			mRect2.top = (int) itemOffsets + space;
			mRect2.bottom = (int) (itemSize + itemOffsets - space);
			if (mDrawMode == DRAW_MODE_SPECIFIED_SIZE) {
				mRect2.left = mSpecifiedSizeRect.left;
				mRect2.right = mSpecifiedSizeRect.right;
			}
		}

		mRectTemp.set(mRect2);
		scale(mRectTemp, relative, itemSize, moveLength);
		float startX;
		float startY;
		float stopX;
		float stopY;

		if (isHorizontal()) {
			// The center is averaged in int arithmetic before conversion to float, so an odd sum
			// rounds down.
			startX = (mRectTemp.left + mRectTemp.right) / 2;
			startY = mRectTemp.top;
			stopX = startX;
			// Positions divisible by 5 (0, 5, 10, ...) draw to the full edge; the others stop at
			// half of that edge's coordinate.
			stopY = position % 5 == 0 ? mRectTemp.bottom : mRectTemp.bottom / 2;
		} else {
			startX = mRectTemp.left;
			startY = (mRectTemp.top + mRectTemp.bottom) / 2;
			stopX = position % 5 == 0 ? mRectTemp.right : mRectTemp.right / 2;
			stopY = startY;
		}
		canvas.drawLine(startX, startY, stopX, stopY, linePaint);
	}

	/**
	 * Shrinks rect about its center by a factor between mMinScale and mMaxScale, chosen from the
	 * item's relative slot and the scroll distance; dx and dy are half the lost width and height.
	 */
	private void scale(Rect rect, int relative, int itemSize, float moveLength) {
		float dx = 0;
		float dy = 0;
		// Both scales at 1 leave the rectangle unchanged.
		if(mMinScale == 1 && mMaxScale == 1) {
			return;
		}
		// Equal scales give a fixed shrink with no interpolation.
		if(mMinScale == mMaxScale) {
			dx = (rect.width() - rect.width() * mMinScale) / 2;
			dy = (rect.height() - rect.height() * mMinScale) / 2;
			rect.left += dx;
			rect.right -= dx;
			rect.top += dy;
			rect.bottom -= dy;
			return;
		}
		// For neighbours (relative -1 or 1), moving further from the center gives mMinScale;
		// moving toward it interpolates with rate = |moveLength| / itemSize.
		if (relative == -1 || relative == 1) {
			if ((relative == -1 && moveLength < 0) || (relative == 1 && moveLength > 0)) {
				dx = (rect.width() - rect.width() * mMinScale) / 2;
				dy = (rect.height() - rect.height() * mMinScale) / 2;
			} else {
				float rate = Math.abs(moveLength) / itemSize;
				dx = (rect.width() - rect.width() * (mMinScale + (mMaxScale - mMinScale) * rate ))
						/ 2;
				dy = (rect.height() - rect.height() * (mMinScale + (mMaxScale - mMinScale) * rate ))
						/ 2;
			}

		} else if ( relative == 0) {
			// The center item shrinks as it moves off: e.g. min 0.5, max 1, itemSize 100 and
			// moveLength 40 give rate 0.6 and scale 0.8, so a 20-pixel-wide rect loses dx = 2 on
			// each side.
			float rate = (itemSize - Math.abs(moveLength)) / itemSize;
			dx = (rect.width() - rect.width() * (mMinScale + (mMaxScale - mMinScale) * rate ))
					/ 2;
			dy = (rect.height() - rect.height() * (mMinScale + (mMaxScale - mMinScale) * rate ))
					/ 2;
		} else {
			// Any other relative value gets mMinScale.
			dx = (rect.width() - rect.width() * mMinScale) / 2;
			dy = (rect.height() - rect.height() * mMinScale) / 2;
		}
		// Compound assignment narrows the float deltas to int, truncating fractional pixels.
		rect.left += dx;
		rect.right -= dx;
		rect.top += dy;
		rect.bottom -= dy;
	}
	
	/**
	 * 设置DRAW_MODE_SPECIFIED_SIZE模式下的指定大小
	 */
	public void setDrawModeSpecifiedSize(int width,int height) {
		// Centers the given size on the cross axis only, using the size cached in onSizeChanged;
		// before the first size change those values are 0, so the edges start at negative offsets.
		// drawItem reads this rectangle only in DRAW_MODE_SPECIFIED_SIZE.
		if (isHorizontal()) {
			mSpecifiedSizeRect.top = (mMeasureHeight - height) / 2;
			mSpecifiedSizeRect.bottom = (mMeasureHeight - height) / 2 + height;
		} else {
			mSpecifiedSizeRect.left = (mMeasureWidth - width) / 2;
			mSpecifiedSizeRect.right = (mMeasureWidth - width) / 2 + width;
		}
		mSpecifiedSizeWidth = width;
		mSpecifiedSizeHeight = height;
		invalidate();
	}
}
