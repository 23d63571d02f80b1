package com.beltedex.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.ui.BaseFragment;
import com.beltedex.ui.activity.InsuranceKnowledgeActivity;
import com.beltedex.ui.activity.RaidersListActivity;
import com.beltedex.utils.NetUtils;

/**
 * The guides tab. Each guide entry holds its label in its tag and shows its name, and opens that
 * label's list; the last entry opens the insurance terms. Offline, a toast shows instead.
 */
public class RaidersFragment extends BaseFragment {

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_raiders;
    }

    @Override
    protected void init(View rootView) {
    }

    @OnClick({R.id.tv_raiders_basic, R.id.tv_raiders_buy, R.id.tv_raiders_claim, R.id.tv_raiders_hk, R.id.tv_raiders_noun})
    public void onClick(View view) {
        if (!NetUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.tv_raiders_noun) {
            startActivity(new Intent(getActivity(), InsuranceKnowledgeActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), RaidersListActivity.class);
            intent.putExtra("label", (String) view.getTag());
            intent.putExtra("name", ((TextView) view).getText().toString());
            startActivity(intent);
        }
    }
}
