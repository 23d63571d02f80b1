/*
 * Shows three paged lists of collected companies, products and information items in a tabbed
 * ViewPager, each filled from its own server call that sends the token. init builds the pages
 * through initView and then loads each list once. When a list is scrolled to its last row and more
 * pages remain, a page bump is posted 300 ms later. Each change*Page method increments that list's
 * page field and pushes the new value into its PublishSubject, whose subscriber sets the append
 * flag and calls the matching load method. Each load method reads the page field directly and,
 * back on the main thread, uses the result size to decide whether the list is empty, finished or
 * still growing.
 */
package com.beltedex.ui.activity;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Company;
import com.beltedex.bean.Information;
import com.beltedex.bean.Product;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.adapter.CollectionCompanyAdapter;
import com.beltedex.ui.adapter.CollectionInformationAdapter;
import com.beltedex.ui.adapter.CollectionProductAdapter;
import com.beltedex.utils.NetUtils;
import com.beltedex.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of the three tabs (company, product, information) has its own view, RecyclerView, adapter,
 * layout manager, paging fields and subject, all kept in parallel fields.
 */
public class MyCollectionActivity extends BaseActivity
{
	@BindView(R.id.tablayout_mycollection)
	TabLayout mTabLayout;
	
	@BindView(R.id.viewpager_mycollection)
	ViewPager mViewPager;
	
	/**
	 * Index 0 is the company page, 1 the product page and 2 the information page; mTitleList must
	 * keep the same order because the pager reads both lists by the same position.
	 */
	private List<View> mViewList = new ArrayList<>();
	private List<String> mTitleList = new ArrayList<>();
	
	/**
	 * The pager does not create pages. It adds and removes the three views already inflated in
	 * initView, so getCount is 3 once initView has run.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter()
	{
		@Override
		public CharSequence getPageTitle(int position)
		{
			return mTitleList.get(position);
		}
		
		@Override
		public int getCount()
		{
			return mViewList.size();
		}
		
		// The page view itself is returned as the key object, which is why isViewFromObject can
		// compare by identity.
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(mViewList.get(position));
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	};
	/**
	 * Shown in init and dismissed only by the company load's callbacks or its no-network branch,
	 * so it stays up until the company request answers.
	 */
	private Dialog progressDialog;
	/**
	 * Read once in init and sent with every request from this screen, including later pages and
	 * retries.
	 */
	String token;
	CollectionCompanyAdapter mCompanyAdapter;
	CollectionProductAdapter mProductAdapter;
	CollectionInformationAdapter mInformationAdapter;
	LinearLayoutManager mCompanyLayoutManager;
	LinearLayoutManager mProductLayoutManager;
	LinearLayoutManager mInformationLayoutManager;
	View mCompanyView;
	View mProductView;
	View mInformationView;
	
	RecyclerView mCompanyRecyclerView;
	RecyclerView mProductRecyclerView;
	RecyclerView mInformationRecyclerView;
	
	//无网络时显示的组件
	RelativeLayout rlCompanyNoNet;
	RelativeLayout rlProductNoNet;
	RelativeLayout rlInformationNoNet;
	
	//没有数据时显示的组件
	RelativeLayout rlCompanyNoData;
	RelativeLayout rlProductNoData;
	RelativeLayout rlInformationNoData;
	
	
	
	/**
	 * Product paging state: the last visible row, the current page (0 until the first change, then
	 * 1), whether the next result is appended, and whether the server has run out of items.
	 */
	int mProductLastVisibleItem=0;
	int mProductPage=0;
	boolean mIsProductMore=false;
	boolean mIsProductEnd=false;
	
	int mInformationLastVisibleItem=0;
	int mInformationPage=0;
	boolean mIsInformationMore=false;
	boolean mIsInformationEnd=false;
	
	int mCompanyLastVisibleItem=0;
	int mCompanyPage=0;
	boolean mIsCompanyMore=false;
	boolean mIsCompanyEnd=false;
	
	/**
	 * One subject per list carries page numbers from change*Page to the subscriber set up in
	 * initView.
	 */
	PublishSubject<Integer> mCompanyPageSubject=PublishSubject.create();
	PublishSubject<Integer> mProductPageSubject=PublishSubject.create();
	PublishSubject<Integer> mInformationPageSubject=PublishSubject.create();
	
	protected int getContentViewId()
	{
		return R.layout.activity_mycollection;
	}
	
	@OnClick({R.id.back_image})
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.back_image:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * initView must run before the load calls, because it creates the views and adapters those
	 * calls write to, and it sets each page field to 1.
	 */
	@Override
	protected void init()
	{
		progressDialog = ToastUtils.progressDialog(this,"加载中...");
		progressDialog.show();
		token = ApiClient.getToken();
		initView();
		loadCompanyData();
		loadProductData();
		loadInformationData();
	}
	
	private void initView()
	{
		//创建Tabview
		LayoutInflater mLayoutInflater=LayoutInflater.from(this);
		// All three pages come from the same layout, so each later findViewById is scoped to its
		// own inflated view to reach that page's copies of the shared ids.
		mCompanyView=mLayoutInflater.inflate(R.layout.content_collection_list, null);
		mProductView=mLayoutInflater.inflate(R.layout.content_collection_list, null);
		mInformationView=mLayoutInflater.inflate(R.layout.content_collection_list, null);
		
		//创建RecyclerView
		mCompanyRecyclerView=(RecyclerView)mCompanyView.findViewById(R.id.recyclerview_collection);
		mProductRecyclerView=(RecyclerView)mProductView.findViewById(R.id.recyclerview_collection);
		mInformationRecyclerView=(RecyclerView)mInformationView.findViewById(R.id.recyclerview_collection);
		
		//创建无网络时显示的组件
		rlCompanyNoNet=(RelativeLayout) mCompanyView.findViewById(R.id.no_network_busy);
		rlProductNoNet=(RelativeLayout) mProductView.findViewById(R.id.no_network_busy);
		rlInformationNoNet=(RelativeLayout) mInformationView.findViewById(R.id.no_network_busy);
		
		//创建没有数据时显示的组件
		rlCompanyNoData=(RelativeLayout) mCompanyView.findViewById(R.id.no_data);
		rlProductNoData=(RelativeLayout) mProductView.findViewById(R.id.no_data);
		rlInformationNoData=(RelativeLayout) mInformationView.findViewById(R.id.no_data);
		
		
		//配置RecyclerView
		mCompanyLayoutManager = new LinearLayoutManager(this);
		mProductLayoutManager = new LinearLayoutManager(this);
		mInformationLayoutManager = new LinearLayoutManager(this);
		
		
		
		mCompanyRecyclerView.setLayoutManager(mCompanyLayoutManager);
		mProductRecyclerView.setLayoutManager(mProductLayoutManager);
		mInformationRecyclerView.setLayoutManager(mInformationLayoutManager);
		
		mCompanyAdapter=new CollectionCompanyAdapter(MyCollectionActivity.this);
		mProductAdapter=new CollectionProductAdapter(MyCollectionActivity.this);
		mInformationAdapter=new CollectionInformationAdapter(MyCollectionActivity.this);
		
		mCompanyRecyclerView.setAdapter(mCompanyAdapter);
		mProductRecyclerView.setAdapter(mProductAdapter);
		mInformationRecyclerView.setAdapter(mInformationAdapter);
		
		//添加页面标记标题;
		mViewList.add(mCompanyView);
		mViewList.add(mProductView);
		mViewList.add(mInformationView);
		// Tabs are added here and then bound to the pager below; labels come from getPageTitle
		// through mTitleList.
		mTitleList.add("保险公司");
		mTitleList.add("保险产品");
		mTitleList.add("文章资讯");
		//添加标题
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
		
		//与ViewPager关联起来
		mViewPager.setAdapter(mPagerAdapter);
		mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
		// After this, selecting a tab and swiping the pager keep each other in step.
		mTabLayout.setupWithViewPager(mViewPager);
		
		
		mCompanyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// Only the position is recorded here; the decision to load waits until scrolling
				// stops.
				mCompanyLastVisibleItem = mCompanyLayoutManager.findLastVisibleItemPosition();
			}
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				// Triggers when the last adapter row is visible at rest, e.g. with 21 rows the
				// last visible position 20 gives 20 + 1 == 21.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (mCompanyLastVisibleItem + 1) == mCompanyAdapter.getItemCount())
				{
					
					// Once mIsCompanyEnd is set, it is never cleared in this class, so no further
					// company pages are requested.
					if(mIsCompanyEnd)
					{
						Log.i("TAG", "数据已经全部加载完，不再去请求网络");
					}else {
						Log.i("TAG", "滑动到底部，去请求网络");
						// The footer status is switched first so the user sees loading during the
						// 300 ms delay and the request.
						mCompanyAdapter.changeMoreStatus(CollectionCompanyAdapter.LOAD_MORE);
						//延迟300毫秒后加载下一页
						Runnable task = new Runnable()
						{
							@Override
							public void run()
							{
								changeCompanyPage();
							}
						};
						// The page change, and the load it starts, run on the main thread after
						// 300 ms.
						recyclerView.postDelayed(task, 300);
					}
					
				}
			}
		});
		//将页码设为第一页
		changeCompanyPage();
		
		// This subscription is made after the first changeCompanyPage call. A PublishSubject does
		// not replay, so that emission of 1 reached no one; it only set mCompanyPage to 1 for the
		// direct load in init.
		mCompanyPageSubject.map(new Function<Integer, Integer>()
		{
			@Override
			public Integer apply(Integer integer) throws Exception
			{
				// A page of 0 or less is treated as page 1 before the flag is chosen.
				return integer <= 0 ? 1 : integer;
			}
		}).subscribe(new Consumer<Integer>()
		{
			@Override
			public void accept(Integer integer) throws Exception
			{
				// Page 1 passes false to upData and any later page passes true. The value sent to
				// the server is still mCompanyPage, not this mapped value.
				if (integer == 1)
				{
					mIsCompanyMore = false;
				} else {
					mIsCompanyMore = true;
				}
				loadCompanyData();
			}
		});
		
		
		// Same scroll rule as the company list, using the product fields and adapter.
		mProductRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				mProductLastVisibleItem = mProductLayoutManager.findLastVisibleItemPosition();
			}
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (mProductLastVisibleItem + 1) == mProductAdapter.getItemCount())
				{
					
					if(mIsProductEnd)
					{
						Log.i("TAG", "数据已经全部加载完，不再去请求网络");
					}else {
						Log.i("TAG", "滑动到底部，去请求网络");
						mProductAdapter.changeMoreStatus(CollectionProductAdapter.LOAD_MORE);
						//延迟300毫秒后加载下一页
						Runnable task = new Runnable()
						{
							@Override
							public void run()
							{
								changeProductPage();
							}
						};
						recyclerView.postDelayed(task, 300);
					}
					
				}
			}
		});
		//将页码设为第一页
		changeProductPage();
		
		// Same page handling as the company subject: page 1 clears the append flag, later pages
		// set it, then the product list loads.
		mProductPageSubject.map(new Function<Integer, Integer>()
		{
			@Override
			public Integer apply(Integer integer) throws Exception
			{
				return integer <= 0 ? 1 : integer;
			}
		}).subscribe(new Consumer<Integer>()
		{
			@Override
			public void accept(Integer integer) throws Exception
			{
				if (integer == 1)
				{
					mIsProductMore = false;
				} else {
					mIsProductMore = true;
				}
				loadProductData();
			}
		});
		
		
		
		
		// Same scroll rule again, for the information list.
		mInformationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				mInformationLastVisibleItem = mInformationLayoutManager.findLastVisibleItemPosition();
			}
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (mInformationLastVisibleItem + 1) == mInformationAdapter.getItemCount())
				{
					if(mIsInformationEnd)
					{
						Log.i("TAG", "数据已经全部加载完，不再去请求网络");
					}else {
						Log.i("TAG", "滑动到底部，去请求网络");
						mInformationAdapter.changeMoreStatus(CollectionInformationAdapter.LOAD_MORE);
						//延迟300毫秒后加载下一页
						Runnable task = new Runnable()
						{
							@Override
							public void run()
							{
								changeInformationPage();
							}
						};
						recyclerView.postDelayed(task, 300);
					}

				}
			}
		});
		//将页码设为第一页
		changeInformationPage();
		
		// Information pages follow the same flag rule before loadInformationData runs.
		mInformationPageSubject.map(new Function<Integer, Integer>()
		{
			@Override
			public Integer apply(Integer integer) throws Exception
			{
				return integer <= 0 ? 1 : integer;
			}
		}).subscribe(new Consumer<Integer>()
		{
			@Override
			public void accept(Integer integer) throws Exception
			{
				if (integer == 1)
				{
					mIsInformationMore = false;
				} else {
					mIsInformationMore = true;
				}
				loadInformationData();
			}
		});
		
		 //点击屏幕重新加载数据
		rlCompanyNoNet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A retry from any tab reloads all three lists, each at its current page number
				// rather than resetting to page 1.
				loadCompanyData();
				loadProductData();
				loadInformationData();
			}
		});
		 //点击屏幕重新加载数据
		rlProductNoNet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				loadCompanyData();
				loadProductData();
				loadInformationData();
			}
		});
		 //点击屏幕重新加载数据
		rlInformationNoNet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				loadCompanyData();
				loadProductData();
				loadInformationData();
			}
		});
		
	}
	
	
	/**
	 * Without a connection, the no-network view replaces the list and nothing is requested; with
	 * one, the list for mCompanyPage is fetched on an io thread and handled on the main thread.
	 */
	private void loadCompanyData()
	{
		
		//无网络时调用的方法
		if (!NetUtils.isConnected(this))
		{
			// The dialog is dismissed here too, since no callback will arrive to dismiss it.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			
			rlCompanyNoNet.setVisibility(View.VISIBLE);
			mCompanyRecyclerView.setVisibility(View.GONE);
			return;
		}else {
			mCompanyRecyclerView.setVisibility(View.VISIBLE);
			rlCompanyNoNet.setVisibility(View.GONE);
			// The page sent is read when this line runs, so change*Page must increment before
			// calling a load.
			ApiClient.getInstance().getProxy().getCollectionCompany(token,mCompanyPage)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.map(new Function<RestResult<List<Company>>, List<Company>>()
					{
						@Override
						public List<Company> apply(RestResult<List<Company>> userRestResult) throws Exception
						{//将Rest结果过滤,获取到实际的数据列表,并返回给订阅者
							// Each emission is reduced to the response payload; onNext calls
							// size() on it.
							return userRestResult.getResponse();
						}
					})
					.subscribe(
							new ApiResult<List<Company>>(this)
							{
								@Override
								public void onNext(List<Company> list)
								{
									
									if (progressDialog != null)
									{
										progressDialog.dismiss();
									}
									// Four cases by size and page. An empty later page marks the
									// end. An empty page 1 shows the no-data view. Page 1 with
									// fewer than 20 items is shown and marked as the end. Anything
									// else is passed to upData.
									if (list.size() == 0 && mCompanyPage != 1)
									{
										mCompanyAdapter.changeMoreStatus(CollectionCompanyAdapter.LOAD_END);
										mIsCompanyEnd=true;
									} else if (list.size() == 0 && mCompanyPage == 1) {
										mCompanyRecyclerView.setVisibility(View.GONE);
										rlCompanyNoData.setVisibility(View.VISIBLE);
									} else if (list.size()<20&&mCompanyPage == 1){
										// For example, 12 items on page 1 set LOAD_END and
										// mIsCompanyEnd, so scrolling to the bottom asks for
										// nothing more.
										mCompanyAdapter.changeMoreStatus(CollectionCompanyAdapter.LOAD_END);
										mCompanyAdapter.upData(list, mIsCompanyMore);
										mIsCompanyEnd=true;
									}else {
										// This branch also takes a short later page, e.g. 7 items
										// on page 3; the end is only marked when a following page
										// comes back empty.
										mCompanyAdapter.upData(list, mIsCompanyMore);
									}
									
								}
								@Override
								public void onError(Throwable e)
								{
									// The dialog is dismissed after the base error handling so a
									// failed first load does not leave it showing.
									super.onError(e);
									if (progressDialog != null)
									{
										progressDialog.dismiss();
									}
								}
								//成功执行后的处理
								@Override
								public void onComplete()
								{
									if (progressDialog != null)
									{
										progressDialog.dismiss();
									}
									System.out.println("执行成功后处理");
								}
							}
					);
		}
	}
	
	
	/**
	 * Like loadCompanyData but without touching progressDialog, so a product result never closes
	 * it.
	 */
	private void loadProductData()
	{
		
		//无网络时调用的方法
		if (!NetUtils.isConnected(this))
		{
			
			// This branch has no return, but the else holds all the request code, so nothing is
			// requested offline.
			rlProductNoNet.setVisibility(View.VISIBLE);
			mProductRecyclerView.setVisibility(View.GONE);
		}else {
			mProductRecyclerView.setVisibility(View.VISIBLE);
			rlProductNoNet.setVisibility(View.GONE);
			ApiClient.getInstance().getProxy().getCollectionProduct(token,mProductPage)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.map(new Function<RestResult<List<Product>>, List<Product>>()
					{
						@Override
						public List<Product> apply(RestResult<List<Product>> userRestResult) throws Exception
						{//将Rest结果过滤,获取到实际的数据列表,并返回给订阅者
							return userRestResult.getResponse();
						}
					})
					.subscribe(
							new ApiResult<List<Product>>(this)
							{
								@Override
								public void onNext(List<Product> list)
								{

									// Same four-way decision as the company list, using the
									// product page, flags and adapter.
									if (list.size() == 0 && mProductPage != 1)
									{
										mProductAdapter.changeMoreStatus(CollectionProductAdapter.LOAD_END);
										mIsProductEnd=true;
									} else if (list.size() == 0 && mProductPage == 1) {
										mProductRecyclerView.setVisibility(View.GONE);
										rlProductNoData.setVisibility(View.VISIBLE);
									} else if (list.size()<20&&mProductPage == 1){
										mProductAdapter.changeMoreStatus(CollectionProductAdapter.LOAD_END);
										mProductAdapter.upData(list, mIsProductMore);
										mIsProductEnd=true;
									}else {
										mProductAdapter.upData(list, mIsProductMore);
									}
								}
								@Override
								public void onError(Throwable e)
								{
									super.onError(e);
									
								}
								//成功执行后的处理
								@Override
								public void onComplete()
								{
									System.out.println("执行成功后处理");
								}
							}
					);
		}
	}
	
	/**
	 * Same flow as loadProductData for the information list; it also leaves progressDialog alone.
	 */
	private void loadInformationData()
	{
		
		//无网络时调用的方法
		if (!NetUtils.isConnected(this))
		{
			
			rlInformationNoNet.setVisibility(View.VISIBLE);
			mInformationRecyclerView.setVisibility(View.GONE);
		}else {
			mInformationRecyclerView.setVisibility(View.VISIBLE);
			rlInformationNoNet.setVisibility(View.GONE);
			ApiClient.getInstance().getProxy().getCollectionInformation(token,mInformationPage)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.map(new Function<RestResult<List<Information>>, List<Information>>()
					{
						@Override
						public List<Information> apply(RestResult<List<Information>> userRestResult) throws Exception
						{//将Rest结果过滤,获取到实际的数据列表,并返回给订阅者
							return userRestResult.getResponse();
						}
					})
					.subscribe(
							new ApiResult<List<Information>>(this)
							{
								@Override
								public void onNext(List<Information> list)
								{

									// Same end and no-data rules as the other two lists, with the
									// information fields.
									if (list.size() == 0 && mInformationPage != 1)
									{
										mInformationAdapter.changeMoreStatus(CollectionInformationAdapter.LOAD_END);
										mIsInformationEnd=true;
									} else if (list.size() == 0 && mInformationPage == 1) {
										mInformationRecyclerView.setVisibility(View.GONE);
										rlInformationNoData.setVisibility(View.VISIBLE);
									} else if (list.size()<20&&mInformationPage == 1){
										mInformationAdapter.changeMoreStatus(CollectionInformationAdapter.LOAD_END);
										mInformationAdapter.upData(list, mIsInformationMore);
										mIsInformationEnd=true;
									}else {
										mInformationAdapter.upData(list, mIsInformationMore);
									}
								}
								@Override
								public void onError(Throwable e)
								{
									super.onError(e);
								}
								//成功执行后的处理
								@Override
								public void onComplete()
								{
									System.out.println("执行成功后处理");
								}
							}
					);
		}
	}
	
	
	//改变Company当前的page值
	private void changeCompanyPage()
	{
		// Pre-increment, so the field already holds the new page when the subscriber calls
		// loadCompanyData; the first call moves it from 0 to 1.
		mCompanyPageSubject.onNext(++mCompanyPage);
	}
	//改变Product当前的page值
	private void changeProductPage()
	{
		mProductPageSubject.onNext(++mProductPage);
	}
	
	//改变资讯当前的page值
	private void changeInformationPage()
	{
		mInformationPageSubject.onNext(++mInformationPage);
	}
}
