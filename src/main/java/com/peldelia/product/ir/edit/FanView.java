/*
 * Draws a round five-part control pad: a center disc with text and four quarter-ring sectors for
 * top, left, right and bottom, each pushed outward by a gap and marked with a small
 * outward-pointing chevron. onMeasure derives every size from the smaller side of the view. onDraw
 * redraws each part into one shared Path and two shared rectangles, and stores each part's shape
 * in a Region. onTouchEvent hit-tests those Regions, tints the touched part while the finger is
 * down, and on release restores each part's resting color and reports a Position to the listener.
 */
package com.peldelia.product.ir.edit;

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

import com.peldelia.R;

public class FanView extends View {

    private int outRadius;
    private int innerRadius;
    private int fillWidth;
    private int arrowHeight;
    private int halfArrowWidth;

    /**
     * Outward gap by which each sector is shifted away from the center, which also leaves gaps
     * between the sectors and the disc.
     */
    private int spacing;
    private int centerX;
    private int centerY;

    /**
     * Single Path reused by every draw method; each one resets it first, so a part's shape only
     * lasts until the next part is drawn.
     */
    private Path path;
    private Paint paintText;
    private Paint paintCenter, paintLeft, paintTop, paintRight, paintBottom;
    private Paint paintArrow;

    /**
     * Outer and inner circle bounds shared by all four sectors; each sector offsets them and
     * resetRect puts them back, so the shifts never add up.
     */
    private RectF outRect;
    private RectF innerRect;

    /**
     * Touch hit areas, replaced with each part's drawn shape on every onDraw.
     */
    private Region regionCenter, regionLeft, regionRight, regionTop, regionBottom;
    private BtnClickListener btnClickListener;

    /**
     * activatedColor and defaultColor are the two resting colors setActivated chooses between;
     * pressedColor only sits in a paint while a finger is down.
     */
    private int activatedColor = Color.WHITE;
    private int defaultColor = getResources().getColor(R.color.light_grey);
    private int pressedColor = getResources().getColor(R.color.lighter_grey);

    /**
     * Resting color of each part; a paint may briefly hold pressedColor, and ACTION_UP copies
     * these values back into the paints.
     */
    private int topColor = defaultColor, leftColor = defaultColor, rightColor = defaultColor, bottomColor = defaultColor, centerColor = defaultColor;

    /**
     * Label for the center disc; null skips drawing any text.
     */
    private String text = "ok";


    public void setBtnClickListener(BtnClickListener listener) {
        btnClickListener = listener;
    }


    public FanView(Context context) {
        this(context, null);
    }

    public FanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Placeholder only; onMeasure replaces it with min / 20.
        spacing = 50;

        init();
    }

    /**
     * Creates every drawing object once so onDraw allocates nothing; each paint starts from its
     * part's resting color, all equal to defaultColor at this point.
     */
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

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int min = Math.min(width, height);

        // Worked example for a 400 x 400 view: spacing 20, outRadius 180, innerRadius 72,
        // fillWidth 108, arrowHeight 21, halfArrowWidth 21 * tan(50°) ≈ 25. Subtracting spacing
        // from the radius lets a sector shifted out by spacing end exactly at the view edge.
        spacing = min / 20;
        //默认外接圆半径
        outRadius = min / 2 - spacing;
        //默认内切圆半径
        innerRadius = outRadius * 2 / 5;
        //环形弧填充宽度
        fillWidth = outRadius - innerRadius;
        //小三角形高度
        arrowHeight = fillWidth / 5;
        //小三角形底边宽度的一半
        halfArrowWidth = (int) (arrowHeight * Math.tan(Math.toRadians(50)));


        // Uses the full width and height, so in a non-square view the pad is centered and the
        // extra room on the longer side stays empty.
        centerX = width / 2;
        centerY = height / 2;

        outRect.set(centerX - outRadius, centerY - outRadius, centerX + outRadius, centerY + outRadius);
        innerRect.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

        // Regions start as the whole view because setPath clips each new shape to the region's own
        // current contents; resetting here keeps a new, larger layout from being clipped to the
        // previous one.
        regionCenter.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        regionBottom.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        regionTop.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        regionLeft.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        regionRight.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenter(canvas);
        drawLeft(canvas);
        drawTop(canvas);
        drawRight(canvas);
        drawBottom(canvas);
    }

    /**
     * 绘制中间圆及文字
     *
     * @param canvas
     */
    private void drawCenter(Canvas canvas) {
        path.reset();
        path.addCircle(centerX, centerY, innerRadius, Path.Direction.CW);
        canvas.drawPath(path, paintCenter);

        regionCenter.setPath(path, regionCenter);
        if (text != null) {
            float textWidth = paintText.measureText(text);
            Paint.FontMetricsInt fm = paintText.getFontMetricsInt();
            // Puts the middle of the text box on centerY: with metrics top -38 and bottom 10 the
            // box is 48 tall, giving baseline centerY + 24 - 10 = centerY + 14.
            int baseline = centerY + (fm.bottom - fm.top) / 2 - fm.bottom;
            canvas.drawText(text, centerX - textWidth / 2, baseline, paintText);
        }
    }

    /**
     * 绘制下方
     *
     * @param canvas
     */
    private void drawBottom(Canvas canvas) {
        //在默认位置处，将矩形在y轴向下偏移spacing个单位
        outRect.offset(0, spacing);
        innerRect.offset(0, spacing);
        //清空Path
        path.reset();
        //添加外圆圆弧，(从45度开始，扫过90度,默认为顺时针)，
        //这里的矩形是指当前新建的那个外接矩形(Bound)
        path.addArc(outRect, 45, 90);
        // arcTo runs the inner arc backward from 135 to 45 degrees, so the outer and inner arcs
        // form one loop that close turns into a ring sector.
        path.arcTo(innerRect, 45 + 90, -90);
        path.close();
        //绘制该Path
        canvas.drawPath(path, paintBottom);
        //更新该扇形对应的Region
        regionBottom.setPath(path, regionBottom);

        //恢复矩形的位置,此处复用。
        resetRect();

        //中间点，下方箭头
        int centerPointX = centerX;
        // Chevron tip sits a third of the ring width inside the shifted outer edge; in the 400 x
        // 400 example it is at y = 200 + 180 + 20 - 36 = 364, with both arms rising 21 to y = 343
        // at x = 200 ± 25, so it points down.
        int centerPointY = centerY + outRadius + spacing - fillWidth / 3;
        float leftX = centerPointX - halfArrowWidth;
        float leftY = centerPointY - arrowHeight;
        canvas.drawLine(centerPointX, centerPointY, leftX, leftY, paintArrow);
        canvas.drawLine(centerPointX, centerPointY, centerPointX + halfArrowWidth, centerPointY - arrowHeight, paintArrow);
    }

    /**
     * 绘制右方
     *
     * @param canvas
     */
    private void drawRight(Canvas canvas) {
        // Right sector spans 315 to 45 degrees on the outer circle and comes back along the inner
        // one, shifted right by spacing.
        outRect.offset(spacing, 0);
        innerRect.offset(spacing, 0);
        path.reset();
        path.addArc(outRect, 315, 90);
        path.arcTo(innerRect, 45, -90);
        path.close();
        canvas.drawPath(path, paintRight);

        regionRight.setPath(path, regionRight);
        // Must run before the next sector offsets the shared rectangles, or the shifts would
        // accumulate.
        resetRect();

        // Tip points right: both arms go arrowHeight back toward the center and halfArrowWidth up
        // or down.
        int centerPointX = centerX + outRadius + spacing - fillWidth / 3;
        int centerPointY = centerY;

        float endPointX = centerPointX - arrowHeight;
        float endPointY = centerPointY - halfArrowWidth;
        canvas.drawLine(centerPointX, centerPointY, endPointX, endPointY, paintArrow);
        canvas.drawLine(centerPointX, centerPointY, centerPointX - arrowHeight, centerPointY + halfArrowWidth, paintArrow);

    }

    /**
     * 绘制上方
     *
     * @param canvas
     */
    private void drawTop(Canvas canvas) {
        // Top sector spans 225 to 315 degrees; -45 is the same angle as 315, where the inner arc
        // starts its way back.
        outRect.offset(0, -spacing);
        innerRect.offset(0, -spacing);
        path.reset();
        path.addArc(outRect, 225, 90);
        path.arcTo(innerRect, -45, -90);
        path.close();
        canvas.drawPath(path, paintTop);

        regionTop.setPath(path, regionTop);
        resetRect();

        //中间点，上方小箭头
        int centerPointX = centerX;
        // Mirror of the bottom chevron: the tip is nearest the top edge and the arms open
        // downward, so it points up.
        int centerPointY = centerY - outRadius - spacing + fillWidth / 3;

        float endPointX = centerPointX - halfArrowWidth;
        float endPointY = centerPointY + arrowHeight;

        canvas.drawLine(centerPointX, centerPointY, endPointX, endPointY, paintArrow);
        canvas.drawLine(centerPointX, centerPointY, centerPointX + halfArrowWidth, centerPointY + arrowHeight, paintArrow);
    }

    /**
     * 绘制左方
     *
     * @param canvas
     */
    private void drawLeft(Canvas canvas) {
        // Left sector spans 135 to 225 degrees, shifted left by spacing.
        outRect.offset(-spacing, 0);
        innerRect.offset(-spacing, 0);
        path.reset();
        path.addArc(outRect, 135, 90);
        path.arcTo(innerRect, 180 + 45, -90);
        path.close();
        canvas.drawPath(path, paintLeft);

        regionLeft.setPath(path, regionLeft);
        resetRect();

        //中间点，左方小箭头
        int centerPointX = centerX - outRadius - spacing + fillWidth / 3;
        int centerPointY = centerY;

        float endPointX = centerPointX + arrowHeight;
        float endPointY = centerPointY - halfArrowWidth;
        canvas.drawLine(centerPointX, centerPointY, endPointX, endPointY, paintArrow);
        canvas.drawLine(centerPointX, centerPointY, centerPointX + arrowHeight, centerPointY + halfArrowWidth, paintArrow);
    }


    /**
     * offsetTo moves the rectangles back to their measured positions without resizing them,
     * undoing whatever offset the last sector applied.
     */
    private void resetRect() {
        outRect.offsetTo(centerX - outRadius, centerY - outRadius);
        innerRect.offsetTo(centerX - innerRadius, centerY - innerRadius);
    }


    /**
     * Always returns true so the view keeps getting the gesture through ACTION_UP. Hit tests run
     * top, bottom, right, left, center and stop at the first match; a touch in a gap or corner
     * matches nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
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
            // The click is reported for whichever part lies under the finger at release, which
            // need not be the part pressed on ACTION_DOWN.
            case MotionEvent.ACTION_UP:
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
                // Restores resting colors whether or not a click fired, undoing any pressedColor
                // from ACTION_DOWN.
                paintCenter.setColor(centerColor);
                paintLeft.setColor(leftColor);
                paintTop.setColor(topColor);
                paintRight.setColor(rightColor);
                paintBottom.setColor(bottomColor);
                postInvalidate();
                break;

        }


        return true;
    }

    /**
     * Overload with one flag per part; each flag picks activatedColor or defaultColor and stores
     * it as the resting color, so the choice survives the reset on release.
     */
    public void setActivated(boolean left, boolean top, boolean right, boolean bottom, boolean center) {
        leftColor = left ? activatedColor : defaultColor;
        paintLeft.setColor(leftColor);

        topColor = top ? activatedColor : defaultColor;
        paintTop.setColor(topColor);

        rightColor = right ? activatedColor : defaultColor;
        paintRight.setColor(rightColor);

        bottomColor = bottom ? activatedColor : defaultColor;
        paintBottom.setColor(bottomColor);

        centerColor = center ? activatedColor : defaultColor;
        paintCenter.setColor(centerColor);

        postInvalidate();
    }

    /**
     * Each color setter updates both the stored resting color and the paint; changing only the
     * paint would be undone by the next release.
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


    public void setCenterTextColor(int color) {
        paintText.setColor(color);
        postInvalidate();
    }

    public void setCenterTextSize(int size) {
        paintText.setTextSize(size);
        postInvalidate();
    }

    /**
     * Sets text and size together; a null text hides the center label.
     */
    public void setCenterText(String text, int size) {
        this.text = text;
        paintText.setTextSize(size);
        postInvalidate();
    }

    public interface BtnClickListener {
        void onBtnClick(Position position);
    }

    public enum Position {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM,
        CENTER
    }
}
