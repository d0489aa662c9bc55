/*
 * Receives iFlytek recognition callbacks and appends each partial result into one string per
 * utterance, showing it in an optional TextView. The buffer and the view are cleared when speech
 * begins. The speak button returns to its normal look when speech ends. The whole text goes to the
 * ISpeechResultListener only with the last result, and errors are passed on as a plain
 * description.
 */
package com.fentezo.iflyasr;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 默认语音识别回调监听器
 */
public class DefaultRecognizerListener implements RecognizerListener {
    private static final String TAG = "RecognizerListener";
    //如果不为null，则在识别完成后把最终识别结果传过去
    private ISpeechResultListener speechResultListener;
    //识别得到的结果进行拼接存储
    private StringBuilder stringBuilder = new StringBuilder();
    //说话按钮，不传则为空
    private MulStateButton mulStateButton;
    //显示识别结果，不传则为空
    private TextView mTvShow;

    public void setSpeechResultListener(ISpeechResultListener speechResultListener) {
        this.speechResultListener = speechResultListener;
    }

    public DefaultRecognizerListener bindSpeakButton(@Nullable MulStateButton mulStateButton) {
        this.mulStateButton = mulStateButton;
        return this;
    }

    public DefaultRecognizerListener bindShowTextView(@Nullable TextView mTvShow) {
        this.mTvShow = mTvShow;
        return this;
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        Log.d(TAG, "onVolumeChanged: 当前音量=" + i);
    }

    @Override
    public void onBeginOfSpeech() {
        Log.d(TAG, "onBeginOfSpeech: 开始说话");
        // Without this reset, text from the previous utterance would prefix the new one.
        stringBuilder.setLength(0);
        if(mTvShow != null){
            mTvShow.setText("");
        }
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech: 结束说话");
        // The normal look is restored from the recognizer side here, apart from the button's own
        // touch handling.
        if(mulStateButton != null){
            mulStateButton.setToNormalUi();
        }
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        if(recognizerResult != null){
            Log.d(TAG, "onResult: " + recognizerResult.getResultString());
            stringBuilder.append(recognizerResult.getResultString());
            if(b && speechResultListener != null){
                speechResultListener.onSpeechResult(stringBuilder.toString());
            }
            if(mTvShow != null){
                mTvShow.setText(stringBuilder.toString());
            }
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // The error does not clear the buffer or the text view; they are reset only at the next
        // onBeginOfSpeech.
        Log.e(TAG, "onError: " + speechError.getPlainDescription(true));
        if(speechResultListener != null){
            speechResultListener.onSpeechError(speechError.getPlainDescription(false));
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        Log.d(TAG, "onEvent: ");
    }
}
