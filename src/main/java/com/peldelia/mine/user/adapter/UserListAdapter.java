/*
 * Binds one GwUser per row: the name, with an admin suffix when privilege is 0, and the phone as
 * stored.
 */
package com.peldelia.mine.user.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class UserListAdapter extends BaseQuickAdapter<GwUser, BaseViewHolder> {
    public UserListAdapter(final Context context, final int itemLayoutId, final List<GwUser> data) {
        super(context, itemLayoutId, data);
    }

    @Override
    protected void refreshUi(final BaseViewHolder helper, final GwUser item, final int position) {
        final int privilege = item.getPrivilege();
        final String userName = item.getUserName();
        final String userPhone = item.getUserPhone();
        TextView tvUsername = helper.getView(R.id.tv_username);

        // Example: name "A" with privilege 0 shows "A" followed by the app_admin_user text.
        // Privilege 1, or any value other than 0, shows just "A".
        if (privilege == 0) {// 管理员
            tvUsername.setText(userName + mContext.getString(R.string.app_admin_user));
        }else{
            tvUsername.setText(userName);
        }

        helper.setText(R.id.tv_phone,userPhone);
    }
}
