// Stand-in for the GuideView library (com.binioter.guideview), not served by Maven Central: only the members the app calls.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide made by GuideBuilder. show(activity) lays a dimmed mask over the activity's content with
 * a clear hole around the target view and the components placed beside it; a tap anywhere on the
 * mask removes it. The listener hears onShown when the mask is added and onDismiss when it is
 * removed.
 */
public class Guide {

    private final GuideBuilder config;
    private MaskView maskView;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public void show(Activity activity) {
        if (activity == null || maskView != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        maskView = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : config.components) {
            View view = component.getView(inflater);
            if (view != null) {
                maskView.addComponent(view, component);
            }
        }
        maskView.setOnClickListener(v -> dismiss());
        content.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.onVisibilityChangedListener != null) {
            config.onVisibilityChangedListener.onShown();
        }
    }

    void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (config.onVisibilityChangedListener != null) {
            config.onVisibilityChangedListener.onDismiss();
        }
    }

    private class MaskView extends ViewGroup {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final Path path = new Path();
        private final List<Component> components = new ArrayList<>();
        private final int[] location = new int[2];

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(Color.argb(config.alpha, 0, 0, 0));
            paint.setStyle(Paint.Style.FILL);
        }

        void addComponent(View view, Component component) {
            components.add(component);
            addView(view);
        }

        /** The target's bounds in this view's coordinates, grown by the padding. */
        private void updateHole() {
            View target = config.targetView;
            target.getLocationInWindow(location);
            int tx = location[0];
            int ty = location[1];
            getLocationInWindow(location);
            float left = tx - location[0];
            float top = ty - location[1];
            hole.set(left - config.padding,
                    top - config.padding - config.paddingTop,
                    left + target.getWidth() + config.padding,
                    top + target.getHeight() + config.padding + config.paddingBottom);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) {
                measureChild(getChildAt(i), childWidthSpec, childHeightSpec);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            updateHole();
            int width = r - l;
            int height = b - t;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = components.get(i);
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                float x;
                float y;
                switch (component.getAnchor()) {
                    case 1: // left of the target
                        x = hole.left - cw;
                        y = alignAlong(hole.top, hole.bottom, ch, component.getFitPosition());
                        break;
                    case 2: // below the target
                        x = alignAlong(hole.left, hole.right, cw, component.getFitPosition());
                        y = hole.bottom;
                        break;
                    case 3: // right of the target
                        x = hole.right;
                        y = alignAlong(hole.top, hole.bottom, ch, component.getFitPosition());
                        break;
                    case 4: // above the target
                        x = alignAlong(hole.left, hole.right, cw, component.getFitPosition());
                        y = hole.top - ch;
                        break;
                    default: // over the target
                        x = alignAlong(hole.left, hole.right, cw, component.getFitPosition());
                        y = alignAlong(hole.top, hole.bottom, ch, component.getFitPosition());
                        break;
                }
                x += dp(component.getXOffset());
                y += dp(component.getYOffset());
                int cx = (int) Math.max(0, Math.min(x, width - cw));
                int cy = (int) Math.max(0, Math.min(y, height - ch));
                child.layout(cx, cy, cx + cw, cy + ch);
            }
        }

        private float alignAlong(float start, float end, int size, int fit) {
            switch (fit) {
                case 16:
                    return start;
                case 48:
                    return end - size;
                default:
                    return (start + end - size) / 2f;
            }
        }

        private float dp(int value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    getResources().getDisplayMetrics());
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            updateHole();
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (config.graphStyle == 1) {
                float radius = Math.max(hole.width(), hole.height()) / 2f;
                path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
            } else {
                path.addRect(hole, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
            super.dispatchDraw(canvas);
        }
    }
}
