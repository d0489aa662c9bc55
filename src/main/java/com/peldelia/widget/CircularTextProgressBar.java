/*
 * Extends the gauge with text labels at evenly spaced angles on the arc, each rotated to follow
 * the ring, and snaps the knob to the nearest label when a drag ends. addTexts fills
 * angle-to-label (a sorted TreeMap used for drawing and snapping), angle-to-index and a sorted
 * angle list. On touch the base class moves the knob first. The optional onTouchIndex callback
 * then gets the nearest label's index, or -1 off the ring or arc.
 */
package com.peldelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CircularTextProgressBar extends CircularProgressBar {

	private onTouchIndex touchIndex = null;

	private TreeMap<Integer, String> angleTextMap = new TreeMap<Integer, String>();

	private Map<Integer, Integer> angleIndexMap = new HashMap<Integer, Integer>();

	private List<Integer> listAngle = new ArrayList<Integer>();

	private int TextColor = Color.BLACK;

	private int TextSize = 30;

	public CircularTextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface onTouchIndex {
		void onTouchindex(int index);
	}

	public void setOnTouchIndex(onTouchIndex touchIndex) {
		this.touchIndex = touchIndex;
	}

	public void setTextColor(int color) {
		TextColor = color;
		this.invalidate();
	}

	public void setTextSize(int TextSize) {
		this.TextSize = TextSize;
	}

	public void setCurrentIndex(int index) {
		// The angle whose stored index matches becomes the knob position. With no match the knob
		// stays where it is, yet the callback still fires with the given index.
		for (int a : this.angleIndexMap.keySet()) {
			if (this.angleIndexMap.get(a) == index)
				progreesAngle = a;

		}
		this.invalidate();
		if (touchIndex != null) {
			touchIndex.onTouchindex(index);
		}
	}

	public void addTexts(String[] str) {
		if (str == null || str.length == 0)
			return;
		angleTextMap.clear();
		// Five labels give (235-10)/4 = 56, so the angles are 158, 214, 270, 326 and 382, which
		// wraps to 22. A single label sits at the start.
		int single = (sweepAngle - 10) / Math.max(1, str.length - 1);
		for (int i = 0; i < str.length; i++) {
			int angle = startAngle + 5 + (single * i);
			if (angle > 360)
				angle -= 360;
			angleIndexMap.put(angle, i);
			angleTextMap.put(angle, str[i]);
		}

		for (int a : angleTextMap.keySet()) {
			listAngle.add(a);
		}

		progreesAngle = startAngle + 5 + (single * 0);

		this.invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(TextColor);
		paint.setAntiAlias(true);
		paint.setTextSize(TextSize);

		for (int a : angleTextMap.keySet()) {
			Rect rectText = new Rect();
			paint.getTextBounds(angleTextMap.get(a), 0, angleTextMap.get(a).length(), rectText);
			int wordWidth = rectText.width();
			int wordHeight = rectText.height();
			int x = getArcX(a);
			int y = getArcY(a);
			// The canvas is rotated about the label's point and rotated back afterwards, so no
			// rotation carries over to the next label.
			canvas.rotate(getCanvasRestore(a), x, y);
			canvas.drawText(angleTextMap.get(a), x - (wordWidth / 2), y + (wordHeight / 2), paint);
			canvas.rotate(-getCanvasRestore(a), x, y);

		}
	}

	public void DrawText() {
		Canvas canvas = new Canvas();

	}

	public int getCanvasRestore(int angle) {
		// A label at 270, the top, stays upright; one at 326 is turned 56 degrees and one at 158
		// by -112.
		int rotate = angle - 270;
		if (rotate > 180)
			rotate = 180;
		return rotate;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = super.onTouchEvent(event);
		int length = getLength(event.getX(), event.getY());
		float cos = (event.getX() - (this.getWidth() / 2)) / length;
		int Angle = getTouchAngle(cos, event.getX(), event.getY());
		boolean isOK_Lenght = isOK_Lenght(length);
		boolean isOK_Angle = isOK_Angle(Angle);

		if (touchIndex != null) {
			if (isOK_Lenght && isOK_Angle && !listAngle.isEmpty()) {
				touchIndex.onTouchindex(angleIndexMap.get(getNearAngle(progreesAngle)));
			} else {
				touchIndex.onTouchindex(-1);
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// Snapping happens only on release. During moves the knob follows the finger, and only
			// the reported index is snapped.
			progreesAngle = getNearAngle(progreesAngle);

			this.invalidate();
		}

		return b;
	}

	public int getNearAngle(int angle) {
		if (listAngle.isEmpty())
			return angle;
		int lastAngle = 0;
		for (int a : angleTextMap.keySet()) {
			// The first angle always becomes the lower neighbour. After that the largest angle
			// below the input is tracked, and at the first angle not below it the closer of the
			// two wins, a tie going to the lower one. Example with angles 22, 158, 214, 270 and
			// 326: input 240 gives 30 against 26, so the result is 214.
			if (angle > a || lastAngle == 0) {
				lastAngle = a;
				continue;
			}
			if ((a - angle) < (angle - lastAngle)) {
				return a;
			} else {
				return lastAngle;
			}
		}

		// Past the last angle the distance is measured across 360: input 340 gives 22 + 360 - 340
		// = 42 against 14, so the result is 326.
		if (listAngle.get(0) + 360 - angle > angle - listAngle.get(listAngle.size() - 1))
			return listAngle.get(listAngle.size() - 1);
		else
			return listAngle.get(0);

	}
}
