// Stand-in for the DiscreteSeekBar library (org.adw.library.widgets.discreteseekbar), not served by Maven Central: only the members the app calls.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.IllegalFormatException;

/**
 * A seek bar over whole numbers from min to max (min may be negative). While the thumb is
 * dragged, a label above the bar shows the value formatted with the indicator format
 * ({@code String.format(format, value)}; a format without a placeholder is shown as it is).
 */
public class DiscreteSeekBar extends LinearLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final TextView indicator;
    private final SeekBar bar;
    private int min = 0;
    private int max = 100;
    private String indicatorFormat = "%d";
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        // The value label is a child view stacked above the bar, so it takes up its own height in
        // the layout even while invisible, whereas DiscreteSeekBar shows its value in a floating
        // bubble over the thumb that takes no layout space.
        indicator.setVisibility(View.INVISIBLE);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar = new SeekBar(context);
        bar.setMax(max - min);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateIndicator();
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, getProgress(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                indicator.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                indicator.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
        updateIndicator();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return bar.getProgress() + min;
    }

    public void setProgress(int progress) {
        int value = Math.max(min, Math.min(max, progress));
        bar.setProgress(value - min);
        updateIndicator();
    }

    public void setMin(int min) {
        int value = getProgress();
        this.min = min;
        if (max < min) {
            max = min;
        }
        bar.setMax(max - min);
        setProgress(value);
    }

    public void setMax(int max) {
        int value = getProgress();
        this.max = max;
        if (min > max) {
            min = max;
        }
        bar.setMax(this.max - min);
        setProgress(value);
    }

    public void setIndicatorFormatter(String formatter) {
        this.indicatorFormat = formatter;
        updateIndicator();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        bar.setEnabled(enabled);
    }

    private void updateIndicator() {
        String text;
        try {
            text = indicatorFormat == null ? String.valueOf(getProgress()) : String.format(indicatorFormat, getProgress());
        } catch (IllegalFormatException e) {
            text = indicatorFormat;
        }
        indicator.setText(text);
    }
}
