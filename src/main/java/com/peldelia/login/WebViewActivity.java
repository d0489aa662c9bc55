/*
 * Shows one of two fixed web pages chosen by the "type" extra: 1 for the user agreement, 2 for the
 * privacy policy. A back button closes the screen. A WebViewClient shows the loading indicator
 * when a page starts and hides it when the page finishes; load errors get no handling. Pages are
 * fetched with the cache turned off.
 */
package com.peldelia.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.peldelia.R;
import com.wang.avi.AVLoadingIndicatorView;

public class WebViewActivity extends AppCompatActivity {

    private ImageView ivBack;
    private WebView webView;
    private String title;
    private String loadUrl;
    private AVLoadingIndicatorView mLoadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.app_activity_web_view);
        initDataFromIntent();
    }

    private void initDataFromIntent() {
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra defaults to 1, so the user agreement is shown. Any value other than 1 or
        // 2 leaves title and loadUrl as empty strings.
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                title = "用户协议";
                loadUrl = "https://agreements.example/app/32/service-agreement/user-agreement.html";
                break;
            case 2:
                title = "隐私政策";
                loadUrl = "https://agreements.example/app/32/service-agreement/privacy-policy.html";
                break;

            default:
                title = "";
                loadUrl = "";
                break;
        }

        mLoadingView = findViewById(R.id.load_view);
        webView = findViewById(R.id.web_view);
        // The client is set before loadUrl so that the first page's start and finish events reach
        // the indicator.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingView.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.hide();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors are ignored
            }
        });
        // LOAD_NO_CACHE makes each visit fetch the page from the network instead of using a stored
        // copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(loadUrl);



    }
}
