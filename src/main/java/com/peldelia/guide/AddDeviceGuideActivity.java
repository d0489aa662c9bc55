/*
 * Shows a guide page for adding a sub-device in a WebView and, when the add button is pressed,
 * moves on to the ZigBee add screen. The type id from the starting intent is passed to the bundled
 * guide page as a type query parameter. A loading indicator is shown while a page loads, and a
 * load error swaps in a bundled failure page.
 */
package com.peldelia.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.R;
import com.peldelia.home.AddZigBeeDeviceActivity;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 添加子设备引导页
 */
public class AddDeviceGuideActivity extends BaseActivity {

    private AVLoadingIndicatorView mLoadingView;
    private Button mBtnAdd;
    private WebView mWebView;
    private int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Falls back to -1 when the starting intent has no zigbeeId extra, and that -1 is still
        // appended to the guide URL as type=-1.
        typeId = getIntent().getIntExtra("zigbeeId", -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_add_device_guide);
        setTitle("入网引导");
    }

    @Override
    protected void initView() {
        mLoadingView = (AVLoadingIndicatorView) findViewById(R.id.load_view);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mWebView = (WebView)findViewById(R.id.web_view);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingView.show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Loading the failure page fires onPageStarted and onPageFinished again, so the
                // indicator is shown and then hidden once more.
                view.loadUrl("file:///android_asset/www/fail.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.hide();
            }
        });
        // For example, a typeId of 3 loads guide.html?type=3 from the app's assets.
        mWebView.loadUrl("file:///android_asset/guide/guide.html?type=" + typeId);
    }

    @Override
    protected void initListener() {
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddActivity();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    private void toAddActivity() {
        // Finishing right after starting the add screen takes the guide off the back stack, so
        // going back from the add screen skips it.
        startActivity(new Intent(this, AddZigBeeDeviceActivity.class));
        finish();
    }
}
