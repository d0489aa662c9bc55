/*
 * Runs a push-to-talk voice screen. It styles the talk button, initializes the shared ASRHelper
 * and, once RECORD_AUDIO is held, creates a SpeechRecognizer bound to the button and the
 * recognized-text view. Recognized text is handed to the presenter's parseSpeech, and parse
 * outcomes arrive through onParseData and onParseFailed. Pressing the button clears the last parse
 * result and starts listening, or asks for the permission first; releasing it stops listening.
 * Setup runs again after a permission grant or a return from app settings, and the recognizer is
 * released in onDestroy.
 */
package com.peldelia.voice;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.iflyasr.ASRHelper;
import com.fentezo.iflyasr.ISpeechResultListener;
import com.fentezo.iflyasr.MulStateButton;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.peldelia.R;

import java.util.List;

@Deprecated
public class VoiceFragment extends BaseMvpFragment<VoiceContract.Ptr> implements VoiceContract.View {
    /**
     * mTvVoiceText is handed to ASRHelper with the recognizer, while mTvVoiceParse only shows what
     * onParseData delivers.
     */
    private TextView mTvVoiceText, mTvVoiceParse;
    private MulStateButton mBtnVoice;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ASRHelper is reached through getInstance, so the recognizer bound in
        // initIfPermissionGranted is released here when the fragment goes away.
        ASRHelper.getInstance().releaseSpeechRecognizer();
    }

    @Override
    protected void initView(View view) {
        setTitle("语音控制");
        mTvVoiceText = findViewById(R.id.tv_voice_text);
        mTvVoiceParse = findViewById(R.id.tv_voice_parse);
        mBtnVoice = findViewById(R.id.btn_voice);
        mBtnVoice.setNormalText("按住说话")
                .setNormalBgColor(Color.WHITE)
                .setNormalTextColor(getResources().getColor(R.color.app_themeColor))
                .setPressedText("松开结束")
                .setPressedBgColor(getResources().getColor(R.color.app_themeColor))
                .setPressedTextColor(Color.WHITE)
        ;
        // Runs before initIfPermissionGranted, so the helper is initialized before any recognizer
        // is bound to it.
        ASRHelper.getInstance().init(getContext(), "YOUR_IFLYTEK_APP_ID");
        initIfPermissionGranted();
    }

    /**
     * Does nothing without RECORD_AUDIO. When the permission is held, each call creates a new
     * recognizer and rebinds the button, text view and result listener.
     */
    private void initIfPermissionGranted() {
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            SpeechRecognizer mSpeechRecognizer = SpeechRecognizer.createRecognizer(getContext(), new InitListener() {
                @Override
                public void onInit(int i) {
                    // The init code is only logged, and binding below goes ahead without checking
                    // it.
                    LogHelper.d("SpeechRecognizer init() code = " + i);
                }
            });
            ASRHelper.getInstance().bindSpeechRecognizerAndUI(mSpeechRecognizer, mBtnVoice, mTvVoiceText);
            ASRHelper.getInstance().setSpeechResultListener(new ISpeechResultListener() {
                @Override
                public void onSpeechResult(String result) {
                    getPresenter().parseSpeech(result);
                }

                @Override
                public void onSpeechError(String error) {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        mBtnVoice.setOnPressListener(new MulStateButton.OnPressListener() {
            @Override
            public void onPressed(View btn) {
                // Cleared on every press, even when the permission is missing and listening does
                // not start.
                mTvVoiceParse.setText("");
                // Without the permission, a request is made and this press does nothing more; the
                // user must press again after the grant has run setup.
                if (hasPermissionToDoNext()) {
                    ASRHelper.getInstance().startListen();
                }
            }

            @Override
            public void onUp(View btn) {
                // Called on every release, whether or not listening was started.
                ASRHelper.getInstance().stopListen();
            }
        });
    }

    private boolean hasPermissionToDoNext() {
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            requestPermission(BWRequestCode.PERMISSION_RECORD_AUDIO, "需要录音权限才能使用此功能", Manifest.permission.RECORD_AUDIO);
            return false;
        }
        return true;
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        // The request code is not checked, so any grant reruns the recognizer setup.
        initIfPermissionGranted();
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        // The user may have granted the permission in settings, so setup is tried again and the
        // permission is checked once more.
        initIfPermissionGranted();
    }

    @Override
    public VoiceContract.Ptr bindPresenter() {
        return new VoicePtr(this);
    }

    @Override
    public void refreshUI() {
    }

    @Override
    public void onParseFailed(String errorDesc) {
        // Failures appear as a toast, leaving mTvVoiceParse empty from the last press.
        showToast(errorDesc);
    }

    @Override
    public void onParseData(String dataDesc) {
        mTvVoiceParse.setText(dataDesc);
    }

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_voice;
    }

    @Override
    protected boolean useBaseTitle() {
        return true;
    }

    @Override
    protected void initData() {

    }

}
