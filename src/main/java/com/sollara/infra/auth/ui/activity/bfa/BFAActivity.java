/*
 * Shows one web page whose address arrives in the intent extra "redirectUrl", inside a WebView
 * that saves no passwords or form data and runs JavaScript. onCreate reads the extra first and
 * then builds the view, which loads it. The nested view client tracks redirects within a page load
 * and closes the screen when the close-webview address starts loading. The chrome client drives
 * the progress bar and address line and turns script alerts into toasts, and onDestroy stops and
 * destroys the WebView.
 */
package com.sollara.infra.auth.ui.activity.bfa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.common.log.Logger;

import com.drabenia.android.cartoon.R;

public class BFAActivity extends Activity {
    
    private WebView webView = null;
    private ProgressBar progressBar = null;
    private TextView urlText = null;
    
    private String redirectUrl = "";    
    
    private void loadRedirectUrl() {
        redirectUrl = getIntent().getStringExtra("redirectUrl");
    }
           
    @SuppressLint({ "SetJavaScriptEnabled" })
    private void initWebView() {
        // The progress feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.sklogin_bfa);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        urlText = (TextView) findViewById(R.id.url);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        // Cached copies are used whenever present, even if stale, and the network is used only on
        // a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new BFAChromeClient());
        webView.setWebViewClient(new BFAWebViewClient());
        webView.loadUrl(redirectUrl);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Order matters here: initWebView loads redirectUrl, so the extra must already have been
        // read.
        loadRedirectUrl();
        initWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.log("onDestroy....");
        super.onDestroy();
        if(null != webView) {
            webView.stopLoading();
            webView.destroyDrawingCache();
            webView.destroy();
        }        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("onKeyDown....webview.canGoBack()=" + webView.canGoBack());
        try {
            // Back only halts a page that is still loading, and the default key handling then
            // runs. The WebView's history is never stepped back through, so the key leaves the
            // screen as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                webView.stopLoading();
            }
        } catch (Exception e) {
        }
        return super.onKeyDown(keyCode, event);
    }

    public class BFAWebViewClient extends WebViewClient {
        
        /**
         * Empty means no redirect has been seen since the last page finished; otherwise holds the
         * first URL routed through shouldOverrideUrlLoading since then.
         */
        private String lastUrl = "";
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("shouldOverrideUrlLoading", "[shouldOverrideUrlLoading] " + url);
            Logger.debug("currentUrl...." + lastUrl);
            // Example: a load passes through A and then B. A finds lastUrl empty, so it is stored
            // and false lets the WebView load it itself. B finds A stored, so it is loaded
            // explicitly and true stops the WebView loading it a second time.
            if("".equals(lastUrl)){
                lastUrl = url;
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.log("onPageFinished", "[onPageFinished] " + url);
            // Reset so the next navigation is again treated as a first redirect.
            lastUrl = "";
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.log("onPageStarted", "[onPageStarted] " + url);
            // Reaching this exact address, compared without regard to case, closes the screen; the
            // address line is still updated below.
            if (url.equalsIgnoreCase("https://xo.portal.example/mappl/CloseWebview.sk")) {
                finish();
            }
            urlText.setText(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Toast.makeText(BFAActivity.this, "페이지 로딩에 실패했습니다.", Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based callback is routed into the string version so both share the
            // lastUrl tracking.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    public class BFAChromeClient extends WebChromeClient {
        
        @Override
        public void onProgressChanged(WebView view, int progress) {
            Logger.log("onProgressChanged...." + progress);
            progressBar.setProgress(progress);
            // At 100 the load is complete and both the progress bar and the address line are
            // hidden; any lower value shows them again.
            if (progress == 100) {
                urlText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                urlText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toast.makeText(BFAActivity.this, message, Toast.LENGTH_LONG).show();
            // The alert is confirmed at once so the page script continues, and returning true
            // keeps the WebView from showing its own dialog.
            result.confirm();
            return true;
        }
    }
}
