/*
 * Builds the home page as exactly three rows. The banner row holds a carousel, a horizontal strip
 * and a hot-news list; the global row holds a second carousel and a strip; the notes row holds a
 * list. updataData takes a Home object, clears every held list and refills it, turning navigation
 * entries into carousel items and splitting one list by show type, then rebinds all rows. Each
 * bind creates fresh nested adapters over this adapter's own lists, so those lists are shared with
 * the child adapters. Carousel taps open WebViewActivity, and section-title taps open
 * InformationListActivity.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltedex.R;
import com.beltedex.bean.GlobalBuy;
import com.beltedex.bean.Home;
import com.beltedex.bean.Information;
import com.beltedex.bean.Navigation;
import com.beltedex.ui.activity.InformationListActivity;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.ui.view.banner.ADInfo;
import com.beltedex.ui.view.banner.ImageCycleView;
import com.beltedex.utils.NetUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter {

    Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Each view type belongs to a fixed position, as getItemViewType shows.
     */
    public static final int ITEM_TYPE_BANNER = 0;  //广告区域和的推荐的区域
    public static final int ITEM_TYPE_GLOBAL = 1;  //全球险探区域
    public static final int ITEM_TYPE_FRIEND_NOTES = 2; //险友手记

    /**
     * Carousel items for the banner row, built from topAdList in updataData.
     */
    private ArrayList<ADInfo> topInfos = new ArrayList<>();
    private List<Navigation> topAdList = new ArrayList<>();

    private List<GlobalBuy> mGlobalBuyList = new ArrayList<>();
    private List<Information> mHotInformationsList = new ArrayList<>();

    /**
     * mGlobalFindList holds every global entry. The top and bottom lists are subsets of it, split
     * by show type.
     */
    private List<Information> mGlobalFindList = new ArrayList<>();
    private List<Information> mGlobalFindTopList = new ArrayList<>();
    private List<Information> mGlobalFindBottomList = new ArrayList<>();

    /**
     * Rebuilt from mGlobalFindTopList on each bind of the global row, and passed to that row's
     * carousel.
     */
    private ArrayList<ADInfo> globalFindInfos = new ArrayList<>();

    private List<Information> mNoteList = new ArrayList<>();

    public HomeRecyclerViewAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three constants gives null, but getItemViewType returns
        // only those three.
        return viewType == ITEM_TYPE_BANNER? new BannerViewHolder(mInflater.inflate(R.layout.item_home_banner,parent, false)):
                viewType == ITEM_TYPE_GLOBAL? new GlobalViewHolder(mInflater.inflate(R.layout.item_global_item, parent, false)):
                        viewType == ITEM_TYPE_FRIEND_NOTES? new NotesViewHolder(mInflater.inflate(R.layout.item_note_infomation, parent, false)):null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner row, position 1 the global row, and any other position the
        // notes row. Since getItemCount is fixed at 3, position 2 is the only notes row.
        return position == 0? ITEM_TYPE_BANNER: position==1? ITEM_TYPE_GLOBAL:ITEM_TYPE_FRIEND_NOTES;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // On every bind, the banner carousel receives the current topInfos list and the shared
        // click listener.
        if (holder instanceof BannerViewHolder){
            ((BannerViewHolder) holder).mAdView.setImageResources(topInfos, mAdCycleViewListener);
            // When a list is empty, the nested RecyclerView drops the adapter an earlier bind gave
            // it, since that adapter shares the list updataData has cleared.
            if(mGlobalBuyList.size() != 0){
                ((BannerViewHolder) holder).recyclerViewAreaType.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
                // The new adapter holds mGlobalBuyList itself, not a copy, so the clear and refill
                // in updataData reach it directly.
                ViewAreaAdapter adapter = new ViewAreaAdapter(mContext, mGlobalBuyList);
                ((BannerViewHolder) holder).recyclerViewAreaType.setAdapter(adapter);
            } else {
                ((BannerViewHolder) holder).recyclerViewAreaType.setAdapter(null);
            }
            if (mHotInformationsList.size() != 0){
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                ((BannerViewHolder) holder).mHotRecyclerView.setLayoutManager(linearLayoutManager);
                // A new adapter is built on each bind; HomeHotInforAdapter keeps a reference to
                // mHotInformationsList.
                HomeHotInforAdapter adapter = new HomeHotInforAdapter(mContext,mHotInformationsList);
                ((BannerViewHolder) holder).mHotRecyclerView.setAdapter(adapter);
            } else {
                ((BannerViewHolder) holder).mHotRecyclerView.setAdapter(null);
            }
            ((BannerViewHolder) holder).rlHotTitleContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the section title opens the list screen and passes a label and a
                    // display name as extras.
                    Intent intent=new Intent(mContext, InformationListActivity.class);
                    intent.putExtra("label","zcrx");
                    intent.putExtra("name","政策·热讯");
                    mContext.startActivity(intent);
                }
            });

        }else if (holder instanceof GlobalViewHolder) {

            // With no global items, the carousel is not rebound and keeps what it last showed, while
            // the strip drops its adapter, which shares the cleared list.
            if (mGlobalFindList.size() != 0 ){

                // 每次绑定时重新生成轮播数据，避免重复追加
                globalFindInfos.clear();
                // Each top entry becomes one carousel item, with its image as the picture url and
                // its link as the id that handleUrl later opens. Two top entries give two carousel
                // pages. An empty top list gives the carousel an empty list even when the global
                // list itself is not empty.
                for (int i=0;i<mGlobalFindTopList.size();i++){
                    ADInfo info = new ADInfo();
                    info.setUrl(mGlobalFindTopList.get(i).getImage());
                    info.setId(mGlobalFindTopList.get(i).getUrl());
                    globalFindInfos.add(info);
                }
                ((GlobalViewHolder) holder).cycleviewGlobal.setImageResources(globalFindInfos, mAdCycleViewListener);

                // The bottom entries feed a horizontal strip, with a new GlobalFindAdapter created
                // on each bind.
                if (mGlobalFindBottomList.size() != 0){
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    ((GlobalViewHolder) holder).globalRecyclerView.setLayoutManager(linearLayoutManager);
                    GlobalFindAdapter adapter = new GlobalFindAdapter(mContext,mGlobalFindBottomList);
                    ((GlobalViewHolder) holder).globalRecyclerView.setAdapter(adapter);
                } else {
                    ((GlobalViewHolder) holder).globalRecyclerView.setAdapter(null);
                }

            } else {
                ((GlobalViewHolder) holder).globalRecyclerView.setAdapter(null);
            }
            ((GlobalViewHolder)holder).rlGlobalTitleContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, InformationListActivity.class);
                    intent.putExtra("label","qqxt");
                    intent.putExtra("name","全球·险探");
                    mContext.startActivity(intent);
                }
            });

        }else if (holder instanceof NotesViewHolder){

            // An empty note list detaches the adapter, so the row shows no items left over from an
            // earlier bind.
            if (mNoteList.size() != 0 ){
                ((NotesViewHolder) holder).recyclerViewNote.setLayoutManager(new LinearLayoutManager(mContext));
                NotesAdapter mAdapter = new NotesAdapter(mContext, mNoteList);
                ((NotesViewHolder) holder).recyclerViewNote.setAdapter(mAdapter);
            } else {
                ((NotesViewHolder) holder).recyclerViewNote.setAdapter(null);
            }
            ((NotesViewHolder)holder).rlTitleContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, InformationListActivity.class);
                    intent.putExtra("label","xysj");
                    intent.putExtra("name","险友·手记");
                    mContext.startActivity(intent);
                }
            });



        }
    }

    @Override
    public int getItemCount() {
        // The row count never changes. Empty data still gives three rows, and each row shows only
        // what its lists hold.
        return 3;
    }

    //轮播图的监听方法
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener(){
        // Both carousels share this listener. Each ADInfo's id holds the entry's link, set in
        // updataData or in the global-row bind, so a tap opens that link through handleUrl.
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // 单击图片处理事件的回调方法
            handleUrl(info.getId());
        }
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
        }
    };

    /**
     * Views of the banner row, looked up by id once for each inflation.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder{

        ImageCycleView mAdView;
        RecyclerView recyclerViewAreaType,mHotRecyclerView;
        RelativeLayout rlHotTitleContent;

        public BannerViewHolder(View itemView) {
            super(itemView);
            mAdView = (ImageCycleView) itemView.findViewById(R.id.ad_view);
            recyclerViewAreaType = (RecyclerView) itemView.findViewById(R.id.recyclerview_area_type);
            rlHotTitleContent = (RelativeLayout) itemView.findViewById(R.id.rl_item_title_content);
            mHotRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview_hot_item);
        }
    }

    class GlobalViewHolder extends RecyclerView.ViewHolder{

        ImageCycleView cycleviewGlobal;
        RecyclerView globalRecyclerView;
        RelativeLayout rlGlobalTitleContent;

        public GlobalViewHolder(View itemView) {
            super(itemView);
            rlGlobalTitleContent = (RelativeLayout) itemView.findViewById(R.id.rl_item_title_content);
            cycleviewGlobal = (ImageCycleView) itemView.findViewById(R.id.cycleview_global);
            globalRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview_global);
        }
    }

    class NotesViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.recyclerview_note_item)
        RecyclerView recyclerViewNote;

        @BindView(R.id.rl_item_title_content)
        RelativeLayout rlTitleContent;

        public NotesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Used for carousel taps. Opens url in WebViewActivity, or only shows a toast when no network
     * is connected.
     */
    private void handleUrl(String url){
        if(!NetUtils.isConnected(mContext) ){
            Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url",url);
            mContext.startActivity(intent);
        }
    }

    /**
     * Empties every held list in place instead of replacing it, so nested adapters created in
     * earlier binds still point at these same list objects.
     */
    private void clearAllData(){
        topInfos.clear();
        topAdList.clear();
        mGlobalBuyList.clear();
        mHotInformationsList.clear();
        mGlobalFindList.clear();
        mGlobalFindTopList.clear();
        mGlobalFindBottomList.clear();
        globalFindInfos.clear();
        mNoteList.clear();
    }

    public void updataData(Home home){

        // A null Home leaves all current data untouched, but the rows are still rebound.
        if (home != null){
            clearAllData();
            // Every list getter on Home must return a non-null list, because size() and addAll are
            // called on its result.
            topAdList.addAll(home.getNavigationList());
            if (topAdList.size() != 0){
                // Example: three navigation entries give three carousel items, each pairing the
                // entry's image with its link stored as the id.
                for (int i=0;i<topAdList.size();i++){
                    ADInfo info = new ADInfo();
                    info.setUrl(topAdList.get(i).getImage());
                    info.setId(topAdList.get(i).getUrl());
                    topInfos.add(info);
                }
            }
            if(home.getQqgxglList().size() != 0){
                mGlobalBuyList.addAll(home.getQqgxglList());
            }
            if (home.getZcrxList().size() != 0){
                mHotInformationsList.addAll(home.getZcrxList());
            }
            // Entries with show type "1" go to the top list for the carousel, and entries with "2"
            // go to the bottom list for the strip. Any other value stays only in mGlobalFindList.
            // For types "1", "2", "2", "3", the top list gets one entry and the bottom list two,
            // and the fourth entry counts only toward the non-empty check in the global-row bind.
            if(home.getQqxtList().size() != 0){
                mGlobalFindList.addAll(home.getQqxtList());
                for (int i=0;i<mGlobalFindList.size();i++){
                    if ("1".equals(mGlobalFindList.get(i).getShowType())){
                        mGlobalFindTopList.add(mGlobalFindList.get(i));
                    }else if ("2".equals(mGlobalFindList.get(i).getShowType())){
                        mGlobalFindBottomList.add(mGlobalFindList.get(i));
                    }
                }
            }
            if(home.getXysjList().size() != 0){
                mNoteList.addAll(home.getXysjList());
            }
        }
        // Reached even when home is null, so all three rows rebind with whatever the lists now
        // hold.
        notifyDataSetChanged();
    }

}
