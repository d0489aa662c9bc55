/*
 * Full-width position popup that shows one text message below a spacer. setText stores the message
 * and also updates the view when it already exists, so it works before or after creation.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.widget.TextView;

import com.aries.ui.util.StatusBarUtil;
import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class PermissionRationaleDialog extends PositionPopupView {

    String text;

    private TextView tvText;

    public PermissionRationaleDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_text;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tvSpace = findViewById(R.id.tv_space);
        tvText = findViewById(R.id.tv_text);
        // The spacer height equals the status bar height, so the text starts below the status bar.
        tvSpace.setHeight(StatusBarUtil.getStatusBarHeight());

        tvText.setText(text);
    }

    @Override
    protected int getPopupWidth() {
        return XPopupUtils.getWindowWidth(getContext());
    }

    public void setText(String text) {
        this.text = text;

        if (tvText != null) {
            tvText.setText(text);
        }
    }
}
