/*
 * Shows the unlock sound waves of one apartment from the last 30 days in a grid, and lets the user
 * create, play, share or delete them. The list request runs when the activity is created and again
 * after each successful create. Its callback puts a status -1 entry first, which the grid click
 * treats as the create action; other entries open a play, share or delete menu. Every server call
 * is a command object passed to WeijuManage.execute, and each result comes back through an
 * InfoCallback's onSuccess or onFailure. The list field is shared by the click check, the list
 * refresh and the delete callback, and onDestroy releases the cached bitmap and the audio player.
 */
package com.peldelia.activity.weiju;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.wave.CreateUnlockWaveCommand;
import com.evideo.weiju.command.wave.DeleteUnlockWaveCommand;
import com.evideo.weiju.command.wave.ObtainUnlockWaveListByTimeCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.Info;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import com.evideo.weiju.info.unlock.CreateUnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfoList;
import com.mob.MobSDK;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.adapter.weiju.WaveInvatationListAdapter;
import com.peldelia.constants.WeiJuConstant;
import com.peldelia.onekeyshare.OnekeyShare;
import com.peldelia.onekeyshare.ShareContentCustomizeCallback;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.SpinnerDialogUtil;
import com.fentezo.cateye.util.FileHelper;
import com.peldelia.widget.CustomDialog;

import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 说明：声波列表
 */
@ContentView(R.layout.activity_wave_invitation)
public class WaveInvatationActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_try)
    private Button btn_try;
    @ViewInject(R.id.wave_invitation_gv)
    private GridView gridView;
    @ViewInject(R.id.ll_no_invatation)
    private LinearLayout ll_no_invatation;

    /**
     * Read from the launching intent under the key "apartmentInfo"; its id goes into every list,
     * create and delete command, so the activity needs this extra to be present.
     */
    private ApartmentInfo apartmentInfo;
    private WaveInvatationListAdapter adapter;
    /**
     * Menu labels for a wave entry, loaded on first use; indexes 0, 1 and 2 of the selection are
     * sent to play, share and delete.
     */
    private String[] dialogDatas;
    /**
     * The list the server last returned, with the create entry inserted at index 0; the adapter is
     * refilled from it, and the delete callback removes from this same list.
     */
    private List<UnlockWaveInfo> list;
    /**
     * App icon, decoded once and reused by both share paths; it is recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Built on the first playback and set back to null after a playback error or on destroy, so
     * the next play creates a new player.
     */
    private AudioPlayer mAudioPlayer = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @Event handler; it must run before theme and
        // gridView are used just below.
        x.view().inject(this);
        theme.setText(R.string.wave_invitation);
        apartmentInfo = (ApartmentInfo) getIntent().getSerializableExtra("apartmentInfo");

        adapter = new WaveInvatationListAdapter(this);
        gridView.setAdapter(adapter);

        // The fetch runs after the adapter is attached, so the success callback has an adapter to
        // fill.
        getWaveList();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final UnlockWaveInfo info = adapter.getItem(position);
                // Status -1 marks the entry that getWaveList inserts at index 0, so tapping it
                // means create rather than acting on an existing wave.
                if (info.getStatus() == -1) {
                    // Only one unexpired wave may exist at a time
                    if (list != null && list.size() > 0) {
                        for (UnlockWaveInfo unlockWaveInfo : list) {
                            // Expiry times are in seconds, so now is converted from milliseconds:
                            // 1,700,000,000,123 ms becomes 1,700,000,000 s, and a wave expiring at
                            // 1,700,003,600 still counts as valid and blocks creation.
                            int currentTime = (int) (System.currentTimeMillis() / 1000);
                            if (unlockWaveInfo.getExpired_time() > currentTime) {
                                showToast(R.string.toast_exist_effective_wave);
                                return;
                            }
                        }
                    }
                    // Reached when list is null or empty, or when it holds no entry whose expiry
                    // lies after now.
                    createWave();
                } else {
                    if (dialogDatas == null) {
                        dialogDatas = getResources().getStringArray(R.array.dialog_click_wave_item);
                    }
                    // The selected index decides the action; an index outside 0 to 2 does nothing.
                    SpinnerDialogUtil.spinner(WaveInvatationActivity.this, false, dialogDatas, new SpinnerDialogUtil.selectLisener() {
                        @Override
                        public void select(int position) {
                            switch (position) {
                                case 0:
                                    playWave(info);
                                    break;
                                case 1:
                                    showShareDialog(info);
                                    break;
                                case 2:
                                    deleteWave(info);
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets the user pick QQ or Wechat; both buttons pass the same wave to share, each with its
     * platform name.
     */
    private void showShareDialog(final CreateUnlockWaveInfo info) {
        CustomDialog.showShareWaveDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(QQ.NAME, info);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(Wechat.NAME, info);
            }
        });
    }

    private void share(String platform, final CreateUnlockWaveInfo info) {
        MobSDK.init(getApplicationContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        OnekeyShare oks = new OnekeyShare();
        if(QQ.NAME.equals(platform)) {
            // The QQ path shares an image file, so the icon is written once to a fixed path; later
            // shares reuse that file because of the existence check.
            String path = FileHelper.getRootFilePath() + "WeiJu/";
            FileHelper.createDirectory(path);
            String fileName = "playWave.png";
            if (!FileHelper.fileIsExist(path + fileName)) {
                if (bitmap == null) {
                    bitmap =  BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon);
                }
                FileHelper.saveBitmap(path , fileName, bitmap);
            }

            oks.setTitle(getString(R.string.wave_invitation));
            // Expiry is stored in seconds and multiplied by 1000L for the formatter, which takes
            // milliseconds; the long factor matters because 1,700,086,400 × 1000 is far beyond the
            // int range.
            oks.setText(getString(R.string.effective_time_to) + CommonUtils.getFormatTime(info.getExpired_time()*1000L));
            oks.setTitleUrl(info.getAudio_url());
            oks.setImagePath(path + fileName);
            oks.setMusicUrl(info.getAudio_url());
        }else if(Wechat.NAME.equals(platform)){
            // The Wechat path fills its fields in the customize callback at share time, passing
            // the bitmap itself rather than a file and marking the share as music.
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    if (Wechat.NAME.equals(platform.getName())) {
                        paramsToShare.setTitle(getString(R.string.wave_invitation));
                        paramsToShare.setText(getString(R.string.effective_time_to) + CommonUtils.getFormatTime(info.getExpired_time()*1000L));
                        if (bitmap == null) {
                            bitmap =  BitmapFactory.decodeResource(WaveInvatationActivity.this.getResources(), R.mipmap.app_icon);
                        }
                        paramsToShare.setImageData(bitmap);
                        paramsToShare.setUrl(info.getAudio_url());
                        paramsToShare.setMusicUrl(info.getAudio_url());
                        paramsToShare.setShareType(Platform.SHARE_MUSIC);
                    }
                }
            });
        }
        oks.setPlatform(platform);

        // 启动分享GUI
        oks.show(getApplicationContext());
    }

    private void deleteWave(final UnlockWaveInfo info) {
        // The delete command runs only after the user confirms; the negative button just closes
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(R.string.confirm_delete)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteUnlockWaveCommand deleteUnlockWaveCommand = new DeleteUnlockWaveCommand(getApplicationContext(), apartmentInfo.getId(), info.getId());
                        deleteUnlockWaveCommand.setCallback(new InfoCallback<Info>() {
                            @Override
                            public void onSuccess(Info result) {
                                // The local list changes only after the server confirms, and the
                                // adapter is refilled from it instead of fetching the list again.
                                list.remove(info);
                                adapter.clearAndAddAll(list);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(CommandError error) {
                                // The failure text is the fixed message followed by the text
                                // WeiJuConstant gives for the error status.
                                showToast(getString(R.string.delete_wave_failure) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
                            }
                        });
                        WeijuManage.execute(deleteUnlockWaveCommand);
                    }
                })
                .show();
    }

    private void getWaveList() {
        long endTime = System.currentTimeMillis();
        // Waves of the last 30 days
        long startTime = endTime - 30L * 86400 * 1000;
        final ObtainUnlockWaveListByTimeCommand obtainUnlockWaveListByTimeCommand = new ObtainUnlockWaveListByTimeCommand(
                getApplicationContext(), apartmentInfo.getId(), 1);
        obtainUnlockWaveListByTimeCommand.setStartTime(new Date(startTime));
        obtainUnlockWaveListByTimeCommand.setEndTime(new Date(endTime));
        obtainUnlockWaveListByTimeCommand.setCallback(new InfoCallback<UnlockWaveInfoList>() {
            @Override
            public void onSuccess(UnlockWaveInfoList result) {
                // The spinner dialog shown before execute is dismissed in both callbacks.
                mDialog.dismiss();
                // An empty or missing result only shows the empty-state view; list and the adapter
                // keep their earlier contents.
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    ll_no_invatation.setVisibility(View.GONE);
                    list = result.getList();
                    // Placeholder item at the top that creates a new wave
                    UnlockWaveInfo createInfo = new UnlockWaveInfo();
                    createInfo.setStatus(-1);
                    // Inserting at index 0 shifts every server wave up by one, so grid positions
                    // match list indexes, with the create entry at 0.
                    list.add(0,createInfo);
                    adapter.clearAndAddAll(list);
                    adapter.notifyDataSetChanged();
                }else{
                    ll_no_invatation.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(CommandError error) {
                mDialog.dismiss();
                showToast(getString(R.string.failed_to_obtain_unlock_wave_list) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
            }
        });
        // The dialog is shown before execute, so it is on screen before any callback can dismiss
        // it.
        mDialog.show();
        WeijuManage.execute(obtainUnlockWaveListByTimeCommand);
    }

    private void createWave() {
        CreateUnlockWaveCommand createUnlockWaveCommand = new CreateUnlockWaveCommand(getApplicationContext(), apartmentInfo.getId(), 1);
        // Expiry in seconds, one day ahead: at 1,700,000,000 s it is set to 1,700,086,400.
        createUnlockWaveCommand.setExpired_time((int) (System.currentTimeMillis() / 1000 + 24 * 3600));
        createUnlockWaveCommand.setCount(0);
        createUnlockWaveCommand.setCallback(new InfoCallback<CreateUnlockWaveInfo>() {
            @Override
            public void onSuccess(final CreateUnlockWaveInfo result) {

                // The list is fetched again so the new wave appears; the success dialog is shown
                // without waiting for that request.
                getWaveList();

                // Confirm leads to sharing and the other button plays the wave; both use the
                // result returned by the create command.
                CustomDialog.showCreateWaveSuccessDialog(WaveInvatationActivity.this, getString(R.string.effective_time_to) + CommonUtils.getFormatTime(result.getExpired_time() * 1000L), new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showShareDialog(result);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playWave(result);
                    }
                });
            }

            @Override
            public void onFailure(CommandError error) {
                showToast(WaveInvatationActivity.this.getString(R.string.failed_to_create_unlock_wave) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
            }
        });
        WeijuManage.execute(createUnlockWaveCommand);

    }

    /**
     * Takes a CreateUnlockWaveInfo, so it serves both the create result and list entries; nothing
     * plays when the audio URL is null or empty.
     */
    private void playWave(CreateUnlockWaveInfo result) {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(null);
            // The callback is attached only when the player is built, so each new player gets it
            // once.
            mAudioPlayer.setPlayCallback(mWavePlayCallback);
        }
        if (!TextUtils.isEmpty(result.getAudio_url())) {
            mAudioPlayer.playUrl(result.getAudio_url());
        }
    }

    /**
     * Bound by the inject call in onCreate; btn_try creates a wave directly, without the
     * unexpired-wave check that the grid click performs.
     */
    @Event(value = {R.id.press_back, R.id.btn_try})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_try:
                createWave();
                break;
        }
    }

    /**
     * On error the player is stopped and discarded so that the next playWave builds a fresh one;
     * completion keeps the player for reuse.
     */
    private PlayCallback mWavePlayCallback = new PlayCallback() {

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            if (mAudioPlayer != null) {
                mAudioPlayer.stop();
                mAudioPlayer = null;
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared icon bitmap exists only if one of the share paths decoded it.
        if(bitmap!=null){
            bitmap.recycle();
        }
        // Stops playback so that audio does not continue after the activity is gone.
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }
}
