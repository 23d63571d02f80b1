/*
 * Base RxJava observer for API calls: subclasses supply onNext, while any error is logged and its
 * message toasted through the given context; subscription and completion do nothing.
 */
package com.beltedex.api.observer;

import android.content.Context;
import android.util.Log;

import com.beltedex.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiResult<T> implements Observer<T> {

    private Context mContext;

    public ApiResult(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        Log.e("ApiResult Error", "error:" + e.getMessage());
        // An empty message is logged but not toasted.
        if (!"".equals(e.getMessage())) {
            ToastUtils.showShort(mContext, e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
