/*
 * Draws a round directional pad: a centre circle with optional text and four quarter-ring segments
 * (top, left, right, bottom), each pushed outward by a gap and marked with a two-line arrow.
 * onMeasure derives every radius, gap and arrow size from the smaller side of the view. onDraw
 * paints the parts and records each one's shape in a Region. onTouchEvent hit-tests those regions
 * to tint the pressed part and reports a Position to the listener on release. A release restores
 * the stored per-part colours, so the public colour setters and setActivated write both the field
 * and its Paint.
 */
package com.peldelia.modulesmart.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peldelia.modulesmart.R;

/**
 * 风扇视图
 *
 */

public class FanView extends View {

    /**
     * Shown on a part while a finger is down on it, then replaced by that part's stored colour on
     * release.
     */
    private int pressedColor;
    /**
     * Resting colours of each part; ACTION_UP copies these back into the paints, so they must
     * track any colour set from outside.
     */
    private int centerColor;
    private int bottomColor;
    private int topColor;
    private int leftColor;
    private int rightColor;
    /**
     * Colour that setActivated gives to a part switched on; parts switched off get defaultColor.
     */
    private int activatedColor;
    private int defaultColor;

    /**
     * Identifies which part was tapped when reporting to BtnClickListener.
     */
    public enum Position {
        TOP, LEFT, RIGHT, BOTTOM, CENTER
    }

    /**
     * One Path reused by every draw method; each method resets it before building its shape.
     */
    private Path path;
    private Paint paintTop;
    private Paint paintBottom;
    private Paint paintLeft;
    private Paint paintRight;
    private Paint paintCenter;
    private Paint paintArrow;
    /**
     * Circle bounds shared by the four segment draws; each draw offsets them outward and resetRect
     * puts them back.
     */
    private RectF outRect;
    private RectF innerRect;
    private int centerX;
    private int centerY;
    private int outRadius;
    private int innerRadius;
    // 填充宽度
    private int fillWidth;
    // 箭头的顶点到底部中点之间的距离
    private int arrowHeight;
    /**
     * Half the span of an arrow's open end, derived from arrowHeight and a 50-degree half-angle.
     */
    private int halfArrowWidth;
    /**
     * Gap each segment is pushed out from the centre; the initial 50 set in the constructor is
     * replaced in onMeasure.
     */
    private int spacing;
    private Paint paintText;
    private String text;

    /**
     * Hit areas for touch, filled in during drawing from the same paths that are painted.
     */
    private Region regionCenter;
    private Region regionLeft;
    private Region regionRight;
    private Region regionTop;
    private Region regionBottom;
    /**
     * Optional; when null, releases still restore colours but nothing is reported.
     */
    private BtnClickListener btnClickListener;

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Called on a release that lands inside a part, with the first part matched in the order top,
     * bottom, right, left, centre.
     */
    public interface BtnClickListener {
        void onBtnClick(Position position);
    }

    public FanView(Context context) {
        this(context, null);
    }

    //    AttributeSet attrs：布局文件xml中声明了该自定义View的属性值，比如background, height等等。
//    只需调用Context的如下方法即可取出对应值,例如：context.obtainStyledAttributes(attrs, R.styleable.MyView);
    public FanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // int defStyleAttr：当前Theme中的一个attribute，是一个对attribute的引用，它的格式不是上面的
//    name=value的形式，而是通过R.attr修饰的属性id，可以从style中读取默认值，如果我们不想从Theme中获取，
// 那么直接传入0就好。
    public FanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours must be assigned before init, which copies them into the paints.
        defaultColor = getResources().getColor(R.color.light_grey);
        pressedColor = getResources().getColor(R.color.lighter_grey);
        activatedColor = Color.WHITE;
        topColor = defaultColor;
        leftColor = defaultColor;
        rightColor = defaultColor;
        bottomColor = defaultColor;
        centerColor = defaultColor;
        spacing = 50;
        text = "ok";
        init();
    }

    private void init() {
        path = new Path();
        paintCenter = new Paint();
        paintLeft = new Paint();
        paintTop = new Paint();
        paintRight = new Paint();
        paintBottom = new Paint();
        paintArrow = new Paint();
        paintText = new Paint();
        paintCenter.setAntiAlias(true);
        paintCenter.setDither(true);
        paintCenter.setColor(centerColor);
        paintCenter.setStyle(Paint.Style.FILL);
        paintLeft.setAntiAlias(true);
        paintLeft.setDither(true);
        paintLeft.setColor(leftColor);
        paintLeft.setStyle(Paint.Style.FILL);
        paintTop.setAntiAlias(true);
        paintTop.setDither(true);
        paintTop.setColor(topColor);
        paintTop.setStyle(Paint.Style.FILL);
        paintRight.setAntiAlias(true);
        paintRight.setDither(true);
        paintRight.setColor(rightColor);
        paintRight.setStyle(Paint.Style.FILL);
        paintBottom.setAntiAlias(true);
        paintBottom.setDither(true);
        paintBottom.setColor(bottomColor);
        paintBottom.setStyle(Paint.Style.FILL);
        paintArrow.setColor(Color.DKGRAY);
        paintArrow.setAntiAlias(true);
        paintArrow.setDither(true);
        paintText.setDither(true);
        paintText.setAntiAlias(true);
        paintText.setTextSize(36);
        paintText.setColor(Color.BLACK);
        outRect = new RectF();
        innerRect = new RectF();
        regionCenter = new Region();
        regionLeft = new Region();
        regionRight = new Region();
        regionTop = new Region();
        regionBottom = new Region();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes directly, so the circle fits the smaller side and is centred in the
        // full area; e.g. a 400 by 600 spec gives minWidth 400, spacing 20, outRadius 180,
        // innerRadius 72, fillWidth 108, arrowHeight 21, halfArrowWidth 25 and centre (200, 300).
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int minWidth = Math.min(measuredWidth, measuredHeight);
        spacing = minWidth / 20;
        // 外圆半径
        outRadius = minWidth / 2 - spacing;
        // 内圆半径
        innerRadius = 2 * outRadius / 5;
        fillWidth = outRadius - innerRadius;
        arrowHeight = fillWidth / 5;
        // The arrow arms open 50 degrees either side of the arrow's axis, so their ends sit
        // tan(50°) times arrowHeight off that axis.
        halfArrowWidth = (int) (Math.tan(Math.toRadians(50)) * arrowHeight);
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        outRect.set(centerX - outRadius, centerY - outRadius, centerX + outRadius, centerY + outRadius);
        innerRect.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

        // Reset each region to the full view bounds; setPath during drawing clips the part's shape
        // against the region's current contents.
        regionCenter.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        regionBottom.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        regionTop.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        regionLeft.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        regionRight.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing also rebuilds the touch regions, so hit-testing follows the layout of the last
        // frame drawn.
        drawCenter(canvas);
        drawLeft(canvas);
        drawTop(canvas);
        drawRight(canvas);
        drawBottom(canvas);
    }

    private void drawCenter(Canvas canvas) {
        path.reset();
        path.addCircle(centerX, centerY, innerRadius, Path.Direction.CW);
        canvas.drawPath(path, paintCenter);
        // 画中间圆的区域，用于判断按键点击位置
        regionCenter.setPath(path, regionCenter);
        // 画中间文字
        if (text != null) {
            float textWidth = paintText.measureText(text);
            Paint.FontMetricsInt fontMetrics = paintText.getFontMetricsInt();
            // Centres the text vertically: e.g. with top -40 and bottom 10, the baseline lands at
            // centerY + 25 - 10 = centerY + 15.
            int baseLine = centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            canvas.drawText(text, centerX - textWidth / 2, baseLine, paintText);
        }
    }

    private void drawBottom(Canvas canvas) {
        // Shift both circles down by spacing so this segment sits apart from the centre circle and
        // its neighbours.
        outRect.offset(0, spacing);
        innerRect.offset(0, spacing);
        path.reset();
        // Angles run clockwise from the positive x axis, so 45 to 135 degrees is the lower
        // quarter; the inner arc then runs back from 135 to 45, and close joins the ends into a
        // ring segment.
        path.addArc(outRect, 45, 90);
        path.arcTo(innerRect, 135, -90);
        path.close();
        canvas.drawPath(path, paintBottom);
        regionBottom.setPath(path, regionBottom);
        // 画箭头
        resetRect();
        int lastX = centerX;
        // The tip sits a third of the ring width in from the shifted outer edge; with the sizes
        // from the onMeasure example it is at y = 300 + 180 + 20 - 36 = 464.
        int lastY = centerY + outRadius + spacing - fillWidth / 3;
        // 下面画两条线会依着原来的路径,画出一个指向下的箭头
        canvas.drawLine(lastX, lastY, lastX - halfArrowWidth, lastY - arrowHeight, paintArrow);
        canvas.drawLine(lastX, lastY, lastX + halfArrowWidth, lastY - arrowHeight, paintArrow);
    }

    private void drawRight(Canvas canvas) {
        outRect.offset(spacing, 0);
        innerRect.offset(spacing, 0);
        path.reset();
        // 315 through 0 to 45 degrees is the right-hand quarter.
        path.addArc(outRect, 315, 90);
        path.arcTo(innerRect, 45, -90);
        path.close();
        canvas.drawPath(path, paintRight);
        regionRight.setPath(path, regionRight);
        // 画箭头
        resetRect();
        int lastX = centerX + outRadius + spacing - fillWidth / 3;
        int lastY = centerY;
        // 下面画两条线会依着原来的路径,画出一个指向右的箭头
        canvas.drawLine(lastX, lastY, lastX - arrowHeight, lastY - halfArrowWidth, paintArrow);
        canvas.drawLine(lastX, lastY, lastX - arrowHeight, lastY + halfArrowWidth, paintArrow);
    }

    private void drawTop(Canvas canvas) {
        outRect.offset(0, -spacing);
        innerRect.offset(0, -spacing);
        path.reset();
        // 225 to 315 degrees is the upper quarter.
        path.addArc(outRect, 225, 90);
        path.arcTo(innerRect, 315, -90);
        path.close();
        canvas.drawPath(path, paintTop);
        regionTop.setPath(path, regionTop);
        // 画箭头
        resetRect();
        int lastX = centerX;
        int lastY = centerY - outRadius - spacing + fillWidth / 3;
        // 下面画两条线会依着原来的路径,画出一个指向上的箭头
        canvas.drawLine(lastX, lastY, lastX - halfArrowWidth, lastY + arrowHeight, paintArrow);
        canvas.drawLine(lastX, lastY, lastX + halfArrowWidth, lastY + arrowHeight, paintArrow);
    }

    private void drawLeft(Canvas canvas) {
        outRect.offset(-spacing, 0);
        innerRect.offset(-spacing, 0);
        path.reset();
        // 135 to 225 degrees is the left-hand quarter.
        path.addArc(outRect, 135, 90);
        path.arcTo(innerRect, 225, -90);
        path.close();
        canvas.drawPath(path, paintLeft);
        regionLeft.setPath(path, regionLeft);
        // 画箭头
        resetRect();
        int lastX = centerX - outRadius - spacing + fillWidth / 3;
        int lastY = centerY;
        // 下面画两条线会依着原来的路径,画出一个指向左的箭头
        canvas.drawLine(lastX, lastY, lastX + arrowHeight, lastY - halfArrowWidth, paintArrow);
        canvas.drawLine(lastX, lastY, lastX + arrowHeight, lastY + halfArrowWidth, paintArrow);
    }

    private void resetRect() {
        // offsetTo moves the rectangles without resizing them, restoring the centred positions set
        // in onMeasure.
        outRect.offsetTo(centerX - outRadius, centerY - outRadius);
        innerRect.offsetTo(centerX - innerRadius, centerY - innerRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only press and release are handled; moves are ignored, so sliding off a part keeps its
        // pressed tint until release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first region that contains the point wins; a press outside all parts changes
                // nothing.
                if (regionTop.contains(x, y)) {
                    paintTop.setColor(pressedColor);
                    postInvalidate();
                } else if (regionBottom.contains(x, y)) {
                    paintBottom.setColor(pressedColor);
                    postInvalidate();
                } else if (regionRight.contains(x, y)) {
                    paintRight.setColor(pressedColor);
                    postInvalidate();
                } else if (regionLeft.contains(x, y)) {
                    paintLeft.setColor(pressedColor);
                    postInvalidate();
                } else if (regionCenter.contains(x, y)) {
                    paintCenter.setColor(pressedColor);
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release reports the part under the finger at release time, which need not be
                // the part that was pressed.
                if (btnClickListener != null) {
                    if (regionTop.contains(x, y)) {
                        btnClickListener.onBtnClick(Position.TOP);
                    } else if (regionBottom.contains(x, y)) {
                        btnClickListener.onBtnClick(Position.BOTTOM);
                    } else if (regionRight.contains(x, y)) {
                        btnClickListener.onBtnClick(Position.RIGHT);
                    } else if (regionLeft.contains(x, y)) {
                        btnClickListener.onBtnClick(Position.LEFT);
                    } else if (regionCenter.contains(x, y)) {
                        btnClickListener.onBtnClick(Position.CENTER);
                    }
                }
                // Every paint returns to its stored colour, which clears the pressed tint
                // whichever part was touched.
                paintCenter.setColor(centerColor);
                paintLeft.setColor(leftColor);
                paintTop.setColor(topColor);
                paintRight.setColor(rightColor);
                paintBottom.setColor(bottomColor);
                postInvalidate();
                break;
            default:
                break;
        }
        // Consuming every event, including ones outside the parts, keeps the release of each
        // gesture coming to this view.
        return true;
    }

    /**
     * Assigning the fields as well as the paints lets the activated look survive the colour reset
     * on the next release.
     */
    public void setActivated(boolean isLeft, boolean isTop, boolean isRight, boolean isBottom, boolean isCenter) {
        paintLeft.setColor(leftColor = isLeft ? activatedColor : defaultColor);
        paintTop.setColor(topColor = isTop ? activatedColor : defaultColor);
        paintRight.setColor(rightColor = isRight ? activatedColor : defaultColor);
        paintBottom.setColor(bottomColor = isBottom ? activatedColor : defaultColor);
        paintCenter.setColor(centerColor = isCenter ? activatedColor : defaultColor);
        postInvalidate();
    }

    /**
     * Each colour setter also updates the stored colour, so after a press on that part the part
     * falls back to the new colour.
     */
    public void setTopColor(int topColor) {
        this.topColor = topColor;
        paintTop.setColor(topColor);
        postInvalidate();
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
        paintLeft.setColor(leftColor);
        postInvalidate();
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
        paintRight.setColor(rightColor);
        postInvalidate();
    }

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
        paintBottom.setColor(bottomColor);
        postInvalidate();
    }

    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
        paintCenter.setColor(centerColor);
        postInvalidate();
    }

    /**
     * Changes only the paint; the label text itself is kept.
     */
    public void setCenterTextColor(int color) {
        paintText.setColor(color);
        postInvalidate();
    }

    public void setCenterTextSize(int size) {
        paintText.setTextSize(size);
        postInvalidate();
    }

    /**
     * A null text hides the centre label; size goes straight to Paint.setTextSize.
     */
    public void setCenterText(String text, int size) {
        this.text = text;
        paintText.setTextSize(size);
        postInvalidate();
    }

}
