/*
 * Personal center that shows the stored user name and links to the collection and cart screens,
 * with a logout action. Logout empties AppShareData.userId, then either signals the tab host
 * through MainHomeActivity.handler or finishes.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.util.HelpClass;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends TsouProtocolActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_personal);
		if (HelpClass.isEmpty(mTitle))
			mMainTitleView.setText(R.string.screen_personal);
		((TextView) findViewById(R.id.screen_personal_name)).setText(AppShareData.userName);
		findViewById(R.id.screen_personal_collection).setOnClickListener(this);
		findViewById(R.id.screen_personal_cart).setOnClickListener(this);
		findViewById(R.id.screen_personal_logout).setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.screen_personal_collection) {
			startActivity(new Intent(this, MainCollectionActivity.class));
		} else if (id == R.id.screen_personal_cart) {
			startActivity(new Intent(this, MainShopcartActivity.class));
		} else if (id == R.id.screen_personal_logout) {
			// Only the user id is emptied; the name shown on this screen stays in AppShareData.
			AppShareData.userId = "";
			// 在标签页里：让个人标签重新要求登录
			if (getParent() != null && MainHomeActivity.handler != null) {
				// The handler forwards message what 0 as tag 0 in the tab host broadcast.
				MainHomeActivity.handler.sendEmptyMessage(0);
			} else {
				finish();
			}
		}
	}
}
