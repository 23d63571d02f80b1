/*
 * Shows one product's web page in a WebView and lets the user mark the product as a favourite from
 * the options menu. init shows a progress dialog, reads the intent extras and fetches the product
 * detail. Either outcome of that fetch leads to initView, which configures the WebView and loads
 * the URL, so the page appears even when the detail request fails. Page JavaScript can call
 * callback through the "JSInterface" bridge to open a popup that saves a QR image to the gallery,
 * asking for storage permission first when it is missing.
 */
package com.beltedex.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Product;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.view.SaveQrCodePopupWindow;
import com.beltedex.utils.ImageViewUtils;
import com.beltedex.utils.ScannerUtils;
import com.beltedex.utils.SchemeUtils;
import com.beltedex.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Hosts the product page and keeps the favourite state in collected, a "true"/"false" string from
 * the server that is flipped locally on each toggle.
 */
public class WebViewProductDetailActivity extends BaseActivity {

    static final String KEY_URL = "url";
    @BindView(R.id.web_view)
    WebView mWebView;
    String mUserAgent;
    int mCount = 0;
    String url;
    int productId;
    private Dialog progressDialog;
    /**
     * Read from the intent in init, but no method here reads it afterwards.
     */
    String datatype;
    private static final int PERMISSION_WRITE_STORAGE = 300;
    SaveQrCodePopupWindow mSavePopWindow;
    /**
     * QR image address taken from the last "showQrCode" callback; it starts empty and keeps its
     * old value if a later payload fails to parse.
     */
    private String imgurl = "";
    String collected;

    @Override
    public void init() {
        // The dialog is dismissed in onPageFinished or before a login redirect, so it stays up
        // through the detail request and the first page load.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        url = getStringExtra(KEY_URL);
        productId = getIntExtra("productId");
        datatype = getStringExtra("datatype");
        // The WebView is set up only after the detail request returns, so collected is already
        // known when the page finishes and the menu is rebuilt.
        initData();
    }

    private void initView() {
        mUserAgent = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Appending "" leaves the agent unchanged, apart from turning a null agent into "null".
        mWebView.getSettings().setUserAgentString(mUserAgent + "");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes this activity's @JavascriptInterface methods, so page scripts can call
        // JSInterface.callback(type, data).
        mWebView.addJavascriptInterface(this, "JSInterface");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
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
                // Guards getUrl, which needs API 21; below that it returns true, which cancels the
                // navigation.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? switchScheme(request.getUrl().toString()) : true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Rebuilds the options menu once the page is loaded, so the star matches collected
                // as fetched in initData.
                invalidateOptionsMenu();
                setTitle(view.getTitle());
                progressDialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(url)) {
            // The token is added to the URL first, and it then goes through the same scheme check
            // that page navigations use.
            switchScheme(ApiClient.injectToken(url));
        }
    }

    private void initData() {
        ApiClient.getInstance().getProxy().getProductDetail(productId, ApiClient.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<Product>, Product>() {
                    @Override
                    public Product apply(RestResult<Product> codeRestResult) throws Exception {
                        return codeRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<Product>(this) {
                    @Override
                    public void onNext(Product product) {
                        // Whatever this sets, getOptionsMenuId treats anything other than "true",
                        // including null, as not collected.
                        collected = product.getCollected();
                        initView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Still loads the page after a failed request; collected stays null, so
                        // the unselected menu is shown.
                        initView();
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("执行成功后处理");
                    }
                });
    }

    @Override
    protected int getOptionsMenuId() {
        // Chooses the menu from collected; invalidateOptionsMenu calls in onPageFinished and
        // onBackPressed make it be chosen again.
        return "true".equals(collected) ? R.menu.menu_home_product_selected_detail : R.menu.menu_home_product_unselected_detail;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggling works only when logged in; otherwise the click falls through without changing
        // state or sending a request.
        if (item.getItemId() == R.id.menu_home) {
            if (ApiClient.checkLogin()) {
                if ("true".equals(collected)) {
                    item.setIcon(R.mipmap.ic_blue_star);
                    collected = "false";
                    // The same collectionContent request is sent in both branches; only the icon
                    // and the local collected value tell the two directions apart.
                    collection("product", ApiClient.getToken(), productId);
                } else {
                    collection("product", ApiClient.getToken(), productId);
                    item.setIcon(R.mipmap.ic_product_selected_star);
                    collected = "true";
                }
            }
        }
        // The result comes from the base class in both cases, so this handler does not consume the
        // event itself.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the favourite request on an IO thread and delivers the result on the main thread; the
     * reply is ignored, and errors go only to ApiResult's default handling.
     */
    private void collection(String type, String token, int id) {
        ApiClient.getInstance().getProxy().collectionContent(type, token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> listRestResult) throws Exception {
                        return listRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<String>(this) {
                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("执行成功后处理");
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history before leaving the activity; the menu is rebuilt
        // after each step.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads plain URLs into the WebView and, for a parsed scheme whose view is "login", opens
     * LoginActivity and closes this screen. It always returns false, which tells the WebView not
     * to cancel the navigation.
     */
    private boolean switchScheme(String url) {
        SchemeUtils.Scheme scheme = SchemeUtils.parse(url);
        if (scheme == null) {
            mWebView.loadUrl(url);
        } else {
            if ("login".equals(scheme.view)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(WebViewProductDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                finishActivity(url);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView is torn down with no views
        // attached.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    private void finishActivity(String url) {
        finish();
    }

    /**
     * WebView calls bridge methods on a background thread, so the popup is posted to the UI thread
     * with runOnUiThread.
     */
    @JavascriptInterface
    public void callback(String type, String data) {
        if ("showQrCode".equals(type)) {
            try {
                // Expects data to be a JSON object with a "url" field; on a parse error the popup
                // still opens with the previous imgurl.
                imgurl = new JSONObject(data).getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newPopwindow();
                }
            });
        }
    }

    /**
     * Dims the window to half alpha while the popup is shown and restores full alpha when it is
     * dismissed. The popup instance is created once and reused, and its dismiss listener is set
     * again on each call.
     */
    private void newPopwindow() {
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        if (mSavePopWindow == null) {
            mSavePopWindow = new SaveQrCodePopupWindow(WebViewProductDetailActivity.this, itemsOnClick);
        }
        mSavePopWindow.showAtLocation(findViewById(R.id.ll_content_webview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mSavePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mSavePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is closed before the button is checked, so any button dismisses it.
            mSavePopWindow.dismiss();
            switch (v.getId()) {
                case R.id.saveBtn:
                    if (!(ContextCompat.checkSelfPermission(WebViewProductDetailActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        Toast.makeText(WebViewProductDetailActivity.this, "权限未开启", Toast.LENGTH_SHORT).show();
                        // The answer comes back through onRequestPermissionsResult with code
                        // PERMISSION_WRITE_STORAGE, which starts the save there.
                        ActivityCompat.requestPermissions(WebViewProductDetailActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_WRITE_STORAGE);
                    } else {
                        // The toast is shown as soon as the thread starts, without waiting for the
                        // save to finish.
                        new Thread(saveImgRunnable).start();
                        Toast.makeText(WebViewProductDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable saveImgRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread so turning imgurl into a bitmap and writing it to the gallery
            // stays off the main thread.
            ScannerUtils.saveImageToGallery(WebViewProductDetailActivity.this, ImageViewUtils.urlToBitMap(imgurl), ScannerUtils.ScannerType.RECEIVER);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_STORAGE: {
                // grantResults is empty when the permission request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only grantResults[0] is checked because the request asks for one permission.
                    new Thread(saveImgRunnable).start();
                    Toast.makeText(WebViewProductDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.warn("权限被禁止，无法保存图片");
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
