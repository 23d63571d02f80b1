/*
 * Shows the mine tab's header from the login token and stored profile values, and routes taps on
 * the header and three entries to other screens. showUser reads ApiClient's token and
 * PreferenceUtil strings and writes tvName and ivAvatar, so it needs the bound views. It runs from
 * init, onResume and onHiddenChanged, so the header rereads its values each time the tab returns.
 */
package com.beltedex.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.ui.BaseFragment;
import com.beltedex.ui.activity.LoginActivity;
import com.beltedex.ui.activity.MessageCenterActivity;
import com.beltedex.ui.activity.MyCollectionActivity;
import com.beltedex.ui.activity.SettingActivity;
import com.beltedex.ui.activity.UserInfoActivity;
import com.beltedex.ui.view.RoundedImageView;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.PreferenceUtil;

/**
 * The mine tab: the user's header (login when logged out, the profile when logged in) and the
 * entries to collections, messages and settings. The header is refreshed whenever the tab comes
 * back into view.
 */
public class MineFragment extends BaseFragment {

    /**
     * Set by MineFragment_ViewBinding; null before binding and after unbind.
     */
    @BindView(R.id.iv_mine_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tv_mine_name)
    TextView tvName;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init(View rootView) {
        showUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    /**
     * A fragment shown again by a transaction gets onHiddenChanged(false) rather than onResume, so
     * the header is refreshed here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    /**
     * Logged out shows 登录/注册; logged in shows the stored avatar and nickname, or the phone while
     * no nickname is set.
     */
    private void showUser() {
        if (TextUtils.isEmpty(ApiClient.getToken())) {
            tvName.setText("登录/注册");
            // The placeholder replaces any avatar left from an earlier login.
            ivAvatar.setImageResource(R.mipmap.ic_launcher);
            return;
        }
        String name = PreferenceUtil.getInstance().getString("key_hk_nickname");
        // Example: with an empty nickname and a stored phone the phone is shown; a non-empty
        // nickname wins.
        tvName.setText(TextUtils.isEmpty(name) ? PreferenceUtil.getInstance().getString("key_hk_phone") : name);
        String avatar = PreferenceUtil.getInstance().getString("avatarurl");
        // With no stored avatar address the image is left as is, which may be the launcher icon
        // set while logged out or an earlier avatar.
        if (!TextUtils.isEmpty(avatar)) {
            GlideUtils.loadImageView(getActivity(), avatar, ivAvatar);
        }
    }

    @OnClick({R.id.rl_mine_header, R.id.tv_my_collection, R.id.tv_message_center, R.id.tv_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_mine_header:
                if (TextUtils.isEmpty(ApiClient.getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.tv_my_collection:
                // Collections open only when checkLogin returns true; messages and settings below
                // open without a login check.
                if (ApiClient.checkLogin()) {
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                }
                break;
            case R.id.tv_message_center:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }
}
