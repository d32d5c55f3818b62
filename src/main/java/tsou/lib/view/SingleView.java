/*
 * Shows a channel page as a web page. initView fills this view with a WebView, makes it the
 * container and loads News_Content for the intent's ExtraChid. A plain WebViewClient keeps
 * followed links inside this WebView.
 */
package tsou.lib.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.config.NetworkConstant;

/**
 * 频道单页 (网页)
 */
public class SingleView extends BaseView {

	public SingleView(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected void initView() {
		WebView web = new WebView(mContext);
		web.setWebViewClient(new WebViewClient());
		addView(web, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContainer = web;
		web.loadUrl(NetworkConstant.sPortServe() + "News_Content?chid=" + mIntent.getStringExtra("ExtraChid"));
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
	}
}
