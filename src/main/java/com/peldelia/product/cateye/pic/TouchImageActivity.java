/*
 * Shows alarm, doorbell-ring or captured images in a swipeable pager, with date, time and path
 * labels. The intent carries one of three parcelables. For alarm and ring records, onCreate builds
 * a local path from the formatted event time and starts a DownLoadImage thread. That thread saves
 * the file, unzips ZIP alarms, then lists the event folder through showImage. Results reach the
 * main thread as mHandler messages, which dismiss the progress dialog and then either fill
 * imagePaths and a new adapter or pass a downloaded video to an external viewer. A captured image
 * is shown straight from its stored path, with no download.
 */
package com.peldelia.product.cateye.pic;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.baselib.utils.BwTimeFormat;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.cateye.ICVSSUserModule;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.DateUtil;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.brivaro.icvss.core.module.alarm.AlarmType;
import com.peldelia.R;
import com.peldelia.product.cateye.beans.CaptureImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class TouchImageActivity extends BaseActivity {

    /**
     * Numeric alarm type code. In onCreate it picks the download suffix, and in DownLoadImage it
     * decides whether the file is played, unzipped or listed. Ring records are always given the
     * image code.
     */
    private int alarmType;
    private ICVSSUserInstance icvss;
    private ViewPager viewPager;
    private TouchViewPagerAdapter adapter;
    private TextView num_view;
    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_location;
    /**
     * Absolute page paths, added to only by MyHandler on success. The same list object is handed
     * to the adapter, and onPageSelected reads it by page position.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    AlarmsBean alarmsBean;
    RingsBean ringsBean;
    CaptureImage captureImage;
    /**
     * What codes for mHandler messages. SUCCESS carries a list of file names, FAILED may carry a
     * text, and VIDEO_PLAY carries the saved video path.
     */
    public static final int MESSAGE_WHAT_SUCCESS = 1000;
    public static final int MESSAGE_WHAT_FAILED = 1001;
    public static final int MESSAGE_WHAT_VIDEO_PLAY = 1002;
    private String alarmFilePath;
    /**
     * Event time formatted in onCreate. It serves as both the per-event folder name and the file
     * base name, so showImage and MyHandler can rebuild the same folder from it.
     */
    private String alarmTime;
    private String rootFilePath;
    /**
     * Set just before showImage runs after a successful download, so that a missing or empty
     * folder at that point is reported as a failure.
     */
    private boolean loadFlag;
    private UIProgressDialog dialog;
    /**
     * Sub-folders under the private package path. Each event gets its own folder beneath these.
     */
    public static final String ALARMFILEDOWNLOAD_FILEIMAGE_PATH = "/AlarmFile/fileImage/";
    public static final String RINGFILEDOWNLOAD_FILEIMAGE_PATH = "/RingFile/fileImage/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_touchimage);
        setTitle("图片查看");
        icvss = ICVSSUserModule.getInstance().getIcvss();
        // The branches below check alarm, then capture, then ring, so if several extras are
        // present the first non-null one decides what is shown.
        alarmsBean = getIntent().getParcelableExtra("alarmsBean");
        captureImage = getIntent().getParcelableExtra("imageInfo");
        ringsBean = getIntent().getParcelableExtra("ringsBean");
        if (alarmsBean != null) {
            alarmType = alarmsBean.getType();
            // The pattern gives year, month and day with Chinese unit characters and the time with
            // dashes. Because it has no slashes or colons, the result can be used in file names.
            alarmTime = DateUtil.convertToString(alarmsBean.getTime(), "yyyy年MM月dd日HH-mm-ss");
            rootFilePath = FileHelper.getPrivatePackagesPath(getActivity());
            String alarmFolder = rootFilePath + ALARMFILEDOWNLOAD_FILEIMAGE_PATH;
            String suffix = ".jpg";
            // Example: a PIR_ZIP alarm is saved as .zip and a PIR_VIDEO alarm as .mp4. Every other
            // type, including PIR_IMAGE, keeps .jpg.
            if (alarmType == AlarmType.PIR_ZIP.code)
                suffix = ".zip";
            else if (alarmType == AlarmType.PIR_VIDEO.code)
                suffix = ".mp4";
            // With formatted time T, the file path becomes root + /AlarmFile/fileImage/ + T + / +
            // T + suffix. The folder part is what showImage lists later.
            alarmFilePath = StringHandler.append(alarmFolder, alarmTime, File.separator, alarmTime, suffix);
            // Only the first file id of the alarm is fetched, so getFid() must hold at least one
            // entry or get(0) throws.
            String url = icvss.brivaroGetAlarmFileUrl(alarmsBean.getFid().get(0), alarmsBean.getBid()).toString();
            // The dialog is built in initView, so that must have run before this point. It stays
            // up until MyHandler handles any message.
            dialog.show();
            new DownLoadImage(url, alarmFilePath).start();

        } else if (captureImage != null) {
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(captureImage.getPath());
            // Single-page pager for a captured image. No counter text is set, and the labels are
            // filled here instead of by the handler.
            adapter = new TouchViewPagerAdapter(getSupportFragmentManager(), pathList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            tv_date.setText(getString(R.string.app_date) + ":" + BwTimeFormat.getDateFormatter().format(captureImage.getTime()));
            tv_time.setText(getString(R.string.app_time) + ":" + BwTimeFormat.getTimeFormatter().format(captureImage.getCreateTime()));
            tv_location.setText(getString(R.string.app_loaction) + ":" + captureImage.getPath());
        } else if (ringsBean != null) {
            // Ring pictures always take the image path, so DownLoadImage never plays or unzips
            // them.
            alarmType = AlarmType.PIR_IMAGE.code;
            alarmTime = DateUtil.convertToString(ringsBean.getRingTime(), "yyyy年MM月dd日HH-mm-ss");
            rootFilePath = FileHelper.getPrivatePackagesPath(getActivity());
            String alarmFolder = rootFilePath + RINGFILEDOWNLOAD_FILEIMAGE_PATH;
            alarmFilePath = StringHandler.append(alarmFolder, alarmTime, File.separator, alarmTime, ".jpg");
            String url = icvss.brivaroGetRingPictureUrl(ringsBean.getFid(), ringsBean.getBid()).toString();
            dialog.show();
            new DownLoadImage(url, alarmFilePath).start();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void initView() {
        dialog = new UIProgressDialog.WeBoBuilder(this)
                .setBackgroundColor(Color.WHITE)
                .setBackgroundRadius(this.getResources().getDimension(R.dimen.bw_corner_medium))
                .setIndeterminateDrawable(R.drawable.dialog_loading)
                .setMinHeight(SizeUtils.dp2px(this, 30))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
        num_view = findViewById(R.id.num);
        tv_date = findViewById(R.id.touch_date);
        tv_time = findViewById(R.id.touch_time);
        tv_location = findViewById(R.id.touch_location);
        viewPager = findViewById(R.id.touch_image_viewpage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, so page position 0 of 3 images shows 1/3.
                num_view.setText((position + 1) + "/" + imagePaths.size());
                if (alarmsBean != null) {
                    tv_date.setText(getString(R.string.app_date) + ":" + BwTimeFormat.getDateFormatter().format(alarmsBean.getTime()));
                    tv_time.setText(getString(R.string.app_time) + ":" + BwTimeFormat.getTimeFormatter().format(alarmsBean.getTime()));
                } else if (ringsBean != null) {
                    tv_date.setText(getString(R.string.app_date) + ":" + BwTimeFormat.getDateFormatter().format(ringsBean.getRingTime()));
                    tv_time.setText(getString(R.string.app_time) + ":" + BwTimeFormat.getTimeFormatter().format(ringsBean.getRingTime()));
                }
                // The location label shows the full local path of the selected image.
                tv_location.setText(getString(R.string.app_loaction)+":"+imagePaths.get(position));
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void releaseResources() {

    }


    /**
     * Runs on the download thread and only posts messages. It lists the event folder, orders the
     * file names by descending name, and sends them as MESSAGE_WHAT_SUCCESS.
     */
    private void showImage() {
        String filePath = "";
        if (alarmsBean != null) {
            filePath = rootFilePath + ALARMFILEDOWNLOAD_FILEIMAGE_PATH + alarmTime;
        } else if (ringsBean != null) {
            filePath = rootFilePath + RINGFILEDOWNLOAD_FILEIMAGE_PATH + alarmTime;
        }
        // When loadFlag is false, a missing folder is ignored silently and no message is posted.
        if (!FileHelper.fileIsExist(filePath)) {
            if (loadFlag)
                mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
            return;
        }
        String[] strings = FileHelper.getPathImageNames(filePath);
        if (strings.length > 0) {
            // Example: names a.jpg, c.jpg, b.jpg sort to a, b, c, and the loop below adds c, b, a,
            // so the last name comes first.
            Arrays.sort(strings);
            // 按文件名倒序
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = strings.length - 1; i > -1; i--) {
                arrayList.add(strings[i]);
            }
            Message message = new Message();
            message.what = MESSAGE_WHAT_SUCCESS;
            message.obj = arrayList;
            mHandler.sendMessage(message);
        } else {
            if (loadFlag)
                mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
            return;
        }
    }

    /**
     * Reads the stream in 1024-byte chunks, decoding each chunk with the charset, which falls back
     * to utf-8 when it is null or empty. Returns an empty string if a read fails.
     */
    public String Inputstr2Str_byteArr(InputStream ins, String charset) {
        StringBuffer outSb = new StringBuffer();
        byte[] buffer = new byte[1024];
        int len = -1;
        if (charset == null || charset.equals("")) {
            charset = "utf-8";
        }
        try {
            while ((len = ins.read(buffer)) != -1) {
                outSb.append(new String(buffer, 0, len, charset));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return outSb.toString();
    }

    /**
     * Built while the activity is constructed on the main thread, so its messages run there.
     * onDestroy sets it to null.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Holds the activity only weakly. Every branch reads it back through reference.get() and
     * expects it to be still present.
     */
    public class MyHandler extends Handler {
        private WeakReference<TouchImageActivity> reference;

        public MyHandler(TouchImageActivity touchImageActivity) {
            reference = new WeakReference<>(touchImageActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The progress dialog is dismissed for every message type, whether the load succeeded
            // or failed.
            reference.get().dialog.dismiss();
            switch (msg.what) {
                case MESSAGE_WHAT_SUCCESS:
                    // Turns each file name into a full path under the same event folder. Names are
                    // appended after anything already in imagePaths.
                    ArrayList<String> arr = (ArrayList<String>) msg.obj;
                    for (int i = 0; i < arr.size(); i++) {
                        String path = "";
                        if (reference.get().alarmsBean != null) {
                            path = reference.get().rootFilePath + ALARMFILEDOWNLOAD_FILEIMAGE_PATH + reference.get().alarmTime + File.separator + arr.get(i);
                            reference.get().imagePaths.add(path);
                        } else if (reference.get().ringsBean != null) {
                            path = reference.get().rootFilePath + RINGFILEDOWNLOAD_FILEIMAGE_PATH + reference.get().alarmTime + File.separator + arr.get(i);
                            reference.get().imagePaths.add(path);
                        }
                    }
                    // A fresh adapter is created for each success and shares imagePaths, then the
                    // pager is reset to the first page.
                    reference.get().adapter = new TouchViewPagerAdapter(reference.get().getSupportFragmentManager(), reference.get().imagePaths);
                    reference.get().viewPager.setAdapter(reference.get().adapter);
                    reference.get().viewPager.setCurrentItem(0);
                    reference.get().num_view.setText("1" + "/" + reference.get().imagePaths.size());
                    if (reference.get().alarmsBean != null) {
                        reference.get().tv_date.setText(reference.get().getString(R.string.app_date) + ":" + BwTimeFormat.getDateFormatter().format(reference.get().alarmsBean.getTime()));
                        reference.get().tv_time.setText(reference.get().getString(R.string.app_time) + ":" + BwTimeFormat.getTimeFormatter().format(reference.get().alarmsBean.getTime()));
                        // Both labels get text, but the time label is hidden for downloaded alarm
                        // and ring images.
                        reference.get().tv_time.setVisibility(View.GONE);
                    } else if (reference.get().ringsBean != null) {
                        reference.get().tv_date.setText(reference.get().getString(R.string.app_date) + ":" + BwTimeFormat.getDateFormatter().format(reference.get().ringsBean.getRingTime()));
                        reference.get().tv_time.setText(reference.get().getString(R.string.app_time) + ":" + BwTimeFormat.getTimeFormatter().format(reference.get().ringsBean.getRingTime()));
                        reference.get().tv_time.setVisibility(View.GONE);
                    }
                    // Assumes the list is non-empty, which showImage ensures by posting success
                    // only for a non-empty listing.
                    reference.get().tv_location.setText(reference.get().getString(R.string.app_loaction)+":"+reference.get().imagePaths.get(0));
                    break;
                case MESSAGE_WHAT_FAILED:
                    String err = (String) msg.obj;
                    break;
                // Sent for PIR_VIDEO alarms, which skip the pager and open the saved file in
                // another app.
                case MESSAGE_WHAT_VIDEO_PLAY:
                    String filePath = (String) msg.obj;
                    File file = new File(filePath);
                    openMediaByOS(file);
                    break;
            }
        }
    }

    /**
     * Downloads one URL to a local path on a background thread. It then routes the result by
     * alarmType and reports back only through mHandler.
     */
    class DownLoadImage extends Thread {
        private String downLoadUrl = null;
        private String downLoadpath = null;

        public DownLoadImage(String downLoadUrl, String downLoadpath) {
            this.downLoadUrl = downLoadUrl;
            this.downLoadpath = downLoadpath;
        }

        @Override
        public void run() {
            try {
                HttpsURLConnection conn = HttpsURLConnectionHelp.getHttpsConnection(downLoadUrl);
                // Redirects are followed, so only the final response code is checked.
                conn.setInstanceFollowRedirects(true);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream inStream = conn.getInputStream();

                    // A failed write posts a plain failure, and the dialog is then dismissed.
                    if (FileHelper.writeFile(downLoadpath, inStream)) {
                        if (alarmType == AlarmType.PIR_VIDEO.code) {
                            Message message = new Message();
                            message.what = MESSAGE_WHAT_VIDEO_PLAY;
                            message.obj = downLoadpath;
                            mHandler.sendMessage(message);
                            return;
                        }
                        if (alarmType == AlarmType.PIR_ZIP.code) {
                            // For path folder + T + / + T + .zip, the substring ends just before
                            // T.zip, so the archive unpacks into folder + T + /. The archive is
                            // then deleted, leaving only its contents for showImage.
                            String unzipPath = downLoadpath.substring(0, downLoadpath.indexOf(alarmTime + ".zip"));
                            ZipUtils.unzipFile(downLoadpath, unzipPath);
                            File file = new File(downLoadpath);
                            file.delete();
                        }
                        loadFlag = true;
                        showImage();
                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
                    }
                } else {
                    // Drops any queued failure so that only the one built below, carrying a text,
                    // is delivered.
                    mHandler.removeMessages(MESSAGE_WHAT_FAILED);
                    InputStream inStream = conn.getErrorStream();
                    String str = Inputstr2Str_byteArr(inStream, "utf-8");

                    // The error body is expected to be JSON. Anything else throws, and the catch
                    // below then posts a failure without a text.
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.optInt("code");
                    Message message = new Message();
                    message.what = MESSAGE_WHAT_FAILED;
                    message.obj = "";
                    // Service codes become user texts meaning image not found, verification
                    // expired, or network error.
                    if (code == 4403)
                        message.obj = "未找到图片";
                    else if (code == 4607)
                        message.obj = "验证过期";
                    else
                        message.obj = "网络错误";
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Checked because onDestroy sets mHandler to null while this thread may still be
                // running.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clears all pending messages so none reach an activity that has been destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Opens a local file in whichever app handles its type.
     */
    private void openMediaByOS(File file) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N on, a content URI from FileProvider is used, and its authority must match
        // the provider the app declares. Earlier versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The MIME type is guessed from the file extension, for example the .mp4 of a saved video.
        intent.setDataAndType(uri, URLConnection.getFileNameMap().getContentTypeFor(file.getName()));
        startActivity(intent);
    }
}
