/*
 * Shared base for the project settings screens. It binds a ProjectSettingPtr presenter, gives
 * empty defaults for the view callbacks and lifecycle hooks, and turns gateway JSON replies into
 * display text. parseJson stores cmd and status, then sets either responseMsg for a finished
 * operation or loadTips for a progress step. Subclasses read these protected fields right after
 * calling it, from onUploadOrDownloadConfigFileSuccess or onMsgReport.
 */
package com.peldelia.config_file_copy_internet;

import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.config_file_copy_internet.contract.ProjectSettingContract;
import com.peldelia.config_file_copy_internet.ptr.ProjectSettingPtr;

public class ProjectSettingBaseActivity extends BaseMvpActivity<ProjectSettingContract.Ptr> implements ProjectSettingContract.View{
    /**
     * These are the values of the "cmd" field that parseJson compares against. CMD_UPLOAD is also
     * passed to the presenter to start an upload.
     */
    public static final String CMD_UPLOAD = "update";
    public static final String CMD_DOWNLOAD = "download";
    protected String cmd = "";
    protected String responseMsg = "";
    protected String loadTips = "";
    /**
     * Holds this value until a reply is parsed, when parseJson overwrites it with the reply's
     * status.
     */
    protected int status = -100;

    @Override
    public ProjectSettingPtr bindPresenter() {
        return new ProjectSettingPtr(this);
    }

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
    public void onUploadOrDownloadConfigFileLoading() {

    }

    @Override
    public void onUploadOrDownloadConfigFileSuccess(String result) {
        // Parses the presenter's result so that subclasses calling super can use responseMsg or
        // loadTips afterwards.
        parseJson(result);
    }

    @Override
    public void onGetConfigFileFromServiceLoading() {

    }

    @Override
    public void onGetConfigFileFromServiceSuccess(String configJson) {

    }

    @Override
    public void onGetConfigFileFromServiceFailure(String errorMsg) {

    }

    public void parseJson(String result) {
        // Expects an object with a string "cmd" and an integer "status". Status 0 and -1 to -4 set
        // responseMsg, 1 to 5 set loadTips numbered 0/4 to 4/4, and 6 only logs. Any other status,
        // or a cmd other than update or download where the text depends on it, leaves the previous
        // text. For example, {"cmd":"download","status":3} sets loadTips to the 2/4 step and
        // leaves responseMsg unchanged.
        JsonObject resultJsonObject = JsonParser.parseString(result).getAsJsonObject();
        cmd = resultJsonObject.get("cmd").getAsString();
        status = resultJsonObject.get("status").getAsInt();
        if (status == 0) {
            if (cmd.equals(CMD_UPLOAD)) {
                responseMsg="文件上传成功";
            } else if (cmd.equals(CMD_DOWNLOAD)) {
                responseMsg="文件下载并同步成功";
            }
        } else if (status == -1) {
            responseMsg="文件已存在，请勿重复上传";
        } else if (status == -2) {
            if (cmd.equals(CMD_UPLOAD)) {
                responseMsg="上传失败";
            } else if (cmd.equals(CMD_DOWNLOAD)) {
                responseMsg="下载失败";
            }
        } else if (status == -3) {
            responseMsg="数据库设备数不同，不能复制";
        } else if (status == -4) {
            responseMsg="id相同的设备，设备类型不同，不能复制";
        } else if (status == 1) {
            if (cmd.equals(CMD_UPLOAD)) {
                loadTips = "文件上传中";
            } else if (cmd.equals(CMD_DOWNLOAD)) {
                loadTips = "0/4 文件下载中";
            }
        } else if (status == 2) {
            loadTips = "1/4 数据库下载成功\n正在同步数据库设备名、设备房间";
        } else if (status == 3) {
            loadTips = "2/4 正在同步数据库场景、定时、联动";
        } else if (status == 4) {
            loadTips = "3/4 正在同步数据库双控";
        } else if (status == 5) {
            loadTips = "4/4 正在同步数据库防区";
        } else if (status == 6) {
            LogHelper.d("status=6 数据库防区同步完成");
        }
    }

    @Override
    protected void releaseResources() {

    }
}
