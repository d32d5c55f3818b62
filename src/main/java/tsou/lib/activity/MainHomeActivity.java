/*
 * Builds a map page when the "Extra" extra is "map", and the home screen otherwise. The home
 * screen stacks BaseView parts in a scrolling column, each created by reflection from a TsouConfig
 * class. One channel-list request for parent "0" then stores the channels in AppShareData and
 * hands the same result to every part. The static handler turns a message into a broadcast for the
 * tab host.
 */
package tsou.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.view.BaseView;

/**
 * 首页（Extra "home"）和地图页（Extra "map"）
 */
public class MainHomeActivity extends TsouProtocolActivity {
	// 底部栏切换：消息的 what 作为广播 "Map" 的 tag 交给 MainTabhostActivity
	public static Handler handler;
	/**
	 * Every part added by addPart, in screen order; all of them receive the channel result.
	 */
	private List<BaseView> mParts = new ArrayList<BaseView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each onCreate replaces the static handler, so the most recently created instance answers
		// messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				getApplicationContext().sendBroadcast(new Intent(MainTabhostActivity.action).putExtra("tag", msg.what));
			}
		};
		if ("map".equals(getIntent().getStringExtra("Extra"))) {
			WebView web = new WebView(this);
			web.getSettings().setJavaScriptEnabled(true);
			web.setWebViewClient(new WebViewClient());
			web.loadUrl(NetworkConstant.URL_BAIDU);
			setContentView(web);
			if (HelpClass.isEmpty(mTitle))
				mMainTitleView.setText(R.string.screen_map);
		} else {
			initHome();
		}
	}

	private void initHome() {
		ScrollView scroll = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(layout);
		// A reflection failure stops adding the remaining parts, but the parts added before it
		// still appear.
		try {
			if (TsouConfig.HOME_HAS_TITLE_BAR)
				addPart(layout, TsouConfig.VIEW_MAIN_TITLE);
			for (TsouConfig.HomePart part : TsouConfig.HOME_DEFINED_TYPE) {
				// LINE entries become VIEW_LINE parts, and every other HomePart becomes a
				// VIEW_OTHER part.
				addPart(layout, part == TsouConfig.HomePart.LINE ? TsouConfig.VIEW_LINE : TsouConfig.VIEW_OTHER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(scroll);
		// 首页有自己的标题栏时隐藏通用标题栏
		if (TsouConfig.HOME_HAS_TITLE_BAR)
			mHeaderView.setVisibility(View.GONE);
		// 首页栏目，各部分共用
		mCommonAsyncTask.taskInitChannel(ServersPort.getInstance().Channel_List("0"),
				new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {
					public void onResult(AsyncResult.ResultType status, AsyncResult<ChannelBean> result, Async.LoadedFrom loadedFrom) {
						if (status != AsyncResult.ResultType.SUCCESS)
							return;
						AppShareData.channelList = result.list;
						// Parts receive an empty string instead of a null msg.
						if (result.msg == null)
							result.msg = "";
						for (BaseView v : mParts) {
							v.setData(result);
						}
					}
				});
	}

	// 反射创建首页部分
	private void addPart(LinearLayout layout, Class<? extends BaseView> cls) throws Exception {
		if (cls == null)
			return;
		// getConstructor finds only a public constructor taking exactly a Context; a null class is
		// skipped above.
		BaseView v = cls.getConstructor(Context.class).newInstance(this);
		mParts.add(v);
		layout.addView(v.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
