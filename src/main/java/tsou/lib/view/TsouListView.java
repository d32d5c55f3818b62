/*
 * Pages a list of items from the server into an XListView, ten at a time, choosing the URL and
 * bean class from the intent's ExtraListType and ExtraType. initView reads the extras, wires the
 * adapter and listeners, and asks for the first page; later pages are requested by the footer
 * through onLoadMore. onLoaded parses each reply into the adapter and shows or hides the footer
 * and the help text, which becomes a tap-to-retry control when parsing fails. A tap wraps the bean
 * with its own type and opens the matching content screen, except in the plain comment list.
 */
package tsou.lib.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.BlogBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.bean.NeedsBean;
import tsou.lib.bean.NewsListBean;
import tsou.lib.bean.ShoppingBean;
import tsou.lib.bean.ShowBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.widget.ADLayout;
import tsou.widget.XImageView;
import tsou.widget.XListView;

/**
 * 频道列表或用户列表 (ExtraListType), 分页加载
 */
public class TsouListView extends BaseView implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Both the next page number and whether another page is offered are derived from this size.
	 */
	private static final int PAGE_SIZE = 10;
	private String mType, mTypeId, mChid, mListType;
	private ADLayout mADLayout;
	private TextView mHelpView;
	private XListView mListView;
	private ItemAdapter mAdapter;
	/**
	 * Prevents overlapping requests; set before a request starts and cleared when its reply is
	 * back on the UI thread.
	 */
	private boolean isLoading;

	public TsouListView(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected void initView() {
		mType = mIntent.getStringExtra("ExtraType");
		mTypeId = mIntent.getStringExtra("ExtraTypeID");
		mChid = mIntent.getStringExtra("ExtraChid");
		mListType = mIntent.getStringExtra("ExtraListType");
		mContainer = inflate(R.layout.tsou_list_view, null);
		mADLayout = (ADLayout) findViewById(R.id.adLayout);
		mHelpView = (TextView) findViewById(R.id.listHelpText);
		mListView = (XListView) findViewById(R.id.xListView);
		// The ad strip is shown and filled only for the SPECIAL app category; otherwise it keeps
		// the visibility the layout gives it.
		if (TsouConfig.APP_CATEGORY == TsouConfig.Category.SPECIAL) {
			mADLayout.setVisibility(VISIBLE);
			mCommonAsyncTask.taskInitAD(mADLayout, mChid, null);
		}
		mAdapter = new ItemAdapter(mContext);
		mAdapter.setType(mType, mTypeId);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// The first page goes through the same path as later ones; with an empty adapter it asks
		// for page 1.
		onLoadMore();
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
	}

	public ADLayout getADLayout() {
		return mADLayout;
	}

	/** 加载下一页 (清空后为第一页) */
	public void onLoadMore() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		// The page comes from how many items are already loaded: 0 items gives page 1, 10 gives
		// page 2, and 15 also gives page 2.
		final int page = mAdapter.getCount() / PAGE_SIZE + 1;
		final String url = getUrl(page);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return Protocol.getInstance(mContext).getJsonData(url);
				} catch (Exception e) {
					e.printStackTrace();
					// Gson parses a null reply to null, so a failed request ends in the retry
					// state in onLoaded.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String json) {
				// The flag is cleared and the footer text reset before the reply is handled, so
				// the retry path can start a new request.
				isLoading = false;
				mListView.stopLoadMore();
				onLoaded(page, json);
			}
		}.execute();
	}

	private void onLoaded(int page, String json) {
		// An empty JSON array ends paging; only on the first page does it also show the empty
		// message.
		if ("[]".equals(json)) {
			mListView.setPullLoadEnable(false);
			if (page == 1) {
				mHelpView.setText(R.string.data_load_empty);
				mHelpView.setVisibility(VISIBLE);
			}
			return;
		}
		List<TsouBean> list = null;
		try {
			list = new Gson().fromJson(json, TypeToken.getParameterized(List.class, beanClass()).getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse failure lands here as well as a null reply.
		if (list == null) {
			// 失败: 点击重试
			mHelpView.setText(R.string.data_load_try);
			mHelpView.setVisibility(VISIBLE);
			// The help view becomes the retry control; onClick unregisters itself before
			// reloading.
			mHelpView.setOnClickListener(this);
			return;
		}
		mHelpView.setVisibility(GONE);
		mAdapter.addAll(list);
		// A short page is taken as the last: 10 items keep the footer, 7 hide it.
		mListView.setPullLoadEnable(list.size() >= PAGE_SIZE);
	}

	@Override
	public void onClick(View v) {
		// Only the help view is handled; it is the one view given this listener here.
		if (v == mHelpView) {
			mHelpView.setOnClickListener(null);
			mHelpView.setText(R.string.data_loading);
			onLoadMore();
		}
	}

	private String getUrl(int page) {
		ServersPort sp = ServersPort.getInstance();
		// User lists are keyed by the shared user id as it stands at each request.
		String uid = AppShareData.userId;
		// No ExtraListType means the channel list. Each known list type picks its own endpoint,
		// and any other value falls through to a search with ExtraKey.
		if (mListType == null) {
			return sp.List(mType, mTypeId, mChid, page);
		} else if (mListType.equals("collection")) {
			return sp.Collection_List(uid, page);
		} else if (mListType.equals("cart")) {
			return sp.Cart_List(uid, page);
		} else if (mListType.equals("order")) {
			return sp.Order_List(uid, page);
		} else if (mListType.equals("mycomment")) {
			return sp.Dis_User(uid, page);
		} else if (mListType.equals("comment")) {
			return sp.Dis_List(mType, mChid, page);
		}
		return sp.Search_List(mIntent.getStringExtra("ExtraKey"), mType, mChid, page);
	}

	/**
	 * The bean class must match what getUrl requested. Cart and order give shopping beans, either
	 * comment list gives comment beans, and other user lists give image-list beans. Channel lists
	 * go by ExtraType, with image-list beans as the default.
	 */
	private Class<? extends TsouBean> beanClass() {
		if (mListType != null) {
			if (HelpClass.isEqual(mListType, "cart", "order")) {
				return ShoppingBean.class;
			}
			return HelpClass.isEqual(mListType, "comment", "mycomment") ? MyCommentsBean.class : ImageListBean.class;
		}
		if (TypeConstant.NEWS.equals(mType)) {
			return NewsListBean.class;
		} else if (TypeConstant.NEEDS.equals(mType)) {
			return NeedsBean.class;
		} else if (TypeConstant.BLOG.equals(mType)) {
			return BlogBean.class;
		} else if ("show".equals(mType)) {
			return ShowBean.class;
		}
		return ImageListBean.class;
	}

	/** 用户列表里每条有自己的类型 */
	private ContentBean wrap(TsouBean bean) {
		// Channel lists keep the screen's type. Shopping beans always count as products, and in
		// user lists an image-list bean supplies its own type; a null type becomes an empty
		// string.
		String type = mType;
		if (bean instanceof ShoppingBean) {
			type = TypeConstant.PRODUCT;
		} else if (mListType != null && bean instanceof ImageListBean) {
			type = ((ImageListBean) bean).getType();
		}
		return new ContentBean(type == null ? "" : type, bean);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not beans, such as the footer, are ignored, and the comment list opens
		// nothing.
		if (item instanceof TsouBean && !"comment".equals(mListType)) {
			new Skip(mContext).skipToContentActivity(wrap((TsouBean) item), mTypeId, (TsouBean) item);
		}
	}

	private class ItemAdapter extends TsouAdapter<TsouBean> {
		ItemAdapter(Context context) {
			super(context, new ArrayList<TsouBean>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.tsou_list_item, null);
			}
			// Rows are wrapped the same way as tapped items, so logo, title and date come from the
			// ContentBean view of each bean.
			ContentBean bean = wrap(getItem(position));
			((XImageView) convertView.findViewById(R.id.item_logo)).setImageURL(bean.getLogo());
			// 评论列表显示评论内容
			((TextView) convertView.findViewById(R.id.item_title))
					.setText("comment".equals(mListType) ? bean.getContent() : bean.getTitle());
			((TextView) convertView.findViewById(R.id.item_date)).setText(bean.getRegtime());
			return convertView;
		}
	}
}
