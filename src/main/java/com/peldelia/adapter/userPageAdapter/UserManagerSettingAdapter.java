/*
 * Binds users to list rows showing alias and phone number, reusing recycled rows through a tag
 * holder.
 */
package com.peldelia.adapter.userPageAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.BwUser;

public class UserManagerSettingAdapter extends AbstractAdapter<BwUser> {
	public UserManagerSettingAdapter(Context context) {
		super(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BwUser mUser = getItem(position);
		TagHolder holder;
		// A new row is inflated and its two text views cached in the tag; a recycled row reuses
		// them.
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
		// Privilege 0 adds the admin label in parentheses after the alias; both branches set the
		// text, so a recycled row drops an earlier suffix.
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
