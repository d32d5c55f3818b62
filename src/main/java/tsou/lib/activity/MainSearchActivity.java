/*
 * Runs a search when the button is pressed and places a new TsouListView for the trimmed key into
 * the result area. The list reads its query from a copy of the launch intent carrying list type
 * "search", the key, a type and a channel.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;
import tsou.lib.view.TsouListView;

/**
 * 搜索
 */
public class MainSearchActivity extends TsouProtocolActivity implements View.OnClickListener {
	private EditText mKeyEdit;
	private ViewGroup mResultLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_search);
		if (HelpClass.isEmpty(mTitle))
			mMainTitleView.setText(R.string.screen_search);
		mKeyEdit = (EditText) findViewById(R.id.screen_search_key);
		mResultLayout = (ViewGroup) findViewById(R.id.screen_search_result);
		findViewById(R.id.screen_search_btn).setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = new Intent(getIntent());
		intent.putExtra("ExtraListType", "search");
		intent.putExtra("ExtraKey", mKeyEdit.getText().toString().trim());
		// With IS_MENU_SEARCH_ALL the type is empty; otherwise StaticConstant.searchType narrows
		// the search.
		intent.putExtra("ExtraType", TsouConfig.IS_MENU_SEARCH_ALL ? "" : StaticConstant.searchType);
		intent.putExtra("ExtraChid", StaticConstant.searchChid);
		// Removing the old views first leaves exactly one result list after repeated searches.
		mResultLayout.removeAllViews();
		mResultLayout.addView(new TsouListView(this, intent).getView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
