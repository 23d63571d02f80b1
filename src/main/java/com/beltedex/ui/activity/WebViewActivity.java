/*
 * Shows a web page in a WebView and lets the page send data back to the activity that opened it.
 * The URL comes from the intent, the token is added by ApiClient.injectToken, and every navigation
 * goes through switchScheme. SchemeUtils.parse decides whether a URL loads in the WebView or, for
 * the "login" view, opens LoginActivity and closes this screen. The page can call callback through
 * the "JSInterface" object, which fills a shared result intent returned with code 9000. A progress
 * dialog shown in init is dismissed when a page finishes loading or on the login redirect.
 */
package com.beltedex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.ui.BaseActivity;
import com.beltedex.utils.SchemeUtils;
import com.beltedex.utils.ToastUtils;

public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra holding the page to load.
     */
    static final String KEY_URL = "url";
    @BindView(R.id.web_view)
    WebView mWebView;

    String mUserAgent, datatype;
    int mCount = 0;
    /**
     * One intent shared by every callback call, so extras from earlier calls stay unless a later
     * call reuses the same key.
     */
    Intent mCallbackIntent = new Intent();
    private Dialog progressDialog;

    @Override
    public void init() {
        progressDialog = ToastUtils.progressDialog(WebViewActivity.this,"加载中...");
        progressDialog.show();

        String url = getStringExtra(KEY_URL);
        datatype = getStringExtra("datatype");
        mUserAgent = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Writes back the default user agent unchanged.
        mWebView.getSettings().setUserAgentString(mUserAgent + "");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes this activity to page scripts as JSInterface; on API 17 and above only methods
        // annotated @JavascriptInterface, here callback, are reachable.
        mWebView.addJavascriptInterface(this, "JSInterface");
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return switchScheme(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload exists from API 21, and the version check guards the getUrl call.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        switchScheme(request.getUrl().toString()) : true;
            }

            // Runs after each page load, refreshing the menu and title from the loaded page and
            // dismissing the dialog.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                invalidateOptionsMenu();
                setTitle(view.getTitle());
                progressDialog.dismiss();
            }
        });
        // With a null or empty URL nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            switchScheme(ApiClient.injectToken(url));
        }
    }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_home;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history before leaving the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unrecognised URLs load in the WebView. The "login" view dismisses the dialog, opens
     * LoginActivity and finishes this activity. Any other parsed scheme is ignored, and the method
     * always returns false.
     */
    private boolean switchScheme(String url) {
        SchemeUtils.Scheme scheme = SchemeUtils.parse(url);

        if (scheme == null) {
            mWebView.loadUrl(url);
        } else if ("login".equals(scheme.view)) {
            if (progressDialog != null)
                progressDialog.dismiss();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finishActivity(url);
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
    }


    private void finishActivity(String url) {
        finish();
    }

    /**
     * Stores data under the key type and echoes the datatype extra received at launch. The result
     * is set with code 9000, which the caller receives when the activity finishes.
     */
    @JavascriptInterface
    public void callback(String type, String data) {
        mCallbackIntent.putExtra(type, data);
        mCallbackIntent.putExtra("datatype", datatype);
        setResult(9000, mCallbackIntent);
    }
}
