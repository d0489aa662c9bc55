/*
 * Wraps an iFlytek SpeechRecognizer in a process-wide singleton that starts and stops cloud
 * recognition and routes all callbacks to one shared DefaultRecognizerListener. init registers the
 * app id with SpeechUtility. bindSpeechRecognizerAndUI supplies the recognizer and an optional
 * button and text view. startListen applies a fixed parameter set before each session.
 * releaseSpeechRecognizer cancels and destroys the recognizer and unbinds the views.
 */
package com.fentezo.iflyasr;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class ASRHelper {
    private DefaultRecognizerListener recognizerListener;
    private SpeechRecognizer speechRecognizer;
    /**
     * Created eagerly. The single listener made in the constructor keeps its result listener and
     * views across bind calls until they are replaced.
     */
    private static final ASRHelper ASR_HELPER = new ASRHelper();
    private ASRHelper(){
        recognizerListener= new DefaultRecognizerListener();
    }
    public static ASRHelper getInstance(){
        return ASR_HELPER;
    }
    //1、设置appid
    public void init(Context context,String appid){
        //初始化语音识别配置
        SpeechUtility.createUtility(context.getApplicationContext(), SpeechConstant.APPID + "=" + appid);
    }

    public ASRHelper bindSpeechRecognizerAndUI(SpeechRecognizer recognizer,
                                @Nullable MulStateButton speakBtn,
                                @Nullable TextView showText){
        this.speechRecognizer = recognizer;
        recognizerListener
                .bindSpeakButton(speakBtn)
                .bindShowTextView(showText);
        return this;
    }
    public void setSpeechResultListener(ISpeechResultListener resultListener){
        recognizerListener.setSpeechResultListener(resultListener);
    }

    /**
     * The views are unbound so the shared listener holds no reference to them after release; the
     * result listener stays set.
     */
    public void releaseSpeechRecognizer(){
        if(speechRecognizer != null){
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        recognizerListener
                .bindSpeakButton(null)
                .bindShowTextView(null);
    }
    /**
     * Does nothing until a recognizer has been bound. Parameters are applied again on every start.
     */
    public void startListen(){
        if(speechRecognizer != null){
            setSpeechRecognizerParam(speechRecognizer);
            speechRecognizer.startListening(recognizerListener);
        }
    }
    public void stopListen(){
        if(speechRecognizer != null){
            speechRecognizer.stopListening();
        }
    }

    /**
     * 为speechRecognizer设置参数
     */
    private void setSpeechRecognizerParam(SpeechRecognizer speechRecognizer){
        // Clears earlier parameters so each session uses only the values set below.
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        // 使用在线识别
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        //设置结果返回格式为纯文本
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "plain");
        //设置语言
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE,"zh_cn");
        //设置静音持续时间，过了这个时长没有说话就会自动取消
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS,"4000");
        //设置后端点静音检测时间，当用户停止说话多长时间后，即视为音频输入结束
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS,"2000");
        //开启标点
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT,"1");
    }
}
