// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), not served by Maven Central: only the members the app calls; uses com.google.zxing:core.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A camera preview that reports decoded codes to its Delegate. */
public abstract class QRCodeView extends FrameLayout {
    protected Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
