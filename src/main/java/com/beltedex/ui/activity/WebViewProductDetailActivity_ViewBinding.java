/*
 * Stores the WebView with id web_view on the product-detail activity; unbind nulls it and
 * this.target, after which the activity's mWebView is null.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the views of WebViewProductDetailActivity; unbind clears them and may run only once.
 */
public class WebViewProductDetailActivity_ViewBinding<T extends WebViewProductDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WebViewProductDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source has no web_view or if that view is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
