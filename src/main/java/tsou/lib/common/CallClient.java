package tsou.lib.common;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

/**
 * 页面加载完成后从加载提示切换到网页
 */
public class CallClient extends WebViewClient {
	private ViewSwitcher mSwitcher;

	public CallClient(Context context, ViewSwitcher switcher) {
		mSwitcher = switcher;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mSwitcher != null && mSwitcher.getDisplayedChild() == 0) {
			mSwitcher.setDisplayedChild(1);
		}
	}
}
