/*
 * Bottom sheet popup with fixed edit, delete and cancel actions plus an optional study action.
 * Whether the study row appears is decided once in onCreate from a flag set by setTvStudyVisible,
 * so that setter only takes effect if called before the popup is created. Every action dismisses
 * the popup first and only then notifies the matching listener, which may be unset.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.BottomPopupView;

public class BottomSheetDialog extends BottomPopupView  {

    private TextView tvStudy;
    private TextView tvEdit;
    private TextView tvDel;
    private TextView tvCancel;

    /**
     * Read only in onCreate; false by default, so the study row is hidden unless requested.
     */
    private boolean showTvStudy = false;

    public interface OnStudyClickListener{
        void onStudyClick();
    }

    public void setOnStudyClickListener(OnStudyClickListener onStudyClickListener) {
        this.onStudyClickListener = onStudyClickListener;
    }

    public interface OnOptionClickListener{
        void onEditClick();
        void onDelClick();
    }

    /**
     * Edit and delete share one listener while study has its own, so each can be left unset on its
     * own.
     */
    private OnOptionClickListener optionClickListener;
    private OnStudyClickListener onStudyClickListener;


    public BottomSheetDialog(Context context) {
        super(context);
    }

    public void setOptionClickListener(OnOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bottom_with_cancel;
    }

    @Override
    protected void onCreate() {
        tvStudy = findViewById(R.id.tv_Study);
        tvEdit = findViewById(R.id.tv_edit);
        tvDel = findViewById(R.id.tv_del);
        tvCancel = findViewById(R.id.tv_cancel);
        if (showTvStudy){
            tvStudy.setVisibility(VISIBLE);
        }else{
            tvStudy.setVisibility(GONE);
        }
        initListener();
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the sheet closes even when no listener
                // is set.
                dismiss();
                if (onStudyClickListener!=null){
                    onStudyClickListener.onStudyClick();
                }
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (optionClickListener!=null){
                    optionClickListener.onEditClick();
                }
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (optionClickListener!=null){
                    optionClickListener.onDelClick();
                }
            }
        });
    }

    /**
     * Only stores the flag; once onCreate has run, changing it does not alter the row's
     * visibility.
     */
    public void setTvStudyVisible(boolean visible){
        this.showTvStudy = visible;
    }


}
