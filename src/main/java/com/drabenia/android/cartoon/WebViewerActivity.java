/*
 * Shows a web page in a WebView, starting from a URL passed in the launching Intent, and fires one
 * background statistics request chosen by the Intent's type value. onCreate reads the extras,
 * builds the WebView through setupWebView and then starts LoadStatTask. Main-frame load errors
 * swap in a local error page and offer a popup to retry the failed URL. Scripts in the page call a
 * JavaScript bridge to close the screen or open another activity; the bridge acts only while the
 * WebView is still on the same host as the starting URL.
 */
package com.drabenia.android.cartoon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.auth.ui.AuthManager;
import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.webview.WebViewPaymentActivity;
import com.drabenia.android.common.BaseActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewerActivity extends BaseActivity {

    /**
     * Starting address from the Intent; also the reference host for isStartHost.
     */
    private String url;
    /**
     * Intent value that selects the statistics label in LoadStatTask; unrelated to the pageType
     * read in goMenu.
     */
    private String type;
    private WebView webView;

    private View popupView;
    private PopupWindow popupWindow;
    private ImageView okButton;
    private ImageView cancelButton;


    /**
     * Created with the activity, so it posts to the main thread; goMenu uses it to leave the
     * bridge thread before touching the WebView.
     */
    Handler handler = new Handler();

    /**
     * Does nothing while a task is held in loadTask, so at most one statistics request runs at a
     * time.
     */
    private void startLoadTask() {
        if(loadTask != null) {
            return;
        }

        loadTask = new LoadStatTask();
        loadTask.execute();
    }

    /**
     * Clears loadTask so startLoadTask can start a new task; cancelling a task that has already
     * finished has no effect.
     */
    private void cancelLoadTask() {
        if(loadTask != null) {
            if(!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }

            loadTask = null;
        }
    }

    /**
     * Sends one statistics call and ignores its result; the Integer returned is always 0.
     */
    private class LoadStatTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... params) {
            // Type "1", "2" and "3" each send the same request with a different label; any other
            // value sends nothing.
            cartoonStore = new OAuthClient();

            if(type.equals("1")){
                cartoonStore.get(WebViewerActivity.this, "https://api.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1", null, null, "primium_view");
            } else if(type.equals("2")) {
                cartoonStore.get(WebViewerActivity.this, "https://api.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1", null, null, "novel_view");
            } else if(type.equals("3")){
                cartoonStore.get(WebViewerActivity.this, "https://api.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1", null, null, "webnovel_view");
            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread after the request; it only releases loadTask, since the task
            // is already done.
            cancelLoadTask();
        }
    }


    private LoadStatTask loadTask = null;

    private boolean isStartHost(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(pageUrl).getHost());
    }

    /**
     * Called after a main-frame load error; the OK button dismisses the popup and reloads the
     * given URL, and the cancel button only dismisses it.
     */
    public void showNetworkPopup(final String url) {
        popupView = getLayoutInflater().inflate(R.layout.popup_network, null);
        okButton = (ImageView)popupView.findViewById(R.id.network_popup_ok);
        cancelButton = (ImageView)popupView.findViewById(R.id.network_popup_cancel);

        if(popupView != null) {
            if(popupWindow == null) {
                // Both -1 sizes are MATCH_PARENT, so the popup fills the window;
                // setAnimationStyle(-1) keeps the default animation.
                popupWindow = new PopupWindow(popupView, -1, -1);
                popupWindow.setAnimationStyle(-1);
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        // Nulling the field makes the next error create a fresh PopupWindow around
                        // the newly inflated view.
                        popupWindow = null;
                    }
                    webView.loadUrl(url);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
    }

    public void setupWebView() {
        WebSettings settings = webView.getSettings();

        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        // JavaScript has to stay on because pages reach JsBridge through it.
        settings.setJavaScriptEnabled(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed subresources such as images or scripts are ignored; only a failed page
                // load leads to the error page and popup.
                if (!request.isForMainFrame()) {
                    return;
                }
                switch (error.getErrorCode()) {
                    case ERROR_UNKNOWN: //General error.
                        Log.e("WebviewErrorCode", "ERROR_UNKNOWN");
                        break;
                    case ERROR_HOST_LOOKUP: //The host name could not be resolved.
                        Log.e("WebviewErrorCode", "ERROR_HOST_LOOKUP");
                        break;
                    case ERROR_UNSUPPORTED_AUTH_SCHEME: //The server does not support the authentication scheme requested.
                        Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_AUTH_SCHEME");
                        break;
                    case ERROR_AUTHENTICATION: //The server can't authenticate the client.
                        Log.e("WebviewErrorCode", "ERROR_AUTHENTICATION");
                        break;
                    case ERROR_PROXY_AUTHENTICATION: //Authentication failed on the proxy.
                        Log.e("WebviewErrorCode", "ERROR_PROXY_AUTHENTICATION");
                        break;
                    case ERROR_CONNECT: //The attempt to connect to the server failed.
                        Log.e("WebviewErrorCode", "ERROR_CONNECT");
                        break;
                    case ERROR_IO: //Failed to read or write to the server.
                        Log.e("WebviewErrorCode", "ERROR_IO");
                        break;
                    case ERROR_TIMEOUT: //The connection to the server timed out.
                        Log.e("WebviewErrorCode", "ERROR_TIMEOUT");
                        break;
                    case ERROR_REDIRECT_LOOP: //Too many redirects.
                        Log.e("WebviewErrorCode", "ERROR_REDIRECT_LOOP");
                        break;
                    case ERROR_UNSUPPORTED_SCHEME: //Unsupported URI scheme
                        Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_SCHEME");
                        break;
                    case ERROR_FAILED_SSL_HANDSHAKE: //SSL handshake failed.
                        Log.e("WebviewErrorCode", "ERROR_FAILED_SSL_HANDSHAKE");
                        break;
                    case ERROR_BAD_URL: //Bad URL
                        Log.e("WebviewErrorCode", "ERROR_BAD_URL");
                        break;
                    case ERROR_FILE: //File error.
                        Log.e("WebviewErrorCode", "ERROR_FILE");
                        break;
                    case ERROR_FILE_NOT_FOUND: // File was not found.
                        Log.e("WebviewErrorCode", "ERROR_FILE_NOT_FOUND");
                        break;
                    case ERROR_TOO_MANY_REQUESTS: //Too many requests.
                        Log.e("WebviewErrorCode", "ERROR_TOO_MANY_REQUESTS");
                        break;
                    default:
                        break;
                }

                // The failing URL is kept from the request, so replacing the page here does not
                // lose what the popup retries.
                webView.loadUrl("file:///android_asset/error.html");

                showNetworkPopup(request.getUrl().toString());
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts call the bridge under this registered name; its methods run on a WebView
        // thread, not the main thread.
        webView.addJavascriptInterface(new JsBridge(), "NateCartoonJs");

        // Login state is refreshed before the first load, so the starting page is requested after
        // the refresh call.
        if(AuthManager.isAutoLoginEnabled(this)) {
            AuthManager.refreshLoginState(this);
        }

        webView.loadUrl(url);
    }

    /**
     * Methods a page script may call; goMenu defers all its work to the main thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void close() {
            // Ends the activity from script, without checking which page asked.
            finish();
        }


        @JavascriptInterface
        public void goMenu(final String json) {


            if (json == null || json.equals("")) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {

                    // getUrl is read on the main thread here; a page that navigated to another
                    // host cannot open activities.
                    if (!isStartHost(webView.getUrl())) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(json);

                        // Throws JSONException when pageType is absent, which drops the whole
                        // call.
                        String type = object.getString("pageType");

                        // "type" must be present; a payload without it is ignored
                        object.getString("type");

                            if (type.equals("2")) {
                                Intent intent = new Intent(WebViewerActivity.this, WebDetailActivity.class);
                                // CLEAR_TOP brings back an existing WebDetailActivity in the task
                                // and removes activities above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                Iterator<String> iter = object.keys();
                                // A do/while is enough because pageType and type were both read,
                                // so the object has at least one key. Every key is copied as a
                                // string extra.
                                do {
                                    String key = String.valueOf(iter.next());
                                    intent.putExtra(key, object.getString(key));
                                } while (iter.hasNext());
                                startActivity(intent);
                                // Only this branch finishes, so returning from the detail screen
                                // does not land back on this viewer.
                                finish();

                            } else if (type.equals("4")) {
                                Intent intent = new Intent(WebViewerActivity.this, WebViewPaymentActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Iterator<String> iter = object.keys();
                                do {
                                    String key = String.valueOf(iter.next());
                                    intent.putExtra(key, object.getString(key));
                                } while (iter.hasNext());
                                // This screen stays under the payment screen and is shown again
                                // when that one closes.
                                startActivity(intent);
                            }

                    } catch (JSONException e) {
                        // malformed payload is ignored
                    }
                }
            });
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both extras may be absent; loading and the statistics task use them as given.
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");


        setContentView(R.layout.web_viewer_frame);
        webView = (WebView)findViewById(R.id.viewer_webview);
        webView.setScrollbarFadingEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Runs after webView is assigned, since setupWebView configures and loads that view.
        setupWebView();

        startLoadTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(webView != null) {
            // Stopping the load before destroy keeps the WebView from starting more work or
            // callbacks once it is released.
            webView.stopLoading();
            webView.destroy();
        }
    }
}
