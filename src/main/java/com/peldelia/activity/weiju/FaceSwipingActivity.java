/*
 * Plays an apartment's unlock face sound wave when the play area is tapped. getUnlockFaceWave asks
 * the Weiju SDK for the wave's details and plays its audio URL through a lazily created
 * AudioPlayer. If the SDK answers with status 10119, createUnlockFaceWave asks for a wave to be
 * created and, on success, fetches it again. The player is dropped after a playback error and
 * stopped in onDestroy.
 */
package com.peldelia.activity.weiju;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.wave.CreateUnlockFaceWaveCommand;
import com.evideo.weiju.command.wave.ObtainUnlockFaceWaveDetailCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import com.evideo.weiju.info.unlock.CreateUnlockFaceWaveInfo;
import com.evideo.weiju.info.unlock.UnlockFaceWaveInfo;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.constants.WeiJuConstant;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_face_swiping)
public class FaceSwipingActivity extends BaseActivity {
    @ViewInject(R.id.ll_face_swiping_play_wave)
    private LinearLayout ll_face_swiping_play_wave;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    /**
     * Passed in under "apartmentInfo"; its id keys both SDK commands.
     */
    private ApartmentInfo apartmentInfo;
    /**
     * Created on the first successful fetch and reused across taps. It is set back to null after
     * an error or on destroy, so the next fetch builds a fresh one.
     */
    private AudioPlayer mAudioPlayer = null;


    /**
     * On completion the player is kept for the next playUrl. On error it is stopped and discarded,
     * since a stopped AudioPlayer cannot play again.
     */
    private PlayCallback mWavePlayCallback = new PlayCallback() {
        @Override
        public void onCompletion(MediaPlayer mp) {


        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            if (mAudioPlayer != null) {
                mAudioPlayer.stop();
                mAudioPlayer = null;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.open_the_door_by_face_swiping);
        apartmentInfo = (ApartmentInfo) getIntent().getSerializableExtra("apartmentInfo");
    }

    private void getUnlockFaceWave() {
        ObtainUnlockFaceWaveDetailCommand obtainCommand = new ObtainUnlockFaceWaveDetailCommand(getApplicationContext(), apartmentInfo.getId());
        obtainCommand.setCallback(new InfoCallback<UnlockFaceWaveInfo>() {
            @Override
            public void onSuccess(UnlockFaceWaveInfo unlockFaceWaveInfo) {

                mDialog.dismiss();
                if (unlockFaceWaveInfo != null) {
                    if (mAudioPlayer == null) {
                        // Passing null for the SeekBar makes AudioPlayer skip every progress
                        // update.
                        mAudioPlayer = new AudioPlayer(null);
                        mAudioPlayer.setPlayCallback(mWavePlayCallback);
                    }
                    // A wave with an empty audio URL plays nothing, though the player has still
                    // been created.
                    if (!TextUtils.isEmpty(unlockFaceWaveInfo.getAudio_url())) {
                        mAudioPlayer.playUrl(unlockFaceWaveInfo.getAudio_url());
                    }
                }

            }

            @Override
            public void onFailure(CommandError error) {
                // On 10119 the dialog stays open while createUnlockFaceWave runs. Every other
                // status dismisses the dialog and shows the error.
                if (error.getStatus() == 10119) {
                    createUnlockFaceWave();
                } else {
                    mDialog.dismiss();

                    showToast(getString(R.string.failure_to_obtain_facial_sound_waves) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
                }
            }
        });
        mDialog.show();
        WeijuManage.execute(obtainCommand);

    }

    private void createUnlockFaceWave() {
        CreateUnlockFaceWaveCommand createCommand = new CreateUnlockFaceWaveCommand(getApplicationContext(), apartmentInfo.getId());
        createCommand.setCallback(new InfoCallback<CreateUnlockFaceWaveInfo>() {
            @Override
            public void onSuccess(CreateUnlockFaceWaveInfo createUnlockFaceWaveInfo) {
                mDialog.dismiss();
                if (createUnlockFaceWaveInfo != null) {
                    // Fetches again so the newly created wave gets played, and getUnlockFaceWave
                    // shows the dialog once more.
                    getUnlockFaceWave();
                }
            }

            @Override
            public void onFailure(CommandError error) {
                mDialog.dismiss();

                showToast(getString(R.string.failure_to_create_facial_sound_waves) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
            }
        });
        // This method does not show the dialog itself; it relies on the one still open from the
        // failed fetch.
        WeijuManage.execute(createCommand);
    }

    @Event(value = {R.id.press_back, R.id.ll_face_swiping_play_wave})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.ll_face_swiping_play_wave:
                getUnlockFaceWave();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here releases the MediaPlayer and cancels the player's timer, so neither
        // outlives the screen.
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }
}
