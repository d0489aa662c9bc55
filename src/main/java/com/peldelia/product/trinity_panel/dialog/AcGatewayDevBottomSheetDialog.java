/*
 * Shows a list of devices in an XPopup bottom popup and reports taps back to the caller. The list
 * given to the constructor is loaded into the adapter only in onCreate. Until then setList does
 * nothing, because the adapter is still null. Item taps reach OnItemClickListener with the device
 * and its position. The OK button hands the adapter's whole current data list to
 * OnOkClickListener, so the caller decides which entries count as chosen.
 * getBottomSheetDevListDialog builds an instance and returns it without showing it.
 */
package com.peldelia.product.trinity_panel.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.dialog.BottomSheetDialog;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.peldelia.R;

import java.util.List;

public class AcGatewayDevBottomSheetDialog extends BottomPopupView implements BottomSheetDialog.OnStudyClickListener {
    private Activity context;
    protected int deviceId;
    private TextView tvOk;
    private MyAcGatewayDevListAdapter adapter;
    private List<Device> devList;

    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Device device, int position);
    }

    private OnOkClickListener onOkClickListener;
    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }
    public interface OnOkClickListener {
        void onOkClick(List<Device> checkList);
    }


    public AcGatewayDevBottomSheetDialog(Context context,
                                         List<Device> devList) {
        super(context);
        // The cast needs an Activity, and any other Context throws ClassCastException here. The
        // Activity is kept so that showToast can post onto its UI thread.
        this.context = (Activity) context;
        this.devList = devList;
    }

    @Override
    protected void onCreate() {
        tvOk = findViewById(R.id.tvOk);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyAcGatewayDevListAdapter();
        // The empty view is set before the list is loaded, so an empty or null list shows
        // app_layout_empty instead of a blank area.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.app_layout_empty, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setList(devList);
        initListener();
    }


    public MyAcGatewayDevListAdapter getAdapter() {
        return adapter;
    }

    private void initListener() {
        tvOk.setOnClickListener(view -> {
            if(onOkClickListener != null) {
                // Passes every item, not only selected ones. MyAcGatewayDevListAdapter draws no
                // check state, so selection has to be read from the Device objects or tracked by
                // the caller.
                onOkClickListener.onOkClick(adapter.getData());
            }
        });

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // adapter1 is the adapter that fired the event, so getItem returns the Device at the
            // tapped position.
            Device device = (Device) adapter1.getItem(position);
            if(onItemClickListener != null) {
                onItemClickListener.onItemClick(device, position);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bottom_list;
    }


    public AcGatewayDevBottomSheetDialog setList(List<Device> devList) {
        // Before onCreate has run, the adapter is null and this call is dropped, so the list
        // passed to the constructor is what the popup shows first.
        if(adapter != null) {
            adapter.setList(devList);
        }
        return this;
    }


    @Override
    public void onStudyClick() {

    }


    /**
     * Returns true only for InputError.NONE. EMPTY and OVER_LENGTH each show their own toast and
     * return false, and any other value falls through to the final false without a toast.
     */
    protected boolean checkInputAndToast(String name) {
        InputCheck.InputError inputError = InputCheck.checkLength(name);
        switch (inputError) {
            case EMPTY:
                showToast(CommonUtils.getString(R.string.could_not_empty));
                return false;
            case OVER_LENGTH:
                showToast(CommonUtils.getString(R.string.no_more_than_12));
                return false;
            case NONE:
                return true;
        }
        return false;
    }


    public void showToast(String msg) {
        // Posting through the Activity lets this be called from threads other than the UI thread.
        context.runOnUiThread(() -> ToastUtil.getInstance().showToast(context.getApplicationContext(), msg));
    }

    /**
     * asCustom attaches the popup to an XPopup.Builder, but show() is not called here; the caller
     * must show the returned instance.
     */
    public static AcGatewayDevBottomSheetDialog getBottomSheetDevListDialog(Context context, List<Device> devList) {
        AcGatewayDevBottomSheetDialog acGatewayDevBottomSheetDialog = new AcGatewayDevBottomSheetDialog(context,
                devList);
        new XPopup.Builder(context)
                .asCustom(acGatewayDevBottomSheetDialog);
        return acGatewayDevBottomSheetDialog;
    }


    public static class MyAcGatewayDevListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

        public MyAcGatewayDevListAdapter() {
            super(R.layout.layout_list_item_name);
        }

        @Override
        protected void convert(BaseViewHolder holder, Device obj) {
            TextView tvName = holder.getView(R.id.tvName);
            String deviceName = obj.getDeviceName();
            // Joins the room name directly after the device name with no separator, so "Lamp" and
            // "Hall" give "LampHall". A null or empty room name leaves just the device name.
            tvName.setText(!TextUtils.isEmpty(obj.getRoomName()) ? deviceName + obj.getRoomName() : deviceName);
        }
    }
}
