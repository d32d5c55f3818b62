/*
 * Builds a channel menu screen that loads an ad strip and a channel list asynchronously, then
 * turns each channel into a swipeable page inside a MenuViewPager. A successful load flips the
 * ViewSwitcher from its loading child to the pager, refills mData and rebuilds mPageViews in
 * channel order. Each page change updates shared search fields and sets up the right-hand button,
 * whose tag carries the current channel for onClick to open a publishing activity. When that
 * activity returns, the list on the current page is cleared and reloaded, and a failed load shows
 * tappable retry text.
 */
package tsou.lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.activity.EditBBSReport;
import tsou.lib.activity.EditNeedsFbActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.NetworkCheck;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.widget.MenuViewPager;
import tsou.widget.MyADLayout;
import tsou.widget.XListView;

/**
 * 菜单布局，包括广告，左右页面
 */
public class MenuView extends BaseView implements View.OnClickListener {
	private ViewSwitcher mViewSwitcher;
	private ProgressBar mProgressBar;
	private TextView mHelpView;
	public List<ChannelBean> mData = new ArrayList<ChannelBean>();
	private MenuViewPager mMenuViewPager;
	/**
	 * Filled by initPager in channel order, skipping channels whose view is null; onActivityResult
	 * reads the entry at mPosition.
	 */
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * Last position reported by the page change listener, used to pick which page to refresh after
	 * a publishing screen returns.
	 */
	private int mPosition;
	private MyADLayout mADLayout;
	private String httpUrl;
	private String mChid;
	/**
	 * Title of the channel last tagged onto the right button, passed as ExtraTitle to the blog
	 * publishing screen.
	 */
	private String title;
	private boolean isLoadData;//判断是否已经在加载
	/** 是否有频道 */
	private boolean isLoadChannel = false;

	public MenuView(Context context) {
		super(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPageViews = null;
	}

	@Override
	protected void initView() {
		mContainer = inflate(R.layout.menu_activity, null);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mHelpView = (TextView) findViewById(R.id.listHelpText);
		mMenuViewPager = (MenuViewPager) findViewById(R.id.menuViewPager);
		mADLayout = (MyADLayout) findViewById(R.id.adLayout);
		initRadioButton();
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result)
			throws Exception {
	}

	@Override
	public void setIntent(Intent intent) {
		// A missing extra becomes "" so later checks and taskInitAD get a non-null chid; when it
		// is empty, httpUrl is left as it was.
		mChid = intent.getStringExtra("ExtraChid");
		mChid = (mChid == null) ? "" : mChid;
		if (!HelpClass.isEmpty(mChid)){
			httpUrl = ServersPort.getInstance().Channel_List(mChid);
		}
	}
	
	/**
	 * 是否有频道,有频道先加载频道
	 */
	public MenuView isChannel(boolean isChannel){
		// Returns this so the call can be chained; initRadioButton reads the flag to decide
		// whether ads load before the channel request.
		this.isLoadChannel = isChannel;
		return this;
	}

	/**
	 * 加载广告和频道
	 * */
	private void initRadioButton() {
		//没频道后加载广告
		if(!isLoadChannel) mCommonAsyncTask.taskInitAD(mADLayout, mChid,null);
		// A SUCCESS with an empty list changes nothing, so the loading child stays shown; EMPTY
		// shows a message with no click handler, while FAILED or ERROR shows retry text that can
		// be tapped.
		mCommonAsyncTask.taskInitChannel(httpUrl,
				new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {
					public void onResult(AsyncResult.ResultType status,
							AsyncResult<ChannelBean> result, Async.LoadedFrom loadedFrom) {
						if (status == AsyncResult.ResultType.SUCCESS) {
							if (result.list != null && result.list.size() > 0) {
								// Flips only from child 0, so a reload after the pager is already
								// visible does not switch back to the loading view.
								if (mViewSwitcher.getDisplayedChild() == 0) {
									mViewSwitcher.showNext();
								}
								MenuView.this.isLoadData = false;
								// A later successful load replaces the channels, and the pages are
								// built again from them.
								mData.clear();
								mData.addAll(result.list);
								initPager();
							}
						} else {
							if (result.type == AsyncResult.ResultType.EMPTY) {
								MenuView.this.isLoadData = false;
								mProgressBar.setVisibility(GONE);
								mHelpView.setText(R.string.data_load_empty);
								new NetworkCheck(mContext);
								mHelpView.setOnClickListener(null);
							} else if (result.type == AsyncResult.ResultType.FAILED
									|| result.type == AsyncResult.ResultType.ERROR) {
								MenuView.this.isLoadData = false;
								mProgressBar.setVisibility(GONE);
								mHelpView.setText(R.string.data_load_try);
								new NetworkCheck(mContext);
								// Registering this view makes a tap on the help text reach
								// onClick, which restarts the load.
								mHelpView.setOnClickListener(MenuView.this);
							}
						}
					}
				});
	}

	/** 
	 * 加载页面 
	 * */
	private void initPager() {
		// Any exception here is printed and swallowed, leaving mPageViews partly rebuilt and the
		// pager without the new data.
		try {
			Skip skip = new Skip(mContext);
			View view;
			Intent intent;
			// Cleared first so a second successful load replaces the pages instead of appending to
			// them.
			mPageViews.clear();
			for (int i = 0; i < mData.size(); i++) {
				ChannelBean data = mData.get(i);
				// Channels with chstep "2" whose chid1 here, or chid in the next branch, is in a
				// fixed list get a SingleView built from their chid, title, type and typeid; all
				// others get a TsouListView.
				if(HelpClass.isEqual("2", data.getChstep())&&HelpClass.isEqual(data.getChid1(), "16090", "22626", "23231","25011", "60766")){
					intent = new Intent();
					intent.putExtra("ExtraChid", data.getChid());
					intent.putExtra("ExtraTitle", data.getTitle());
					intent.putExtra("ExtraType", data.getType());
					intent.putExtra("ExtraTypeID", data.getTypeid());
					view = new SingleView(mContext, intent).getView();
				}else if (HelpClass.isEqual("2", data.getChstep())&&HelpClass.isEqual(data.getChid(), "56007", "60766", "69442", "70791")) {
					intent = new Intent();
					intent.putExtra("ExtraChid", data.getChid());
					intent.putExtra("ExtraTitle", data.getTitle());
					intent.putExtra("ExtraType", data.getType());
					intent.putExtra("ExtraTypeID", data.getTypeid());
					view = new SingleView(mContext, intent).getView();
				}else {
					// For APP_CID "228", the shared AppShareData.area is set before this channel's
					// list view is built: cleared for three chids, copied from area2 for a fourth,
					// and left unchanged for any other.
					if (TsouConfig.APP_CID.equals("228")) {
						if (HelpClass.isEqual(data.getChid(), "6332", "6333", "6334")) {
							AppShareData.area = "";
						} else if (HelpClass.isEqual(data.getChid(), "6335")) {
							AppShareData.area = AppShareData.area2;
						}
					}
					TsouListView tsouListView = new TsouListView(getContext(),
							skip.getListIntent(data).putExtra(
									"ExtraTitleBarAble", false));
					view = tsouListView.getView();
					//设置轮播
					if (TsouConfig.APP_CATEGORY == TsouConfig.Category.SPECIAL) {
						tsouListView.getADLayout().setPager( mMenuViewPager.getViewPager());
					} 
					
				}
				// Skipping null views means the page count can be lower than mData.size().
				if (view != null) {
					mPageViews.add(view);
				}
			}
			mMenuViewPager.setMaxVisibableItem(4);
			mMenuViewPager.setOnPageChangedListener(
					new MenuViewPager.OnPageChangedListener() {

						public void onPageChanged(int position) {
							mPosition = position;
							// The page position is used directly as an index into mData.
							ChannelBean data = mData.get(position);
							StaticConstant.searchChid = data.getChid();
							StaticConstant.searchType = data.getType();
							// For two chids or the blog type, the button is sized from screen
							// width, e.g. sWidth 1080 gives 1080*64/640 = 108 by 1080*40/640 = 67,
							// and the return skips the publishing setup below.
							if (mMainRightView != null && (data.getChid().equals("107754")
							|| data.getChid().equals("107761")
							|| TypeConstant.BLOG.equals(data.getType()))) {
								mMainRightView.setBackgroundResource(R.drawable.bg_bt2);
								ViewGroup.LayoutParams llp = mMainRightView
										.getLayoutParams();
								llp.width = StaticConstant.sWidth * 64 / 640;
								llp.height = StaticConstant.sWidth * 40 / 640;
								mMainRightView.setLayoutParams(llp);
								mMainRightView.setVisibility(VISIBLE);
								mMainRightView.setText("");
								mMainRightView.setTag(data);
								title = data.getTitle();
								return;
							}

							// 发布信息

							if (mMainRightView != null) {// 有发布按钮

								// Listed chids and the NEEDS type always get a visible "发布" button
								// tagged with the channel; other channels hide it unless the inner
								// condition holds.
								if (!HelpClass.isEqual(data.getChid(), "98046",
										"95968", "100128", "113935", "115403")
										&& !TypeConstant.NEEDS.equals(data
												.getType())) {
									if (TypeConstant.BLOG.equals(data.getType())&&TsouConfig.APP_CID=="2707") {
										mMainRightView.setVisibility(VISIBLE);
										mMainRightView.setText("发布");
										mMainRightView.setTag(data);
										title = data.getTitle();
									} else {

										mMainRightView.setVisibility(GONE);
									}
								} else {
									mMainRightView.setVisibility(VISIBLE);
									mMainRightView.setText("发布");
									mMainRightView.setTag(data);
									title = data.getTitle();
								}
							}
						}
					});
			// The pager receives both lists together, so it is only updated when the loop above
			// finished without an exception.
			mMenuViewPager.setDataSource(mData, mPageViews);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {
		// After the retry starts, the listener is removed so repeated taps cannot start parallel
		// loads until a new failure registers it again; when isLoadChannel is false, the ad task
		// reruns too.
		if (view.getId() == R.id.listHelpText) {
			mHelpView.setText(R.string.data_loading);
			mProgressBar.setVisibility(VISIBLE);
			initRadioButton();
			mHelpView.setOnClickListener(null);
		} else if (view.getId() == R.id.main_right_btn) {
			// The tag was set by onPageChanged; blog opens EditBBSReport with request 100, NEEDS
			// opens EditNeedsFbActivity with request 1, and any other type does nothing.
			ChannelBean cb = (ChannelBean) view.getTag();
			if(TypeConstant.BLOG.equals(cb.getType())){
			// 跳转到新闻模块的发布新闻
				Intent intent = new Intent(mContext, EditBBSReport.class);
				intent.putExtra("Extra", EditBBSReport.TASK_BBSREPORT);
				intent.putExtra("ExtraChid", cb.getChid());
				intent.putExtra("ExtraTitle", title);
				startActivityForResult(intent, 100);
			}else if(TypeConstant.NEEDS.equals(cb.getType())){// 跳入发布信息
				Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
				// With NEEDS_SEPARATE the title names the channel, for example "发布" plus its
				// title; otherwise a generic title is used.
				String t = TsouConfig.NEEDS_SEPARATE ? "发布" + cb.getTitle() : "发布信息";
				intent.putExtra("ExtraTitle", t);
				intent.putExtra("ExtraType", cb.getType());
				intent.putExtra("ExtraTypeID", cb.getTypeid());
				intent.putExtra("ExtraChid", cb.getChid());
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * 发布信息回调刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode and resultCode and refreshes whatever page is current; the adapter
		// is unwrapped because ListView wraps it in a HeaderViewListAdapter when headers or
		// footers exist, and a page without an XListView fails silently.
		try {
			XListView listView = (XListView) mPageViews.get(mPosition).findViewById(R.id.xListView);
			Adapter adapter = listView.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			final TsouAdapter listAdapter = (TsouAdapter) adapter;
			listAdapter.clear();
			listView.startLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back finishes the hosting Activity and consumes the key; if the context is not an
		// Activity, back returns false without being passed on, and every other key goes to the
		// superclass.
		boolean flag = false;
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(getContext() instanceof Activity){
				((Activity)getContext()).finish();
				flag = true;
			}
		} else
			flag = super.dispatchKeyEvent(event);
		return flag;
	}

}
