/*
 * Lists command files kept under the app's external "cmdFiles" folder and lets the user import
 * one, inspect it, delete it or open the web page for getting more. Importing returns the file's
 * absolute path to the caller as the "cmdFilePath" extra and closes the screen. The list is
 * rebuilt from disk by refreshUi, which runs again after storage permission is granted or after
 * returning from settings with it granted; a refused permission closes the screen. A deletion
 * removes the file first and only then the row, so mData keeps matching the folder.
 */
package com.peldelia.product.datatransport.edit;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.datatransport.adapter.LocalDTCmdListAdapter;
import com.peldelia.product.datatransport.beans.LocalCmdFile;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DTCmdChooseActivity extends BaseActivity {

    /**
     * Row clicks and swipe menu clicks index into this list by adapter position, so it must keep
     * the same order as the rows, and each change is followed by an adapter notification.
     */
    private List<LocalCmdFile> mData = new ArrayList<>();

    private LocalDTCmdListAdapter mAdapter;
    private SwipeRecyclerView mSrvCmd;
    private TextView mTvTip;
    private LinearLayout mllNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_dtcmd_choose);
    }

    @Override
    protected void initView() {
        mTvTip = ((TextView) findViewById(R.id.tv_tip));
        mllNoData = ((LinearLayout) findViewById(R.id.ll_no_data));
        mSrvCmd = ((SwipeRecyclerView) findViewById(R.id.srv_cmd));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSrvCmd.setLayoutManager(layoutManager);
        mAdapter = new LocalDTCmdListAdapter(this, R.layout.app_list_item_cmd_file, mData);
        // The swipe menu is configured before setAdapter, which this list view library requires.
        createSwipeMenu();
        mSrvCmd.setAdapter(mAdapter);

        setTitle(R.string.app_cmd_list);
        // The add icon in the title opens the web page listing downloadable command files.
        addTitleAddIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWebViewCmdList();
            }
        });

        // When the permission is missing, the list is loaded from afterPermissionGranted once the
        // user allows it, or the screen closes on refusal.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission(BWRequestCode.PERMISSION_STORAGE,
                    getString(R.string.permission_tip_dt_device_download_cmd_list),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


    }

    private void createSwipeMenu() {

        mSrvCmd.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem menuItem = new SwipeMenuItem(DTCmdChooseActivity.this);
                menuItem.setText(R.string.delete);
                menuItem.setBackgroundColor(Color.RED);
                menuItem.setTextColor(Color.WHITE);
                // -1 is the layout value MATCH_PARENT, so the delete item fills the row height;
                // its width is 100dp converted to pixels.
                menuItem.setHeight(-1);
                menuItem.setWidth(SizeUtils.dp2px(DTCmdChooseActivity.this, 100));

                rightMenu.addMenuItem(menuItem);
            }
        });
        mSrvCmd.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {

                // The menu is closed before the dialog opens, so the row slides back whether the
                // user confirms or cancels.
                menuBridge.closeMenu();

                LocalCmdFile bean = mData.get(adapterPosition);
                showDelTip(bean, adapterPosition);

            }
        });
    }

    /**
     * Asks for confirmation before deleting; cancelling only dismisses the dialog and leaves file
     * and row alone.
     */
    private void showDelTip(final LocalCmdFile localCmdFile, final int adapterPosition) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                "该操作会删除该指令文件，删除后需要重新下载，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        File file = localCmdFile.getFile();
                        // The file on disk goes first; the row is removed only when delete reports
                        // success, otherwise a failure toast is shown and the list stays
                        // unchanged.
                        boolean delete = file.delete();
                        if (delete) {
                            mData.remove(adapterPosition);
                            mAdapter.notifyItemRemoved(adapterPosition);
                            // Switches to the empty placeholder when the last file was removed.
                            updateLayout();
                        } else {
                            showToast(getString(R.string.delete_failed));
                        }

                    }
                }).show();

    }

    private void toWebViewCmdList() {
        Intent intent = new Intent(this, DTCmdWebViewActivity.class);
        startActivity(intent);
    }

    @Override
    protected void refreshUi() {
        // Cleared first so the repeated calls from permission and settings callbacks do not
        // duplicate rows.
        mData.clear();

        String state = Environment.getExternalStorageState();
        // When storage is not mounted the list stays empty and updateLayout shows the placeholder.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir != null) {
                File cmdFileParentFolder = new File(externalFilesDir, "cmdFiles");
                // Creating the folder on the first visit makes listFiles return an empty array
                // rather than null.
                if (!cmdFileParentFolder.exists()) {
                    cmdFileParentFolder.mkdirs();
                }
                File[] files = cmdFileParentFolder.listFiles();
                // listFiles returns null when the folder cannot be read, which is treated as
                // having no files; rows follow listFiles order, which is not sorted.
                if (files != null) {
                    for (File file : files) {
                        LocalCmdFile cmdFileConfig = new LocalCmdFile(file);
                        mData.add(cmdFileConfig);
                    }
                }
            } else {
                // Without an app-specific external folder the method stops here and leaves the
                // views as they were.
                return;
            }
        }
        updateLayout();
    }

    private void updateLayout() {
        // For example, three files show the tip and the list and refresh every row, while zero
        // files hide both and show the placeholder.
        if (mData != null && mData.size() > 0) {
            // 展示
            mllNoData.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mSrvCmd.setVisibility(View.VISIBLE);

            mAdapter.notifyDataSetChanged();
        } else {
            // 隐藏
            mTvTip.setVisibility(View.GONE);
            mSrvCmd.setVisibility(View.GONE);
            mllNoData.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void initListener() {
        // Tapping a row offers to import that file.
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int adapterPosition) {
                LocalCmdFile localCmdFile = mData.get(adapterPosition);
                showImportDialog(localCmdFile);
            }
        });
        // Only the info icon inside a row opens the file's detail screen.
        mAdapter.addChildClickListener(R.id.iv_info, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int adapterPosition) {
                LocalCmdFile localCmdFile = mData.get(adapterPosition);
                toCmdDetail(localCmdFile);
            }
        });
    }

    /**
     * Passes the server-side name for the title and the local path to read, under the keys
     * DTCmdInfoActivity reads.
     */
    private void toCmdDetail(LocalCmdFile localCmdFile) {
        String localFilePath = localCmdFile.getLocalFilePath();
        Intent intent = new Intent(this, DTCmdInfoActivity.class);
        intent.putExtra("filename", localCmdFile.getFileNameOnServer());
        intent.putExtra("cmdFilePath", localFilePath);
        startActivity(intent);
    }

    /**
     * Confirming hands the file's local path back to the caller and finishes; cancelling keeps the
     * screen open.
     */
    private void showImportDialog(final LocalCmdFile localCmdFile) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                getString(R.string.app_import_cmd_tip),
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String localFilePath = localCmdFile.getLocalFilePath();
                        Intent intent = new Intent();
                        intent.putExtra("cmdFilePath", localFilePath);
                        // The same "cmdFilePath" key carries the path that the detail screen
                        // receives.
                        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
                        finish();
                    }
                }).show();
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        LogHelper.d("权限获取成功");
        refreshUi();
    }

    @Override
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
        LogHelper.d("用户拒绝权限");
        finish();
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        LogHelper.d("设置页面返回");
        // Only the storage request is handled: the list is reloaded if the permission was granted
        // in settings, otherwise the screen closes.
        if (requestCode == BWRequestCode.PERMISSION_STORAGE) {
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                refreshUi();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void releaseResources() {

    }
}
