// Stand-in for the BubbleSeekBar library (com.xw.repo), not served by Maven Central: only the members the app calls.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose progress runs from a minimum to a maximum (both set through
 * {@link #getConfigBuilder()} or the setters) and that reports each change and the value at the
 * moment the finger is lifted.
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    /** Empty implementation: override only the callbacks needed. */
    public abstract static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }
    }

    /** Collects min / max / progress and applies them together on {@link #build()}. */
    public class ConfigBuilder {
        private float min = BubbleSeekBar.this.getMin();
        private float max = BubbleSeekBar.this.getMax();
        private float progress = BubbleSeekBar.this.getProgress();

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public void build() {
            applyRange(min, max);
            BubbleSeekBar.this.setProgress(Math.round(Math.max(min, Math.min(max, progress))));
        }
    }

    private OnProgressChangedListener progressListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    int progress = getProgress();
                    progressListener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    public void setMin(float min) {
        applyRange(min, Math.max(min, getMax()));
    }

    public void setMax(float max) {
        applyRange(Math.min(getMin(), max), max);
    }

    private void applyRange(float min, float max) {
        int lo = Math.round(min);
        int hi = Math.max(lo, Math.round(max));
        // Widen first so neither call is refused by the current other bound.
        super.setMin(Math.min(lo, getMin()));
        super.setMax(Math.max(hi, getMax()));
        super.setMin(lo);
        super.setMax(hi);
    }
}
