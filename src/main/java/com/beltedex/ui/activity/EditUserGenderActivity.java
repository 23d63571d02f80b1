/*
 * Lets the user pick a gender and saves it to the backend. init marks the current choice from the
 * "gender" extra. Tapping a row switches the check icons at once and calls submit with "0" for
 * woman or "1" for man. On an OK response the value is stored in preferences and returned to the
 * caller under result code 201, and the activity closes.
 */
package com.beltedex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.ui.BaseActivity;
import com.beltedex.utils.PreferenceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class EditUserGenderActivity extends BaseActivity {

    /**
     * Holds only the incoming extra; submit uses its own parameter, not this field.
     */
    String gender;
    @BindView(R.id.iv_man)
    ImageView ivMan;
    @BindView(R.id.iv_woman)
    ImageView ivWoman;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_user_gender;
    }

    @OnClick({R.id.rl_man, R.id.rl_woman, R.id.back_image})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_image:
                finish();
                break;
            case R.id.rl_woman:
                // The icons change before the request runs, so they stay on the new choice even if
                // the save fails.
                ivMan.setVisibility(View.GONE);
                ivWoman.setVisibility(View.VISIBLE);
                submit("0");
                break;
            case R.id.rl_man:
                ivMan.setVisibility(View.VISIBLE);
                ivWoman.setVisibility(View.GONE);
                submit("1");
                break;
        }
    }

    private void submit(final String gender) {
        Map<String, String> map = new HashMap<>();
        map.put("gender", gender);
        // The request carries the gender code and the current access token from ApiClient.
        map.put("access_token", ApiClient.getToken());

        ApiClient.getInstance().getProxy().changeUserInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> userRestResult) throws Exception {
                        // A non-OK code throws the backend's reason, so onNext neither saves the
                        // gender nor finishes.
                        if (userRestResult.getCode() == RestResult.OK) {
                            return userRestResult.getResponse();
                        }
                        throw new IllegalStateException(userRestResult.getMessage());
                    }
                })
                .subscribe(new ApiResult<String>(this) {
                    @Override
                    public void onNext(String string) {
                        // Uses the submit argument, so the stored and returned value is the code
                        // "0" or "1".
                        PreferenceUtil.getInstance().putString("key_hk_gender", gender);
                        Intent intent = new Intent();
                        intent.putExtra("gender", gender);
                        setResult(201, intent);
                        finish();
                    }
                });
    }

    @Override
    protected void init() {
        gender = getIntent().getStringExtra("gender");
        // Either "1" or "男" counts as man; any other value, including a missing extra, shows woman
        // as checked.
        if ("1".equals(gender) || "男".equals(gender)) {
            ivWoman.setVisibility(View.GONE);
            ivMan.setVisibility(View.VISIBLE);
        } else {
            ivWoman.setVisibility(View.VISIBLE);
            ivMan.setVisibility(View.GONE);
        }
    }
}
