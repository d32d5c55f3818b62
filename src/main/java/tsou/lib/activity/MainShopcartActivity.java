/*
 * Shows the shopping cart by feeding a TsouListView a copy of the launch intent tagged "cart"; the
 * default title applies only when mTitle is empty.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.Bundle;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.util.HelpClass;
import tsou.lib.view.TsouListView;

/**
 * 购物车
 */
public class MainShopcartActivity extends TsouProtocolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent()).putExtra("ExtraListType", "cart");
		setContentView(new TsouListView(this, intent).getView());
		if (HelpClass.isEmpty(mTitle))
			mMainTitleView.setText(R.string.screen_my_cart);
	}
}
