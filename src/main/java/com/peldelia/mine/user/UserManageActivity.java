/*
 * Shows the gateway's members in a list and opens screens to add a member, edit one, or hand over
 * admin rights. The presenter loads the members. It reports the start through onGetUserListReq and
 * the result through onGetUserListSuccess, which refills mData, the list the adapter was built
 * over. Add and edit both return under ACTIVITY_USER_EDIT, and an OK result reloads the whole
 * list. The transfer screen is started without a result, so the list is not reloaded when it
 * closes.
 */
package com.peldelia.mine.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.mine.user.adapter.UserListAdapter;
import com.peldelia.mine.user.contract.UserManageContract;
import com.peldelia.mine.user.ptr.UserManagePtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本功能-用户管理
 *  1.点击列表中的成员，跳转到成员详情页Activity
 *  2.点击右上角“+”，跳转到添加成员Activity
 *  3.点击管理员权限转移，跳转到可选普通成员列表
 */
public class UserManageActivity extends BaseMvpActivity<UserManageContract.Ptr> implements UserManageContract.View {

    private RecyclerView mRvUser;
    private UserListAdapter mAdapter;
    /**
     * Only onGetUserListSuccess fills this list. Item clicks and the transfer filter read from it,
     * so its order must match the rows on screen.
     */
    private List<GwUser> mData = new ArrayList<>();// 用户列表数据
    private Button mBtnTransAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_user_manage);
        setTitle(R.string.app_user_manage);
        addTitleAddIcon(new View.OnClickListener() {// “+”去添加用户
            @Override
            public void onClick(View v) {
                toUserAddActivity();
            }
        });

    }

    /**
     * 跳转到用户添加页面
     */
    private void toUserAddActivity() {
        // Uses the same request code as editing, so onActivityResult handles both add and edit in
        // one branch.
        startActivityForResult(new Intent(this, UserAddActivity.class),BWRequestCode.ACTIVITY_USER_EDIT);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mBtnTransAdmin = (Button) findViewById(R.id.btn_trans_admin);
        mRvUser = (RecyclerView) findViewById(R.id.rv_user);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvUser.setLayoutManager(manager);
        // Built over mData so that onGetUserListSuccess can refill that list and call
        // notifyDataSetChanged without making a new adapter.
        mAdapter = new UserListAdapter(this, R.layout.app_list_item_user,mData);
        mRvUser.setAdapter(mAdapter);

        // Loading starts only after the adapter is set, because a reply goes to
        // onGetUserListSuccess, which calls mAdapter.
        getPresenter().getUserList();


    }

    @Override
    protected void initListener() {
        // Uses mAdapter and mBtnTransAdmin, so initView must have run first or these calls fail on
        // a null reference.
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                GwUser gwUser = mData.get(position);
                onUserClick(gwUser);
            }
        });

        mBtnTransAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseSubUser();
            }
        });
    }

    /**
     * 系统管理员权限转移
     */
    private void toChooseSubUser() {
        final Intent intent = new Intent(this, SubUserListActivity.class);
        final ArrayList<GwUser> users = new ArrayList<>();
        // Example: for an admin with privilege 0, member A with privilege 1 and phone "12345", and
        // member B with privilege 1 whose phone fails isOnlyContainNumber, only A is sent. If no
        // member qualifies, the screen still opens with an empty list.
        for (GwUser gwUser : mData) {
            // 0-管理员  1-普通成员  只有普通成员才能管理员权限的转移， 并且手机号只含数字
            if (gwUser.getPrivilege() ==1 && RegexUtils.isOnlyContainNumber(gwUser.getUserPhone())) {
                users.add(gwUser);
            }
        }
        intent.putParcelableArrayListExtra("userList",users);
        startActivity(intent);
    }


    /**
     * 点击成员item  跳转到成员详情页面
     * @param gwUser 被点击的成员
     */
    private void onUserClick(final GwUser gwUser) {
        final Intent intent = new Intent(this, UserEditActivity.class);
        intent.putExtra("gwUser", gwUser);
        startActivityForResult(intent,BWRequestCode.ACTIVITY_USER_EDIT);
    }



    // ======================================== iView  View===========================================
    @Override
    public UserManageContract.Ptr bindPresenter() {
        return new UserManagePtr(this);
    }

    @Override
    public void onGetUserListReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetUserListSuccess(final List<GwUser> gwUserList) {
        dismissProgress(null);
        mData.clear();
        // A null list is treated as empty, so mData is cleared and no members are shown.
        if (gwUserList != null) {
            mData.addAll(gwUserList);
        }

        mAdapter.notifyDataSetChanged();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case BWRequestCode.ACTIVITY_USER_EDIT:
                // 用户添加、用户删除
                onUserAddEditBack(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 用户添加、用户删除
     */
    private void onUserAddEditBack(final int resultCode, final Intent data) {
        // Any other result code leaves the list unchanged and sends no request.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK) {
            getPresenter().getUserList();// 刷新用户列表
        }
    }
}
