/*
 * Builds the "mine" page, whose option list depends on the stored isAdmin flag, plus a logout
 * button. Each option is matched by its label and opens SettingActivity or AboutActivity. Logout
 * shuts down both network clients, blanks the saved password and both tokens, resets the config's
 * net-change flag, and hands off to MainApplication.logout.
 */
package com.peldelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.SettingActivity;
import com.peldelia.adapter.minePageAdapter.MinePageAdapter;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.network.GatewayNettyClient;
import com.peldelia.network.RemoteNettyClient;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.SharedPreferenceHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends Fragment {
    @ViewInject(R.id.mineoptions)
    private ListView mineListView;
    @ViewInject(R.id.login_out)
    private TextView loginOut;
    private FrameLayout press_back;
    private TextView theme;
    private String[] mineOptions=null;
    private String userTel;
    private String token;
    private SharedPreferenceHelper sp;
    /**
     * Shared singleton config; logout resets its net-change flag.
     */
    private Config config=Config.getInstance();
    private LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= x.view().inject(this,inflater,container);
        press_back= (FrameLayout) view.findViewById(R.id.press_back);
        press_back.setVisibility(View.GONE);
        theme= (TextView) view.findViewById(R.id.theme);
        theme.setText(getString(R.string.mine));

        sp=SharedPreferenceHelper.getInstance(getActivity(),"userInfo");
        //判断是否为普通用户
        int isAdmin=sp.getInt("isAdmin");
        if (isAdmin==0){ //不是普通用户
            mineOptions=new String[2];
            mineOptions[0]=getString(R.string.mine_setting);
            mineOptions[1]=getString(R.string.mine_about);
        }else {
            mineOptions=new String[1];
            // With a single row, wrap-content sizing keeps the list from filling the layout.
            mineListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            mineOptions[0]=getString(R.string.mine_about);
        }

        mineListView.setAdapter(new MinePageAdapter(getActivity(),R.layout.hmi_mingpageoption_item,mineOptions));
        mineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Options are matched by label, not position, so one handler serves both layouts.
                // For example, when isAdmin is non-zero, position 0 is the about label and opens
                // AboutActivity.
                String item= mineOptions[position];
                if (item.equals(getString(R.string.mine_setting))){ //如果item是 设置选项
                    Intent intent=new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }else if (item.equals(getString(R.string.mine_about))){ //如果item是 关于选项
                    Intent intent=new Intent(getActivity(), AboutActivity.class);
                    startActivity(intent);
                }else if (item.equals(getString(R.string.mine_help))){ //如果item是 帮助选项

                }
            }
        });
        userTel=sp.getString("userTel");
        token=sp.getString("remote_token");
        // Loading dialog that cannot be dismissed by tapping outside it.
        dialog=new LoadingDialog(getActivity(),R.layout.view_tips_loading,"\u9000\u51fa\u4e2d....");
        dialog.setCanceledOnTouchOutside(false);
        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除本地sp记录
                GatewayNettyClient.getInstance().uninit();
                RemoteNettyClient.getInstance().uninit();
                // Password and the gateway and remote tokens are set to empty strings in
                // "userInfo". "userTel" is left in place.
                sp.putString("userPwd", "");
                sp.putString("gateway_token", "");
                sp.putString("remote_token", "");
                config.setNetChange(false);
                //这里是回到登录页面
                ((MainApplication)getActivity().getApplicationContext()).logout();
            }
        });

        return view;
    }
}
