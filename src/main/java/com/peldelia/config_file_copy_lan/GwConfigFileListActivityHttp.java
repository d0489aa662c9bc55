/*
 * Lists the .json and .db files kept in the local file-server folder and lets the user ask the
 * gateway to download one of them, with this device's address sent along. The list is read once in
 * onCreate. Tapping an item's download icon asks for confirmation and then calls the presenter
 * with the "download" command. Progress then follows gateway status reports in onMsgReport, which
 * keeps the progress dialog up for in-progress statuses and closes it on terminal ones.
 */
package com.peldelia.config_file_copy_lan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.file_netty_htttpserver.FileServerHandle;
import com.fentezo.baselib.file_netty_htttpserver.IpAddressUtil;
import com.fentezo.baselib.logs.FileUtils;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.peldelia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GwConfigFileListActivityHttp extends ProjectSettingHttpBaseActivity {

    private GwConfigFileListAdapter adapter;
    List<File> gwConfigFileList = new ArrayList<>();
    /**
     * Built in initView as "<device IP>:<port>/downFile", with port from the base class, and
     * passed with every download request; it stays empty until initView has run.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_gw_db_config_file_list);
        setTitle("配置文件列表");
        // getLocalFile calls adapter.setList, so the adapter must already exist from
        // initRecyclerView by this point.
        getLocalFile();
    }

    @Override
    protected void initView() {
        initRecyclerView();
        url = IpAddressUtil.getIPAddress(getActivity()) + ":" + port + "/downFile";
        TextView view = findViewById(R.id.tvServer1);
        view.setText(url);
    }

    private void initRecyclerView() {
        adapter = new GwConfigFileListAdapter();
        // An empty or unreadable folder shows this empty layout instead of a blank list.
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.app_layout_empty, null));
        adapter.addChildClickViewIds(R.id.ivDownload);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            File f = (File) adapter1.getItem(position);
            // Only the download icon is registered as a child click, so this fires just for that
            // icon, and the item is the File bound at that position.
            showDownloadFileTip(this, f.getName());
        });
    }


    @Override
    protected void receiveMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        Log.e("devlog", "======= 下载完成 ======" + msg);
    }

    private void showDownloadFileTip(AppCompatActivity activity, String fileName) {
        PopViewHelper.getTipDialog(activity, activity.getString(R.string.tip), "确定下载\"" + fileName + "\"吗？\n下载成功后将覆盖本网关下的所有设备", activity.getString(R.string.cancel), activity.getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    loadProgress("下载中...");
                    getPresenter().uploadOrDownloadConfigFile("download", fileName, url);
                }).show();
    }

    @Override
    public void onUploadOrDownloadConfigFileLoading() {
        loadProgress("文件下载中");
    }

    @Override
    public void onUploadOrDownloadConfigFileSuccess(String json) {
        super.onUploadOrDownloadConfigFileSuccess(json);
        // After the base handling, progress is shown again with loadTips, so it stays visible
        // until onMsgReport sees a terminal status.
        loadProgress(loadTips);
    }

    private void getLocalFile() {
        File file = FileUtils.getFileByPath(FileServerHandle.path_GatewayFile);
        // If the folder cannot be resolved, the list keeps its previous content; only a resolved
        // folder clears and refills it.
        if (file != null) {
            gwConfigFileList.clear();
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Only regular files whose names end in .json or .db are kept, and the match
                    // is case-sensitive, so "a.JSON" is skipped.
                    if (files[i].isFile() && (files[i].getName().endsWith(".json") || files[i].getName().endsWith(".db"))) {
                        gwConfigFileList.add(files[i]);
                    }
                }
            }
        }
        adapter.setList(gwConfigFileList);
    }

    @Override
    protected void onMsgReport(String msgType, String msgReportType, int status, String content) {
        super.onMsgReport(msgType, msgReportType, status, content);
        parseJson(content);
        if (msgReportType.equals("gw_config_update_download")) {
            final int s = status;
            switch (s) {
                // Statuses 0 and -1 to -4 end the transfer: progress is closed, and the tip with
                // the status and responseMsg appears only when cmd is "download".
                case 0:
                case -1:
                case -2:
                case -3:
                case -4:
                    dismissProgress(null);
                    if (cmd.equals("download"))
                        showTipDialog("status = " + s + "\n" + this.responseMsg);
                    break;
                // Status 2 refreshes progress with the current loadTips without closing it.
                case 2:
                    LogHelper.d(loadTips);
                    loadProgress(loadTips);
                    break;
                default:
                    break;
            }
        } else if (msgReportType.equals("gw_db_update_download")) {
            // For database reports only statuses 3 to 6 refresh progress, and no status here
            // closes the dialog.
            switch (status) {
                case 3:
                case 4:
                case 5:
                case 6:
                    LogHelper.d(loadTips);
                    loadProgress(loadTips);
                    break;
            }
        }
    }

    public static class GwConfigFileListAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
        public GwConfigFileListAdapter() {
            super(R.layout.app_list_item_ir_maku_file_download);
        }

        @Override
        protected void convert(BaseViewHolder helper, File item) {
            helper.setText(R.id.tvName, item.getName());
            helper.setText(R.id.tvFilePath, item.getPath());
        }
    }
}
