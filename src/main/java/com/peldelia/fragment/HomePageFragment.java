/*
 * Builds the home screen: a banner pager, a grid whose tapped position picks the activity to open,
 * and a voice-control button. On creation it also starts the camera bridge service and registers
 * itself for both BridgeService callback interfaces. It then connects every camera stored for the
 * current user and SN. Bridge callbacks turn session-status changes and snapshots into IPCamera
 * objects, post them on the EventBus and write them to activity.db. The code depends on the host
 * being MainActivity, whose db, userTel and config fields it reads throughout. A recognition
 * result with request code 1 is sent on as a voice command.
 */
package com.peldelia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.apartment.ObtainApartmentListCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import com.evideo.weiju.info.apartment.ApartmentInfoList;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.peldelia.R;
import com.peldelia.activity.AllSceneControlActivity;
import com.peldelia.activity.ControlHomeActivity;
import com.peldelia.activity.EnvironmentHomeActivity;
import com.peldelia.activity.LinkageControlActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.TimerControlActivity;
import com.peldelia.activity.VoiceControlActivity;
import com.peldelia.activity.ZoneManagerActivity;
import com.peldelia.activity.doorlock.DoorLockHomeActivity;
import com.peldelia.activity.brivaro.BrivaroPeepHoleListActivity;
import com.peldelia.activity.ipc.BridgeService;
import com.peldelia.activity.ipc.CameraListFragment;
import com.peldelia.activity.ipc.IPCamera;
import com.peldelia.activity.weiju.BindRoomActivity;
import com.peldelia.activity.weiju.WeijuHomeActivity;
import com.peldelia.adapter.homePageAdapter.HomePageGridAdapter;
import com.peldelia.adapter.homePageAdapter.RollViewPagerAdapter;
import com.peldelia.bean.DeviceModel;
import com.peldelia.constants.WeiJuConstant;
import com.peldelia.network.RemoteNettyClient;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.serviceImpl.IPCameraService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.ScreenUtils;
import com.peldelia.widget.HomePageGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_home_page)
public class HomePageFragment extends Fragment implements BridgeService.IpcamClientInterface,BridgeService.AddCameraInterface{
    private static final String TAG = "HomePageFragment";
    @ViewInject(R.id.viewPager)
    private RollPagerView viewPager;
    @ViewInject(R.id.homePageGridView)
    private HomePageGridView gridView;
    @ViewInject(R.id.iv_home_voice_control)
    private ImageView voice;
    private List<DeviceModel> modelList;
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    /**
     * Host activity, cast in initView. Every toast and every read of db, userTel and config below
     * goes through it, so it must be set before vstcInit runs.
     */
    private MainActivity activity;
    /**
     * Created in initDate. vstcInit uses it to start and connect cameras, and the bridge callbacks
     * use it to persist status and snapshots.
     */
    private IPCameraService ipcServer;
    /**
     * Shown just before the apartment-list command is executed and dismissed in both its success
     * and failure callbacks.
     */
    private LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= x.view().inject(this,inflater,container);
        // initView must come before initDate: it assigns activity, and vstcInit dereferences
        // activity for the db, the user and the current SN.
        initView();
        initDate();
        return view;
    }

    /**
     * Creates the camera service before vstcInit, which needs it immediately.
     */
    private void initDate() {
        ipcServer=new IPCameraService();
        vstcInit();
    }

    private void initView() {
        activity=(MainActivity) getActivity();
        // Tapping outside cannot dismiss the dialog, so it stays up until one of the command
        // callbacks dismisses it.
        dialog = new LoadingDialog(getContext(),R.layout.view_tips_loading,"\u64cd\u4f5c\u4e2d....");
        dialog.setCanceledOnTouchOutside(false);
        // The banner is a quarter of the screen height; for example, a 1920 px tall screen gives a
        // 480 px banner at full width.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getContext())/4));
        viewPager.setAdapter(new RollViewPagerAdapter(viewPager));
        viewPager.setHintView(new ColorPointHintView(getActivity(), Color.BLUE,Color.WHITE));

        gridView.setAdapter(new HomePageGridAdapter(getActivity()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Each grid position maps to one fixed case from 0 to 9. A position with no case
                // does nothing.
                switch (position){
                    case 0:
                        //智能控制
                        Intent controlIt=new Intent(getActivity(), ControlHomeActivity.class);
                        startActivity(controlIt);
                        break;
                    case 1:
                        //一键全场景
                        Intent sceneIt=new Intent(getActivity().getBaseContext(),AllSceneControlActivity.class);
                        startActivity(sceneIt);
                        break;
                    case 2:
                        //联动控制
                        Intent linkageIt=new Intent(getActivity(),LinkageControlActivity.class);
                        startActivity(linkageIt);
                        break;
                    case 3:
                        //定时控制
                        Intent timeIt=new Intent(getActivity().getBaseContext(), TimerControlActivity.class);
                        startActivity(timeIt);
                        break;
                    case 4:
                        //区域控制
                        Intent zoneIt=new Intent(getActivity().getBaseContext(), ZoneManagerActivity.class);
                        // Tells ZoneManagerActivity to open in control mode through the
                        // "isControl" extra.
                        zoneIt.putExtra("isControl",true);
                        startActivity(zoneIt);
                        break;
                    case 5:
                        //门锁控制
                        Intent doorlockIt=new Intent(getActivity().getBaseContext(),DoorLockHomeActivity.class);
                        startActivity(doorlockIt);
                        break;
                    case 6:
                        //环境信息
                        Intent environmentIt=new Intent(getActivity().getBaseContext(),EnvironmentHomeActivity.class);
                        startActivity(environmentIt);
                        break;
                    case 7:
                        //可视对讲
                        Intent videoIt=new Intent(getActivity().getBaseContext(),CameraListFragment.class);
                        startActivity(videoIt);
                        break;
                    case 8:
                        // 智能猫眼
                        if (RemoteNettyClient.getInstance().getConnectState()!= RemoteNettyClient.CONNECTED){
                            activity.showToast(R.string.toast_not_connected_to_the_network);
                            break;
                        }
                        Intent brivaroIt=new Intent(getActivity().getBaseContext(),BrivaroPeepHoleListActivity.class);
                        startActivity(brivaroIt);
                        break;
                    case 9:
                        // 微居
                        if (RemoteNettyClient.getInstance().getConnectState()!= RemoteNettyClient.CONNECTED){
                            activity.showToast(R.string.toast_not_connected_to_the_network);
                            break;
                        }
                        // Asks for the first page of apartments: at most 20 entries, starting at
                        // cursor 0, with the current time as start time.
                        ObtainApartmentListCommand apartmentListCommand=new ObtainApartmentListCommand(activity.getApplicationContext());
                        apartmentListCommand.setCount(20);
                        apartmentListCommand.setCursor(0);
                        apartmentListCommand.setStartTime(new Date(System.currentTimeMillis()));
                        apartmentListCommand.setCallback(new InfoCallback<ApartmentInfoList>() {
                            @Override
                            public void onSuccess(ApartmentInfoList result) {
                                // The dialog is dismissed first so that it closes whichever
                                // activity is opened next.
                                dialog.dismiss();
                                // A non-empty list opens WeijuHomeActivity with the first
                                // apartment only. A null result, null list or empty list opens
                                // BindRoomActivity instead.
                                if (result != null&&result.getList()!=null&&result.getList().size()>0) {
                                    ApartmentInfo apartmentInfo=(ApartmentInfo) result.getList().get(0);
                                    Intent wjIntent = new Intent(getActivity().getBaseContext(), WeijuHomeActivity.class);
                                    wjIntent.putExtra("apartmentInfo",apartmentInfo);
                                    startActivity(wjIntent);
                                } else {
                                    Intent wjIntent = new Intent(getActivity().getBaseContext(), BindRoomActivity.class);
                                    startActivity(wjIntent);
                                }
                            }

                            @Override
                            public void onFailure(CommandError error) {
                                dialog.dismiss();
                                // The toast joins the failure string with the text WeiJuConstant
                                // returns for the error's status code.
                                activity.showToast(getString(R.string.query_apartment_list_failure)+ WeiJuConstant.getError(activity.getApplicationContext(), error.getStatus()));
                            }
                        });
                        // The dialog appears before execute, so it covers the wait until a
                        // callback fires.
                        dialog.show();
                        WeijuManage.execute(apartmentListCommand);
                        break;
                }
            }
        });
        //语音控制
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getActivity().getBaseContext(), VoiceControlActivity.class);
                startActivity(intent);
            }
        });

    }


    //语音
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled; other results pass through after the
        // super call.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The extras must contain a non-empty "results_recognition" list; index 0 is taken
                // as the best candidate and is also shown as a toast.
                ArrayList<String> nbest = data.getExtras().getStringArrayList("results_recognition");
                String json_res = data.getExtras().getString("origin_result");
                String txt=nbest.get(0);
                activity.showToast(nbest.get(0));
                try {
                    // The raw JSON in "origin_result" must hold a "result" object with an "err_no"
                    // field. A missing key throws JSONException, which is only printed, so nothing
                    // is sent.
                    JSONObject json=new JSONObject(json_res);
                    JSONObject results=json.getJSONObject("result");
                    int err_no=results.getInt("err_no");
                    // A command is sent only when err_no is 0 and the text is non-empty. For
                    // example, err_no 0 with text "lights on" sends that text with a fresh message
                    // id, the user's phone and the current SN; otherwise an error toast is shown.
                    if (err_no==0&& !TextUtils.isEmpty(txt)){
                        //发送
                        IControlMgmtService service=new ControlMgmtService();
                        service.cmd_voice_control(MsgTool.buildMsgId(),activity.userTel,
                                activity.config.getCurrentSn(),txt);
                    }else {
                        activity.showToast("\u8bed\u97f3\u8bc6\u522b\u5931\u8d25");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /********************************************IPC猫眼***************************************************/
    private void vstcInit() {
        // The bridge service is started and initOther runs before the callbacks are registered and
        // cameras connected.
        ipcServer.startBridgeService(getContext());
        ipcServer.initOther();

        // Both interfaces are registered before connect is called, so this fragment is the
        // registered receiver once connections start.
        BridgeService.setIpcamClientInterface(this);
        BridgeService.setAddCameraInterface(this);

        //查询该SN下连接的ipc
        ipcServer.init();
        // Loads the stored cameras for this user and the gateway SN currently selected in config,
        // then connects to them.
        List<IPCamera> mCameraList = ipcServer.getAllIPCamera(activity.db, activity.userTel, activity.config.getCurrentSn());
        //连接IPC
        ipcServer.connect(mCameraList);
    }
    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
        // Search results are only logged; no camera is added here.
        Log.e("=====homePageFragment","\u641c\u7d22 ipcCamer");
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
    }

    @Override
    public void BSMsgNotifyData(String did, int type, int param) {

        Log.i(TAG, "DID:" + did + " type:" + type + " param:" + param);
        // Only type 0, a session-status change, is acted on; every other type is ignored.
        switch (type) {
            case 0:
                // 会话状态变化
                IPCamera ipCamera=new IPCamera();
                ipCamera.setUID(did);
                ipCamera.setStatus(param);
                EventBus.getDefault().post(ipCamera);
                ipcServer.updateStatus(activity.db,ipCamera);
                break;
            default:
                break;
        }
    }
    //ipc截取的图片
    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
        Log.d("Snapshot"," len:"+bImage.length);
        // Each snapshot is posted with the user, UID, current SN, the image bytes and the fixed
        // status value 2, then saved through updateSnapshot.
        IPCamera ipCamera=new IPCamera();
        ipCamera.setLoginUserName(activity.userTel);
        ipCamera.setUID(did);
        ipCamera.setSn(activity.config.getCurrentSn());
        ipCamera.setStatus(2);
        ipCamera.setSnapshot(bImage);
        EventBus.getDefault().post(ipCamera);
        ipcServer.updateSnapshot(activity.db,ipCamera,bImage);

    }

    @Override
    public void CameraStatus(String did, int status) {
    }
    /**********************************************************************************************/
}
