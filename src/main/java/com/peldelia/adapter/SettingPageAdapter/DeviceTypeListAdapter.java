/*
 * Fills a grid of device-type cells from a list of type keys, each cell showing a localized label
 * and icon chosen by setViewData. Cells are sized once, when inflated, to a third of the window
 * width, so the hosting context must be an Activity. The showCustom flag changes only the label of
 * the CustomDev cell and takes effect at the next bind.
 */
package com.peldelia.adapter.SettingPageAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.utils.SharedPreferenceHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeviceTypeListAdapter extends AbstractAdapter<String> {

    private LayoutInflater inflater;

    private Context mContext;

    /**
     * Chooses between the custom label and the IR-learn label for the CustomDev cell; false by
     * default.
     */
    private boolean showCustom=false;

    public DeviceTypeListAdapter(Context context) {
        super(context);

        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public boolean isShowCustom() {
        return showCustom;
    }

    public void setShowCustom(boolean showCustom) {
        this.showCustom = showCustom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed on every call, even for recycled cells; on a window 1080 pixels wide itemWidth
        // is 360.
        int itemWidth=getWindowWidth((Activity)mContext)/3;

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_type_item, parent, false);

            // Sizing happens only here, on inflation, so a recycled cell keeps the size it was
            // first given. With no layout params a square itemWidth cell is set. Otherwise the
            // params object the view already holds is resized in place: width itemWidth, and
            // height itemWidth, or itemWidth + 20 when the stored language value is 2, giving 360
            // by 380 in the example above.
            AbsListView.LayoutParams params= (AbsListView.LayoutParams) convertView.getLayoutParams();

            if(params==null) {
                params = new AbsListView.LayoutParams(itemWidth, itemWidth);

                convertView.setLayoutParams(params);
            }
            else {
                if(SharedPreferenceHelper.getInstance(context, "userInfo").getInt("language")==2){
                    params.height=itemWidth+20;
                }else{
                    params.height=itemWidth;
                }
                params.width=itemWidth;
            }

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

        @ViewInject(R.id.iv_item)
        private ImageView icon;

        @ViewInject(R.id.option_item)
        private TextView typeName;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        String item = getItem(position);

        // Null or empty keys are skipped, leaving the cell's views as they were.
        if (item != null&&!item.equals("")) {

            setViewData(viewHolder,item);

        }

    }

    private void setViewData(ViewHolder viewHolder, String item) {
        // A key with no case here changes nothing, so that cell keeps its previous label and icon.
        // CentralAC and UnitAC share one icon, as do CustomDev and Thermostat.
        switch(item){
            case "BMusic": viewHolder.typeName.setText(R.string.bg_music);
                viewHolder.icon.setBackgroundResource(R.mipmap.transp_music);break;
            case "DVD":viewHolder.typeName.setText(R.string.dvd);
                viewHolder.icon.setBackgroundResource(R.mipmap.type_dvd);break;
            case "pj":
                viewHolder.typeName.setText(R.string.projector);
                viewHolder.icon.setBackgroundResource(R.mipmap.type_pj);break;
            case "TVBox":
                viewHolder.typeName.setText(R.string.tv_box);
                viewHolder.icon.setBackgroundResource(R.mipmap.type_box);break;
            case "CustomDev":
                if(isShowCustom()) {
                    viewHolder.typeName.setText(R.string.custom);
                }else{
                    viewHolder.typeName.setText(R.string.ir_learn);
                }
                viewHolder.icon.setBackgroundResource(R.mipmap.type_custom);break;
            case "Television":
                viewHolder.typeName.setText(R.string.tv);
                viewHolder.icon.setBackgroundResource(R.mipmap.type_tv);break;
            case "CentralAC":
                viewHolder.typeName.setText(R.string.central_air_condition);
                viewHolder.icon.setBackgroundResource(R.mipmap.type_televison);break;
            case "UnitAC":
                viewHolder.typeName.setText(R.string.monomer_air_conditioning);
                viewHolder.icon.setBackgroundResource(R.mipmap.type_televison);break;
            case "Thermostat":
                viewHolder.typeName.setText(R.string.thermostat);
                viewHolder.icon.setBackgroundResource(R.mipmap.type_custom);
                break;
        }
    }

    /**
     * Gives the default display's width in pixels, as reported in its DisplayMetrics.
     */
    public int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;

        return mScreenWidth;
    }
}
