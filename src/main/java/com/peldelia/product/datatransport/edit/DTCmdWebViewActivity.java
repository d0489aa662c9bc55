/*
 * Shows a server-hosted command directory page in a WebView and lets that page start file
 * downloads through a JavaScript bridge. initView turns caching off and JavaScript on, installs a
 * client that shows the loading indicator while each page loads, and then loads the page. The
 * title-bar refresh icon reloads it. When page script passes a URL to the bridge's toastMsg, the
 * file is downloaded into a cmdFiles folder under the app's external files directory. The loading
 * indicator and toasts report the outcome, with view changes posted to the main thread.
 */
package com.peldelia.product.datatransport.edit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

public class DTCmdWebViewActivity extends BaseActivity {

    private WebView webView;
    private AVLoadingIndicatorView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_dtcmd_web_view);
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.wv_cmd);
        loadingView = findViewById(R.id.loading_view);
        // The client must be set before loadUrl so that the first load already drives the loading
        // indicator.
        webView.setWebViewClient(new CustomWebViewClient());
        WebSettings webSettings = webView.getSettings();
        //禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches MyJsInterface as the global object jsdownload, for example
        // jsdownload.toastMsg(url).
        webView.addJavascriptInterface(new MyJsInterface(), "jsdownload");

        String url = "https://pm.vendor.example/app/infrared/static/web/dir/dir-page.html";
        webView.loadUrl(url);

        setTitle(R.string.app_cmd_list_from_server);
        addRightIcon(R.drawable.icon_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the view not having been bound.
                if (null != webView) {
                    webView.reload();
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * Shows the loading indicator on onPageStarted and hides it on onPageFinished; the remaining
     * overrides only defer to the default behaviour.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler aborts any load whose certificate fails validation, so such a
            // page never renders.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingView.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.hide();
        }
    }

    public class MyJsInterface {

        /**
         * Despite its name, this shows the loading indicator and then downloads the file at the
         * given URL.
         */
        @JavascriptInterface
        public void toastMsg(String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
            downloadWithXUtils(msg);
        }

        private void downloadWithXUtils(String url) {
            LogHelper.d("下载：" + url);
            // Keeps the part after the last "root/" and flattens its folders, e.g.
            // ".../root/ir/tv.txt" gives "ir&&++tv.txt". If "root/" is absent, lastIndexOf gives
            // -1, so the substring starts at index 4.
            String fileName = url.substring(url.lastIndexOf("root/") + 5).replace("/", "&&++");
            // Without mounted external storage no download is attempted and only the indicator is
            // hidden.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //SD卡不存在或无法使用
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                showToast("SD卡状态异常");
            } else {
                File externalFilesDir = getExternalFilesDir(null);
                File file = new File(externalFilesDir,"cmdFiles");
                File saveFile = new File(file, fileName);
                // Completion is reported through the listener, whose callbacks post back to the UI
                // thread to hide the indicator and toast the result or the exception message.
                HttpUtils.downloadFile(url, saveFile, new HttpUtils.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                showToast("下载成功！");
                            }
                        });

                    }

                    @Override
                    public void onFailed(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                showToast("下载失败：" + e.getMessage());
                            }
                        });

                    }
                });
            }
        }
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
