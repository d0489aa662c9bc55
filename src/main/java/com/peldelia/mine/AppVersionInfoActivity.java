/*
 * Shows a remote version-info web page in a WebView, with a loading indicator visible while each
 * page loads. initView wires a WebViewClient that shows the indicator when a page starts, hides it
 * when a page finishes, and swaps in a bundled failure page on a load error. JavaScript is enabled
 * and the cache is bypassed, so every visit fetches the page again.
 */
package com.peldelia.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.R;
import com.wang.avi.AVLoadingIndicatorView;

public class AppVersionInfoActivity extends BaseActivity {

    private WebView mWebView;
    private AVLoadingIndicatorView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_app_version_info);
        setTitle(R.string.app_version_info);
    }

    @Override
    protected void initView() {
        mLoadingView = findViewById(R.id.load_view);
        mWebView = findViewById(R.id.web_view);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingView.show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Super is not called here; loading the local asset page starts a new load, so
                // onPageStarted and onPageFinished run again and the indicator is hidden once the
                // failure page is done.
                view.loadUrl("file:///android_asset/www/fail.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.hide();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the WebView ignore stored copies, so an updated version page appears
        // on the next open.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl("https://pm.vendor.example/app/info/version/version-info_android_zh-cn.html");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
