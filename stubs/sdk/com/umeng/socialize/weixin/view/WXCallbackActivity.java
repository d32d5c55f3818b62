// Stand-in for the Umeng social SDK's WXCallbackActivity: receives WeChat's reply and finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 微信的回复在 getIntent() 中，这里不需处理
		finish();
	}
}
