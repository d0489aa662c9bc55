package com.fentezo.baselib.bwconnection;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.utils.AESHelper;

public class MessageSecurityEncoder extends MessageEncoder {
    @Override
    protected CharSequence getEncryptMsg(CharSequence msg) {
        if (!Config.getInstance().isCurrentConnectionIsServer()) {
            return msg;
        }
        if (Config.getInstance().getServerPort() != 17070) {
            return msg;
        }
        return AESHelper.encryptToBase64("AES/CBC/PKCS5Padding", msg.toString(), "AES_KEY_PLACEHOLDER",
                "AES_IV_PLACEHOLDER");
    }
}
