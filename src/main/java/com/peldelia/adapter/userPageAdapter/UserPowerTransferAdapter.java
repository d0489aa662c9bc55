/*
 * Binds users to the same row layout as the user management list: alias, an admin label when the
 * privilege is 0, and phone number. Rows are recycled through a tag holder that caches the two
 * text views.
 */
package com.peldelia.adapter.userPageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.BwUser;

public class UserPowerTransferAdapter extends AbstractAdapter<BwUser> {
    private LayoutInflater inflater;
    private Context mContext;
    public UserPowerTransferAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BwUser mUser = getItem(position);
        TagHolder holder;
        // Only a new row is inflated and searched for its views; a recycled one brings its holder
        // in the tag.
        if(convertView == null){
            convertView = inflate(R.layout.usermanager_setting_item);
            holder = new TagHolder();
            holder.mUserName = (TextView)convertView.findViewById(R.id.user_name);
            holder.mPhoneNumber = (TextView)convertView.findViewById(R.id.phone_number);
            convertView.setTag(holder);
        }else{
            holder = (TagHolder)convertView.getTag();
        }

        int privilege = mUser.getPrivilege();
        // Privilege 0 marks an admin, e.g. alias Tom becomes Tom followed by the admin label in
        // parentheses; any other value shows the alias alone.
        if(privilege==0){
            holder.mUserName.setText(mUser.getUserAlias()+"("+context.getString(R.string.admin)+")");
        }else{
            holder.mUserName.setText(mUser.getUserAlias());
        }

        holder.mPhoneNumber.setText(mUser.getPhoneNum());
        return convertView;
    }

    class TagHolder{
        TextView mUserName = null;
        TextView mPhoneNumber = null;
    }
}
