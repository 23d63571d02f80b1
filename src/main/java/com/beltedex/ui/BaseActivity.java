package com.beltedex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getContentViewId();

    protected abstract void init();

    /**
     * The menu resource shown in the action bar; 0 means no menu.
     */
    protected int getOptionsMenuId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Binding happens before init so subclasses can use the injected views there.
        ButterKnife.bind(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getOptionsMenuId() == 0) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(getOptionsMenuId(), menu);
        return true;
    }

    /**
     * Answers a plain View, as before findViewById was generic, so that a lookup passed straight to
     * PopupWindow.showAtLocation picks its View form.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    protected String getStringExtra(String param) {
        return getIntent().getStringExtra(param);
    }

    protected int getIntExtra(String param) {
        return getIntent().getIntExtra(param, -1);
    }
}
