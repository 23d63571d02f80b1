/*
 * Lets a user log in with a phone number and password, or open registration. submitLogin checks
 * the inputs in order and stops at the first failure with a toast. If both pass, it posts them to
 * loginByPassword while a progress dialog shows. When the response carries a token, the token and
 * phone are saved in preferences, the token goes back to the caller with result code 2, and the
 * screen finishes. RegisterActivity is started for a result, and onActivityResult closes this
 * screen when it returns result code 2000.
 */
package com.beltedex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class LoginActivity extends BaseActivity {
    @BindView(R.id.phone_edittext)
    EditText mPhoneEditText;

    @BindView(R.id.et_input_code)
    EditText etInputCode;

    @BindView(R.id.tv_register)
    TextView tvRegister;

    private Dialog progressDialog;

    /**
     * Nothing to prepare here; all work starts from the click handler.
     */
    @Override
    public void init() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @OnClick({R.id.tv_register, R.id.back_image, R.id.submit_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.tv_register:

                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                // Started for a result so onActivityResult can react when registration returns.
                startActivityForResult(intent, 2000);
                break;
            case R.id.submit_button:
                submitLogin();
        }
    }

    private void submitLogin() {
        // validate
        String mUserNameStr = mPhoneEditText.getText().toString();
        if (mUserNameStr != null) {
            if (mUserNameStr.equals("")) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }else {
                // The format check runs only once the phone is non-empty; for example "" gets the
                // empty-phone toast, not the format one.
                if (!Validator.isMobile(mUserNameStr)) {
                    Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                }else {
                    // Trimmed, so a password of only spaces counts as empty.
                    String code = etInputCode.getText().toString().trim();
                    if (code != null) {
                        if ("".equals(code)) {
                            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                        } else {

                            // Shown only once both inputs pass; onError or onComplete dismisses
                            // it.
                            progressDialog = ToastUtils.progressDialog(this, "登录中...");
                            progressDialog.show();

                            // A new map for each attempt, sent with the keys phone and password.
                            Map<String, String> loginInfo = new HashMap<>();


                            loginInfo.put("phone", mUserNameStr);
                            loginInfo.put("password", code);
                            ApiClient.getInstance().getProxy().loginByPassword(loginInfo)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new Function<RestResult<Login>, Login>() {

                                        @Override
                                        public Login apply(RestResult<Login> userRestResult) throws Exception {
                                            // Unwraps the Login payload; a null payload goes to
                                            // onError, since RxJava 2 map rejects null.
                                            return userRestResult.getResponse();
                                        }
                                    })
                                    .subscribe(new ApiResult<Login>(this) {
                                        @Override
                                        public void onNext(Login Login) {
                                            // Without a token nothing is saved and the screen
                                            // stays open; onComplete still dismisses the dialog.
                                            if (Login.getToken() != null) {
                                                // Token and phone are stored in preferences under
                                                // these keys before the screen finishes.
                                                PreferenceUtil.getInstance().putString("key_hk_token", Login.getToken());
                                                PreferenceUtil.getInstance().putString("key_hk_phone", mUserNameStr);
                                                Intent intent = new Intent();
                                                intent.putExtra("token", Login.getToken());
                                                // A caller that started this screen for a result
                                                // receives result code 2 with the token in the
                                                // "token" extra.
                                                setResult(2, intent);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                            // Dismissing here covers both a success that finished
                                            // the screen and a response without a token.
                                            super.onComplete();
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                        }

                    } else {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }else{
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * Whatever the request code, a returning activity whose result code is 2000 also finishes
     * login.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 2000){
            finish();
        }
    }
}
