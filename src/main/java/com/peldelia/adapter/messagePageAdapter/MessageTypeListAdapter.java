/*
 * Fills a ListView of message delivery channels, where each row shows a MessageSettingBean's name,
 * an optional info line and an on/off switch. Tapping the switch writes 1 or 0 back into the bean
 * and into the matching field of the hosting MessageSettingTypeActivity.
 */
package com.peldelia.adapter.messagePageAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.MessageSettingTypeActivity;
import com.peldelia.activity.ipc.adapter.AbstractAdapter;
import com.peldelia.bean.EventBusModel.MessageSettingBean;
import com.peldelia.widget.SwitchButton;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageTypeListAdapter extends AbstractAdapter<MessageSettingBean> {

    private Context mContext;
    private LayoutInflater inflater;

    public MessageTypeListAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated, its holder fields are filled by xUtils injection, and the holder
        // is stored as the view's tag. A recycled row just takes the holder back from its tag.
        ViewHolder mViewHolder;
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // view, since the list attaches it itself.
            convertView = inflater.inflate(R.layout.item_message_setting_type, parent, false);
            mViewHolder = new ViewHolder();
            x.view().inject(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final MessageSettingBean bean = getItem(position);
        mViewHolder.name.setText(bean.getName());
        // Only 1 turns the switch on; 0 or any other value shows it off.
        mViewHolder.switchButton.setOn(bean.getOnOff() == 1 ? true : false);
        // isEmpty is true for null as well as for empty text, so both hide the info line entirely.
        if (TextUtils.isEmpty(bean.getInfo())) {
            mViewHolder.info.setVisibility(View.GONE);
        } else {
            mViewHolder.info.setVisibility(View.VISIBLE);
            mViewHolder.info.setText(bean.getInfo());
        }
        // A new listener is set on every bind and replaces the old one, so a recycled switch
        // always acts on the bean now bound to it.
        mViewHolder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchButton switchButton = (SwitchButton) v;
                // Reads the switch state at click time and maps on to 1 and off to 0.
                int onOff = switchButton.isOn() ? 1 : 0;
                bean.setOnOff(onOff);
                // The context must be a MessageSettingTypeActivity or the cast throws. Names are
                // matched against the literal "APP" and localized strings; an unmatched name is
                // ignored. The bean keeps the new value so a rebind shows it.
                if ("APP".equals(bean.getName())) {
                    ((MessageSettingTypeActivity) context).app = onOff;
                } else if (context.getString(R.string.sms).equals(bean.getName())) {
                    ((MessageSettingTypeActivity) context).sms = onOff;
                } else if (context.getString(R.string.wechat).equals(bean.getName())) {
                    ((MessageSettingTypeActivity) context).wechat = onOff;
                    ((MessageSettingTypeActivity) context).showToast(R.string.toast_this_function_is_under_development);
                } else if (context.getString(R.string.email).equals(bean.getName())) {
                    ((MessageSettingTypeActivity) context).email = onOff;
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.message_type_name)
        private TextView name;
        @ViewInject(R.id.message_type_info)
        private TextView info;
        @ViewInject(R.id.message_type_switch)
        private SwitchButton switchButton;
    }

}
