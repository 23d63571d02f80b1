/*
 * Collects a phone number and a password typed twice, checks them in a fixed order, and posts them
 * to the register endpoint. A failed check shows a toast and stops; only when all checks pass is a
 * progress dialog shown and the request sent. When the response carries a token, the token and
 * phone are saved to preferences, the token goes back to the caller under result code 2000, and
 * the activity finishes. init does nothing, so all work starts from a click on the submit button.
 */
package com.beltedex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Login;
import com.beltedex.ui.BaseActivity;
import com.beltedex.utils.PreferenceUtil;
import com.beltedex.utils.ToastUtils;
import com.beltedex.utils.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.phone_edittext)
    EditText etPhone;

    @BindView(R.id.et_input_code)
    EditText etPassword;

    @BindView(R.id.et_input_code_again)
    EditText etPasswordAgain;

    /**
     * Created anew on each submit that passes validation, and dismissed in onError or onComplete.
     */
    private Dialog progressDialog;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {

    }

    /**
     * Submit runs the checks and the request; back just closes the screen with no result set.
     */
    @OnClick({R.id.submit_button, R.id.back_image})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_button:
                submitRegister();
                break;
            case R.id.back_image:
                finish();
                break;
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {

        // The phone is used untrimmed, unlike the passwords below, so the validator and the
        // request both see it exactly as typed.
        String mUserNameStr = etPhone.getText().toString();
        if (mUserNameStr != null) {
            if (mUserNameStr.equals("")) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else if (!Validator.isMobile(mUserNameStr)) {
                Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            } else {
                // Trimmed before checking, so "  abc123 " becomes "abc123" and passes the
                // six-character minimum.
                String password = etPassword.getText().toString().trim();
                if (password != null) {
                    if ("".equals(password)) {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else if (password.length() < 6) {
                        Toast.makeText(this, "密码长度至少6位", Toast.LENGTH_SHORT).show();
                    } else {
                        String passwordAgain = etPasswordAgain.getText().toString().trim();
                        if (passwordAgain != null) {
                            // An empty confirmation gets the same mismatch message as a differing
                            // one.
                            if ("".equals(passwordAgain)) {
                                Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                            } else if (!password.equals(passwordAgain)) {
                                Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                            } else {
                                //注册
                                progressDialog = ToastUtils.progressDialog(RegisterActivity.this, "注册中...");
                                progressDialog.show();
                                // The request body carries only the phone and the trimmed
                                // password; the confirmation is used just for the equality check.
                                Map<String, String> registerInfo = new HashMap<>();
                                registerInfo.put("phone", mUserNameStr);
                                registerInfo.put("password", password);

                                ApiClient.getInstance()
                                        .getProxy()
                                        .register(registerInfo)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(new Function<RestResult<Login>, Login>() {
                                            @Override
                                            public Login apply(RestResult<Login> userRestResult) throws Exception {
                                                return userRestResult.getResponse();
                                            }
                                        }).subscribe(new ApiResult<Login>(this) {
                                    @Override
                                    public void onNext(Login login) {
                                        // With no token in the response the screen stays open with
                                        // nothing shown, and the dialog is closed only by
                                        // onComplete.
                                        if (login.getToken() != null) {
                                            // The token and phone are written to preferences
                                            // before finishing, so they remain after this screen
                                            // is gone.
                                            PreferenceUtil.getInstance().putString("key_hk_token", login.getToken());
                                            PreferenceUtil.getInstance().putString("key_hk_phone", mUserNameStr);
                                            Intent intent = new Intent();
                                            intent.putExtra("token", login.getToken());
                                            // Result code 2000 with a "token" extra tells the
                                            // starting activity that registration succeeded.
                                            setResult(2000, intent);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure the dialog closes and the form stays filled
                                        // in for another attempt.
                                        super.onError(e);
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Closes the dialog after a successful stream, including
                                        // the case where onNext has already finished the activity.
                                        super.onComplete();
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
