/*
 * Settings screen that hides the logout entry when no token is stored and routes taps on its
 * entries to back, two web pages, feedback, or a logout confirmation. The rating and about pages
 * open in WebViewActivity with a URL built from ApiClient's base URL, and only when NetUtils
 * reports a connection. Confirming logout clears the stored token, sets result code 3 and closes
 * the screen. goToMarket is a static helper that opens a package's store page.
 */
package com.beltedex.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.AppContext;
import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.ui.BaseActivity;
import com.beltedex.utils.NetUtils;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_exit_login)
    TextView tvExitLogin;

    @Override
    protected void init() {
        // Both an empty and a null token count as logged out; "".equals(null) is false, so null
        // falls through to the second check.
        if ("".equals(ApiClient.getToken()) || ApiClient.getToken() == null) {
            tvExitLogin.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @OnClick({R.id.tv_exit_login, R.id.tv_about_us, R.id.tv_give_a_good, R.id.tv_feedback, R.id.back_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.tv_give_a_good:
                // Offline taps only show a toast; the web page is not opened.
                if (!NetUtils.isConnected(this)) {
                    Toast.makeText(this, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, WebViewActivity.class);
                    // The page URL is the API base URL plus a fixed path and is passed to
                    // WebViewActivity as the "url" extra.
                    intent.putExtra("url", ApiClient.getBaseUrl() + "/web/main/favour");
                    startActivity(intent);

                }

                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.tv_about_us:
                if (!NetUtils.isConnected(this)) {
                    Toast.makeText(this, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, WebViewActivity.class);
                    // The app's version name is appended as the version query parameter of the
                    // about page URL.
                    intent.putExtra("url", ApiClient.getBaseUrl() + "/web/main/about?version="+AppContext.getVersionName());
                    startActivity(intent);
                }
                break;
            case R.id.tv_exit_login:
                showExitDialog();
                break;

        }
    }

    private void showExitDialog() {
        final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when it is first shown and would otherwise override the custom layout.
        dialog.show();
        dialog.getWindow().setContentView(relativeLayout);
        final TextView mTitle = (TextView) relativeLayout.findViewById(R.id.title_text);
        final TextView mContent = (TextView) relativeLayout.findViewById(R.id.content_text);
        final Button mCancelButton = (Button) relativeLayout.findViewById(R.id.cancel_button);
        final Button mSureButton = (Button) relativeLayout.findViewById(R.id.sure_button);
        mTitle.setText("退出登录");
        mContent.setText("确定要退出吗？");
        mCancelButton.setText("取消");
        mSureButton.setText("确定");
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is cleared before the screen closes, and result code 3 with an empty
                // intent is reported to an activity that started this one for a result.
                ApiClient.cleanToken();
                dialog.dismiss();
                Intent intent = new Intent();
                setResult(3, intent);
                finish();
            }
        });
    }

    public static void goToMarket(Context context, String packgetName) {
        Uri uri = Uri.parse("market://details?id=" + packgetName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }
}
