/*
 * Full-screen viewer that shows a swipeable set of pictures for one record passed in the launching
 * Intent: an alarm, a local image, a door-ring record, a call or an unlock event. For alarm and
 * ring records it builds a local target path, shows the loading dialog and starts a DownLoadImage
 * thread. That thread writes the file, unzips it for zip alarms, and then showImage lists the
 * folder and posts the names to mHandler, which builds the pager on the main thread. Video alarms
 * are handed to an external player through MESSAGE_WHAT_VIDEO_PLAY instead. Other records are
 * shown straight from their path or thumbnail URL with no download.
 */
package com.peldelia.activity.brivaro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import androidx.core.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaro.icvss.core.module.alarm.AlarmType;
import com.evideo.weiju.info.unlock.UnlockInfo;
import com.evideo.weiju.info.voip.CallInfo;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.brivaro.TouchViewPagerAdapter;
import com.peldelia.bean.brivaro.AlarmListResponse;
import com.peldelia.bean.brivaro.DoorRingRecordListResponse;
import com.peldelia.bean.brivaro.ImageInfo;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;
import com.fentezo.cateye.util.FileHelper;
import com.peldelia.product.cateye.pic.HttpsURLConnectionHelp;
import com.peldelia.product.cateye.pic.StringHandler;
import com.peldelia.product.cateye.pic.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class TouchImageActivity extends BaseActivity{
    private ViewPager viewPager;
    private TouchViewPagerAdapter adapter;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private TextView num_view;
    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_location;
    private LoadingDialog dialog;
    /**
     * What codes posted to mHandler; the download thread sends them and handleMessage dispatches
     * on them after dismissing the dialog.
     */
    public static final int MESSAGE_WHAT_SUCCESS = 1000;
    public static final int MESSAGE_WHAT_FAILED = 1001;
    public static final int MESSAGE_WHAT_VIDEO_PLAY = 1002;

    /**
     * alarmTime is both the folder name and the file base name for downloads, so it must be set
     * before DownLoadImage or showImage run.
     */
    private String alarmTime;
    private String rootFilePath;
    private String alarmFilePath;
    /**
     * Compared with AlarmType codes to pick the download extension and what the thread does after
     * a successful write.
     */
    private int alarmType; 
    /**
     * Relative to FileHelper.getRootFilePath(); each record gets a subfolder named after its time.
     */
    public final  static String RINGFILEDOWNLOAD_FILEIMAGE_PATH = "com.equessdk.app/RingFile/fileImage/";
    public final  static String ALARMFILEDOWNLOAD_FILEIMAGE_PATH = "com.equessdk.app/AlarmFile/fileImage/";

    /**
     * Launch extras; the branch in onCreate, the handler and the page listener all test bean
     * first, then ringsBean.
     */
    AlarmListResponse.AlarmsBean bean;
    ImageInfo imageInfo;
    CallInfo callInfo;
    DoorRingRecordListResponse.RingsBean ringsBean;
    UnlockInfo unlockInfo;

    /**
     * Set by the download thread only after a successful write (and unzip), so showImage reports
     * an empty or missing folder as a failure only once a download has completed.
     */
    private boolean loadFlag;//判断是否下载成功
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_touchimage);
        // The if/else chain below acts on the first non-null extra in the order alarm, image,
        // ring, call, unlock.
        bean = (AlarmListResponse.AlarmsBean) getIntent().getSerializableExtra("alarmsBean");
        imageInfo = (ImageInfo) getIntent().getSerializableExtra("imageInfo");
        ringsBean = (DoorRingRecordListResponse.RingsBean) getIntent().getSerializableExtra("ringsBean");
        callInfo = (CallInfo) getIntent().getSerializableExtra("callInfo");
        unlockInfo = (UnlockInfo) getIntent().getSerializableExtra("unlockInfo");
        // init must run before the branches because they use the dialog, viewPager and text views
        // it looks up.
        init();

        if(bean != null){
            alarmType  = Integer.parseInt(bean.getType());
            alarmTime = bean.getTime();
            rootFilePath = FileHelper.getRootFilePath();
            String alarmFilePathRoot = rootFilePath + ALARMFILEDOWNLOAD_FILEIMAGE_PATH;
            String folderType;
            // Example: an alarm at time T of type PIR_ZIP downloads to root +
            // ALARMFILEDOWNLOAD_FILEIMAGE_PATH + T/T.zip, which the thread later unpacks into the
            // T folder.
            if(alarmType == AlarmType.PIR_ZIP.code){
                folderType = ".zip";
            }else if (alarmType ==AlarmType.PIR_VIDEO.code){
                folderType = ".mp4";
            }else {
                folderType = ".jpg";
            }
            alarmFilePath = StringHandler.append(alarmFilePathRoot, alarmTime, File.separator, alarmTime, folderType);
            // Only the first entry of the alarm's file id list is downloaded.
            String alarmFileUrl = icvss.brivaroGetAlarmfileUrl(bean.getFid().get(0),bean.getBid()).toString();
            // The dialog stays up until mHandler receives a message, since handleMessage dismisses
            // it before anything else.
            dialog.show();
            new DownLoadImage(alarmFileUrl,alarmFilePath).start();
        }else if(imageInfo != null){
            ArrayList<String> imagePaths = new ArrayList<>();
            // Local images need no download: the single path goes straight to the adapter.
            imagePaths.add(imageInfo.getPath());
            adapter = new TouchViewPagerAdapter(getSupportFragmentManager(), imagePaths);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);


            tv_date.setText(getString(R.string.date)+":"+CommonUtils.getFormatTime4yMd(imageInfo.getTime()));
            tv_time.setText(getString(R.string.time)+":"+CommonUtils.getFormatTime4Hms(imageInfo.getCreateTime()));
            tv_location.setText(getString(R.string.location)+":"+(imageInfo.getPath()));
        }else if(ringsBean != null){
            // Ring records are treated as pictures: the image code makes the thread skip unzip and
            // video play and go to showImage.
            alarmType = AlarmType.PIR_IMAGE.code;
            alarmTime = ringsBean.getRingtime();
            rootFilePath = FileHelper.getRootFilePath();
            String folderType = ".jpg";
            String alarmFilePathRoot = rootFilePath + RINGFILEDOWNLOAD_FILEIMAGE_PATH;
            alarmFilePath = StringHandler.append(alarmFilePathRoot, alarmTime, File.separator, alarmTime, folderType);
            String alarmFileUrl = icvss.brivaroGetRingPictureUrl(ringsBean.getFid(), ringsBean.getBid()).toString();
            dialog.show();
            new DownLoadImage(alarmFileUrl, alarmFilePath).start();
        }else if(callInfo != null){
            ArrayList<String> imagePaths = new ArrayList<>();
            imagePaths.add(callInfo.getThumb_url());
            adapter = new TouchViewPagerAdapter(getSupportFragmentManager(), imagePaths);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);

            // Call and unlock times are multiplied by 1000L, turning seconds into milliseconds;
            // the long literal makes the product a long before formatting.
            tv_date.setText(getString(R.string.date)+":"+CommonUtils.getFormatTime4yMd(callInfo.getBegin_time()*1000L));
            tv_time.setText(getString(R.string.time)+":"+CommonUtils.getFormatTime4Hms(callInfo.getBegin_time()*1000L));
        }else if(unlockInfo != null){
            ArrayList<String> imagePaths = new ArrayList<>();
            imagePaths.add(unlockInfo.getThumb_url());
            adapter = new TouchViewPagerAdapter(getSupportFragmentManager(), imagePaths);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);

            tv_date.setText(getString(R.string.date)+":"+CommonUtils.getFormatTime4yMd(unlockInfo.getTime()*1000L));
            tv_time.setText(getString(R.string.time)+":"+CommonUtils.getFormatTime4Hms(unlockInfo.getTime()*1000L));
        }
    }

    /**
     * Created on the main thread, so the download thread uses it to reach the views.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch(msg.what){
                case MESSAGE_WHAT_SUCCESS:
                    // The names arrive in descending order from showImage; each is joined to the
                    // folder of whichever record is present.
                    ArrayList<String> imageNames = (ArrayList<String>) msg.obj;
                    for(int i = 0; i < imageNames.size(); i++){
                        if(bean != null){
                            String imagePath = rootFilePath + ALARMFILEDOWNLOAD_FILEIMAGE_PATH + alarmTime + File.separator + imageNames.get(i);
                            imagePaths.add(imagePath);
                        }else if(ringsBean != null){
                            String imagePath = rootFilePath + RINGFILEDOWNLOAD_FILEIMAGE_PATH + alarmTime + File.separator + imageNames.get(i);
                            imagePaths.add(imagePath);
                        }
                    }
                    adapter = new TouchViewPagerAdapter(getSupportFragmentManager(), imagePaths);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(0);

                    // The counter starts at 1 of N because page 0 is selected above; with three
                    // files it reads "1/3", and onPageSelected updates it afterwards.
                    num_view.setText("1/" + imagePaths.size());
                    if(bean != null){
                        // Alarm and ring times are stored as strings and parsed to long here; a
                        // non-numeric value throws on the main thread.
                        tv_date.setText(getString(R.string.date)+":"+CommonUtils.getFormatTime4yMd(Long.parseLong(bean.getTime())));
                        tv_time.setText(getString(R.string.time)+":"+CommonUtils.getFormatTime4Hms(Long.parseLong(bean.getTime())));
                        tv_time.setVisibility(View.GONE);
                    }else if(ringsBean != null){
                        tv_date.setText(getString(R.string.date)+":"+CommonUtils.getFormatTime4yMd(Long.parseLong(ringsBean.getRingtime())));
                        tv_time.setText(getString(R.string.time)+":"+CommonUtils.getFormatTime4Hms(Long.parseLong(ringsBean.getRingtime())));
                        tv_time.setVisibility(View.GONE);
                    }
                    tv_location.setText(getString(R.string.location)+":"+(imagePaths.get(0)));
                    break;
                case MESSAGE_WHAT_FAILED:
                    String failText = (String) msg.obj;
                    // Failures sent with sendEmptyMessage carry no text, so they only dismiss the
                    // dialog and show no toast.
                    if (failText != null) {
                        Toast.makeText(TouchImageActivity.this, failText, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MESSAGE_WHAT_VIDEO_PLAY:
                    String mp4PlayPath = (String) msg.obj;
                    Uri uri;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(TouchImageActivity.this, getPackageName() + ".fileProvider", new File(mp4PlayPath));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(new File(mp4PlayPath));
                    }
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Creates the dialog and looks up the views; the page listener refreshes counter, date, time
     * and path for the selected page.
     */
    private void init(){
        dialog =  new LoadingDialog(this, R.layout.view_tips_loading,"登录中....");
        dialog.setCanceledOnTouchOutside(false);
        num_view = (TextView)findViewById(R.id.num);
        tv_date = (TextView) findViewById(R.id.touch_date);
        tv_time = (TextView) findViewById(R.id.touch_time);
        tv_location = (TextView) findViewById(R.id.touch_location);
        viewPager = (ViewPager)findViewById(R.id.touch_image_viewpage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example: selecting the third of five pages shows "3/5"; the count comes from the
                // imagePaths field filled by handleMessage.
                num_view.setText((position + 1) + "/" + imagePaths.size());
                if(bean != null){
                    tv_date.setText(getString(R.string.date)+":"+CommonUtils.getFormatTime4yMd(Long.parseLong(bean.getTime())));
                    tv_time.setText(getString(R.string.time)+":"+CommonUtils.getFormatTime4Hms(Long.parseLong(bean.getTime())));
                }else if(ringsBean != null){
                    tv_date.setText(getString(R.string.date)+":"+CommonUtils.getFormatTime4yMd(Long.parseLong(ringsBean.getRingtime())));
                    tv_time.setText(getString(R.string.time)+":"+CommonUtils.getFormatTime4Hms(Long.parseLong(ringsBean.getRingtime())));
                }

                tv_location.setText(getString(R.string.location)+":"+(imagePaths.get(position)));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Runs on the download thread; it only reads the folder and posts results, leaving all view
     * work to mHandler.
     */
    private void showImage(){
        String alarmFilePathTemp = "";
        if(bean != null){
            alarmFilePathTemp = rootFilePath + ALARMFILEDOWNLOAD_FILEIMAGE_PATH +alarmTime;
        }else if(ringsBean != null){
            alarmFilePathTemp = rootFilePath + RINGFILEDOWNLOAD_FILEIMAGE_PATH +alarmTime;
        }

        // With neither bean nor ringsBean set the path stays empty, which takes this
        // missing-folder branch.
        if(FileHelper.fileIsExist(alarmFilePathTemp) == false) {
            if(loadFlag){
                mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
            }
        } else {
            String[] picNames = FileHelper.getPathImageNames(alarmFilePathTemp);
            if (picNames.length <= 0  ) {
                if(loadFlag){
                    mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
                }
            } else {
                // Sorted ascending and then copied backwards, so names come out in descending
                // order; for example a, b, c becomes c, b, a.
                Arrays.sort(picNames);
                ArrayList<String> picLists = new ArrayList<String>();
                for (int i = picNames.length - 1; i > -1; i--) {
                    picLists.add(picNames[i]);
                }
                Message msg = new Message();
                msg.what = MESSAGE_WHAT_SUCCESS;
                msg.obj = picLists;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, decoding each chunk with the given charset
     * (UTF-8 when null or empty); on IOException it returns an empty string.
     */
    public String Inputstr2Str_byteArr(InputStream in, String encode) {
        StringBuffer sb = new StringBuffer();
        byte[] b = new byte[1024];
        String s;
        try {
            if (encode == null || encode.equals("")) {
                // 默认以utf-8形式
                encode = "utf-8";
            }
            int len = 0;
            while ((len = in.read(b)) != -1) {
                sb.append(new String(b, 0, len, encode));
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }
    /**
     * Worker thread for one download; it reaches the UI only through mHandler and reads alarmType
     * and alarmTime from the activity.
     */
    class DownLoadImage extends Thread{
        private String downLoadUrl;
        private String downLoadpath;
        public DownLoadImage(String downLoadUrl, String downLoadpath) {
            this.downLoadUrl = downLoadUrl;
            this.downLoadpath = downLoadpath;
        }
        @Override
        public void run() {
            try {
                 HttpsURLConnection conn = HttpsURLConnectionHelp.getHttpsConnection(downLoadUrl);
                conn.setInstanceFollowRedirects(true);
                int code = conn.getResponseCode();
                // Only status 200 counts as success; any other status reads the error body as
                // JSON.
                if(code == 200) {
                    InputStream is = conn.getInputStream();
                    boolean bo = FileHelper.writeFile(downLoadpath, is);
                    if (bo) {
                        // Video alarms skip showImage; the written mp4 path goes to the handler,
                        // which opens a player.
                        if(alarmType == AlarmType.PIR_VIDEO.code) {
                            Message msg = new Message();
                            msg.what = MESSAGE_WHAT_VIDEO_PLAY;
                            msg.obj = downLoadpath;
                            mHandler.sendMessage(msg);
                        } else {
                            if(alarmType == AlarmType.PIR_ZIP.code){
                                // Cuts the path just before T.zip, so the archive unpacks into its
                                // own T folder; the archive is then deleted so only extracted
                                // pictures remain for showImage.
                                String unZipPath = downLoadpath.substring(0, downLoadpath.indexOf(alarmTime + ".zip"));
                                ZipUtils.upZipFile(new File(downLoadpath), unZipPath);
                                File myFilePath = new File(downLoadpath);
                                myFilePath.delete();
                            }
                            // Set before showImage so a folder that is missing or empty after the
                            // download is reported as a failure.
                            loadFlag = true;
                            showImage();
                        }
                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
                    }
                } else {
                    // Drops any pending text-less failure message so the one carrying server text
                    // below is the one shown.
                    mHandler.removeMessages(MESSAGE_WHAT_FAILED);
                    InputStream stream = conn.getErrorStream();
                    String json = Inputstr2Str_byteArr(stream, "utf-8");
                    JSONObject obj = new JSONObject(json);
                    // optInt returns 0 when the body has no code field, which falls through to the
                    // generic network message.
                    int code_json = obj.optInt("code");
                    String str = "";
                    Message msg = new Message();
                    msg.what = MESSAGE_WHAT_FAILED;
                    if (code_json == 4403) {
                        str = "未找到图片";
                    } else if (code_json == 4607) {
                        str = "验证过期";
                    } else {
                        str = "网络错误";
                    }
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }
            }catch (Exception e){
                // Any exception, including an error body that is not JSON, ends as a failure
                // message with no text, which still dismisses the dialog.
                mHandler.sendEmptyMessage(MESSAGE_WHAT_FAILED);
            }
        }
    }
}
