/*
 * Project settings screen with two actions: uploading the gateway database under a name the user
 * enters, and opening GwDbConfigFileListActivity to pick a file to download. An upload goes
 * through the presenter's uploadOrDownloadDbFile with CMD_UPLOAD. The presenter's success callback
 * and later "gw_db_update_download" reports are parsed by the base class, and that parsed text
 * drives the progress dialog and the final tip.
 */
package com.peldelia.config_file_copy_internet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.peldelia.R;

/**
 * 设置工程参数
 */
public class ProjectSettingActivity extends ProjectSettingBaseActivity {

    /**
     * Created on first use and then reused, so its button listeners are attached only once.
     */
    EditDialog editDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_project_setting);
        // This must follow setContentView. Binding looks up tvUploadConfigFile and
        // tvDownloadConfigFile in the window and routes both clicks to onViewClicked.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("工程配置");
    }

    @OnClick({R.id.tvUploadConfigFile, R.id.tvDownloadConfigFile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvUploadConfigFile:
                showInputDialog();
                break;
            case R.id.tvDownloadConfigFile:
                startActivity(new Intent(this, GwDbConfigFileListActivity.class));
                break;
        }
    }

    private void showInputDialog() {
        if (editDialog == null) {
            editDialog = PopViewHelper.getEditPopDialog(getActivity());
            editDialog.setTip("配置文件名称");
            editDialog.setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> editDialog.dismiss());
            editDialog.setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                String fileName = editDialog.getEditStr();
                // An empty name only shows a toast, and no upload request is sent.
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtil.getInstance().showToast(getActivity(), "请输入配置文件名称！！！");
                } else {
                    getPresenter().uploadOrDownloadDbFile(CMD_UPLOAD, fileName);
                }
            });
        }
        editDialog.show();
    }

    @Override
    public void onUploadOrDownloadConfigFileLoading() {
        loadProgress("文件上传中");
    }

    @Override
    public void onUploadOrDownloadConfigFileSuccess(String result) {
        super.onUploadOrDownloadConfigFileSuccess(result);
        // The input dialog is closed here, once the presenter reports success and the base class
        // has parsed the result.
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    @Override
    protected void onMsgReport(String deviceId, String service, int sChannel, String message) {
        super.onMsgReport(deviceId, service, sChannel, message);
        if (service.equals("gw_db_update_download")) {
            parseJson(message);
            if (sChannel == 0 || sChannel == -1 || sChannel == -2 || sChannel == -3 || sChannel == -4) {
                dismissProgress(null);
                // Terminal results are shown only when the last parsed cmd is an upload. On this
                // screen, sChannel values other than 0, -1 to -4 and 1 are ignored.
                if (cmd.equals(CMD_UPLOAD)) {
                    showTipDialog(responseMsg);
                }
            } else if (sChannel == 1) {
                LogHelper.d("网关数据库正在上传");
                loadProgress(loadTips);
            }
        }
    }

}
