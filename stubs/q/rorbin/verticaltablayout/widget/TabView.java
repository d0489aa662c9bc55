// Stand-in for the VerticalTabLayout library (q.rorbin.verticaltablayout), not served by Maven Central: only the members the app calls.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

/** One tab of a VerticalTabLayout: the title text centred, coloured by its checked state. */
public class TabView extends FrameLayout implements Checkable, ITabView {

    private final TextView titleView;
    private ITabView.TabTitle title;
    private boolean checked;

    public TabView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setTitle(new ITabView.TabTitle.Builder().build());
    }

    /**
     * Only the title is shown; the library's tab views also take an icon and a badge, and this
     * stub has no members for either.
     */
    public TabView setTitle(ITabView.TabTitle title) {
        if (title == null) {
            title = new ITabView.TabTitle.Builder().build();
        }
        this.title = title;
        titleView.setText(title.getContent());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getTextSize());
        refreshTextColor();
        return this;
    }

    public ITabView.TabTitle getTitle() {
        return title;
    }

    /** Sets the tab's background from a drawable or colour resource; 0 or -1 clears it. */
    public TabView setBackground(int resid) {
        if (resid == 0 || resid == -1) {
            setBackground((android.graphics.drawable.Drawable) null);
        } else {
            setBackgroundResource(resid);
        }
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        refreshTextColor();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void refreshTextColor() {
        titleView.setTextColor(checked ? title.getSelectedColor() : title.getNormalColor());
    }
}
