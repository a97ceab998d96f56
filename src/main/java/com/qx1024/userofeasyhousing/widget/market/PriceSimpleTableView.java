/*
 * Draws a price line chart. refreshData hands in price items, and refresh turns their prices into
 * pixel points on a zero-based axis whose top comes from createCalibra. measureWeightPath then
 * joins the points into a cubic-smoothed Path and builds a PathMeasure over it. onMeasure runs
 * refresh again once the view size is known, so data given before layout is placed again with real
 * dimensions. onDraw draws four dashed grid lines, one text label per point from dateString, the
 * first drawScale fraction of the path and the point markers; startAnimation animates drawScale
 * from 0 to 1 through its setter.
 */
package com.qx1024.userofeasyhousing.widget.market;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.PriceTableItemBean;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.QXUtil;

public class PriceSimpleTableView extends View {
    /**
     * These three pixel margins, converted from dp in initPaint, are read only by drawAvgText.
     */
    private int textMarginRight;
    private int textMarginTop;
    private int textMarginBot;
    private Paint bezierNoPaint;
    private Paint textPaint;
    private Paint dotPaint;
    private Paint cicleInPaint;
    private Paint cicleOutPaint;
    private Paint bezierWeightPaint;
    private Path mPath;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Fraction of the neighbouring-point span used to place the Bezier control points; at the
     * default 0 both control points fall on the segment ends, so every segment is a straight line.
     */
    private float lineSmoothness = 0.0f;  //椭圆系数
    /**
     * Pixel points of the drawn line, rebuilt by refresh from motionListBeans or copied in by
     * setPointList; onDraw, drawXCarilbar and drawPoint all read it, and dateString needs at least
     * as many entries.
     */
    private List<Point> mWeightPointList = new ArrayList<>();//重量点集合
    private List<Point> mPointList = new ArrayList<>();
    private List<String> dateString = new ArrayList<>();
    private int dateMode;//日期模式
    private PathMeasure mWeightPathMeasure;
    private Path mNoPath = new Path();
    private Path mWeightPath = new Path();
    /**
     * Fraction of the line's length that onDraw shows, from 0 to 1; it changes through
     * setDrawScale, which the animator in startAnimation calls by property name.
     */
    private float drawScale = 1f;
    /**
     * Fixed pixel y and x that drawShadowArea uses to close the filled area under the line.
     */
    private float defYAxis = 700f;
    private float defXAxis = 10f;
    private int drawContentPading;
    /**
     * These margins are fractions of the screen width, not of the view's width; initPaint sets
     * them and they frame the plot area.
     */
    private int drawLeftTextMargin;
    private int drawTopTextMargin;
    private int drawRightTextMargin;
    private int drawBotTextMargin;
    private boolean printAble;
    /**
     * Price range of the current data; refresh resets these to 9999 and 0 before scanning, then
     * replaces them with 0 and the top grid value.
     */
    private double rangMin = 9999d, rangMax = 0;
    private double weightAvg = 0;
    private int pointCount = 0;
    private double calibarY;
    /**
     * Y pixel of the average price, which drawAvgText uses as its baseline reference.
     */
    private int weightAvdPy;
    private int screenWidth = 0;
    /**
     * Values of the four horizontal grid lines from bottom to top, filled by createCalibra as 0,
     * 1, 2 and 3 times calibarY.
     */
    private double[] yPixCal = new double[4];
    private List<PriceTableItemBean> motionListBeans = new ArrayList<>();
    private double minDesHeight;

    public PriceSimpleTableView(Context context) {
        super(context);
        initPaint(context);
    }

    public PriceSimpleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * Takes pixel points directly and skips price scaling. The list is kept by reference in
     * mPointList, while mWeightPointList gets new Point copies. A later refresh, which onMeasure
     * triggers, replaces mWeightPointList again when price data is present.
     */
    public void setPointList(List<Point> pointList) {
        mPointList = pointList;
        mWeightPointList.clear();
        for (int i = 0; i < pointList.size(); i++) {
            mWeightPointList.add(new Point(pointList.get(i)));
        }
        // Both paths are built from the same points, but onDraw draws only the weight path.
        measurePath();
        measureWeightPath(mWeightPointList);
    }

    /**
     * Sets the margins and the five paints; because the margins come from the screen width, a view
     * narrower than the screen still reserves margins sized for the full screen.
     */
    private void initPaint(Context context) {
        textMarginRight = DisplayUtil.dip2px(context, 3);
        textMarginTop = DisplayUtil.dip2px(context, 12);
        textMarginBot = DisplayUtil.dip2px(context, 6);
        drawContentPading = 0;
        screenWidth = DisplayUtil.getWidth(context);
        drawLeftTextMargin = (int) (screenWidth * 0.05F);
        drawTopTextMargin = (int) (screenWidth * 0.1F);
        drawRightTextMargin = (int) (screenWidth * 0.08F);
        drawBotTextMargin = (int) (screenWidth * 0.1F);
        bezierNoPaint = new Paint();
        bezierNoPaint.setColor(context.getResources().getColor(R.color.trade_tabitem_blue));
        bezierNoPaint.setStrokeWidth(DisplayUtil.dip2px(context, 2f));
        bezierNoPaint.setStyle(Paint.Style.STROKE);
        bezierWeightPaint = new Paint();
        bezierWeightPaint.setColor(context.getResources().getColor(R.color.easy_orange));
        bezierWeightPaint.setStrokeWidth(DisplayUtil.dip2px(context, 2f));
        bezierWeightPaint.setStrokeCap(Paint.Cap.ROUND);
        bezierWeightPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(QXUtil.getTypeface(2));
        textPaint.setColor(Color.parseColor("#37394C"));
        textPaint.setTextSize(DisplayUtil.dip2px(context, 11));
        textPaint.setStyle(Paint.Style.FILL);
        // Dash pattern for the grid lines: 9dp drawn, then a 6dp gap, with a phase of 1.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{DisplayUtil.dip2px(context, 9f), DisplayUtil.dip2px(context, 6f)}, 1);
        dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#ececec"));
        dotPaint.setStrokeWidth(DisplayUtil.dip2px(context, 1f));
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setPathEffect(pathEffect);
        // This orange filled circle and the white one below are drawn together in drawPoint,
        // giving each point a ring.
        cicleOutPaint = new Paint();
        cicleOutPaint.setColor(ContextCompat.getColor(context, R.color.easy_orange));
        cicleOutPaint.setStrokeWidth(3);
        cicleOutPaint.setStyle(Paint.Style.FILL);
        cicleInPaint = new Paint();
        cicleInPaint.setColor(Color.WHITE);
        cicleInPaint.setStrokeWidth(3);
        cicleInPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Copies the items, computes the points, then builds the labels. The labels exist before the
     * frame is drawn because refresh only schedules a redraw through postInvalidate. dateMode
     * decides how the labels are built, so set it before this call.
     */
    public void refreshData(List<PriceTableItemBean> list) {
        motionListBeans.clear();
        motionListBeans.addAll(list);
        refresh();
        createDateString(list);
    }


    /**
     * Picks the spacing between grid lines from the largest price: rangMax is split into thirds as
     * per, then passed through a step chosen from its size. Taking Arith.div as plain division,
     * rangMax 12 gives per 4 and step 5, so per becomes 0.8 and calibarY is 0.8 times 5, which is
     * 4. The grid values are then 0, 4, 8 and 12, and the top line equals the maximum.
     */
    private void createCalibra() {
        double per = Arith.div(rangMax, 3);
        double calibra = 1;
        if (per < 0.25) {
            calibarY = 0.25;
        } else if (per >= 0.25 && per < 0.5) {
            calibra = 0.5;
        } else if (per >= 0.5 && per < 0.75) {
            calibra = 0.75;
        } else if (per >= 0.75 && per < 1) {
            calibra = 1;
        } else if (per >= 1 && per < 3) {
            calibra = 3;
        } else if (per >= 3 && per < 5) {
            calibra = 5;
        } else if (per >= 5) {
            // For large values the step is the rounded per plus one half; for example, per 10
            // gives 10.5.
            calibra = (int) Math.round(per) + 0.5d;
        }
        per = Arith.div(per, calibra);
        calibarY = per * calibra;
        // There are four entries, so the top one, 3 times calibarY, becomes the axis maximum in
        // refresh.
        for (int i = 0; i < yPixCal.length; i++) {
            yPixCal[i] = calibarY * i;
        }
    }

    /**
     * Builds a fixed list of seven sample date labels; refreshData calls the list-based overload
     * instead.
     */
    private void createDateString() {
        dateString.clear();
        dateString.add("7月1日");
        dateString.add("7月2日");
        dateString.add("7月3日");
        dateString.add("7月4日");
        dateString.add("7月5日");
        dateString.add("7月6日");
        dateString.add("7月7日");
    }

    public int getDateMode() {
        return dateMode;
    }

    public void setDateMode(int dateMode) {
        this.dateMode = dateMode;
    }

    /**
     * Builds one x label per item from its getNum value when dateMode is 0, 10, 20 or 30; any
     * other mode leaves dateString empty, yet drawXCarilbar needs one label per point.
     */
    private void createDateString(List<PriceTableItemBean> list) {
        int size = list.size();
        dateString.clear();
        for (int i = 0; i < size; i++) {
            switch (dateMode) {
                case 0:
                    dateString.add(list.get(i).getNum());
                    break;
                case 10:
                    dateString.add(list.get(i).getNum());
                    break;
                case 20:
                    dateString.add(list.get(i).getNum());
                    break;
                case 30:
                    dateString.add(list.get(i).getNum());
                    break;
            }
        }
    }


    /**
     * Turns prices into pixel points. The first pass sums the prices and finds the maximum,
     * createCalibra then fixes the axis top, and the second pass maps each price to a point. With
     * no data it does nothing, so earlier points stay. Before onMeasure has run, both measured
     * sizes are 0, which is why onMeasure calls this again.
     */
    private void refresh() {
        if (motionListBeans.size() > 0) {
            int disPer;
            mWeightPointList.clear();
            pointCount = motionListBeans.size();
            rangMin = 9999d;
            rangMax = 0d;
            if (pointCount > 1) {
                // Horizontal step between points across the plot width. With width 1080 on a
                // 1080-wide screen, margins of 54 and 86 leave 940 px, so five points sit 235 px
                // apart at x 54, 289, 524, 759 and 994.
                disPer = (measuredWidth - drawContentPading * 2 - drawLeftTextMargin - drawRightTextMargin) / (pointCount - 1);//x 轴线均分距离
            } else {
                // A single point has index 0, so its x is just the left margin, whatever this
                // value is.
                disPer = measuredWidth / 2;
            }
            double weightTotal = 0;
            for (int i = 0; i < pointCount; i++) {
                PriceTableItemBean motionListBean = motionListBeans.get(i);
                double weight = motionListBean.getPrice();
                weightTotal += weight;
                if (rangMin > weight) {
                    rangMin = weight;
                }
                if (rangMax < weight) {
                    rangMax = weight;
                }
            }
            createCalibra();
            // Average price, passed to Arith.div with a scale argument of 1.
            weightAvg = Arith.div(weightTotal, pointCount, 1);
            // The axis always starts at zero, not at the lowest price.
            rangMin = 0D;//最小从0开始
            rangMax = yPixCal[3];
            // Pixels per price unit: with height 600 and top and bottom margins of 108, 384 px
            // span 0 to 12, which is 32 px per unit.
            float heiPer = (measuredHeight - drawBotTextMargin - drawTopTextMargin) / (float) (rangMax - rangMin);
            for (int i = 0; i < pointCount; i++) {
                PriceTableItemBean trendItemBean = motionListBeans.get(i);
                double weight = trendItemBean.getPrice();
                // Y grows downward, so higher prices sit higher on screen; price 8 with rangMax 12
                // gives (12 − 8) × 32 + 108 = 236.
                mWeightPointList.add(new Point(i * disPer + drawContentPading + drawLeftTextMargin, (int) ((rangMax - weight) * heiPer + drawTopTextMargin)));
            }
            weightAvdPy = (int) ((rangMax - weightAvg) * heiPer);
            // Rebuilds the smoothed path and its PathMeasure before the redraw, so that onDraw
            // measures the new line.
            measureWeightPath(mWeightPointList);
            postInvalidate();
        }

    }

    public boolean isPrintAble() {
        return printAble;
    }

    public void setPrintAble(boolean printAble) {
        this.printAble = printAble;
    }

    /**
     * Rebuilds only when the value changes; the new factor reshapes the weight path at once, while
     * mPath and mNoPath keep their old shape until they are built again.
     */
    public void setLineSmoothness(float lineSmoothness) {
        if (lineSmoothness != this.lineSmoothness) {
            this.lineSmoothness = lineSmoothness;
            measureWeightPath(mWeightPointList);
            postInvalidate();
        }
    }

    /**
     * The animator in startAnimation calls this setter; each call schedules a redraw that shows
     * that fraction of the line.
     */
    public void setDrawScale(float drawScale) {
        this.drawScale = drawScale;
        postInvalidate();
    }


    /**
     * The property name must keep matching setDrawScale, which the animator calls on every frame
     * as the value runs from 0 to 1.
     */
    public void startAnimation(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "drawScale", 0f, 1f);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the grid, until there is at least one point.
        if (mWeightPointList == null || mWeightPointList.size() == 0)
            return;
        //画虚线
        drawDashLine(canvas);
        //画x 轴文字
        drawXCarilbar(canvas);
        //画折线
        Path dst = new Path();
        float length = mWeightPathMeasure.getLength();
        // Length of line to show; a path 900 px long at drawScale 0.5 has its first 450 px copied
        // into dst.
        float stopLength = length * drawScale;
        // getSegment returns false for a zero-length segment, so at drawScale 0 or with a single
        // point neither the line nor the dots are drawn; the dots appear in full as soon as any
        // part of the line shows.
        boolean segment = mWeightPathMeasure.getSegment(0, stopLength, dst, true);
        if (segment) {
            canvas.drawPath(dst, bezierWeightPaint);
            drawPoint(canvas);
        }
    }

    /**
     * Draws four dashed horizontal lines spread evenly from the top margin to the bottom margin;
     * in the 384 px example they sit 128 px apart, at the heights of grid values 12, 8, 4 and 0.
     */
    private void drawDashLine(Canvas canvas) {
        int per = (measuredHeight - drawContentPading * 2 - drawBotTextMargin - drawTopTextMargin) / 3;
        for (int i = 0; i < 4; i++) {
            Path path = new Path();
            path.moveTo(drawContentPading + drawLeftTextMargin, drawContentPading + per * i + drawTopTextMargin);
            path.lineTo(measuredWidth - drawContentPading - drawRightTextMargin, per * i + drawContentPading + drawTopTextMargin);
            canvas.drawPath(path, dotPaint);
        }
    }

    /**
     * Draws the average price with a kg suffix, right-aligned textMarginRight from the view's
     * right edge, with its baseline textMarginBot above weightAvdPy.
     */
    private void drawAvgText(Canvas canvas) {
        String weightStr = TextTagUtils.clearDoubleDot(weightAvg + "kg");
        Rect rect = new Rect();
        textPaint.getTextBounds(weightStr, 0, weightStr.length(), rect);
        int w = rect.width();
        canvas.drawText(weightStr, measuredWidth - w - textMarginRight, weightAvdPy - textMarginBot, textPaint);
    }


    /**
     * 绘制y的标尺和文字
     *
     * @param canvas
     */
    private void drawYCarilbar(Canvas canvas) {
        // Uses the same spacing as drawDashLine, so label i lines up with dashed line i.
        int per = (measuredHeight - drawContentPading * 2 - drawBotTextMargin - drawTopTextMargin) / 3;
        int cenline = (int) (screenWidth * 0.051f);
        for (int i = 0; i < 4; i++) {
            // Labels run from the top value down, so i = 0 prints the largest grid value.
            String weightStr = yPixCal[3 - i] + "";
            Rect rect = new Rect();
            textPaint.getTextBounds(weightStr, 0, weightStr.length(), rect);
            int w = rect.width();
            int h = rect.height();
            // Centres the text horizontally on a column 5.1% of the screen width from the left,
            // and vertically on its grid line.
            canvas.drawText(weightStr, cenline - w / 2, per * i + h / 2 + drawTopTextMargin, textPaint);
        }
    }

    /**
     * 绘制x标尺和文字
     *
     * @param canvas
     */
    private void drawXCarilbar(Canvas canvas) {
        String weightStr;
        Rect rect;
        // Draws one label per point, read from dateString at the same index, so dateString needs
        // at least this many entries.
        int size = mWeightPointList.size();
        for (int i = 0; i < size; i++) {
            weightStr = dateString.get(i);
            rect = new Rect();
            textPaint.getTextBounds(weightStr, 0, weightStr.length(), rect);
            int w = rect.width();
            int x = mWeightPointList.get(i).x;
            // Centres the label on its point but keeps its left edge at least 10 px from the
            // view's left side.
            float textX = x - w / 2 >= 10 ? (mWeightPointList.get(i).x - w / 2) : 10;
            // The baseline sits at 93.5% of the view height, inside the bottom margin.
            canvas.drawText(weightStr, textX, measuredHeight * 0.935F, textPaint);
        }
    }

    /**
     * 绘制阴影
     *
     * @param canvas
     * @param dst
     * @param last
     */
    private void drawShadowArea(Canvas canvas, Path dst, float[] last) {
        // Extends the given path down to the fixed y, across to the fixed x and closes it, so dst
        // is changed in place; the fill is translucent grey.
        dst.lineTo(last[0], defYAxis);
        dst.lineTo(defXAxis, defYAxis);
        dst.close();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88CCCCCC);
        canvas.drawPath(dst, paint);
    }

    /**
     * 绘制点
     *
     * @param canvas
     */
    private void drawPoint(Canvas canvas) {
        // Radii are 10 and 5 pixels, so each point shows as an orange ring 5 px thick around a
        // white centre.
        for (Point p : mWeightPointList) {
            canvas.drawCircle(p.x, p.y, 10, cicleOutPaint);
            canvas.drawCircle(p.x, p.y, 5, cicleInPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the measured size and recomputes the points, since their positions depend on it.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        refresh();
    }

    private PathEffect getPathEffect(float length) {
        // Dash of length × drawScale drawn, then a gap of length; with length equal to the path
        // length and phase 0, it reveals the first drawScale fraction of a path.
        return new DashPathEffect(new float[]{length * drawScale, length}, 0);
    }

    /*
    测量path
     */
    private void measureNoPath(List<Point> pointList) {
        // Builds mNoPath from the given list with the same smoothing as measureWeightPath, without
        // a PathMeasure.
        mNoPath = new Path();
        float prePreviousPointX = Float.NaN;
        float prePreviousPointY = Float.NaN;
        float previousPointX = Float.NaN;
        float previousPointY = Float.NaN;
        float currentPointX = Float.NaN;
        float currentPointY = Float.NaN;
        float nextPointX;
        float nextPointY;
        int lineSize = pointList.size();
        for (int valueIndex = 0; valueIndex < lineSize; ++valueIndex) {
            if (Float.isNaN(currentPointX)) {
                Point point = pointList.get(valueIndex);
                currentPointX = point.x;
                currentPointY = point.y;
            }

            if (Float.isNaN(previousPointX)) {
                if (valueIndex > 0) {
                    Point point = pointList.get(valueIndex - 1);
                    previousPointX = point.x;
                    previousPointY = point.y;
                } else {
                    //是第一个点
                    previousPointX = currentPointX;
                    previousPointY = currentPointY;
                }
            }

            if (Float.isNaN(prePreviousPointX)) {
                if (valueIndex > 1) {
                    Point point = pointList.get(valueIndex - 2);
                    prePreviousPointX = point.x;
                    prePreviousPointY = point.y;
                } else {
                    //是前两个点
                    prePreviousPointX = previousPointX;
                    prePreviousPointY = previousPointY;
                }
            }

            // 判断是不是最后一个点了
            if (valueIndex < lineSize - 1) {
                Point point = pointList.get(valueIndex + 1);
                nextPointX = point.x;
                nextPointY = point.y;
            } else {
                //是最后一个点
                nextPointX = currentPointX;
                nextPointY = currentPointY;
            }


            if (valueIndex == 0) {
                // 将Path移动到开始点
                mNoPath.moveTo(currentPointX, currentPointY);
            } else {
                // 求出控制点坐标
                float firstDiffX = (currentPointX - prePreviousPointX);
                float firstDiffY = (currentPointY - prePreviousPointY);
                float secondDiffX = (nextPointX - previousPointX);
                float secondDiffY = (nextPointY - previousPointY);
                float firstControlPointX = previousPointX + (lineSmoothness * firstDiffX);
                float firstControlPointY = previousPointY + (lineSmoothness * firstDiffY);
                float secondControlPointX = currentPointX - (lineSmoothness * secondDiffX);
                float secondControlPointY = currentPointY - (lineSmoothness * secondDiffY);
                //画出曲线
                mNoPath.cubicTo(firstControlPointX, firstControlPointY, secondControlPointX, secondControlPointY, currentPointX, currentPointY);
            }
            // 更新值,
            prePreviousPointX = previousPointX;
            prePreviousPointY = previousPointY;
            previousPointX = currentPointX;
            previousPointY = currentPointY;
            currentPointX = nextPointX;
            currentPointY = nextPointY;
        }
    }

    /*
      测量体重的path
       */
    private void measureWeightPath(List<Point> pointList) {
        // Joins the points with cubic Bezier segments using a sliding window of four points:
        // prePrevious, previous, current and next. For the segment from previous to current,
        // control 1 is previous plus lineSmoothness × (current − prePrevious), and control 2 is
        // current minus lineSmoothness × (next − previous). At the ends, a missing neighbour is
        // replaced by the nearest point itself.
        mWeightPath = new Path();
        float prePreviousPointX = Float.NaN;
        float prePreviousPointY = Float.NaN;
        float previousPointX = Float.NaN;
        float previousPointY = Float.NaN;
        float currentPointX = Float.NaN;
        float currentPointY = Float.NaN;
        float nextPointX;
        float nextPointY;
        int lineSize = pointList.size();
        for (int valueIndex = 0; valueIndex < lineSize; ++valueIndex) {
            // Only the first pass reads current from the list; after that, current is shifted in
            // from next at the bottom of the loop.
            if (Float.isNaN(currentPointX)) {
                Point point = pointList.get(valueIndex);
                currentPointX = point.x;
                currentPointY = point.y;
            }

            if (Float.isNaN(previousPointX)) {
                if (valueIndex > 0) {
                    Point point = pointList.get(valueIndex - 1);
                    previousPointX = point.x;
                    previousPointY = point.y;
                } else {
                    //是第一个点
                    previousPointX = currentPointX;
                    previousPointY = currentPointY;
                }
            }

            // By index 1, prePrevious is already set by the shift, so this branch runs only at
            // index 0, where it copies previous, the first point.
            if (Float.isNaN(prePreviousPointX)) {
                if (valueIndex > 1) {
                    Point point = pointList.get(valueIndex - 2);
                    prePreviousPointX = point.x;
                    prePreviousPointY = point.y;
                } else {
                    //是前两个点
                    prePreviousPointX = previousPointX;
                    prePreviousPointY = previousPointY;
                }
            }

            // 判断是不是最后一个点了
            if (valueIndex < lineSize - 1) {
                Point point = pointList.get(valueIndex + 1);
                nextPointX = point.x;
                nextPointY = point.y;
            } else {
                //是最后一个点
                nextPointX = currentPointX;
                nextPointY = currentPointY;
            }


            if (valueIndex == 0) {
                // 将Path移动到开始点
                mWeightPath.moveTo(currentPointX, currentPointY);
            } else {
                // 求出控制点坐标
                float firstDiffX = (currentPointX - prePreviousPointX);
                float firstDiffY = (currentPointY - prePreviousPointY);
                float secondDiffX = (nextPointX - previousPointX);
                float secondDiffY = (nextPointY - previousPointY);
                // Example with lineSmoothness 0.2 and points (0,100), (100,0), (200,100): for the
                // first segment, control 1 is (0,100) + 0.2 × (100,−100) = (20,80), and control 2
                // is (100,0) − 0.2 × (200,0) = (60,0).
                float firstControlPointX = previousPointX + (lineSmoothness * firstDiffX);
                float firstControlPointY = previousPointY + (lineSmoothness * firstDiffY);
                float secondControlPointX = currentPointX - (lineSmoothness * secondDiffX);
                float secondControlPointY = currentPointY - (lineSmoothness * secondDiffY);
                //画出曲线
                mWeightPath.cubicTo(firstControlPointX, firstControlPointY, secondControlPointX, secondControlPointY, currentPointX, currentPointY);
            }
            // 更新值,
            prePreviousPointX = previousPointX;
            prePreviousPointY = previousPointY;
            previousPointX = currentPointX;
            previousPointY = currentPointY;
            currentPointX = nextPointX;
            currentPointY = nextPointY;
        }
        // Creates a new PathMeasure over the finished path, which onDraw uses for length and
        // segments, so it must be rebuilt whenever the path changes; false keeps the path open, so
        // no closing line counts toward its length.
        mWeightPathMeasure = new PathMeasure(mWeightPath, false);
    }

    /**
     * Same smoothing as measureWeightPath, but it reads mPointList, which setPointList sets, and
     * builds mPath without a PathMeasure.
     */
    private void measurePath() {
        mPath = new Path();
        float prePreviousPointX = Float.NaN;
        float prePreviousPointY = Float.NaN;
        float previousPointX = Float.NaN;
        float previousPointY = Float.NaN;
        float currentPointX = Float.NaN;
        float currentPointY = Float.NaN;
        float nextPointX;
        float nextPointY;
        int lineSize = mPointList.size();
        for (int valueIndex = 0; valueIndex < lineSize; ++valueIndex) {
            if (Float.isNaN(currentPointX)) {
                Point point = mPointList.get(valueIndex);
                currentPointX = point.x;
                currentPointY = point.y;
            }

            if (Float.isNaN(previousPointX)) {
                if (valueIndex > 0) {
                    Point point = mPointList.get(valueIndex - 1);
                    previousPointX = point.x;
                    previousPointY = point.y;
                } else {
                    //是第一个点
                    previousPointX = currentPointX;
                    previousPointY = currentPointY;
                }
            }

            if (Float.isNaN(prePreviousPointX)) {
                if (valueIndex > 1) {
                    Point point = mPointList.get(valueIndex - 2);
                    prePreviousPointX = point.x;
                    prePreviousPointY = point.y;
                } else {
                    //是前两个点
                    prePreviousPointX = previousPointX;
                    prePreviousPointY = previousPointY;
                }
            }

            // 判断是不是最后一个点了
            if (valueIndex < lineSize - 1) {
                Point point = mPointList.get(valueIndex + 1);
                nextPointX = point.x;
                nextPointY = point.y;
            } else {
                //是最后一个点
                nextPointX = currentPointX;
                nextPointY = currentPointY;
            }


            if (valueIndex == 0) {
                // 将Path移动到开始点
                mPath.moveTo(currentPointX, currentPointY);
            } else {
                // 求出控制点坐标
                float firstDiffX = (currentPointX - prePreviousPointX);
                float firstDiffY = (currentPointY - prePreviousPointY);
                float secondDiffX = (nextPointX - previousPointX);
                float secondDiffY = (nextPointY - previousPointY);
                float firstControlPointX = previousPointX + (lineSmoothness * firstDiffX);
                float firstControlPointY = previousPointY + (lineSmoothness * firstDiffY);
                float secondControlPointX = currentPointX - (lineSmoothness * secondDiffX);
                float secondControlPointY = currentPointY - (lineSmoothness * secondDiffY);
                //画出曲线
                mPath.cubicTo(firstControlPointX, firstControlPointY, secondControlPointX, secondControlPointY, currentPointX, currentPointY);
            }
            // 更新值,
            prePreviousPointX = previousPointX;
            prePreviousPointY = previousPointY;
            previousPointX = currentPointX;
            previousPointY = currentPointY;
            currentPointX = nextPointX;
            currentPointY = nextPointY;
        }
    }
}
