/*
 * Offers push-to-talk voice commands: holding the microphone image starts a speech recognizer
 * bound to the Baidu recognition service, and releasing it stops listening. The activity is its
 * own RecognitionListener, so the recognizer's callbacks update a hint label and show partial and
 * final text. A final result whose raw JSON has err_no 0 sends the first candidate as a
 * voice-control command. While speech is captured, a 100 ms timer drives a line animation through
 * the handler, and String events from the EventBus are shown in the result view.
 */
package com.peldelia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.peldelia.R;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.VoiceLineView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_voice_control)
public class VoiceControlActivity extends BaseActivity implements RecognitionListener {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.iv_activity_voice_contrle)
    private ImageView voice;
    @ViewInject(R.id.tv_voice_control_result)
    private TextView result;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.tv_voice_control_point)
    private TextView point;

    /**
     * Created once in initData and released in onDestroy; start and stop only begin and end
     * listening sessions on it.
     */
    private SpeechRecognizer speechRecognizer;

    /**
     * Animation timer; null means stopped, which lets initTimer avoid creating a second one.
     */
    private Timer timer;

    private VoiceLineView voiceLineView;

    /**
     * Set false when a session starts and true when it ends by release, result or error, so stop
     * calls stopListening at most once per session.
     */
    private boolean isVoiceFinished;

    /**
     * Request code for the record-audio prompt, matched in onRequestPermissionsResult.
     */
    public final static int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registered here and unregistered in onDestroy, so DeviceStateBackEvent only receives
        // events while the activity exists.
        EventBus.getDefault().register(this);
        initView();
        initData();

    }

    private void initData() {
        // The explicit component ties the recognizer to the Baidu VoiceRecognitionService rather
        // than the system default.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(VoiceControlActivity.this, new ComponentName(
                VoiceControlActivity.this, VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(this);
    }

    private void initView() {
        voiceLineView = (VoiceLineView) findViewById(R.id.line);
        theme.setText(R.string.voice_control);
        // Returning true consumes the press, so ACTION_UP comes back here and ends the session
        // when the finger lifts; other actions such as ACTION_CANCEL are ignored.
        voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startWithCheckPermissiom();
                        break;

                    case MotionEvent.ACTION_UP:
                        stop();
                        break;
                }

                return true;
            }
        });
    }

    private void initTimer() {
        if (timer == null) {
            timer = new Timer();
            // First tick at once, then every 100 ms; each tick only posts message 0 so the view is
            // updated on the handler's thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 100);
        }
    }

    private void removeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The level is a random number from 0 to 999, not a measured one; onRmsChanged does
            // nothing, so the line moves without following the voice.
            double db = Math.random() * 1000;
            voiceLineView.setVolume((int) db);

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeviceStateBackEvent(String txt) {
        result.setText(txt);
    }

    @Event(value = R.id.press_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
        }
    }

    private void startWithCheckPermissiom() {
        int permissionCheck = ContextCompat.checkSelfPermission(VoiceControlActivity.this, Manifest.permission.RECORD_AUDIO);
        // Without permission a press only raises the prompt; once it is granted the user must
        // press again, as onRequestPermissionsResult starts nothing.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(VoiceControlActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else {
            start();
        }
    }

    private void start() {
        // A 400 ms vibration marks the start of listening.
        vibrate(VoiceControlActivity.this, 400);
        Intent intent = new Intent();
        intent.putExtra("prop", 20000);
        isVoiceFinished = false;
        speechRecognizer.startListening(intent);
    }

    private void stop() {
        removeTimer();
        point.setVisibility(View.GONE);
        point.setText(R.string.please_speaking_colon);
        // A release after a result or error has already ended the session skips stopListening.
        if (!isVoiceFinished) {
            speechRecognizer.stopListening();
            isVoiceFinished = true;
        }
    }

    public static void vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // The hint appears once the recognizer is ready, and the previous result is cleared.
        point.setVisibility(View.VISIBLE);
        point.setText(R.string.please_speaking_colon);
        result.setText("");
    }

    @Override
    public void onBeginningOfSpeech() {
        // The animation starts when speech is detected, not at the press; initTimer ignores a
        // repeat call while a timer exists.
        initTimer();
        point.setText(R.string.finger_off_cancel_control);
    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        // Ends the session the same way as onResults: animation stopped, flag set, hint hidden and
        // reset.
        removeTimer();
        isVoiceFinished = true;
        point.setVisibility(View.GONE);
        point.setText(R.string.please_speaking_colon);
        StringBuilder sb = new StringBuilder();
        // Codes not listed add nothing, so the label then shows only the failure prefix and the
        // full-width colon.
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append(getString(R.string.error_audio));
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append(getString(R.string.error_client));
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append(getString(R.string.error_insufficient_permissions));
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append(getString(R.string.error_network));
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append(getString(R.string.error_network_timeout));
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append(getString(R.string.error_no_match));
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append(getString(R.string.error_recognizer_busy));
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append(getString(R.string.error_server));
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append(getString(R.string.error_speech_timeout));
                break;
        }
        result.setText(getString(R.string.recognition_failed) + "：" + sb.toString());

    }

    @Override
    public void onResults(Bundle results) {
        removeTimer();
        isVoiceFinished = true;
        point.setVisibility(View.GONE);
        point.setText(R.string.please_speaking_colon);
        // nbest holds the candidate strings, best first; origin_result holds the raw JSON whose
        // result.err_no must be 0 before a command is sent.
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String json_res = results.getString("origin_result");
        // The first candidate is shown and toasted before err_no is checked.
        String txt = nbest.get(0);
        result.setText(txt);
        showToast(nbest.get(0));
        try {
            if ((new JSONObject(json_res)).getJSONObject("result").getInt("err_no") == 0) {
                if (!TextUtils.isEmpty(txt)) {
                    IControlMgmtService service = new ControlMgmtService();
                    // The command carries a new message id, the user's phone number, the value of
                    // config.getCurrentSn() and the recognized text.
                    service.cmd_voice_control(MsgTool.buildMsgId(), userTel, this.config.getCurrentSn(), txt);
                } else {
                    showToast(R.string.recognition_failed);
                }
            } else {
                showToast(R.string.recognition_failed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> nbest = partialResults.getStringArrayList("results_recognition");
        // Each partial update replaces the result text with its best candidate, so the text grows
        // while the user speaks.
        if (nbest.size() > 0) {
            result.setText((nbest.get(0)));

        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    protected void onDestroy() {
        // Destroying the recognizer, unregistering and cancelling the timer release what onCreate
        // and onBeginningOfSpeech started.
        if (speechRecognizer != null) speechRecognizer.destroy();
        EventBus.getDefault().unregister(this);
        removeTimer();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_REQUEST_RECORD_AUDIO) {
            // Only a denial is reported; a grant shows nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast(R.string.toast_auth_failed);
            }
        }
    }

}
