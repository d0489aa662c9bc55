package com.fentezo.baselib.functionmodule.gateway.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设置网关语言 gateway_mgmt/set_language
 */
public class LanguageSettingMsg extends BaseMsg {
    @Expose
    @SerializedName("gateway")
    private GwLanguage gwLanguage;

    public GwLanguage getGwLanguage() {
        return gwLanguage;
    }

    public void setGwLanguage(GwLanguage gwLanguage) {
        this.gwLanguage = gwLanguage;
    }

    public static class GwLanguage {
        /**
         * zh / en / default
         */
        @Expose
        @SerializedName("language")
        private String language;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }
}
