// Stand-in for the GuideView library (com.binioter.guideview), not served by Maven Central: only the members the app calls.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of one guide: the target view to highlight, the components shown beside it,
 * the mask alpha (0-255), the padding (px) around the highlight and its shape (0 rectangle,
 * 1 circle), and the listener told when the guide is shown and dismissed.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    final List<Component> components = new ArrayList<>();
    int alpha = 0xb0;
    int padding;
    int paddingTop;
    int paddingBottom;
    int graphStyle;
    OnVisibilityChangedListener onVisibilityChangedListener;
    private boolean built;

    public GuideBuilder setTargetView(View targetView) {
        checkNotBuilt();
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        checkNotBuilt();
        components.add(component);
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        checkNotBuilt();
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Padding (px) on all four sides of the highlight. */
    public GuideBuilder setHighTargetPadding(int padding) {
        checkNotBuilt();
        this.padding = padding;
        return this;
    }

    /** Extra padding (px) above the highlight, added to setHighTargetPadding. */
    public GuideBuilder setHighTargetPaddingTop(int paddingTop) {
        checkNotBuilt();
        this.paddingTop = paddingTop;
        return this;
    }

    /** Extra padding (px) below the highlight, added to setHighTargetPadding. */
    public GuideBuilder setHighTargetPaddingBottom(int paddingBottom) {
        checkNotBuilt();
        this.paddingBottom = paddingBottom;
        return this;
    }

    /** 0 = rectangle, 1 = circle around the target. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        checkNotBuilt();
        this.graphStyle = style;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        checkNotBuilt();
        this.onVisibilityChangedListener = listener;
        return this;
    }

    /** Builds the guide; the builder can not be changed afterwards. */
    public Guide createGuide() {
        if (targetView == null) {
            throw new IllegalStateException("GuideBuilder: no target view");
        }
        built = true;
        return new Guide(this);
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("GuideBuilder: already created");
        }
    }
}
