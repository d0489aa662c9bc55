/*
 * Draws a ring of numbered steps from startNumber to endNumber, with a filled progress arc and a
 * round indicator showing the selected number, and lets the user drag along the ring to pick a
 * value. onMeasure derives the centre, radii, the four drawing rectangles, the step angle and the
 * two end points from the view size and XML attributes, so drawing and touch handling rely on it
 * having run first. onDraw paints from the shared currentSweepAngle and selectNumber. onTouchEvent
 * turns touch positions into an angle offset from startAngle, updates those two fields, snaps to
 * the nearest step on release and reports the value to OnSelectListener; setSelectNumber and
 * setNumberRange change the same state from code.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fentezo.uilibs.R;

/**
 * 可拖动选择数字的圆弧控件
 *
 * 属性说明:
 * - startAngle 开始角度
 * - sweepAngle 扇形整体角度
 * - borderWidth 边框厚度
 * - fillSize 弧线粗细
 * - borderColor 边框颜色
 * - fillColor 填充颜色
 * - textSize 字体大小
 * - textColor 字体颜色
 * - indicatorRadius 指示器大小
 * - indicatorBorderWidth 指示器边框宽度
 * - indicatorTextSize 顶端文本字体大小
 * - indicatorColor 指示器边框颜色
 * - startNumber 开始数字
 * - endNumber 结束数字
 * - numberInterval 数字的间隔
 * - clip 扇形是否贴着底部
 */
public class ArcView extends View {

    private Paint paintRing;// 画笔
    private Paint paintFill;// 画笔
    private Paint paintIndicator;//画笔
    private Paint paintIndicatorText;//画笔
    private Paint paintText;//画笔
    private RectF outerRect;// 外环矩形
    private RectF innerRect;// 内环矩形
    private RectF fillRect;// 圆弧进度条矩形
    private RectF connectRect;// 连接矩形

    // xml获取的属性
    private int borderColor = Color.GRAY;// 边框颜色
    private float borderWidth = 10;// 边框宽度
    private float fillSize = 100;// 进度弧度大小
    private int fillColor = Color.LTGRAY;// 进度填充颜色
    private int indicatorColor = Color.GRAY;//当前数字指示器颜色
    private float indicatorBorderWidth = 10;
    private float indicatorRadius = 70;//指示器半径
    private float indicatorTextSize = 50;//指示器中字体大小
    private int textColor = Color.BLACK;//文本颜色
    private float textSize = 30;//文本字体大小
    private int startNumber = 1;//开始数字
    private int endNumber = 20;//结束数字
    private int numberInterVal = 1;//数字集合的间隔

    /**
     * Set in onMeasure: outerRadius is half the square side minus twice the top padding, and
     * innerRadius is that minus borderWidth and fillSize.
     */
    private float innerRadius;// 内环半径
    private float outerRadius;// 外环半径

    /**
     * Both equal realSize / 2, so the centre sits in the middle of the square even when clip
     * shortens the measured height.
     */
    private int centerX;// 圆心的X坐标
    private int centerY;// 圆心的Y坐标
    /**
     * Screen points on the centre line of the band at startAngle and at startAngle + sweepAngle,
     * computed in onMeasure; the touch code uses them to accept taps on the rounded ends, and clip
     * uses endPoint for the height.
     */
    private float[] startPoint;//圆弧两端中心点位置
    private float[] endPoint;

    /**
     * Degrees from startAngle to the indicator, from 0 to sweepAngle; both the fill arc length and
     * the indicator rotation read it, and the touch code stores whole degrees by casting to int.
     */
    private double currentSweepAngle = 0;//当前进度弧度

    /**
     * Set on ACTION_DOWN when the touch lands on the band inside the arc or on an end cap; MOVE
     * and UP do nothing while it is false, so a drag that starts elsewhere never changes the
     * value.
     */
    private boolean validEvent = false;//标识触角范围内的事件是否是触发事件

    /**
     * Number drawn in the indicator; starts at startNumber from initParams and is recomputed from
     * currentSweepAngle on MOVE and UP.
     */
    private int selectNumber;//当前选中数字

    public void setOnDispatchListener(OnDispatchListener onDispatchListener) {
        this.onDispatchListener = onDispatchListener;
    }

    private OnDispatchListener onDispatchListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private OnSelectListener onSelectListener;


    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before init because init copies the colours, widths and text sizes
     * into the paints; changing those fields afterwards does not update the paints.
     */
    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
        init();
    }

    /**
     * 初始化XML的参数
     */
    private void initParams(Context context, AttributeSet attrs) {
        // Each attribute falls back to the field's current value, so the field initialisers act as
        // the defaults; the angles are read as integers, so startAngle and sweepAngle are whole
        // degrees.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        borderColor = typedArray.getColor(R.styleable.ArcView_arc_view_border_color, borderColor);
        borderWidth = typedArray.getDimension(R.styleable.ArcView_arc_view_border_width, borderWidth);
        fillSize = typedArray.getDimension(R.styleable.ArcView_arc_view_fill_size, fillSize);
        fillColor = typedArray.getColor(R.styleable.ArcView_arc_view_fill_color, fillColor);
        indicatorColor = typedArray.getColor(R.styleable.ArcView_arc_view_indicator_border_color, indicatorColor);
        indicatorBorderWidth = typedArray.getDimension(R.styleable.ArcView_arc_view_indicator_border_width, indicatorBorderWidth);
        indicatorRadius = typedArray.getDimension(R.styleable.ArcView_arc_view_indicator_radius, indicatorRadius);
        indicatorTextSize = typedArray.getDimension(R.styleable.ArcView_arc_view_indicator_text_size, indicatorTextSize);
        textColor = typedArray.getColor(R.styleable.ArcView_arc_view_text_color, textColor);
        textSize = typedArray.getDimension(R.styleable.ArcView_arc_view_text_size, textSize);
        startNumber = typedArray.getInteger(R.styleable.ArcView_arc_view_text_start_number, startNumber);
        endNumber = typedArray.getInteger(R.styleable.ArcView_arc_view_text_end_number, endNumber);
        numberInterVal = typedArray.getInteger(R.styleable.ArcView_arc_view_text_number_interval, numberInterVal);
        startAngle = typedArray.getInteger(R.styleable.ArcView_arc_view_start_angle, startAngle);
        sweepAngle = typedArray.getInteger(R.styleable.ArcView_arc_view_sweep_angle, sweepAngle);
        clip = typedArray.getBoolean(R.styleable.ArcView_arc_view_size_clip, clip);
        // currentSweepAngle stays 0, which matches selecting the first number.
        selectNumber = startNumber;
        typedArray.recycle();
    }

    /**
     * 初始化对象
     */
    private void init() {
        outerRect = new RectF();
        innerRect = new RectF();
        connectRect = new RectF();
        fillRect = new RectF();

        // One stroke paint of borderWidth draws both ring edges and the two end connectors.
        paintRing = new Paint();
        paintRing.setDither(true);
        paintRing.setAntiAlias(true);
        paintRing.setColor(borderColor);
        //注意设置风格为空心
        paintRing.setStrokeWidth(borderWidth);
        paintRing.setStyle(Paint.Style.STROKE);

        paintFill = new Paint();
        paintFill.setDither(true);//设置防抖动
        paintFill.setAntiAlias(true);//抗锯齿
        paintFill.setColor(fillColor);
        paintFill.setStrokeWidth(fillSize);
        // Round caps give the fill arc half-circle ends of radius fillSize / 2, the same radius
        // the touch code uses to hit-test the end points.
        paintFill.setStrokeCap(Paint.Cap.ROUND);

        paintFill.setStyle(Paint.Style.STROKE);

        paintIndicator = new Paint();
        paintIndicator.setDither(true);
        // drawIndicator switches this paint between FILL and STROKE and resets its colour on each
        // call; it only draws circles, so its text size is not used.
        paintIndicator.setTextSize(indicatorTextSize);
        paintIndicator.setAntiAlias(true);
        paintIndicator.setStrokeWidth(indicatorBorderWidth);
        paintIndicator.setStyle(Paint.Style.FILL);
        paintIndicator.setColor(Color.WHITE);

        paintIndicatorText = new Paint();
        paintIndicatorText.setDither(true);//设置防抖动
        paintIndicatorText.setAntiAlias(true);//抗锯齿
        // No colour is set, so the indicator number uses the default Paint colour, black.
        paintIndicatorText.setTextSize(indicatorTextSize);

        paintText = new Paint();
        paintText.setDither(true);
        paintText.setAntiAlias(true);
        paintText.setColor(textColor);
        paintText.setTextSize(textSize);
    }

    /**
     * Canvas angles run clockwise from the positive x axis because y grows downward, so 150 with a
     * sweep of 240 runs from lower left over the top to 390, which is 30 degrees at lower right.
     */
    private int startAngle = 150;//开始角度

    private int sweepAngle = 240;//扫描角度

    /**
     * When true, onMeasure trims the height to just below the arc's end point instead of keeping a
     * square.
     */
    private boolean clip = false;//是否根据文字内容截取View

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes regardless of mode and takes the smaller side, so the ring fits a
        // square anchored at the top-left of the view.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int realSize = Math.min(w, h);
        centerY = centerX = realSize / 2;
        // 外环的半径
        outerRadius = centerX - getPaddingTop() * 2;
        // 内环的半径
        innerRadius = outerRadius - borderWidth - fillSize;

        // 让矩形的边线(画笔的中心线)绘制在外环[边界]上
        outerRect.set(centerX - outerRadius + borderWidth / 2, centerY - outerRadius + borderWidth / 2, centerX + outerRadius
                - borderWidth / 2, centerY + outerRadius - borderWidth / 2);
        // Each rectangle is inset by half the border so its stroke lies inside its radius.
        // Example: side 400, no padding, borderWidth 10, fillSize 100 gives outer 200 and inner
        // 90; the outer stroke covers 190..200, the inner 80..90, leaving a band from 90 to 190,
        // exactly fillSize wide.
        innerRect.set(centerX - innerRadius + borderWidth / 2, centerY - innerRadius + borderWidth / 2, centerX + innerRadius
                - borderWidth / 2, centerY + innerRadius - borderWidth / 2);
        // A square of side fillSize + borderWidth centred on the band's centre line at angle 0;
        // the half circles drawn from it after rotating round off each end of the band.
        connectRect.set(centerX + innerRadius - borderWidth / 2, centerY - fillSize / 2 - borderWidth / 2, centerX
                + outerRadius - borderWidth / 2, centerY + fillSize / 2 + borderWidth / 2);
        // Its edge is the band's centre line at innerRadius + fillSize / 2 (140 in the example
        // above), the same radius getCenterPoint uses, so a fillSize stroke exactly fills the
        // band.
        fillRect.set(outerRect.left + fillSize / 2 + borderWidth / 2, outerRect.top + fillSize / 2 + borderWidth / 2, outerRect.right
                - fillSize / 2 - borderWidth / 2, outerRect.bottom - fillSize / 2 - borderWidth / 2);

        //数字总个数
        count = endNumber - startNumber;
        //每读一个数字需要移动的角度
        singDeg = sweepAngle * 1.0f / count;
        //左右端点的位置,注意这时候还未旋转
        startPoint = getCenterPoint(startAngle);
        // Must follow the radius assignments because getCenterPoint reads innerRadius; both points
        // are recomputed on every measure.
        endPoint = getCenterPoint(startAngle + sweepAngle);
        if (clip) {
            // Example: side 400, centre-line radius 140 and end angle 390 give y = 200 + 140 * sin
            // 30° = 270, so the view measures 400 by 370.
            setMeasuredDimension(realSize, (int) (endPoint[1] + fillSize));//高度截到圆弧末端下方
        } else {
            setMeasuredDimension(realSize, realSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the fill covers the border strokes, the labels lie over the fill, and the
        // indicator comes last so it hides the label beneath it.
        super.onDraw(canvas);
        drawArcBorder(canvas);
        drawArcFill(canvas);
        drawText(canvas);
        drawIndicator(canvas);

    }

    /**
     * Set in onMeasure and setNumberRange to endNumber - startNumber. This is the number of steps rather than the
     * number of values: 1..20 gives 19.
     */
    private int count;
    /**
     * Degrees per step, sweepAngle / count: 240 / 19 is about 12.63 with the defaults. A count of
     * 0 makes it Infinity. It stays 0 until the first onMeasure or setNumberRange, so setSelectNumber before that
     * leaves the arc at the start.
     */
    private double singDeg;

    /**
     * Every label is drawn at the top of the centre line and put in place by rotating the canvas,
     * so the text turns with the arc. The first rotation of startAngle + 90 moves the top (270
     * degrees) to startAngle; each step adds singDeg, and only indexes that are multiples of
     * numberInterVal get a label, besides the start number. Example with 1..20 and interval 5:
     * labels 1, 6, 11 and 16.
     */
    private void drawText(Canvas canvas) {
        //填充弧中线在旋转前最高点的Y坐标
        float circleY = centerY - innerRadius - fillSize / 2;

        Paint.FontMetricsInt metricsInt = paintText.getFontMetricsInt();
        // Centres the text vertically on circleY: half the text's top-to-bottom height minus how
        // far it descends below the baseline.
        float baseline = circleY + ((metricsInt.bottom - metricsInt.top) / 2 - metricsInt.bottom);//基线位置

        canvas.save();
        canvas.rotate(startAngle + 90, centerX, centerY);//先旋转到第一个数字的位置

        String startText = startNumber + "";
        canvas.drawText(startText, centerX - paintText.measureText(startText) / 2, baseline, paintText);

        for (int i = 1; i <= count; i++) {
            canvas.rotate((float) singDeg, centerX, centerY);//画笔旋转,扫描角者增加，每次增加一个数字需要移动的角度
            if (i % numberInterVal == 0) {
                String number = startNumber + i + "";
                float textWidth = paintText.measureText(number);
                canvas.drawText(number, centerX - textWidth / 2, baseline, paintText);
            }
        }
        canvas.restore();

    }

    /**
     * Uses the same rotation as drawText, plus currentSweepAngle, so the indicator sits on the
     * band's centre line at the current angle. The circle is painted twice with one paint, first
     * as a white fill and then as an indicatorColor outline.
     */
    private void drawIndicator(Canvas canvas) {
        canvas.save();
        int cx = centerX;
        int cy = centerY;
        float circleY = cy - innerRadius - fillSize / 2;
        float circleX = cx;
        canvas.rotate((float) (startAngle + 90 + currentSweepAngle), centerX, centerY);

        paintIndicator.setStyle(Paint.Style.FILL);
        paintIndicator.setColor(Color.WHITE);
        canvas.drawCircle(circleX, circleY, indicatorRadius, paintIndicator);
        paintIndicator.setStyle(Paint.Style.STROKE);
        paintIndicator.setColor(indicatorColor);
        canvas.drawCircle(circleX, circleY, indicatorRadius, paintIndicator);
        Paint.FontMetricsInt metricsInt = paintIndicatorText.getFontMetricsInt();
        float baseline = circleY + ((metricsInt.bottom - metricsInt.top) / 2 - metricsInt.bottom);//基线位置

        String number = selectNumber + "";
        float textWidth = paintIndicatorText.measureText(number);
        canvas.drawText(number, circleX - textWidth / 2, baseline, paintIndicatorText);
        canvas.restore();
    }

    /**
     * 画进度条
     */
    private void drawArcFill(Canvas canvas) {
        // The arc grows clockwise from startAngle as currentSweepAngle rises towards sweepAngle.
        canvas.drawArc(fillRect, startAngle, (float) currentSweepAngle, false, paintFill);
    }

    /**
     * 画圆环背景
     */
    private void drawArcBorder(Canvas canvas) {
        // The two ring arcs outline the band's outer and inner edges; the connectors drawn next
        // close it at both ends.
        canvas.drawArc(outerRect, startAngle, sweepAngle, false, paintRing);
        canvas.drawArc(innerRect, startAngle, sweepAngle, false, paintRing);
        canvas.save();
        //两端修饰圆弧,需要旋转到当前位置才可以画
        canvas.rotate(startAngle, centerX, centerY);
        // At startAngle the half circle from 0 to -180 faces back, away from the arc; after a
        // further sweepAngle rotation the half from 0 to 180 faces forward past the end.
        canvas.drawArc(connectRect, 0, -180, false, paintRing);
        canvas.rotate(sweepAngle, centerX, centerY);
        canvas.drawArc(connectRect, 0, 180, false, paintRing);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When a listener is set and doIntercept returns true, returning false without calling
        // super means onTouchEvent does not run for that event.
        if (onDispatchListener != null) {
            boolean doIntercept = onDispatchListener.doIntercept();
            if (doIntercept) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //判断触点是否在内环形上
                double length2Center = Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2);
                double innerLength2Center = Math.pow(innerRadius, 2);
                double outerLength2Center = Math.pow(outerRadius, 2);
                // Compares squared distances to skip a square root; both radii are excluded, so
                // touches exactly on innerRadius or outerRadius are rejected.
                if (length2Center <= innerLength2Center || length2Center >= outerLength2Center) {//不在环内
                    validEvent = false;
                } else {//判断角度
                    // getDegrees gives 0 to 360 in canvas orientation, and getDegreesInValidRing
                    // turns that into an offset from startAngle, negative when outside the arc.
                    double degrees = getDegrees(x, y);
                    Log.d("arcview", "角度" + degrees);
                    degrees = getDegreesInValidRing(degrees);
                    if (degrees > 0) {//在角度内
                        // Only the angle moves on press; selectNumber waits until MOVE or UP
                        // recomputes it.
                        currentSweepAngle = (int) degrees;
                        validEvent = true;
                        Log.d("arcview", "角度有效" + degrees);
                        postInvalidate();
                    } else {//在角度外
                        // 判断是否在两个端点上
                        double r2 = Math.pow(fillSize / 2, 2);
                        // Outside the angle range the touch may still be on a rounded end: within
                        // fillSize / 2 of startPoint it snaps to the start.
                        if ((Math.pow(x - startPoint[0], 2) + Math.pow(y - startPoint[1], 2)) < r2) {
                            currentSweepAngle = 0;
                            validEvent = true;
                            postInvalidate();
                            break;
                        }

                        // Likewise within fillSize / 2 of endPoint it snaps to the full sweep.
                        if ((Math.pow(x - endPoint[0], 2) + Math.pow(y - endPoint[1], 2)) < r2) {
                            currentSweepAngle = sweepAngle;
                            validEvent = true;
                            postInvalidate();
                            break;
                        }

                        validEvent = false;
                        Log.d("arcview", "角度无效" + degrees);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // After a valid press every move updates the arc, but positions outside the arc
                // are skipped and the last value stays.
                if (!validEvent) {
                    break;
                }
                double degrees = getDegrees(x, y);
                degrees = getDegreesInValidRing(degrees);
                if (degrees > 0) {
                    currentSweepAngle = (int) degrees;
                    // Rounds to the nearest step: with 1..20 singDeg is about 12.63, so an angle
                    // of 100 gives round(7.92) = 8 and selectNumber 9.
                    int coefficient = (int) Math.round(currentSweepAngle / singDeg);//算出合适的当下是数字的位置
                    selectNumber = startNumber + coefficient;//移动则更新当前数字
                    postInvalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!validEvent) {
                    break;
                }
                // Snaps the arc onto that step so the fill ends at a label; with the numbers
                // above, 8 steps become (int)(12.63 * 8) = 101 degrees.
                int coefficient = (int) Math.round(currentSweepAngle / singDeg);//算出合适的当下是数字的位置
                currentSweepAngle = (int) (singDeg * coefficient);
                selectNumber = startNumber + coefficient;//移动则更新当前数字
                postInvalidate();
                if (onSelectListener != null) {
                    // The listener is told only on release and gets the number as decimal text.
                    onSelectListener.onSelect(selectNumber + "");
                }
                break;
        }
        // Returns true for every action, including presses off the band, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }

    /**
     * 获取中心点的x,y坐标,center=圆心,按角度向内旋转填充弧的中间
     */
    private float[] getCenterPoint(int angle) {
        // The radius is the band's centre line, and y adds sin directly because screen y grows
        // downward. Example: centre 200, radius 140, angle 150 gives (200 - 121.2, 200 + 70) =
        // (78.8, 270).
        float[] arr = new float[2];
        double r = innerRadius + fillSize / 2;
        float y = (float) (r * Math.sin(Math.toRadians(angle)));
        float x = (float) (r * Math.cos(Math.toRadians(angle)));
        arr[0] = x + centerX;
        arr[1] = y + centerY;
        return arr;
    }

    /**
     * 返回点击角度相对起始角度的偏移,不在圆弧范围内时返回负数
     */
    private double getDegreesInValidRing(double degrees) {
        // If the arc ends at or before 360 it never crosses 0, so the offset is degrees -
        // startAngle, and a touch before startAngle gives a negative result the caller treats as
        // outside. For 150 + 240 = 390, angles from 150 to 360 give degrees - 150, and angles
        // below 30 wrap: 10 gives 10 + 360 - 150 = 220.
        int endAnlge = startAngle + sweepAngle;//结束角度
        if (endAnlge <= 360) {//正常增加的情况
            if (degrees < endAnlge) {
                return degrees - startAngle;
            } else {
                return -1;
            }
        } else {//结束角度超过360度的情况
            if (degrees > startAngle && degrees < 360) {
                return degrees - startAngle;
            }
            if (degrees > 0 && degrees < endAnlge % 360) {
                return degrees + 360 - startAngle;
            } else {
                return -1;
            }
        }

    }

    /**
     * 计算0-360角度
     */
    private double getDegrees(float x, float y) {
        // atan2 of the offsets from the centre gives -180 to 180 with y downward; negatives and 0
        // are shifted up, so a touch straight right of the centre returns 360, never 0.
        double temp = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return temp > 0 ? temp : 360 + temp;
    }

    /**
     * 设置当前选中的数字
     */
    public void setSelectNumber(int selectNumber) {
        // Derives the angle as place * singDeg truncated to whole degrees; OnSelectListener is not
        // called.
        int place = selectNumber - startNumber;
        currentSweepAngle = (int) (singDeg * place);
        this.selectNumber = selectNumber;
        postInvalidate();
    }

    /**
     * 获取当前选中的数字
     */
    public int getSelectNumber() {
        return selectNumber;
    }

    /**
     * 设置标签的范围
     *
     * @param startNumber 起始值
     * @param endNumber   最大值
     */
    public void setNumberRange(int startNumber, int endNumber) {
        this.setNumberRange(startNumber, endNumber, 1);
    }

    /**
     * 设置标签的范围
     *
     * @param startNumber  开始值
     * @param endNumber    结束值
     * @param numberInterVal 间隔
     */
    public void setNumberRange(int startNumber, int endNumber, int numberInterVal) {
        // Recomputes count and singDeg as onMeasure does but leaves currentSweepAngle and
        // selectNumber alone, so the indicator keeps its old angle and number.
        this.startNumber = startNumber;
        this.endNumber = endNumber;
        this.numberInterVal = numberInterVal;
        count = endNumber - startNumber;
        singDeg = sweepAngle * 1.0f / count;
        postInvalidate();
    }

    /**
     * 获取最小值
     */
    public int getMinNumber() {
        return startNumber;
    }

    /**
     * 获取最大值
     */
    public int getMaxNumber() {
        return endNumber;
    }

    /**
     * 设置数值之间的刻度数
     */
    public void setNumberInterval(int numberInterval) {
        // Only changes which labels drawText prints, not the step angle or the selection; it must
        // be at least 1 because drawText takes i % numberInterVal.
        this.numberInterVal = numberInterval;
        postInvalidate();
    }

    /**
     * Asked on every dispatched touch event; true makes dispatchTouchEvent return false.
     */
    public interface OnDispatchListener {
        //返回true时本View不处理触摸事件
        public boolean doIntercept();
    }

    /**
     * Called once per completed drag, on ACTION_UP, with the snapped number.
     */
    public interface OnSelectListener {
        public void onSelect(String content);
    }
}
