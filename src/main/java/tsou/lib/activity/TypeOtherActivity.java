/*
 * Hosts a channel page whose content is a MenuView when ExtraType equals TypeConstant.MENU, and a
 * TsouListView otherwise. The chosen view receives the activity's results and its destroy call.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.Bundle;

import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.TypeConstant;
import tsou.lib.view.BaseView;
import tsou.lib.view.MenuView;
import tsou.lib.view.TsouListView;

/**
 * 栏目页：menu 类型用 MenuView，其它用列表
 */
public class TypeOtherActivity extends TsouProtocolActivity {
	private BaseView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other or missing type falls back to the list.
		if (TypeConstant.MENU.equals(getIntent().getStringExtra("ExtraType"))) {
			MenuView v = new MenuView(this);
			v.setIntent(getIntent());
			mView = v;
		} else {
			mView = new TsouListView(this, getIntent());
		}
		setContentView(mView.getView());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The view's onDestroy runs before the activity's own teardown.
		mView.onDestroy();
		super.onDestroy();
	}
}
