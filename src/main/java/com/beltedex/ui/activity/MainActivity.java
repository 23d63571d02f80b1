/*
 * Hosts the bottom tab bar and swaps the fragment in flContent to match the checked tab. initTab
 * registers this activity as the checked-change listener and then checks the home tab, so that
 * first check already loads HomeFragment. The home tab draws content under a transparent status
 * bar, and every other tab restores a visible black status bar. Back must be pressed twice within
 * two seconds to exit the app.
 */
package com.beltedex.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.beltedex.AppContext;
import com.beltedex.R;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.fragment.FindFragment;
import com.beltedex.ui.fragment.HomeFragment;
import com.beltedex.ui.fragment.InformationFragment;
import com.beltedex.ui.fragment.MineFragment;
import com.beltedex.ui.fragment.RaidersFragment;
import com.beltedex.utils.FragmentUtil;
import com.beltedex.utils.ToastUtils;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.rg_Tab)
    RadioGroup rgTab;
    private long mExitTime;

    @Override
    public void init() {
        initTab();
    }

    private void initTab() {
        rgTab.setOnCheckedChangeListener(this);
        // Must follow setOnCheckedChangeListener; checking first would load no fragment.
        rgTab.check(R.id.bottom_toolbar_home);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.bottom_toolbar_home:
                // Home is the only tab that switches to the edge-to-edge status bar.
                hideSystemUI();
                FragmentUtil.switchFragment(getSupportFragmentManager(), R.id.flContent, HomeFragment.class);
                break;
            case R.id.bottom_toolbar_information:
                showSystemUI();
                FragmentUtil.switchFragment(getSupportFragmentManager(), R.id.flContent, InformationFragment.class);
                break;
            case R.id.bottom_toolbar_raiders:
                showSystemUI();
                FragmentUtil.switchFragment(getSupportFragmentManager(),R.id.flContent,RaidersFragment.class);
                break;
            case R.id.bottom_toolbar_find:
                showSystemUI();
                FragmentUtil.switchFragment(getSupportFragmentManager(),R.id.flContent,FindFragment.class);
                break;
            case R.id.bottom_toolbar_mine:
                showSystemUI();
                FragmentUtil.switchFragment(getSupportFragmentManager(),R.id.flContent,MineFragment.class);
                break;
        }

    }

    private void hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lays out as if fullscreen and stable while the status bar stays shown, so content
            // extends beneath it.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);//状态栏设置成透明状态
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }


    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press always warns. For example, a press at t=10000
        // ms warns and records that time. A press at 11500 ms is 1500 ms later and exits, while
        // one at 12500 ms warns again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.warn( "再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            exit();
        }
    }

    private void exit() {
        // Exit goes through AppContext rather than finishing only this activity.
        AppContext.getInstance().exit();
    }

}
