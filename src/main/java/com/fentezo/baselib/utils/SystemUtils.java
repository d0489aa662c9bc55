/*
 * Puts plain text on the system clipboard under the label "Copied Text". If a listener is given,
 * it is called after the clip has been set.
 */
package com.fentezo.baselib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SystemUtils {
    public static void copyTextToClipboard(Context context, String copyText, CopyTextListener listener) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", copyText);
        clipboard.setPrimaryClip(clip);
        if(listener != null){
            listener.copyText();
        }
    }

    public interface CopyTextListener{
        void copyText();
    }
}
