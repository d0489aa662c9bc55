/*
 * Shows a device's keys as text buttons whose look marks whether each key is set up. For each row
 * the owning DeviceModel is fetched from the app database through the scene service, and that
 * device's product type picks the rule: Data Transport keys count as set when their control value
 * is non-empty, and IR keys when their study flag is 1. Set keys get the green selector and green
 * text, unset keys the plain selector and divider-coloured text, and the key named "+" is always
 * shown green.
 */
package com.peldelia.adapter.SettingPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.service.ISceneService;
import com.peldelia.serviceImpl.SceneService;

import org.xutils.DbManager;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeviceKeyListAdapter extends AbstractAdapter<DeviceModelCMDList> {

    private LayoutInflater inflater;

    private Context mContext;

    private DbManager db;

    /**
     * Used on every bind to look up the device a key belongs to.
     */
    private ISceneService service= new SceneService();

    public DeviceKeyListAdapter(Context context) {
        super(context);

        mContext = context;
        inflater = LayoutInflater.from(mContext);
        db= x.getDb(((MainApplication)mContext.getApplicationContext()).getDaoConfig());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = inflater.inflate(R.layout.device_key_item, parent, false);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, position);

        return convertView;
    }

    private class ViewHolder {

        @ViewInject(R.id.btn_key)
        private TextView btnKey;

    }

    private void bindView(ViewHolder viewHolder, int position) {
        final DeviceModelCMDList list = getItem(position);

        // One database lookup per row bind; when it returns null nothing below runs, so the row's
        // text and look are not set.
        DeviceModel model=service.getDeviceInfo(db,list.getDeviceId());

        if (model != null) {
            viewHolder.btnKey.setText(list.getName());

            // Divider colour is the default, and the branches below override it for highlighted
            // keys.
            viewHolder.btnKey.setTextColor(mContext.getResources().getColor(R.color.divider));

            // Any other product type keeps only the name and the divider colour set above, with
            // the background left untouched.
            if(model.getProduct_type().equals("Data Transport")) {
                if (list.getControl() != null&&!list.getControl().equals("") ) {
                    viewHolder.btnKey.setBackgroundResource(R.drawable.add_key_selector);
                    viewHolder.btnKey.setTextColor(mContext.getResources().getColor(R.color.app_green));
                } else {
                    viewHolder.btnKey.setBackgroundResource(R.drawable.add_key_no_selector);
                    viewHolder.btnKey.setTextColor(mContext.getResources().getColor(R.color.divider));
                }
                // Tested after the control check so that the "+" key stays green even when it has
                // no control value.
                if(list.getName().equals("+")){
                    viewHolder.btnKey.setBackgroundResource(R.drawable.add_key_selector);
                    viewHolder.btnKey.setTextColor(mContext.getResources().getColor(R.color.app_green));
                }
            }else if(model.getProduct_type().equals("IR")){
                // A null study flag, or a value other than 0 or 1, matches neither branch and
                // leaves the background as it was, unless the key is "+".
                if(list.getIsstudy()!=null&&list.getIsstudy()==0) {
                    viewHolder.btnKey.setBackgroundResource(R.drawable.add_key_no_selector);
                    viewHolder.btnKey.setTextColor(mContext.getResources().getColor(R.color.divider));
                }else if(list.getIsstudy()!=null&&list.getIsstudy()==1){
                    viewHolder.btnKey.setBackgroundResource(R.drawable.add_key_selector);
                    viewHolder.btnKey.setTextColor(mContext.getResources().getColor(R.color.app_green));
                }
                if(list.getName().equals("+")){
                    viewHolder.btnKey.setBackgroundResource(R.drawable.add_key_selector);
                    viewHolder.btnKey.setTextColor(mContext.getResources().getColor(R.color.app_green));
                }
            }
        }

    }
}
