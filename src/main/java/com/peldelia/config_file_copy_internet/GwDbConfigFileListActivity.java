/*
 * Lists gateway database configuration files fetched through the presenter and asks for
 * confirmation when a row's download icon is tapped. initView builds the RecyclerView and adapter,
 * then requests the list. The presenter's loading, success and failure callbacks drive a progress
 * dialog and refill gwDbConfigFileList. Reports for the "gw_db_update_download" service are parsed
 * by the base class into loadTips and responseMsg, and this screen then shows that text.
 */
package com.peldelia.config_file_copy_internet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.utils.JsonUtils;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.peldelia.R;
import com.peldelia.mine.adapter.GwDbConfigFileListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GwDbConfigFileListActivity extends ProjectSettingBaseActivity{
    /**
     * Backing list handed to the adapter. A successful fetch with valid JSON clears and refills
     * it, and a failed fetch clears it.
     */
    List<GwDbConfigFile> gwDbConfigFileList = new ArrayList<>();
    private GwDbConfigFileListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_gw_db_config_file_list);
        setTitle("配置文件列表");
    }

    @Override
    protected void initView() {
        // The adapter must exist before the fetch starts, because the success and failure
        // callbacks call adapter.setList on it.
        initRecyclerView();
        getPresenter().getConfigFileFromService();
    }

    private void initRecyclerView() {
        adapter = new GwDbConfigFileListAdapter();
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.app_layout_empty, null);
        // The adapter shows this view whenever its list is empty, for example after a failed
        // fetch.
        adapter.setEmptyView(emptyView);
        // Only taps on the ivDownload child view reach the child click listener set in
        // initListener.
        adapter.addChildClickViewIds(R.id.ivDownload);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // This relies on initRecyclerView having created the adapter. The lambda parameter shadows
        // the field, so getItem reads from the adapter that raised the click.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            GwDbConfigFile gwDbConfigFile = (GwDbConfigFile) adapter.getItem(position);
            showDownloadFileTip(this, gwDbConfigFile.name);
        });
    }

    private void showDownloadFileTip(AppCompatActivity activity, String fileName) {
        PopViewHelper.getTipDialog(activity, activity.getString(R.string.tip),
                "确定下载\"" + fileName + "\"吗？\n下载成功后将覆盖本网关下的所有设备", activity.getString(R.string.cancel),
                activity.getString(R.string.confirm), (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public void onUploadOrDownloadConfigFileLoading() {
        loadProgress("文件下载中");
    }

    @Override
    public void onUploadOrDownloadConfigFileSuccess(String result) {
        // The base call parses result into cmd, status, loadTips and responseMsg, so loadTips
        // below already reflects this response.
        super.onUploadOrDownloadConfigFileSuccess(result);
        loadProgress(loadTips);
    }

    @Override
    public void onGetConfigFileFromServiceLoading() {
        loadProgress("加载中");
    }

    @Override
    public void onGetConfigFileFromServiceSuccess(String configJson) {
        // The list is updated inside the dismiss callback. Blank or non-JSON input keeps the
        // previous contents, which are set on the adapter again. A body such as [{"name":"a.db"}]
        // yields one entry named a.db.
        dismissProgress(dismissDialog -> {
            if (!TextUtils.isEmpty(configJson.trim()) && JsonUtils.isJSONString(configJson)) {
                gwDbConfigFileList.clear();
                gwDbConfigFileList.addAll(new Gson().fromJson(configJson, new TypeToken<ArrayList<GwDbConfigFile>>(){}.getType()));
            }
            adapter.setList(gwDbConfigFileList);
        });
    }

    @Override
    public void onGetConfigFileFromServiceFailure(String errorMsg) {
        LogHelper.d("获取网关数据库配置文件列表失败 = " + errorMsg);
        dismissProgress(null);
        gwDbConfigFileList.clear();
        adapter.setList(gwDbConfigFileList);
    }

    private void showLoadProgress(String cmd, int status) {
        if (status == 1) {
            if (cmd.equals("update")) {
                loadTips = "文件上传中";
            } else if (cmd.equals("download")) {
                loadTips = "0/4 文件下载中";
            }
        } else if (status == 2) {
            loadTips = "1/4 下载数据库成功\n正在同步数据库设备名、设备房间";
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
    protected void onMsgReport(String deviceId, String service, int sChannel, String message) {
        super.onMsgReport(deviceId, service, sChannel, message);
        // parseJson runs before the branch, so responseMsg and loadTips describe this message.
        if (service.equals("gw_db_update_download")) {
            parseJson(message);
            // The values 0 and -1 to -4 end the operation: the progress dialog closes and the
            // result text is shown. Any other value keeps the progress dialog up with the current
            // step text.
            if (sChannel == 0 || sChannel == -1 || sChannel == -2 || sChannel == -3 || sChannel == -4) {
                dismissProgress(null);
                showTipDialog(responseMsg);
            } else {
                loadProgress(loadTips);
            }
        }
    }

    /**
     * Gson target for one list entry. Only the name field is read from each JSON object.
     */
    public static class GwDbConfigFile {
        public String name;
    }
}
