/*
 * A bottom sheet that lists DeviceRssiInfo entries. The constructor inflates the layout and
 * attaches a BottomSheetDialogRouteNodeDevAdapter. Callers then push data through updataAdapter,
 * which hands the list to that adapter's setList.
 */
package com.peldelia.rssi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peldelia.R;

import java.util.List;

public class BottomDialogRouteDev extends BottomSheetDialog {
    private Activity context;
    private RecyclerView recyclerView;
    private BottomSheetDialogRouteNodeDevAdapter adapter;

    public BottomDialogRouteDev(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent; setContentView then places the view inside the dialog.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_dialog_bottom_route_device, null);
        setContentView(inflate);
        recyclerView = inflate.findViewById(R.id.recyclerView);
        adapter = new BottomSheetDialogRouteNodeDevAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void updataAdapter(List<DeviceRssiInfo> data) {
        // The adapter is always created in the constructor, so each call replaces the list
        // currently shown.
        if (adapter != null) adapter.setList(data);
    }
}
