package com.fentezo.iflyasr;

/**
 * Receives the full text of one utterance, or an error message.
 */
public interface ISpeechResultListener {
    /**
     * 最终的说话结果
     * @param speechResult 最终的说话结果
     */
    void onSpeechResult(String speechResult);

    /**
     * 说话失败
     * @param errorMessage 出错信息
     */
    void onSpeechError(String errorMessage);
}
