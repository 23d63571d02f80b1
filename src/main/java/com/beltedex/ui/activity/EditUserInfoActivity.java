/*
 * Edits the user's nickname. init fills the field from the "name" extra, and save trims and checks
 * the text before submit sends it with the access token. When the backend answers OK, the name is
 * written to preferences and returned to the caller under result code 200, and the activity
 * closes. Cancel just finishes.
 */
package com.beltedex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.view.ClearEditText;
import com.beltedex.utils.PreferenceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class EditUserInfoActivity extends BaseActivity {

    @BindView(R.id.et_eidt_name)
    ClearEditText etName;
    /**
     * Set only when save is tapped and read again in onNext, so the stored value is the same
     * trimmed text that was sent.
     */
    String name = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void init() {
        String mName = getIntent().getStringExtra("name");
        // Only an extra that is exactly the empty string skips setText.
        if (!"".equals(mName)) {
            etName.setText(mName);
        }
    }

    @OnClick({R.id.tv_save, R.id.tv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // Trimming comes first, so a name of only spaces such as "   " becomes empty and
                // is rejected with a toast.
                name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void submit() {
        Map<String, String> map = new HashMap<>();
        map.put("nickname", name);
        map.put("access_token", ApiClient.getToken());
        // A failed request reaches ApiResult.onError, which toasts the message and leaves the
        // screen open for another try.
        ApiClient.getInstance().getProxy().changeUserInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> userRestResult) throws Exception {
                        // A non-OK code throws the backend's reason, so onNext neither saves the
                        // name nor finishes.
                        if (userRestResult.getCode() == RestResult.OK) {
                            return userRestResult.getResponse();
                        }
                        throw new IllegalStateException(userRestResult.getMessage());
                    }
                })
                .subscribe(new ApiResult<String>(this) {
                    @Override
                    public void onNext(String string) {
                        PreferenceUtil.getInstance().putString("key_hk_nickname", name);
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        // The caller reads the new name from the "name" extra that comes with
                        // result code 200.
                        setResult(200, intent);
                        finish();
                    }
                });
    }
}
