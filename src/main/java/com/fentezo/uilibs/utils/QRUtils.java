/*
 * Encodes a string as a QR bitmap of the given size off the calling thread, on AsyncTask's default
 * executor, and then passes it to the listener.
 */
package com.fentezo.uilibs.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

public class QRUtils {

    public static void generateQrCode(final String string, final int size, final OnQrCodeListener onQrCodeListener) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap qRCodeBitmap = QRCodeEncoder.syncEncodeQRCode(string, size);
                // The listener runs on that background thread, so any view update must be posted
                // back to the main thread; with a null listener the bitmap is discarded.
                if (onQrCodeListener != null)
                    onQrCodeListener.onGenerateQrCode(qRCodeBitmap);
            }
        });
    }

    public interface OnQrCodeListener {
        void onGenerateQrCode(Bitmap qrCodeBitmap);
    }

}
