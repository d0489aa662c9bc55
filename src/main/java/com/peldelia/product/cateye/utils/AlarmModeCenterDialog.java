/*
 * A centered popup with a title and two selectable lists, one for capture options and one for
 * video options. Each tap is reported to its own listener. The builder-style setters store the
 * title, the listeners and the list data in fields. onCreate reads those fields when it builds the
 * views and the adapters, so setListData has to be called before the popup is created. A later
 * call only replaces the fields, not the lists the adapters were given. The listeners are read at
 * tap time, so they can be set at any point. cancel is the same as dismiss.
 */
package com.peldelia.product.cateye.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.listdialog.DialogListAdapter;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.peldelia.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmModeCenterDialog extends CenterPopupView implements DialogInterface {

    private String title;
    private TextView tvTitle;

    public AlarmModeCenterDialog(Context context) {
        super(context);
    }

    /**
     * Both lists start empty, so a dialog shown without setListData shows two empty lists instead
     * of failing.
     */
    private List<DialogListItem> dialogListItemsCapture = new ArrayList<>();
    private List<DialogListItem> dialogListItemsVideo = new ArrayList<>();
    private DialogListAdapter mAdapterCapure;
    private DialogListAdapter mAdapterVideo;
    private DialogInterface.OnClickListener onClickListenerCapture;
    private DialogInterface.OnClickListener onClickListenerVideo;

    @Override
    protected int getMaxHeight() {
        // Caps the popup at one third of the window height; for example, a 1920 px window allows
        // at most 640 px, and longer lists scroll inside it.
        return XPopupUtils.getWindowHeight(getContext()) / 3;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_alarm_mode;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        // setTitle may run before the view exists, so onCreate applies whatever title was stored
        // earlier; a null title leaves the layout's own text.
        if (title != null) {
            tvTitle.setText(title);
        }
        RecyclerView recyclerCapure = findViewById(R.id.recyclerCapure);
        recyclerCapure.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapterCapure = new DialogListAdapter(getContext(), R.layout.layout_list_item_can_select, dialogListItemsCapture);
        recyclerCapure.setAdapter(mAdapterCapure);
        mAdapterCapure.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // The row is marked selected before the listener is called, so the selection moves
                // even when no listener is set; the listener gets this dialog and the row position
                // as its which value.
                mAdapterCapure.setSelectedIndex(position);
                if (null != onClickListenerCapture) {
                    onClickListenerCapture.onClick(AlarmModeCenterDialog.this, position);
                }
            }
        });

        RecyclerView recyclerVideo = findViewById(R.id.recyclerVideo);
        recyclerVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapterVideo = new DialogListAdapter(getContext(), R.layout.layout_list_item_can_select, dialogListItemsVideo);
        recyclerVideo.setAdapter(mAdapterVideo);
        mAdapterVideo.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // The video list keeps its own selection index, so tapping here does not change
                // the row selected in the capture list.
                mAdapterVideo.setSelectedIndex(position);
                if (null != onClickListenerVideo) {
                    onClickListenerVideo.onClick(AlarmModeCenterDialog.this, position);
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained; the listener is looked up on each tap, so replacing it
     * later takes effect at once.
     */
    public AlarmModeCenterDialog setOnCaptureItemClickListener(DialogInterface.OnClickListener onClickListenerCapture) {
        this.onClickListenerCapture = onClickListenerCapture;
        return this;
    }

    public AlarmModeCenterDialog setOnVideoItemClickListener(DialogInterface.OnClickListener onClickListenerVideo) {
        this.onClickListenerVideo = onClickListenerVideo;
        return this;
    }

    public AlarmModeCenterDialog setTitle(String title) {
        this.title = title;
        // tvTitle stays null until onCreate, so before creation the title is only stored and
        // applied there.
        if (null != tvTitle)
            tvTitle.setText(title);
        return this;
    }

    public AlarmModeCenterDialog setListData(List<DialogListItem> dialogListItemsCapture,
                                             List<DialogListItem> dialogListItemsVideo) {
        // Keeps the caller's list references as given; these are what onCreate later hands to the
        // two adapters.
        this.dialogListItemsCapture = dialogListItemsCapture;
        this.dialogListItemsVideo = dialogListItemsVideo;
        return this;
    }


    @Override
    public void cancel() {
        // cancel is required by DialogInterface and behaves exactly like dismiss, with no separate
        // cancel path.
        dismiss();
    }
}
