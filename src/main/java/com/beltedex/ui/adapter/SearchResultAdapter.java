/*
 * Presents a combined search result as a single row holding three sections, information, companies
 * and products, each made of a header and a nested RecyclerView. upData empties the three lists,
 * copies in the lists carried by a SearchResult and triggers a rebind. onBindViewHolder then hides
 * any section whose list is empty. For each remaining section it attaches a fresh vertical
 * LinearLayoutManager and a new child adapter given that section's list. Sections are handled in
 * the order information, company, product.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltedex.R;
import com.beltedex.bean.Company;
import com.beltedex.bean.Information;
import com.beltedex.bean.Product;
import com.beltedex.bean.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private int count=3;
    /**
     * Section lists are owned here and refilled in place by upData; the child adapters built in
     * onBindViewHolder receive these same list objects.
     */
    List<Information> infoList=new ArrayList<>();
    List<Company> compList=new ArrayList<>();
    List<Product> productList=new ArrayList<>();

    public SearchResultAdapter(Context mContext) {
        this.mContext = mContext;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( mContext ).inflate( R.layout.item_search_result, parent, false );
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        /**
         * 信息部分
         */
        if(infoList.size()==0){
            ((MyViewHolder)holder).llInfoTypeText.setVisibility( View.GONE );
            ((MyViewHolder)holder).InfoRecyclerView.setVisibility( View.GONE );
        }else{
            ((MyViewHolder)holder).llInfoTypeText.setVisibility( View.VISIBLE );
            ((MyViewHolder)holder).InfoRecyclerView.setVisibility( View.VISIBLE );
            // A new layout manager and adapter are built on each bind, so the nested list reflects
            // the current infoList. The header and list were set visible just before because an
            // earlier bind with an empty list may have hidden them.
            LinearLayoutManager mManager = new LinearLayoutManager( mContext );
            ((MyViewHolder)holder).InfoRecyclerView.setLayoutManager(mManager);
            SearchResultInfoAdapter adapter = new SearchResultInfoAdapter( mContext,infoList );
            ((MyViewHolder)holder).InfoRecyclerView.setAdapter(adapter);
        }

        /**
         * 公司部分
         */
        if(compList.size()==0){
            ((MyViewHolder)holder).llCompanyText.setVisibility( View.GONE );
            ((MyViewHolder)holder).companyRecyclerView.setVisibility( View.GONE );
        }else{
            ((MyViewHolder)holder).llCompanyText.setVisibility( View.VISIBLE );
            ((MyViewHolder)holder).companyRecyclerView.setVisibility( View.VISIBLE );
            // Same pattern for companies: SearchResultCompanyAdapter keeps a reference to compList
            // rather than a copy.
            LinearLayoutManager mManager = new LinearLayoutManager( mContext );
            ((MyViewHolder)holder).companyRecyclerView.setLayoutManager(mManager);
            SearchResultCompanyAdapter adapter = new SearchResultCompanyAdapter( mContext,compList );
            ((MyViewHolder)holder).companyRecyclerView.setAdapter(adapter);
        }

        /**
         * 产品部分
         */
        if(productList.size()==0){
            ((MyViewHolder)holder).llProductTypeText.setVisibility( View.GONE );
            ((MyViewHolder)holder).productRecyclerView.setVisibility( View.GONE );
        }else{
            ((MyViewHolder)holder).llProductTypeText.setVisibility( View.VISIBLE );
            ((MyViewHolder)holder).productRecyclerView.setVisibility( View.VISIBLE );
            // Same pattern for products, rebuilt on every bind so the nested list matches
            // productList after upData.
            LinearLayoutManager mManager = new LinearLayoutManager( mContext );
            ((MyViewHolder)holder).productRecyclerView.setLayoutManager(mManager);
            SearchResultProductAdapter adapter = new SearchResultProductAdapter( mContext,productList );
            ((MyViewHolder)holder).productRecyclerView.setAdapter(adapter);
        }
    }


    @Override
    public int getItemCount() {
        // Always one row: the whole result lives in a single holder and the three sections scroll
        // inside it, so an empty result still inflates the row with every section hidden.
        return 1;
    }

    /**
     * Replaces rather than appends, since all three lists are cleared first. Every getter on data
     * is dereferenced, so data and each of its three lists must be non-null; an empty list just
     * leaves its section hidden.
     */
    public void upData(SearchResult data) {
        compList.clear();
        productList.clear();
        infoList.clear();

        if(data.getCompList().size()!=0)
        compList.addAll( data.getCompList() );
        if(data.getProList().size()!=0)
        productList.addAll( data.getProList() );
        if(data.getInfoList().size()!=0)
        infoList.addAll( data.getInfoList() );
        notifyDataSetChanged();
    }

    /**
     * Its six view fields are filled by ButterKnife.bind in the constructor, so they are ready
     * before any bind call uses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_info_type_text)
        LinearLayout llInfoTypeText;
        @BindView(R.id.result_info_recyclerview)
        RecyclerView InfoRecyclerView;
        @BindView(R.id.ll_product_type_text)
        LinearLayout llProductTypeText;
        @BindView(R.id.result_product_recyclerview)
        RecyclerView productRecyclerView;
        @BindView(R.id.ll_company_type_text)
        LinearLayout llCompanyText;
        @BindView(R.id.result_company_recyclerview)
        RecyclerView companyRecyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }
}
