/*
 * Shows locally stored camera images and videos in a three-column grid, and lets the user filter
 * them by a device id taken from each file name, open one in an external viewer, or delete it from
 * disk. onCreate builds the views and adapters before starting LoadFileTask, which scans the image
 * directory and then the video directory off the main thread, fills deviceDirMap per device id and
 * hands back one sorted list that becomes allVideoImg. The device picker rebuilds its entries from
 * deviceDirMap each time it opens, with an all-files entry at index 0, and currentShowDirFlag
 * records which entry the grid shows. Deletion removes the file, then the same bean from the grid,
 * allVideoImg and its device folder.
 */
package com.peldelia.activity.ipc;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ipc.adapter.ListViewImgDirAdapter;
import com.peldelia.activity.ipc.bean.LocalVideoImgBean;
import com.peldelia.activity.ipc.bean.PhotoDirectoryBean;
import com.peldelia.adapter.listVideoImg.ListVideoImgAdapter;
import com.peldelia.recyclerViewComponent.BaseAdapter;
import com.peldelia.recyclerViewComponent.sticky.StickyItemDivider;
import com.peldelia.utils.DataUtil;
import com.peldelia.utils.FileUtils;
import com.uuzuche.lib_zxing.DisplayUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Des:文件夹
 */

public class ListVideoImgActivity extends BaseActivity implements BaseAdapter.OnItemClickListen, ListVideoImgAdapter.OnDelFileListen {

    /**
     * Bound by ButterKnife.bind during onCreate; these views stay null until then.
     */
    @BindView(R.id.list_video_img_rv)
    RecyclerView recyclerView;
    @BindView(R.id.list_video_img_back)
    ImageView titleBack;
    @BindView(R.id.list_video_img_edit)
    TextView titleEdit;
    @BindView(R.id.show_time_tv)
    TextView showTime;
    @BindView(R.id.select_type)
    TextView diviceIdDir;

    /**
     * Created on the first tap of the device selector and reused afterwards.
     */
    private ListPopupWindow listPopupWindow;
    private ListVideoImgAdapter localViewImgAdapter;
    private ListViewImgDirAdapter deviceIdAdapter;
    private AlertView alertView;
    /**
     * Device id to its folder of files; filled by LoadFileTask and shrunk by realDelFile when a
     * folder's last file is deleted.
     */
    private HashMap<String, PhotoDirectoryBean> deviceDirMap = new HashMap<>();
    /**
     * Starts empty; replaced by the task's sorted result and also used as the list of the
     * all-files picker entry at index 0.
     */
    private List<LocalVideoImgBean> allVideoImg = new ArrayList<>();
    private Animation animation;  //时间提示隐藏动画

    /**
     * Index into the picker entries, where 0 is the all-files entry; realDelFile sets it to -1
     * when another shown device folder becomes empty.
     */
    private int currentShowDirFlag;  //当前显示的设备文件夹标志
    private LoadFileTask asyLoadFile;
    /**
     * More picker entries than this make the popup a fixed height of four 75dp rows instead of
     * wrap content.
     */
    private int SHOW_MAX_DEV_COUNT = 4;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video_img);
        ButterKnife.bind(this);
        // initView must run first: it creates localViewImgAdapter, which the task's onPostExecute
        // writes into.
        initView();
        loadData();
    }


    @Override
    public void onBackPressed() {
        // Cancels the scan, interrupting its worker thread, so its results are not applied to a
        // page that is closing.
        asyLoadFile.cancel(true);
        super.onBackPressed();
    }

    /**
     * 页面返回
     */
    @OnClick(R.id.list_video_img_back)
    public void titleBack(View v) {
        onBackPressed();
    }

    /**
     * 编辑按钮
     */
    @OnClick(R.id.list_video_img_edit)
    public void titleEdit(View v) {
        // Toggles delete mode: the button reads finish while delete marks are shown and edit
        // otherwise.
        boolean edit = localViewImgAdapter.isShowDel();
        if (edit) {
            titleEdit.setText(R.string.main_edit);
        } else {
            titleEdit.setText(R.string.finish);
        }
        localViewImgAdapter.setShowDel(!edit);
    }

    /**
     * 选择设备标志
     */
    @OnClick(R.id.select_type)
    public void selectType(View v) {
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(this);
            listPopupWindow.setAdapter(deviceIdAdapter);
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listPopupWindow.dismiss();
                    //重置显示
                    localViewImgAdapter.cleanData();
                    // The popup position equals the index in deviceIdAdapter's data, so position 0
                    // shows every file.
                    PhotoDirectoryBean photoDirectoryBean = deviceIdAdapter.getData().get(position);
                    localViewImgAdapter.addDataAndNotify(photoDirectoryBean.getPhotos());
                    // Edit is hidden for an empty folder as there is nothing to delete.
                    if (!photoDirectoryBean.getPhotos().isEmpty()) {
                        titleEdit.setVisibility(View.VISIBLE);
                    } else {
                        titleEdit.setVisibility(View.GONE);
                    }
                    diviceIdDir.setText(photoDirectoryBean.getName());
                    // Remembered so the next opening of the picker highlights and scrolls to this
                    // entry.
                    currentShowDirFlag = position;
                }
            });
            listPopupWindow.setAnchorView(v);
            listPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            listPopupWindow.setModal(true);
            listPopupWindow.setDropDownGravity(Gravity.BOTTOM);
        }
        //重置数据
        Collection<PhotoDirectoryBean> values = deviceDirMap.values();
        ArrayList<PhotoDirectoryBean> newDevDir = new ArrayList<>();
        newDevDir.addAll(values);
        Collections.sort(newDevDir);
        newDevDir.add(0, new PhotoDirectoryBean(getString(R.string.all_camera_bw), allVideoImg));
        deviceIdAdapter.addData(newDevDir);

        // For example, 6 entries exceed the limit of 4, giving a height of 4 * 75dp converted to
        // pixels.
        if (deviceIdAdapter.getData().size() > SHOW_MAX_DEV_COUNT) {
            listPopupWindow.setHeight(SHOW_MAX_DEV_COUNT * DisplayUtil.dip2px(getApplicationContext(), 75));
        } else {
            listPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        deviceIdAdapter.setPointSelected(currentShowDirFlag);
        listPopupWindow.show();
        listPopupWindow.setSelection(currentShowDirFlag);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The position indexes the grid adapter's current list, which may be the all-files list or
        // one device folder.
        LocalVideoImgBean item = localViewImgAdapter.getData(position);
        //查看图片或者视频
        showIpcDataActivity(item);
    }

    @Override
    public void delFile(View view, final int pos) {
        //删除历史记录的时候对本地文件进行删除
        alertView = new AlertView("提醒", getResources().getString(R.string.delete_file_waring),
                "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // AlertView reports the confirm button as index 0 and the cancel button as -1.
                switch (position) {
                    case 0: //确定
                        realDelFile(pos);
                        break;
                    case -1: //取消
                        alertView.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        alertView.show();
    }

    private void realDelFile(int position) {
        // Only an existing regular file is removed; otherwise no list changes.
        File file = new File(localViewImgAdapter.getData(position).getFilePath());
        if (file.exists() && file.isFile()) {
            try {
                FileUtils.forceDelete(file);
                // The same bean instance is removed from the grid, the full list and the device
                // folder.
                LocalVideoImgBean delFile = localViewImgAdapter.getData(position);
                localViewImgAdapter.removeDataAndNotify(delFile);
                allVideoImg.remove(delFile);
                //如果删除图片不为空,对现在显示的文件夹进行删除
                String deviceId = getDeviceId(file.getName());
                //需要根据总的集合找出deviceId对应的目前显示的文件夹
                PhotoDirectoryBean item = deviceDirMap.get(deviceId);
                if (item != null) {
                    if (item.getPhotos().remove(delFile)) {
                        if (item.getPhotos().isEmpty()) {
                            deviceDirMap.remove(deviceId);
                            // The emptied folder is gone from the next picker list; a selection of
                            // 0 keeps the all-files entry, any other selection becomes -1.
                            currentShowDirFlag = currentShowDirFlag == 0 ? currentShowDirFlag : -1;
                        }
                        deviceIdAdapter.notifyDataSetChanged();
                    }
                }
                // Once the grid is empty, delete mode is left and the edit button hidden.
                if (localViewImgAdapter.getData().isEmpty()) {
                    //关闭编辑模式
                    localViewImgAdapter.setShowDel(false);
                    titleEdit.setText(R.string.main_edit);
                    titleEdit.setVisibility(View.GONE);
                }
            } catch (IOException e) {
                showToast("本地文件删除失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * 查看图片或者视频
     */
    private void showIpcDataActivity(LocalVideoImgBean data) {
        // Passing the file's MIME type lets the system choose a matching viewer app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(data.getFilePath())), data.getMimeType());
        startActivity(intent);
    }

    /**
     * Returns the text from the first 'VS' (any case) up to the last dot reachable without
     * whitespace, for example 'VS123_cam.jpg' gives 'VS123_cam' and 'vsA.b.mp4' gives 'vsA.b';
     * names without a match are grouped under 'unknown'.
     */
    private static String getDeviceId(@NonNull String fileName) {
        Pattern compile = Pattern.compile("(VS)(\\S*)(?=\\.)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = compile.matcher(fileName);
        String ret = "unknown";
        if (matcher.find()) {
            ret = matcher.group(0);
        }
        return ret;
    }

    private void loadData() {
        // 开启子线程加载存在sd卡的图片和视频
        asyLoadFile = new LoadFileTask(this);
        // The image directory must come first: doInBackground filters the first path as images and
        // every later one as videos.
        asyLoadFile.execute(Constant.ICP_IMG_DIR, Constant.IPC_VIDEO_DIR);
    }

    /**
     * Holds the activity only weakly so a pending scan does not keep a closed page in memory; each
     * step checks for null before using it.
     */
    static class LoadFileTask extends AsyncTask<String, String, List<LocalVideoImgBean>> {

        WeakReference<ListVideoImgActivity> activityWeakReference;

        LoadFileTask(ListVideoImgActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }


        @Override
        protected void onPreExecute() {
            ListVideoImgActivity activity = activityWeakReference.get();
            if (activity != null) {
                // mDialog comes from BaseActivity and is closed again in onPostExecute.
                activity.mDialog.show();
            }
        }

        /**
         * @param filePaths 文件路径集合
         */
        @Override
        protected List<LocalVideoImgBean> doInBackground(String... filePaths) {
            List<LocalVideoImgBean> all = new ArrayList<>();
            // typeFlag++ yields 0 only for the first path, choosing the image filter; every later
            // path gets the video filter.
            int typeFlag = 0;
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles(getFilter(typeFlag++ == 0 ? "image" : "video"));
                    // listFiles returns null when the directory cannot be read, so that path is
                    // skipped.
                    if (files == null) {
                        continue;
                    }
                    for (File f : files) {
                        LocalVideoImgBean localVideoImgBean = new LocalVideoImgBean(f.getAbsolutePath(), f.getName(), f.lastModified(), FileUtils.getFileMimeType(f.getName()), f.length());
                        all.add(localVideoImgBean);
                        //过滤分类deviceListId
                        String fileName = localVideoImgBean.getFileName();
                        if (!TextUtils.isEmpty(fileName)) {
                            String deviceId = getDeviceId(fileName);
                            //需要根据总的集合找出deviceId对应的目前显示的文件夹
                            if (activityWeakReference.get() != null) {
                                PhotoDirectoryBean devDirectoryBean = activityWeakReference.get().deviceDirMap.get(deviceId);
                                // The first file of a device creates its folder; later files are
                                // appended as found, while the combined list is sorted below.
                                if (devDirectoryBean == null) {
                                    //当前还没有相关设备的目录
                                    ArrayList<LocalVideoImgBean> localVideoImgBeans = new ArrayList<>();
                                    localVideoImgBeans.add(localVideoImgBean);
                                    PhotoDirectoryBean photoDirectoryBean = new PhotoDirectoryBean(deviceId, localVideoImgBeans);
                                    activityWeakReference.get().deviceDirMap.put(deviceId, photoDirectoryBean);
                                } else {
                                    devDirectoryBean.getPhotos().add(localVideoImgBean);
                                }
                            }
                        }
                    }
                }
            }
            // Uses LocalVideoImgBean's natural order for the combined list.
            Collections.sort(all);
            return all;
        }

        @Override
        protected void onPostExecute(List<LocalVideoImgBean> files) {
            ListVideoImgActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (activity.mDialog.isShowing()) {
                    activity.mDialog.dismiss();
                }
                // An empty or missing result leaves the grid empty and hides the edit button.
                if (files != null && !files.isEmpty()) {
                    activity.titleEdit.setVisibility(View.VISIBLE);
                    // The result replaces the initial empty list and is what the picker's
                    // all-files entry shows.
                    activity.allVideoImg = files;
                    activity.localViewImgAdapter.addDataAndNotify(activity.allVideoImg);
                } else {
                    activity.titleEdit.setVisibility(View.GONE);
                }
            }
        }

        private FilenameFilter getFilter(final String filter) {
            return new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Matches on the MIME prefix, so 'image' accepts any image type; names with no
                    // known type are rejected.
                    String type = FileUtils.getFileMimeType(name);
                    return type != null && type.startsWith(filter);
                }
            };
        }
    }


    private void initView() {
        animation = AnimationUtils.loadAnimation(this, R.anim.text_exit_alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showTime.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Three columns; GridLayoutManager extends LinearLayoutManager, which the cast in
        // onScrolled depends on.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops the date label is faded out again, unless the grid is
                // empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !localViewImgAdapter.getData().isEmpty()) {
                    showTime.startAnimation(animation);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The label shows the modified date of the first visible item as yyyy/MM/dd and
                // restarts the fade, so it stays visible while scrolling continues.
                int first = layoutManager.findFirstVisibleItemPosition();
                if (first != RecyclerView.NO_POSITION) {
                    LocalVideoImgBean data = localViewImgAdapter.getData(first);
                    showTime.setText(DataUtil.formatDate("yyyy/MM/dd", data.getModifiedDate()));
                    showTime.startAnimation(animation);
                }
            }
        });
        // Starts empty; the task or the device picker fills it later.
        localViewImgAdapter = new ListVideoImgAdapter(this, new ArrayList<LocalVideoImgBean>());
        recyclerView.addItemDecoration(new StickyItemDivider());
        recyclerView.setAdapter(localViewImgAdapter);
        localViewImgAdapter.setItemClickListen(this);
        localViewImgAdapter.setOnDelFileListen(this);
        // Its entries are supplied each time the picker opens, in selectType.
        deviceIdAdapter = new ListViewImgDirAdapter(this, new ArrayList<PhotoDirectoryBean>());
    }


}
