// Stand-in for the XPopup library (com.lxj.xpopup), not served by Maven Central: only the members the app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A popup is a FrameLayout holding the content layout (getImplLayoutId), shown inside a plain
 * Dialog. The content is inflated and onCreate() runs on the first show().
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    /** Window width in px; 0 lets the kind of popup choose. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Window height in px; 0 wraps the content. */
    protected int getPopupHeight() {
        return 0;
    }

    /** Window gravity of this kind of popup. */
    protected int getWindowGravity() {
        return android.view.Gravity.CENTER;
    }

    /** Default window width when getPopupWidth() gives 0. */
    protected int getDefaultWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Default window height when getPopupHeight() gives 0. */
    protected int getDefaultWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Called just before the dialog shows, to place an anchored popup. */
    protected void placeWindow(WindowManager.LayoutParams lp) {
    }

    private void ensureCreated() {
        if (created) {
            return;
        }
        created = true;
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
        onCreate();
    }

    public BasePopupView show() {
        ensureCreated();
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setOnDismissListener(d -> {
                showing = false;
                onDismiss();
                if (popupInfo.callback != null) {
                    popupInfo.callback.onDismiss();
                }
            });
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!popupInfo.hasShadowBg) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            int mode = popupInfo.moveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            if (popupInfo.autoOpenSoftInput) {
                mode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
            window.setSoftInputMode(mode);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = getWindowGravity();
            int width = getPopupWidth();
            lp.width = width > 0 ? width : getDefaultWindowWidth();
            int height = getPopupHeight();
            lp.height = height > 0 ? height : getDefaultWindowHeight();
            placeWindow(lp);
            window.setAttributes(lp);
        }
        if (popupInfo.autoFocusEditText) {
            EditText editText = findFirstEditText(this);
            if (editText != null) {
                editText.requestFocus();
            }
        }
        // Nothing here reads popupInfo.popupAnimation, so the Dialog appears and later closes
        // without any enter or exit animation, unlike XPopup, which animates the popup's entry and
        // exit.
        dialog.show();
        showing = true;
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Dismisses after the delay in ms. */
    public void delayDismiss(long delay) {
        delayDismissWith(delay, null);
    }

    /** Dismisses after the delay in ms, then runs the task (may be null). */
    public void delayDismissWith(long delay, final Runnable afterDismiss) {
        postDelayed(() -> {
            dismiss();
            if (afterDismiss != null) {
                afterDismiss.run();
            }
        }, delay);
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
    }

    private static int limit(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.UNSPECIFIED || size > max) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return spec;
    }

    private static EditText findFirstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findFirstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
