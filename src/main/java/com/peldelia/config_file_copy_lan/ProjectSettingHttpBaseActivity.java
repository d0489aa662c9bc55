/*
 * Base screen that runs a local HTTP file server for copying configuration files over the LAN and
 * turns JSON progress reports into messages for the user. onCreate creates a screen wake lock,
 * picks a free port and checks storage permission. Once permission is held, by any of three
 * routes, the server starts on a background thread and the two working directories are created.
 * Messages the server receives go to the subclass's receiveMessage on the UI thread. Upload or
 * download results from the presenter go through parseJson, which fills cmd, status, responseMsg
 * and loadTips.
 */
package com.peldelia.config_file_copy_lan;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.bwconnection.IMsgListener;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.file_netty_htttpserver.FileServer;
import com.fentezo.baselib.file_netty_htttpserver.FileServer2;
import com.fentezo.baselib.file_netty_htttpserver.FileServerHandle;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayDataRefreshListener;
import com.fentezo.baselib.logs.FileUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.config_file_copy_internet.contract.ProjectSettingContract;
import com.peldelia.config_file_copy_internet.ptr.ProjectSettingPtr;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

public abstract class ProjectSettingHttpBaseActivity extends BaseMvpActivity<ProjectSettingContract.Ptr> implements ProjectSettingContract.View {

    private FileServer fileServer;
    private PowerManager.WakeLock mWakeLock;

    public static final String CMD_UPLOAD = "update";
    public static final String CMD_DOWNLOAD = "download";
    protected String cmd = "";

    protected String responseMsg = "";
    protected String loadTips = "";
    /**
     * -100 is not one of the codes parseJson handles, so it marks that no result has been parsed
     * yet.
     */
    protected int status = -100;

    /**
     * Static, so the port chosen by the latest onCreate is shared by every instance; this initial
     * value is overwritten before startServer reads it.
     */
    public static int port = 11367;
    FileServer2 fileServer2 = null;

    /**
     * getRandomPortGenerator starts its scan here and moves upward one port at a time.
     */
    int minPort = 10124; // 可用端口号的搜索起点

    @Override
    protected void initView() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        keepScreenOn();

        // 随机生成一个可用的端口号，用于当前的局域网通信
        port = getRandomPortGenerator();
        // Must run after the port is chosen, because startServer, called from here when permission
        // is already held, reads the static port.
        requestPermission();
    }

    /**
     * 检测文件操作目录权限
     */
    protected void requestPermission() {
        // When permission is missing, the server is started later by afterPermissionGranted or
        // afterAppSetting instead of here.
        if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            requestPermission(BWRequestCode.PERMISSION_STORAGE,"为了实现配置文件的上传、下载功能，需要访问您的存储权限，如果您拒绝开启，将无法使用该功能！", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else {
            startServer();
            createFileDir();
        }
    }

    @Override
    public ProjectSettingPtr bindPresenter() {
        return new ProjectSettingPtr(this);
    }

    @Override
    public void onGetConfigFileFromServiceLoading() {

    }

    @Override
    public void onGetConfigFileFromServiceSuccess(String responseMsg){

    }

    @Override
    public void onGetConfigFileFromServiceFailure(String s) {

    }

    @Override
    public void onUploadOrDownloadConfigFileLoading() {

    }

    @Override
    public void onUploadOrDownloadConfigFileSuccess(String s) {
        // Success payloads from the presenter are JSON strings that parseJson turns into cmd,
        // status and message fields.
        parseJson(s);
    }

    /**
     * Called on the UI thread with each message the file server reports.
     */
    protected abstract void receiveMessage(String s);

    /**
     * 保持屏幕常亮
     */
    public void keepScreenOn(){
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if (pm == null){
            return;
        }
        // Only creates the lock; onResume acquires it and onPause releases it, so a null
        // PowerManager leaves the screen without a wake lock.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
    }

    /**
     * 启动文件互传AppServer
     */
    private void startServer() {
        // The server runs on its own thread. The code after start runs only once start returns or
        // is interrupted, and then shuts down the server's thread group, waiting with sync until
        // it has stopped.
        new Thread(() -> {
            Log.i("", "http file server shutting down");
            fileServer = FileServer.getInstance(port);
            System.out.println("服务器即将启动");
            try {
                fileServer.start(new IMsgListener() {
                    @Override
                    public void onReceiveMessage(String s) {
                        // Server callbacks arrive on the server thread, so they are handed to the
                        // UI thread before reaching the subclass.
                        runOnUiThread(() -> ProjectSettingHttpBaseActivity.this.receiveMessage(s));

                    }

                    @Override
                    public void onFailed(String msgId, String errMsg) {

                    }

                    @Override
                    public void onTimeout() {

                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //服务器停止后释放线程组
            if (fileServer.getGroup() != null) {
                try {
                    fileServer.getGroup().shutdownGracefully().sync();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            System.out.println("服务器关闭");
        }).start();
    }

    private void startServer2(){
        fileServer2 = FileServer2.getInstance(port, new IMsgListener() {
            @Override
            public void onReceiveMessage(String s) {
                runOnUiThread(() -> ProjectSettingHttpBaseActivity.this.receiveMessage(s));
            }

            @Override
            public void onFailed(String msgId, String errMsg) {

            }

            @Override
            public void onTimeout() {

            }
        });

    }

    /**
     * Tests each port by opening a ServerSocket on it and closing it at once; the first port that
     * binds is returned. For example, if 10124 is taken and 10125 is free, the IOException bumps
     * port once and 10125 is returned. If every port up to 65535 fails, the IllegalStateException
     * propagates out of onCreate.
     */
    private int getRandomPortGenerator() {
        int port = minPort;
        while (port <= 65535) {
            try {
                ServerSocket serverSocket = new ServerSocket(port);
                serverSocket.close();
                System.out.println("随机可用端口号为：" + port);
                return port;
            } catch (IOException e) {
                port++;
            }
        }
        throw new IllegalStateException("无法找到可用端口");
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        LogHelper.d("权限获取成功");
        startServer();
        createFileDir();
    }

    @Override
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
        LogHelper.d("用户拒绝权限");
        // Without storage access the screen cannot do its work, so it is closed.
        finish();
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        LogHelper.d("设置页面返回");
        // Only the storage request started by requestPermission is handled; other request codes do
        // nothing here.
        if (requestCode == BWRequestCode.PERMISSION_STORAGE){
            if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                startServer();
                createFileDir();
            }else {
                finish();
            }
        }
    }

    private void createFileDir() {
        String path_Database = FileServerHandle.path_Database;
        String path_GatewayFile = FileServerHandle.path_GatewayFile;
        FileUtils.createOrExistsDir(new File(path_Database));
        FileUtils.createOrExistsDir(new File(path_GatewayFile));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            //保持屏幕常亮
            if (mWakeLock != null ){
                // Timed acquire of 600000 ms, ten minutes, so the lock lapses on its own even if
                // onPause is never reached; exceptions from acquire and release are ignored.
                mWakeLock.acquire(600000);
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWakeLock != null){
                mWakeLock.release();
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        try {
            //关闭文件服务器
            if (fileServer != null){
                // Closed before super.onDestroy, and any exception is ignored so teardown still
                // continues.
                fileServer.close();
            }
        }catch (Exception e){

        }
        super.onDestroy();
    }

    public void parseJson(String responseStr) {
        // Expects an object with a string cmd and an integer status. Status alone picks the
        // branch; cmd only picks the upload or download wording. For example, cmd download with
        // status 2 sets loadTips to the 1/4 step. Final results, codes 0 and -1 to -4, set
        // responseMsg, while codes 1 to 5 set loadTips. A status matching none of the branches
        // leaves both fields as they were. This class only writes these fields and never reads
        // them.
        JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
        cmd = jsonObject.get("cmd").getAsString();
        status = jsonObject.get("status").getAsInt();
        // status = 0:请求成功
        if (status == 0) {
            if (cmd.equals(CMD_UPLOAD)){
                responseMsg = "文件上传成功";
            }else if (cmd.equals(CMD_DOWNLOAD)){
                responseMsg = "文件下载并同步成功";
            }
        }else if (status == -1){ // status = -1:请求上传文件已存在(表示文件已存在，不能重复上传)
            responseMsg = "文件已存在，请勿重复上传";
        }else if (status == -2){ // status = -2:文件上传、下载失败
            if (cmd.equals(CMD_UPLOAD)){
                responseMsg = "上传失败";
            }else if (cmd.equals(CMD_DOWNLOAD)){
                responseMsg = "下载失败";
            }
        }
        else if(status == -3){
            responseMsg = "数据库设备数不同，不能复制";
        }else if(status == -4){
            responseMsg = "id相同的设备，设备类型不同，不能复制";
        }
        else if (status == 1){
            if (cmd.equals(CMD_UPLOAD)){
                loadTips = "文件上传中";
            } else if (cmd.equals(CMD_DOWNLOAD)){
                loadTips = "0/4 文件下载中";
            }
        } else if (status == 2){
            loadTips = "1/4 数据库下载成功\n正在同步数据库设备名、设备房间";
        }
        else if (status == 3){
            loadTips = "2/4 正在同步数据库场景、定时、联动";
        }
        else if (status == 4){
            loadTips = "3/4 正在同步数据库双控";
        }
        else if (status == 5){
            loadTips = "4/4 正在同步数据库防区";
        } else if(status == 6){
            LogHelper.d("status=6 数据库防区同步完成");
            // Status 6 ends the copy. A progress dialog stays up while the gateway module reloads
            // its data, and the success, failure and timeout callbacks each dismiss it before
            // showing a toast.
            loadProgress("正在更新数据");
            //sdk强制刷新数据
            BwSDK.getGatewayModule().forceRefreshData(new IGatewayDataRefreshListener() {
                @Override
                public void onGetDeviceStatus(String s, List<DeviceStatusInfo> list, boolean b) {

                }

                @Override
                public void onDataSuccess() {
                    dismissProgress(dialog1 -> {
                        showToast("数据更新成功");
                    });
                }

                @Override
                public void onMessage(String s) {

                }

                @Override
                public void onFailed(String s) {
                    dismissProgress(dialog1 -> {
                        showToast("数据更新失败，请手动更新数据");
                    });
                }

                @Override
                public void onTimeout(String s) {
                    dismissProgress(dialog1 -> {
                        showToast("数据更新超时，请手动更新数据");
                    });
                }
            });

        }
    }

    @Override
    public ProjectSettingHttpBaseActivity getActivity() {
        return this;
    }

}
