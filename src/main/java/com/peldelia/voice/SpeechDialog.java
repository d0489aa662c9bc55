/*
 * Full-screen push-to-talk popup: holding the microphone image starts ASRHelper listening and
 * releasing it stops it. Recognised text goes to SpeechHandler, and the parse and control
 * callbacks come back as highlighted result text. Two static adapters hold the dialog only through
 * WeakReference, so the ASR singleton and the network callbacks do not keep it reachable. One
 * shared progress dialog is shown while parsing. It stays up at least MIN_SHOW_INTERVAL and is
 * closed by the first control or failure callback, or by a 10-second timer. dismiss() clears
 * uiHandler and the listeners, and methods that check uiHandler then do nothing.
 */
package com.peldelia.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.iflyasr.ASRHelper;
import com.fentezo.iflyasr.ISpeechResultListener;
import com.fentezo.uilibs.utils.FontHelper;
import com.iflytek.cloud.SpeechRecognizer;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.peldelia.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SpeechDialog extends FullScreenPopupView {

    private static final int MIN_SHOW_INTERVAL = 500;//进度框最短显示时间，毫秒
    private ConstraintLayout mClContainer;
    private ScrollView mScrollView;
    private TextView mTvResult, mTvSpeech;
    private ImageView mIvSpeech;

    /**
     * Uptime in milliseconds when the progress dialog was last shown; dismissProgress measures
     * elapsed time from it.
     */
    private long showProgressTimestamp = 0;
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper; all
     * progress and result updates are posted through it, and dismiss() sets it to null.
     */
    private Handler uiHandler = new Handler();
    UIProgressDialog progressDialog;
    /**
     * Touch that opened the dialog, replayed onto mIvSpeech in onCreate so the same press also
     * starts recording.
     */
    private MotionEvent event;
    private SpeechHandler speechHandler;
    private ISpeechParse speechParse;
    private ISpeechResultListener speechResultListener;


    /**
     * The three helpers are created once per dialog and cleared in dismiss(); the adapters
     * reference the dialog weakly.
     */
    public SpeechDialog(Context context, MotionEvent event) {
        super(context);
        this.event = event;
        speechHandler = new SpeechHandler();
        speechParse = new SpeechParser(this);
        speechResultListener = new SpeechResultListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_speech;
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        mClContainer = findViewById(R.id.cl_container);
        mTvSpeech = findViewById(R.id.tv_speech);
        mScrollView = findViewById(R.id.scroll_view);
        mTvResult = findViewById(R.id.tv_result);
        mIvSpeech = findViewById(R.id.iv_speech);

        // A new recognizer is bound into the ASRHelper singleton on every create, and dismiss()
        // releases it again.
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(getContext(), new SpeechRecognizerInitListener());
        ASRHelper.getInstance().bindSpeechRecognizerAndUI(mIat, null, null);
        //监听语义结果
        ASRHelper.getInstance().setSpeechResultListener(speechResultListener);

        mTvResult.setOnClickListener(v -> {
            //消费点击，不传给外层容器
        });

        mTvSpeech.setOnClickListener(v -> {
            //消费点击，不传给外层容器
        });
        mClContainer.setOnClickListener(v -> {
            //点击空白区域关闭
            dismiss();
        });
        // Returning true for every action consumes ACTION_DOWN, which is what makes Android
        // deliver the later ACTION_UP or ACTION_CANCEL to this listener.
        mIvSpeech.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    mTvSpeech.setText("");
                    mTvSpeech.setVisibility(View.VISIBLE);
                    hideResp();
                    // Cleared per press so a batch result lists only the devices controlled by
                    // this utterance.
                    deviceNames.clear();
                    mIvSpeech.setImageResource(R.drawable.icon_speech_pressed);
                    startScaleAnimation(mIvSpeech);
                    ASRHelper.getInstance().startListen();
                    break;
                case MotionEvent.ACTION_UP://抬起
                case MotionEvent.ACTION_CANCEL://取消
                    scaleAnimationReset(mIvSpeech);
                    mIvSpeech.setImageResource(R.drawable.icon_speech_normal);
                    ASRHelper.getInstance().stopListen();
                    break;
            }
            return true;
        });
        // Replays the opening touch after the listener is installed; earlier, the listener would
        // not exist to receive it.
        if (event != null) {
            mIvSpeech.dispatchTouchEvent(event);
        }
    }

    /**
     * Builds the progress dialog once and reuses it; later calls only replace the message text. It
     * creates or changes views, so callers run it on the UI thread, as loadProgress does through
     * uiHandler.
     */
    public UIProgressDialog getProgressDialog(String msg) {
        if (progressDialog == null) {
            UIProgressDialog.WeBoBuilder weBoBuilder = new UIProgressDialog.WeBoBuilder(getContext())
                    .setBackgroundColor(Color.WHITE)
                    .setBackgroundRadius(getResources().getDimension(R.dimen.bw_corner_medium))
                    .setCancelable(false)
                    .setIndeterminateDrawable(R.drawable.dialog_loading)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(msg)
                    .setMinHeight(SizeUtils.dp2px(getContext(), 30));
            progressDialog = weBoBuilder.create();
            TextView tvMessage = progressDialog.getMessage();
            TextViewCompat.setTextAppearance(tvMessage, R.style.BwTextStyle_MainText);
            FontHelper.setFont(getContext(), tvMessage);
        } else {
            TextView tvMessage = progressDialog.getMessage();
            tvMessage.setText(msg);
        }

        return progressDialog;
    }

    /**
     * 开启等待Dialog
     */
    public void loadProgress(String msg) {
        if (uiHandler == null) return;
        // The timestamp is taken after show(), so the minimum display time counts from when the
        // dialog actually appears.
        uiHandler.post(() -> {
            getProgressDialog(msg).show();
            showProgressTimestamp = SystemClock.uptimeMillis();
        });
    }

    /**
     * With no dialog, or one not showing, the listener is called at once (with null when there is
     * no dialog). Otherwise the dismiss is held back so the dialog stays up at least
     * MIN_SHOW_INTERVAL; for example, shown at 1000 ms and asked to close at 1200 ms, it closes
     * 300 ms later.
     */
    public void dismissProgress(DialogInterface.OnDismissListener mListener) {

        uiHandler.post(() -> {

            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    if (mListener != null) {
                        mListener.onDismiss(progressDialog);
                    }
                    return;
                }
                // Attached to the dialog so the caller's listener fires on the real dismiss,
                // including a delayed one.
                progressDialog.setOnDismissListener(mListener);
                // Despite its name, this is the time already elapsed since the dialog was shown.
                long delay = SystemClock.uptimeMillis() - showProgressTimestamp;
                if (delay < MIN_SHOW_INTERVAL) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    }, MIN_SHOW_INTERVAL - delay);
                } else {
                    progressDialog.dismiss();
                }
            } else {
                if (mListener != null) {
                    mListener.onDismiss(null);
                }
            }
        });
    }

    /**
     * 添加延时等待
     *
     * @param timeout 超时时间 单位毫秒
     */
    public void addLoadingTimer(int timeout) {
        // Posting the same runnable again adds another pending callback; removeLoadingTimer
        // removes all of them together.
        if (uiHandler != null) {
            uiHandler.postDelayed(timeoutRunnable, timeout);
        }
    }

    /**
     * 移除定时
     */
    public void removeLoadingTimer() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(timeoutRunnable);
            // Closing the spinner here means every success or failure callback that stops the
            // timer also hides the progress dialog.
            dismissProgress(null);
        }
    }

    /**
     * On timeout only the spinner is closed; no message is shown to the user.
     */
    private Runnable timeoutRunnable = () -> {
        dismissProgress(null);
    };

    private void scaleAnimationReset(View view) {
        // Shrinks from 1.5x back to 1x over 200 ms, undoing startScaleAnimation from the press.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.play(oa1).with(oa2);
        set.start();
    }

    private void startScaleAnimation(View view) {
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.play(oa1).with(oa2);
        set.start();
    }

    private void hideResp() {
        mTvResult.setVisibility(View.GONE);
        mTvResult.setText("");
    }

    /**
     * Callers post this onto uiHandler, except onSpeechError, which calls it directly.
     */
    private void showResp(CharSequence charSequence) {
        LogHelper.d("控制提示-" + charSequence.toString());

        LogUtils.d("speechlog-------- showResp -------- charSequence = " + charSequence.toString());
        mTvResult.setText(charSequence);
        mTvResult.setVisibility(View.VISIBLE);
        //滚动到最底部
        mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * Forwards a touch to the microphone view; before onCreate has bound mIvSpeech the event is
     * dropped.
     */
    public void tryToDealTouchEvent(MotionEvent event) {
        if (event != null && mIvSpeech != null) {
            mIvSpeech.dispatchTouchEvent(event);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (uiHandler != null) {
            // Pending posts are removed first, so no queued spinner, timeout or result runnable
            // runs against the torn-down dialog.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (progressDialog != null) {
            // The listener is cleared before dismissing so a caller's dismiss callback does not
            // fire during teardown.
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        }
        speechHandler = null;
        speechParse = null;
        speechResultListener = null;
        ASRHelper.getInstance().releaseSpeechRecognizer();
    }

    /**
     * Registered with the ASRHelper singleton; once the dialog has been collected, results and
     * errors are silently dropped.
     */
    public static class SpeechResultListener implements ISpeechResultListener {
        WeakReference<SpeechDialog> reference;

        SpeechResultListener(SpeechDialog dialog) {
            this.reference = new WeakReference<>(dialog);
        }

        @Override
        public void onSpeechResult(String result) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onSpeechResult(result);
            }
        }

        @Override
        public void onSpeechError(String miniReason) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onSpeechError(miniReason);
            }
        }
    }

    /**
     * Passed to SpeechHandler for the network callbacks; each forward is skipped when the weak
     * reference has been cleared.
     */
    public static class SpeechParser implements ISpeechParse {
        WeakReference<SpeechDialog> reference;

        SpeechParser(SpeechDialog dialog) {
            this.reference = new WeakReference<>(dialog);
        }

        @Override
        public void onFailed(String msg) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onParseFailed(msg);
            }
        }

        @Override
        public void onParseSuccess(String msg) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onParseSuccess(msg);
            }
        }

        @Override
        public void onControl(String operate, String targetValue) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onControl(operate, targetValue);
            }
        }

        @Override
        public void onControlDeviceSuccess(int deviceId, String deviceName, String action) {

            LogUtils.d("speechlog-------- onControlDeviceSuccess -------- deviceId = " + deviceId + " ---- deviceName = " + deviceName + " ---- action = " + action);
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onControlDeviceSuccess(deviceId, deviceName, action);
            }
        }

        @Override
        public void onControlSceneSuccess(int sceneId, String sceneName, String action) {

            LogUtils.d("speechlog-------- onControlSceneSuccess -------- sceneId = " + sceneId + " ---- sceneName = " + sceneName + " ---- action = " + action);
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onControlSceneSuccess(sceneId, sceneName, action);
            }
        }

        @Override
        public void onControlSuccess(String msg) {

            LogUtils.d("speechlog-------- onControlSuccess -------- message = " + msg);
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onControlSuccess(msg);
            }
        }
    }

    /**
     * Reuses the open spinner and swaps its text to the execution message. Showing it again resets
     * showProgressTimestamp, so the minimum display time restarts; msg is not used.
     */
    private void onParseSuccess(String msg) {
        loadProgress("执行中···");
    }

    private void onControl(String operate, String targetValue) {

    }

    /**
     * Stops the timeout and closes the spinner first. The whole message is then shown in yellow on
     * the UI thread, because this is reached from network callbacks.
     */
    public void onControlSuccess(String msg) {
        removeLoadingTimer();
        if (uiHandler == null) return;
        uiHandler.post(() -> {
            SpannableString spannableString = new SpannableString(msg);
            spannableString.setSpan(new ForegroundColorSpan(Color.YELLOW),
                    0,
                    msg.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            showResp(spannableString);
        });
    }


    public void onControlSceneSuccess(int sceneId, String sceneName, String action) {
        removeLoadingTimer();
        if (uiHandler == null) return;
        uiHandler.post(() -> {
            // The scene name is yellow and the appended action keeps the default colour, because
            // the span covers only the scene name's length.
            SpannableStringBuilder builder = new SpannableStringBuilder(sceneName);
            builder.setSpan(new ForegroundColorSpan(Color.YELLOW),
                    0,
                    sceneName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(action);
            showResp(builder);
        });
    }

    /**
     * Names of devices reported successful since the last microphone press; the delayed renders in
     * onControlDeviceSuccess read the whole list.
     */
    private List<String> deviceNames = new ArrayList<>();

    /**
     * 批量控制设备
     */
    public synchronized void onControlDeviceSuccess(int deviceId, String deviceName, String action) {
        // Each success adds its name and posts a 100 ms delayed render of the whole list, so later
        // renders replace earlier ones. For devices A, B and C the last render shows the action
        // followed by "A、B、C" in yellow.
        removeLoadingTimer();
        if (uiHandler == null) return;
        deviceNames.add(deviceName);
        uiHandler.postDelayed(() -> {
            StringBuilder builder = new StringBuilder();
            for (String str : deviceNames) {
                builder.append(str).append("、");
            }
            // Drops the trailing separator, turning "A、B、" into "A、B"; an empty list leaves the
            // text empty.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            String deviceName1 = builder.toString();
            SpannableStringBuilder ssb = new SpannableStringBuilder(deviceName1);
            ssb.setSpan(new ForegroundColorSpan(Color.YELLOW),
                    0,
                    deviceName1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserting at index 0 shifts the exclusive span right, so only the device names stay
            // yellow and the action prefix does not.
            ssb.insert(0, action);
            showResp(ssb);
        }, 100);
    }

    ///////////////////////////////////////////////////
    //  监听语音识别
    //
    //
    //////////////////////////////////////////////////

    public void onSpeechResult(String msg) {
        // Order matters: the recognised text and spinner come first, then the 10-second timer,
        // then the request. The timer is what closes the spinner when parseSpeech returns without
        // any callback.
        mTvSpeech.setVisibility(View.VISIBLE);
        mTvSpeech.setText(msg);
        loadProgress("语义解析中···");
        addLoadingTimer(10 * 1000);
        speechHandler.parseSpeech(msg, speechParse);
    }

    public void onSpeechError(String msg) {
        // Hides the recognised-text line and shows the reason in the result area; the spinner is
        // not involved on this path.
        mTvSpeech.setText("");
        mTvSpeech.setVisibility(View.GONE);
        showResp(msg);
    }

    public void onParseFailed(String msg) {
        // Stops the timer and spinner before showing the failure text, so the spinner does not
        // stay up until the 10-second timeout.
        removeLoadingTimer();
        if (uiHandler != null) {
            uiHandler.post(() -> {
                showResp(msg);
            });
        }
    }


}
