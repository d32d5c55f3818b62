/*
 * Opens a map web page inside the activity by appending the ExtraPosition text as an encoded query
 * to NetworkConstant.URL_BAIDU and loading the result in a JavaScript-enabled WebView.
 */
package tsou.lib.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.NetworkConstant;
import tsou.lib.util.HelpClass;

/**
 * 网页地图，查询 ExtraPosition
 */
public class BaiduMapActivity extends TsouProtocolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String position = getIntent().getStringExtra("ExtraPosition");
		String url = NetworkConstant.URL_BAIDU;
		try {
			// A null position becomes an empty query; otherwise URLEncoder escapes the text, so "a
			// b" becomes "a+b".
			url += "?query=" + URLEncoder.encode(position == null ? "" : position, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
		setContentView(web);
		if (HelpClass.isEmpty(mTitle))
			mMainTitleView.setText(R.string.screen_map);
	}
}
