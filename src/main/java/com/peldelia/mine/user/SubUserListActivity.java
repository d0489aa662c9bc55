/*
 * Lists the users passed in the "userList" intent extra and hands admin rights to the one the user
 * taps. Tapping a user opens a password dialog. A non-empty password is sent with that user's
 * phone to the presenter's transAdmin. The presenter's callbacks show progress and then force a
 * logout once the transfer finishes.
 */
package com.peldelia.mine.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.mine.user.adapter.UserListAdapter;
import com.peldelia.mine.user.contract.PermissionTransContract;
import com.peldelia.mine.user.ptr.PermissionTransPtr;

import java.util.ArrayList;
import java.util.List;

public class SubUserListActivity extends BaseMvpActivity<PermissionTransContract.Ptr> implements PermissionTransContract.View {

    private RecyclerView    mRvUser;
    private List<GwUser>    mData = new ArrayList<>();
    private UserListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that mData already holds the intent's list when initView
        // builds the adapter from it.
        initIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_sub_user_list);
        setTitle(R.string.app_trans_admin);
    }

    private void initIntentData() {
        // Replaces the empty list from the field initializer with the list carried by the intent.
        mData = getIntent().getParcelableArrayListExtra("userList");
    }

    @Override
    protected void initView() {
        mRvUser = (RecyclerView) findViewById(R.id.rv_user);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvUser.setLayoutManager(layoutManager);

        // The adapter gets the same mData list, so a clicked adapter position indexes straight
        // into mData.
        mAdapter = new UserListAdapter(this, R.layout.app_list_item_user, mData);
        mRvUser.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder vh, View view, int positionAtAdapter) {
                GwUser user = mData.get(positionAtAdapter);
                onUserClick(user);
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public PermissionTransContract.Ptr bindPresenter() {
        return new PermissionTransPtr(this);
    }

    private void onUserClick(GwUser user) {
        // A null entry is ignored, so no dialog opens.
        if (user == null) return;

        showPwdDialog(user.getUserPhone());
    }

    private void showPwdDialog(final String userPhone) {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.tip));
        editDialog.setTip("请输入登录密码，进行权限转移");
        editDialog.setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        editDialog.setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pwd = editDialog.getEditStr();
                // Returning before dismiss keeps the dialog open, so the user can type a password
                // after the toast.
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入登录密码");
                    return;
                }
                dialog.dismiss();
                // The dialog closes first, then the request starts. The presenter reports it
                // through onTransAdminReq, which shows the progress indicator.
                getPresenter().transAdmin(userPhone, pwd);
            }
        });

        editDialog.show();
    }

    @Override
    public void onTransAdminReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onTransAdmin() {
        // The logout prompt appears only after the progress dialog has closed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 当前账号已无法使用，退出到登录页面
                showForceLogout(getString(R.string.force_logout_for_update));
            }
        });
    }
}
