/*
 * Shows light devices as square grid cells, each one third of the screen width, with a name, an on
 * or off icon and a text line used for the dimming level. Plain lights show only the icon state.
 * Dimmable lights also show their level as a percentage, or an offline label for an unknown state.
 * The adapter's context must be an Activity, because the screen width is read through its window
 * manager. Views are injected by xUtils into a ViewHolder kept as each row's tag.
 */
package com.peldelia.adapter.roomPageAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DimmableLightModel;
import com.peldelia.bean.LightModel;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LightControlAdapter extends AbstractAdapter<DeviceModel> {

    private Context mContext;

    public LightControlAdapter(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * The cell side is the screen width divided by three with integer division, e.g. 1080 px gives
     * 360 px. It is recomputed on every call but used only when a row is inflated, and the cast
     * throws ClassCastException if the context is not an Activity.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /**
         * 控制 item宽高 为正方形
         */
        int width = getWindowWidth((Activity) mContext) / 3;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.control_item, parent, false);
            // Both paths set width and height to the same value so the cell is square. Existing
            // params are edited in place, and new AbsListView params are attached only when
            // inflation left none.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(width, width);
                convertView.setLayoutParams(params);
            } else {
                params.height = width;
                params.width = width;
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

    /**
     * Only LightModel and DimmableLightModel items get an icon and text. Any other subtype sets
     * only the name, leaving the icon and text from the recycled row.
     */
    private void bindView(ViewHolder viewHolder, int i) {
        DeviceModel device = getItem(i);


        viewHolder.item.setText(device.getDevice_name());

        if (device instanceof LightModel) {
            LightModel light = (LightModel) device;

            // Any state other than "on" shows the off icon, and the text line is cleared.
            if (light.getState().equals("on")) {
                viewHolder.icon.setBackgroundResource(R.mipmap.light_on);
            } else {
                viewHolder.icon.setBackgroundResource(R.mipmap.light_off);
            }
            viewHolder.present.setText("");
        } else if (device instanceof DimmableLightModel) {
            DimmableLightModel d = (DimmableLightModel) device;
            String state = d.getState();

            d.getLevel();

            // A switch on a null String throws NullPointerException. For a dimmable light, "on"
            // shows the on icon and the level as a percentage, and "off" shows the off icon with
            // no percentage. Any other state shows the off icon and the offline label.
            switch (state) {
                case "on":
                    viewHolder.icon.setBackgroundResource(R.mipmap.light_on);
                    // The level is mapped to a percentage with integer division. For example, 254
                    // gives 255*100/255 = 100, 127 gives 12800/255 = 50, and 0 gives 100/255 = 0.
                    viewHolder.present.setText((d.getLevel() + 1) * 100 / 255 + "%");
                    break;
                case "off":
                    viewHolder.icon.setBackgroundResource(R.mipmap.light_off);
                    viewHolder.present.setText("");
                    break;
                default:
                    viewHolder.icon.setBackgroundResource(R.mipmap.light_off);
                    viewHolder.present.setText(R.string.offline);
                    break;
            }
        }
    }

    /**
     * Fields are bound by xUtils from the ids in their annotations on first inflation.
     */
    private class ViewHolder {
        @ViewInject(R.id.rel_control_item)
        private RelativeLayout control;//控制栏

        @ViewInject(R.id.iv_item)
        private ImageView icon;

        @ViewInject(R.id.option_item)
        private TextView item;

        @ViewInject(R.id.light_present)
        private TextView present;


    }

    /**
     * 获取屏幕宽度
     */
    public int getWindowWidth(Activity activity) {
        // Fills a DisplayMetrics from the activity's default display and returns its width in
        // pixels.
        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int mScreenWidth = dm.widthPixels;

        return mScreenWidth;
    }

}
