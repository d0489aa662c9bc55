/*
 * Decrypts inbound bodies from Base64 with AES/CBC/PKCS5Padding, but only when the current
 * connection is the server and the configured port is the security port; otherwise the text passes
 * through unchanged.
 */
package com.fentezo.baselib.bwconnection;

import com.fentezo.baselib.BuildConfig;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.utils.AESHelper;

public class MessageSecurityDecoder extends MessageDecoder {
    @Override
    protected String getDecryptMsg(String msg) {
        if (!Config.getInstance().isCurrentConnectionIsServer()) {
            return msg;
        }
        if (Config.getInstance().getServerPort() != BuildConfig.SERVER_SECURITY_PORT) {
            return msg;
        }
        return AESHelper.decryptFromBase64("AES/CBC/PKCS5Padding", msg, "AES_KEY_PLACEHOLDER",
                "AES_IV_PLACEHOLDER");
    }
}
