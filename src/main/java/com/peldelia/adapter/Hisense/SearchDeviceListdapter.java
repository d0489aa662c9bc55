/*
 * Lists discovered Wi-Fi devices as rows, each with a checkbox and the device's DID, and lets the
 * user pick at most one. The selection set is only ever cleared, or cleared and then given one
 * entry, so getCheckedDevice returns that single device or null. Checking a box replaces the
 * selection and refreshes the list, which unchecks every other row when it rebinds.
 */
package com.peldelia.adapter.Hisense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtero.easylink.localjni.WiFiInfo;
import com.peldelia.R;
import com.peldelia.activity.ipc.adapter.AbstractAdapter;

import java.util.HashSet;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchDeviceListdapter extends AbstractAdapter<WiFiInfo> {

    private LayoutInflater inflater;

    /**
     * Holds the selected device; membership tests rely on WiFiInfo's equals and hashCode.
     */
    private HashSet<WiFiInfo> checkModels;

    public SearchDeviceListdapter(Context context)  {
        super(context);
        inflater = LayoutInflater.from(context);
        checkModels=new HashSet<>();

    }

    public WiFiInfo getCheckedDevice(){
        Iterator<WiFiInfo> iterator=checkModels.iterator();

        return iterator.hasNext()? iterator.next():null;
    }


    /**
     * Clearing before adding keeps the selection to one device, and the refresh makes the other
     * visible rows drop their check mark.
     */
    private void check(WiFiInfo deviceModel){
        checkModels.clear();
        checkModels.add(deviceModel);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_device, parent, false);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, position);

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.rb_device)
        private CheckBox rb;

        @ViewInject(R.id.tv_device_name)
        private TextView tv_device_name;

        @ViewInject(R.id.tv_device_no)
        private TextView tv_device_no;
    }

    private void bindView(final ViewHolder viewHolder, int position) {
        final WiFiInfo model= getItem(position);

        viewHolder.tv_device_name.setText(model.DID);
        // Rows outside the selection are unchecked. The selected row is checked.
        viewHolder.rb.setChecked(checkModels.contains(model));

        // A new listener is set on every bind, so a recycled row always acts on the model it now
        // shows. A CheckBox has already toggled when onClick runs, so isChecked gives the new
        // state: checked selects this device, and unchecked empties the selection with no refresh,
        // since no other row was checked.
        viewHolder.rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(viewHolder.rb.isChecked()) {
                        viewHolder.rb.setChecked(true);
                        check(model);
                    }else{
                        viewHolder.rb.setChecked(false);
                        checkModels.clear();
                    }
            }
        });
    }
}
