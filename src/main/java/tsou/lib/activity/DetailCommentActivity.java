package tsou.lib.activity;

import android.content.Intent;
import android.os.Bundle;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.view.TsouListView;

/**
 * 条目的评论列表（ExtraType, ExtraChid = 条目id）
 */
public class DetailCommentActivity extends TsouProtocolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent()).putExtra("ExtraListType", "comment");
		setContentView(new TsouListView(this, intent).getView());
		String title = getIntent().getStringExtra("beanTitle");
		mMainTitleView.setText(getString(R.string.screen_comment_title, title == null ? "" : title));
	}
}
