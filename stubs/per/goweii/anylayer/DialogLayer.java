// Stand-in for AnyLayer (per.goweii.anylayer), not served by Maven Central: only the members the app calls.
package per.goweii.anylayer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-window dialog: the background colour fills the window and the content layout sits at
 * the chosen gravity. Touching outside the content or pressing back closes it only when allowed.
 */
public class DialogLayer extends Layer {
    private final Activity activity;
    private int contentLayout;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private int gravity = Gravity.CENTER;
    private int backgroundColor = 0x80000000;
    private final List<DataBinder> binders = new ArrayList<>();
    private final List<Object[]> clicks = new ArrayList<>();
    private Dialog dialog;
    private View content;

    DialogLayer(Activity activity) {
        this.activity = activity;
    }

    public DialogLayer contentView(int layoutId) {
        contentLayout = layoutId;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean value) {
        cancelableOnTouchOutside = value;
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean value) {
        cancelableOnClickKeyBack = value;
        return this;
    }

    public DialogLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogLayer backgroundColorRes(int colorRes) {
        backgroundColor = activity.getResources().getColor(colorRes, activity.getTheme());
        return this;
    }

    public DialogLayer bindData(DataBinder binder) {
        binders.add(binder);
        return this;
    }

    public DialogLayer onClick(OnClickListener listener, int... viewIds) {
        clicks.add(new Object[]{listener, viewIds});
        return this;
    }

    public void show() {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(backgroundColor);
        content = LayoutInflater.from(activity).inflate(contentLayout, root, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(content.getLayoutParams());
        lp.gravity = gravity;
        root.addView(content, lp);
        content.setClickable(true);
        root.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) {
                dismiss();
            }
        });
        // This stub shows the layer in a plain android.app.Dialog window, whereas AnyLayer adds
        // its layers as views to the activity's window.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (cancelableOnClickKeyBack) {
                    dismiss();
                }
                return true;
            }
            return false;
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        for (DataBinder binder : binders) {
            binder.bindData(this);
        }
        for (Object[] click : clicks) {
            final OnClickListener listener = (OnClickListener) click[0];
            for (int id : (int[]) click[1]) {
                View view = content.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(v -> listener.onClick(this, v));
                }
            }
        }
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V getView(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
