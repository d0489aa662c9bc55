package com.peldelia.voice;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * Pairs the voice screen with its presenter. The presenter parses recognised text and answers
 * through onParseData or onParseFailed.
 */
public interface VoiceContract {

    interface View extends IView {
        /**
         * 语音解析成功
         *
         * @param cmd 设备控制指令
         */
        void onParseData(String cmd);

        /**
         * 语音解析失败
         *
         * @param errorMsg 错误的原因
         */
        void onParseFailed(String errorMsg);
    }

    interface Ptr extends IPresenter {
        /**
         * 解析语音数据
         *
         * @param message 语音转文字返回的字符串
         */
        void parseSpeech(String message);
    }
}
