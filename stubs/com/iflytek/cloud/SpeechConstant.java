// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar), not served by any registry: only the members the app calls.
package com.iflytek.cloud;

/**
 * Parameter names and values for SpeechUtility.createUtility and SpeechRecognizer.setParameter.
 */
public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";
}
