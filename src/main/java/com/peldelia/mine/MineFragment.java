/*
 * Builds the "mine" page: a titled fragment with rows for settings, about, feedback and gateway
 * list, plus a logout button. The settings row starts visible only for a gateway admin, as Config
 * reports it, but tapping the title several times reveals it for anyone. Row taps open activities
 * directly, or go through the MinePtr presenter from bindPresenter. Leaving to the gateway list
 * logs out of the gateway before the host activity finishes. Logging out from the dialog calls
 * GatewayModule and unwinds the activity stack back to GatewayListAndOtherDevActivity.
 */
package com.peldelia.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.uilibs.MultiClickListener;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.login.GatewayListAndOtherDevActivity;
import com.peldelia.login.LoginActivity;
import com.peldelia.mine.contract.MineContract;
import com.peldelia.mine.ptr.MinePtr;

public class MineFragment extends BaseMvpFragment<MineContract.Ptr> implements MineContract.View {
    private Button mBtnLogout;
    private ConstraintLayout mClSettings;
    private ConstraintLayout mClAbout;
    private ConstraintLayout mClQuestionAndFeedback;
    private ConstraintLayout mClGatewayList;

    /**
     * Opts into the base title bar; initView sets its text and initListener puts a multi-click
     * handler on mTvTitle.
     */
    @Override
    protected boolean useBaseTitle() {
        return true;
    }

    @Override
    protected void initView(View view) {
        setTitle(R.string.module_mine);
        mClSettings = findViewById(R.id.cl_settings);
        mClAbout = findViewById(R.id.cl_about);
        mClQuestionAndFeedback = findViewById(R.id.cl_question_and_feedback);
        mClGatewayList = findViewById(R.id.cl_gateway_list);
        mBtnLogout = findViewById(R.id.btn_logout);
        // Must run after the lookups above because it dereferences mClSettings; it is also public
        // through the View contract, so it can be applied again later.
        changeVisibleByPermission();
    }

    @Override
    public void changeVisibleByPermission() {
        // GONE rather than INVISIBLE, so a non-admin's layout closes up the space the settings row
        // would take.
        mClSettings.setVisibility(Config.getInstance().isGatewayAdmin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_mine;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mClSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSettingActivity();
            }
        });
        mClAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAboutActivity();
            }
        });
        mClQuestionAndFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mClGatewayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGatewayList();
            }
        });
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutTip();
            }
        });
        // Hidden entry: a multi-click on the title shows the settings row whatever the admin flag
        // says, until changeVisibleByPermission runs again.
        mTvTitle.setOnClickListener(new MultiClickListener() {
            @Override
            protected void onOnMultiClick(View v) {
                mClSettings.setVisibility(View.VISIBLE);
            }
        });
    }

    private void toAboutActivity() {
        startActivity(new Intent(getContext(), AboutActivity.class));
    }

    private void toSettingActivity() {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    /**
     * Tells the server to log out through the presenter, then returns to an existing LoginActivity
     * on the stack; only when ActivityManager finds none (null) is a new one started.
     */
    private void logout() {
        getPresenter().logoutServer();
        if (ActivityManager.getInstance().backToActivity(LoginActivity.class) == null) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }


    /**
     * The cancel button only dismisses; confirm dismisses, logs out through GatewayModule and pops
     * back to GatewayListAndOtherDevActivity, ignoring whether that activity was found.
     */
    private void showLogoutTip() {
        PopViewHelper.getTipDialog(getContext(),
                getString(R.string.tip),
                "是否要退出登录？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GatewayModule.getInstance().logout();
                        ActivityManager.getInstance().backToActivity(GatewayListAndOtherDevActivity.class);
                    }
                }).show();
    }

    private void toGatewayList() {
        // The presenter's gateway logout is issued before finishing, so the session ends even
        // though this screen goes away.
        getPresenter().logoutGateway();
        // getActivity() is null once the fragment is detached, so finish is skipped in that case.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public MineContract.Ptr bindPresenter() {
        return new MinePtr(this);
    }

    @Override
    public void refreshUI() {

    }
}
