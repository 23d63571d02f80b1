/*
 * Collects free-text feedback and posts it to the API. init attaches a watcher that shows the
 * current character count and colors it by length. submit rejects empty text and sends the content
 * on an IO thread; on an OK response it toasts success and closes the screen. Errors reach
 * ApiResult, which toasts the message.
 */
package com.beltedex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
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
import com.beltedex.ui.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.feedback_content_edit)
    EditText mEdit;

    @BindView(R.id.num_show_text)
    TextView mNumText;

    @BindView(R.id.num_hint)
    TextView mHintText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @OnClick({R.id.tv_submit, R.id.back_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String content = mEdit.getText().toString();
        // The text is not trimmed, so only a zero-length field is rejected, and a single space is
        // sent as it is.
        if(content.length() == 0 || content == null){
            Toast.makeText(FeedbackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the content is sent; unlike the profile edit screens, no access token is added
        // here.
        ApiClient.getInstance().getProxy().feedback(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> userRestResult) throws Exception {
                        // A non-OK code throws the backend's reason, so ApiResult shows it and
                        // the activity stays open with the text.
                        if (userRestResult.getCode() == RestResult.OK) {
                            return userRestResult.getResponse();
                        }
                        throw new IllegalStateException(userRestResult.getMessage());
                    }
                })
                .subscribe(new ApiResult<String>(this) {
                    @Override
                    public void onNext(String string) {
                        Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    protected void init() {
        // The watcher field is set when the activity is constructed, so it already exists when
        // init registers it.
        mEdit.addTextChangedListener(textWatcher);
    }

    /**
     * onTextChanged sets the number and afterTextChanged sets the color, and Android calls them in
     * that order for each edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = mEdit.getText().toString();
            // The count is read back from the edit field rather than from s, and the empty string
            // prefix turns the int into text, so 12 characters shows as "12".
            mNumText.setText("" + content.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both counters turn red once the text reaches 240 characters, and grey again below it.
            // This listener sets the color only and does not limit input length.
            if (s.length() >= 240) {
                mNumText.setTextColor(getResources().getColor(R.color.red));
                mHintText.setTextColor(getResources().getColor(R.color.red));
            } else {
                mNumText.setTextColor(getResources().getColor(R.color.gray_a2a2a2));
                mHintText.setTextColor(getResources().getColor(R.color.gray_a2a2a2));
            }
        }
    };
}
