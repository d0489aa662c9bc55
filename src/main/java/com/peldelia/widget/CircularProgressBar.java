/*
 * Draws a 235-degree ring that is open at the bottom and lets a drag move a knob along it. Angles
 * follow the Canvas convention, clockwise from the right, so the ring runs from 153 through the
 * top at 270 to 27. onDraw paints the colored track under a thinner white stroke, then a colored
 * arc up to progreesAngle with a ring-shaped knob. Touch moves near the ring radius and inside the
 * arc set progreesAngle. getWidth serves both axes, so the view is treated as square.
 */
package com.peldelia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularProgressBar extends View {

	protected int StrokeWidth = 50;// 背景线宽

	protected int sweepAngle = 235;// 弧度

	protected int startAngle = 180 - (sweepAngle - 180) / 2;// 起点角度

	protected int endAngle = 0 + (sweepAngle - 180) / 2;

	/**
	 * Holds a Canvas angle in 0..360, not a fraction; getAngleSize turns it into the degrees
	 * travelled from the start.
	 */
	protected int progreesAngle = startAngle;

	protected int StrokeLine = 5;// 分割线宽

	protected int color = Color.RED;

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setStrokeWidth(int StrokeWidth) {
		this.StrokeWidth = StrokeWidth;
		this.invalidate();
	}

	public void setStrokeLine(int StrokeLine) {
		this.StrokeLine = StrokeLine;
		this.invalidate();
	}

	public void setColor(int Color) {
		this.color = Color;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds are inset by StrokeWidth on every side, matching the radius (width - 2 *
		// StrokeWidth) / 2 used by getArcX and getArcY.
		RectF f = new RectF(StrokeWidth, StrokeWidth, this.getWidth() - StrokeWidth, this.getWidth() - StrokeWidth);

		DrawArc(canvas, f, color, StrokeWidth, startAngle, endAngle, sweepAngle);// 大红色的弧

		DrawArc(canvas, f, Color.WHITE, StrokeWidth - StrokeLine, startAngle, endAngle, sweepAngle);/// 小白色弧

		Paint barPaint = new Paint();
		barPaint.setColor(color);
		barPaint.setAntiAlias(true);

		// A zero size means the knob is at the start or outside the arc, so the outer knob circle
		// is drawn at startAngle instead.
		if (getAngleSize(progreesAngle) != 0) {
			DrawArc(canvas, f, color, StrokeWidth, startAngle, progreesAngle, getAngleSize(progreesAngle));// 大红色的弧
			canvas.drawCircle(getArcX(progreesAngle), getArcY(progreesAngle), StrokeWidth, barPaint);
			barPaint.setColor(Color.WHITE);
			canvas.drawCircle(getArcX(progreesAngle), getArcY(progreesAngle), StrokeWidth - (StrokeLine / 2),
					barPaint);// 小白色弧

		} else {
			canvas.drawCircle(getArcX(startAngle), getArcY(startAngle), StrokeWidth, barPaint);
			barPaint.setColor(Color.WHITE);
			canvas.drawCircle(getArcX(progreesAngle), getArcY(progreesAngle), StrokeWidth - (StrokeLine / 2),
					barPaint);// 小白色弧

		}

	}

	public void DrawArc(Canvas canvas, RectF f, int color, int Width, int strt, int end, int angleCount) {
		Paint ArcPaint = new Paint();
		ArcPaint.setColor(color);
		ArcPaint.setAntiAlias(true);
		ArcPaint.setStrokeWidth(Width);
		ArcPaint.setStyle(Paint.Style.STROKE);
		Paint CirclePaint = new Paint();
		CirclePaint.setColor(color);
		CirclePaint.setAntiAlias(true);
		canvas.drawArc(f, strt, angleCount, false, ArcPaint); // 小弧形
		canvas.drawCircle(getArcX(strt), getArcY(strt), Width / 2, CirclePaint);
		canvas.drawCircle(getArcX(end), getArcY(end), Width / 2, CirclePaint);
	}

	public int getArcX(int Angle) {
		// Example: width 500 and StrokeWidth 50 give radius 200, so angle 180 maps to x = 250 -
		// 200 = 50.
		float x = (float) (((this.getWidth() - (StrokeWidth * 2)) / 2) * Math.cos(Math.toRadians(Angle)));
		return (int) ((this.getWidth() / 2) + x);
	}

	public int getArcY(int Angle) {
		float y = (float) (((this.getWidth() - (StrokeWidth * 2)) / 2) * Math.sin(Math.toRadians(Angle)));
		return (int) ((this.getWidth() / 2) + y);
	}

	public int getProgressEndAngle(float progrees) {
		if (progrees < 0) {
			progrees = 0;
		}
		if (progrees > 1) {
			progrees = 1;
		}
		// Example: 0.5 gives (int)(153 + 117.5) = 270, the top; 1 gives 388, which wraps to 28.
		int ProgressAngle = (int) (startAngle + (sweepAngle * progrees));
		if (ProgressAngle > 360) {
			ProgressAngle = ProgressAngle - 360;
		}
		return ProgressAngle;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = true;
		int length = getLength(event.getX(), event.getY());
		float cos = (event.getX() - (this.getWidth() / 2)) / length;
		int Angle = getTouchAngle(cos, event.getX(), event.getY());
		boolean isOK_Lenght = isOK_Lenght(length);
		boolean isOK_Angle = isOK_Angle(Angle);
		// ACTION_DOWN is always consumed with true so that the later move and up events arrive;
		// only those events can move the knob.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			if (isOK_Lenght && isOK_Angle) {
				progreesAngle = Angle;
				invalidate();
			} else {
				b = super.onTouchEvent(event);
			}
		}

		return b;
	}

	public int getLength(float x, float y) {
		int originX = this.getWidth() / 2;
		int originY = this.getWidth() / 2;

		return (int) Math.sqrt(Math.pow((originX - x), 2) + Math.pow((originY - y), 2));
	}

	public int getTouchAngle(float cos, float x, float y) {
		int Angle = 0;
		if (y < this.getWidth() / 2) {
			// acos gives 0..180 degrees, and above the center the angle is mirrored as 360 minus
			// that. A touch straight above the center gives 360 - 90 = 270.
			Angle = (int) (180 * 2 - (180 * Math.acos(cos) / Math.PI));
		} else {
			Angle = (int) ((180 * Math.acos(cos) / Math.PI));
		}

		if (Angle == 0 && x > this.getWidth() / 2) {
			Angle = 0;
		} else {
			if (Angle == 0)
				Angle = 180;
		}
		return Angle;
	}

	public boolean isOK_Lenght(int lenght) {
		int b = (this.getWidth() - (StrokeWidth * 2)) / 2;
		return lenght <= (b + 120) && lenght >= (b - 120);
	}

	public boolean isOK_Angle(int angle) {
		if (sweepAngle > 180) {
			// With more than 180 degrees the valid range wraps through 360: 153..360 or 0..27 by
			// default.
			return (angle >= startAngle && angle <= 360) || (angle <= endAngle && angle >= 0);
		} else {
			return angle <= endAngle && angle > startAngle;
		}
	}

	public int getAngleSize(int nowAngle) {
		if (sweepAngle > 180) {
			if (nowAngle >= startAngle && nowAngle <= 360) {
				return nowAngle - startAngle;
			} else {
				if (nowAngle <= endAngle && nowAngle >= 0) {
					// Angles past 360 are counted from the wrap, so 20 gives 235 - 27 + 20 = 228;
					// anything outside the arc gives 0.
					return sweepAngle - endAngle + nowAngle;
				}
			}
		} else {
			return nowAngle - startAngle;
		}

		return 0;
	}

}
