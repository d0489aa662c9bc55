/*
 * Project-setting screen that lets the user ask the gateway to upload a config file under a chosen
 * name, or open the list screen to download one. An upload goes through a name dialog and then to
 * the presenter with the "update" command and this device's "<IP>:<port>/upLoadFile" address. The
 * outcome arrives later, either as gateway status reports in onMsgReport or as a message in
 * receiveMessage, and both close the progress dialog.
 */
package com.peldelia.config_file_copy_lan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.file_netty_htttpserver.IpAddressUtil;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.StringUtils;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;

public class ProjectSettingActivityHttp extends ProjectSettingHttpBaseActivity {

    String url = "";
    EditDialog editDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_project_setting);
        // Binding must follow setContentView, because the binding looks up both buttons in the
        // inflated layout and fails if either is missing.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("工程配置");
        url = IpAddressUtil.getIPAddress(getActivity()) + ":" + port + "/upLoadFile";
        TextView view = findViewById(R.id.tvServer1);
        view.setText(url);
    }

    @OnClick({R.id.tvUploadConfigFile, R.id.tvDownloadConfigFile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvUploadConfigFile:
                showInputDialog();
                break;
            case R.id.tvDownloadConfigFile:
                startActivity(new Intent(this, GwConfigFileListActivityHttp.class));
                break;
        }
    }

    private void showInputDialog() {
        // The dialog and its listeners are built only on first use, and later taps reuse the same
        // instance.
        if (editDialog == null) {
            editDialog = PopViewHelper.getEditPopDialog(getActivity());
            editDialog.setTitle("配置文件名称");
            editDialog.setTip("长度不能超过15个字符");
            editDialog.setEditHint("不能输入特殊字符");
            editDialog.setEditMaxLength(15);
            editDialog.setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> editDialog.dismiss());
            editDialog.setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                String fileName = editDialog.getEditStr();
                // A rejected name returns early with a toast and leaves the dialog open for
                // correction.
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtil.getInstance().showToast(getActivity(), "请输入配置文件名称！！！");
                    return;
                }
                if (!StringUtils.matchStrNonSpeChar(fileName)) {//true可以调用接口
                    ToastUtil.getInstance().showToast(getActivity(), "文件名不能包含特殊字符！！！");
                    return;
                }
                // The dialog stays open here; onUploadOrDownloadConfigFileSuccess or
                // receiveMessage closes it.
                getPresenter().uploadOrDownloadConfigFile("update", fileName, url);
            });
        }
        editDialog.show();

    }

    @Override
    public void onUploadOrDownloadConfigFileLoading() {
        loadProgress("文件上传中");
    }

    @Override
    public void onUploadOrDownloadConfigFileSuccess(String json) {
        super.onUploadOrDownloadConfigFileSuccess(json);
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    @Override
    protected void receiveMessage(String msg) {
        dismissProgress(null);
        // The dialog is dismissed only if it is still showing, since an earlier success callback
        // may already have closed it.
        if (editDialog != null && editDialog.isShow()) {
            editDialog.dismiss();
        }
        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
        Log.e("devlog", "======= 上传成功 ======");
    }

    /**
     * 网关配置文件上传状态上报
     * status=1 :正在上传
     * status=0 或 -1 ~ -4:结束，提示结果
     */
    @Override
    protected void onMsgReport(String msgType, String msgReportType, int status, String content) {
        super.onMsgReport(msgType, msgReportType, status, content);
        // Only config reports are handled here, and content is parsed only for them, unlike the
        // download list screen, which parses every report.
        if (msgReportType.equals("gw_config_update_download")) {
            parseJson(content);
            final int s = status;
            switch (s) {
                case 0:
                case -1:
                case -2:
                case -3:
                case -4:
                    dismissProgress(null);
                    // The result tip appears only when cmd is "update", so terminal reports for
                    // other commands close progress silently.
                    if (cmd.equals("update")) {
                        showTipDialog("status = " + s + "\n" + this.responseMsg);
                    }
                    break;
                case 1:
                    LogHelper.d("配置文件正在上传");
                    loadProgress(loadTips);
                    break;
                // Statuses other than 1 and the terminal ones are ignored, which leaves progress
                // as it is.
                default:
                    break;
            }
        }
    }
}
