/*
 * Acts as a menu of entry points: each of four handled views opens its own list activity. Every
 * case first checks for a network connection and shows a toast instead when offline. The two rank
 * images open the same RankListActivity and differ only in the "label" extra, "company" or
 * "product". Clicks are routed by view id through one onClick method registered with ButterKnife's
 * @OnClick.
 */
package com.beltedex.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.ui.BaseFragment;
import com.beltedex.ui.activity.CompanyListActivity;
import com.beltedex.ui.activity.InsuranceNounListActivity;
import com.beltedex.ui.activity.RankListActivity;
import com.beltedex.utils.NetUtils;

public class FindFragment extends BaseFragment {

    @Override
    protected int getContentViewId() {
        // By default ButterKnife requires each id listed in the @OnClick below to exist in this
        // layout.
        return R.layout.fragment_find;
    }

    @Override
    protected void init(View rootView) {
    }

    /**
     * The fifth bound id, tv_find_more, has no matching case in the switch. Clicks on it pass
     * through and do nothing.
     */
    @OnClick({R.id.iv_company_rank,R.id.iv_product_rank,R.id.tv_company_list,R.id.tv_knowledge,R.id.tv_find_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_company_list:
                // The same check-then-start pattern repeats in every case, with getActivity() as
                // the context for both the check and the toast.
                if (!NetUtils.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), CompanyListActivity.class));
                }
                break;
            case R.id.iv_company_rank:
                if (!NetUtils.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), RankListActivity.class);
                    // RankListActivity is told which ranking to show through the "label" extra;
                    // the product case below passes "product" instead.
                    intent.putExtra("label","company");
                    startActivity(intent);
                }
                break;
            case R.id.iv_product_rank:
                if (!NetUtils.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), RankListActivity.class);
                    intent.putExtra("label","product");
                    startActivity(intent);
                }
                break;
            case R.id.tv_knowledge:
                if (!NetUtils.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), InsuranceNounListActivity.class));
                }
                break;
        }
    }

}
