// Stand-in for the lib_zxing library (com.uuzuche.lib_zxing), not served by Maven Central: only the members the app calls; QR work by com.google.zxing:core.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the back camera. The result goes back to the caller as extras:
 * "result_type" 1 with the text in "result_string", or "result_type" 2 when the camera cannot be
 * used. Back without a scan returns RESULT_CANCELED and no extras.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;
    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";

    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile boolean decoding;
    private volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the bare camera preview is shown here, without the scan-frame overlay that the
        // library's capture screen draws over the preview.
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                fail();
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            fail();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || done || data == null) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false);
                    Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    final String text = result.getText();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            succeed(text);
                        }
                    });
                } catch (NotFoundException e) {
                    // no code in this frame: try the next one
                } finally {
                    reader.reset();
                    decoding = false;
                }
            }
        });
    }

    private void succeed(String text) {
        if (done) {
            return;
        }
        done = true;
        Intent intent = new Intent();
        intent.putExtra(RESULT_TYPE, RESULT_SUCCESS);
        intent.putExtra(RESULT_STRING, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void fail() {
        if (done) {
            return;
        }
        done = true;
        Intent intent = new Intent();
        intent.putExtra(RESULT_TYPE, RESULT_FAILED);
        intent.putExtra(RESULT_STRING, "");
        setResult(RESULT_OK, intent);
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        decodeThread.quit();
        super.onDestroy();
    }
}
