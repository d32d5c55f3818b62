/*
 * Shows the comment list for one item, with a comment bar under it when the launch intent has
 * isShowKb equal to 1. The list is a TsouListView built from a copy of the launch intent tagged
 * "comment". Posting sends ExtraChid, ExtraType, beanTitle and the text, then empties the list
 * adapter and reloads it.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.AsyncResult.ResultType;
import tsou.lib.common.Async.LoadedFrom;
import tsou.lib.common.Async.TaskStatusListener;
import tsou.lib.util.MyDialog;
import tsou.lib.view.TsouListView;
import tsou.widget.XListView;

/**
 * 条目的评论列表（ExtraType, ExtraChid = 条目id）；isShowKb 为 1 时列表下可发表评论
 */
public class DetailCommentActivity extends TsouProtocolActivity implements View.OnClickListener {
	private EditText edit_text_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copying the intent adds the list type without altering getIntent(), which onClick later
		// reads for the item fields.
		Intent intent = new Intent(getIntent()).putExtra("ExtraListType", "comment");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the list take all the space the optional bar leaves.
		layout.addView(new TsouListView(this, intent).getView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Without isShowKb equal to 1, edit_text_comment stays null and no click listener is set
		// here.
		if (getIntent().getIntExtra("isShowKb", 0) == 1) {
			View.inflate(this, R.layout.detail_comment_bar, layout);
			edit_text_comment = (EditText) layout.findViewById(R.id.edit_text_comment);
			layout.findViewById(R.id.frame_show_comments).setVisibility(View.GONE);
			View express = layout.findViewById(R.id.btn_express);
			express.setVisibility(View.VISIBLE);
			express.setOnClickListener(this);
		}
		setContentView(layout);
		String title = getIntent().getStringExtra("beanTitle");
		mMainTitleView.setText(getString(R.string.screen_comment_title, title == null ? "" : title));
	}

	// 发表评论（未登录先跳转到登录界面），成功后清空输入框并重新加载列表
	public void onClick(View v) {
		if (!isUserLogin()) {
			startActivity(new Intent(this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_FINISH).putExtra("ExtraHasBack", true));
			return;
		}
		// The text is trimmed, so input of only spaces counts as empty and shows the notice
		// dialog.
		String commentStr = edit_text_comment.getText().toString().trim();
		if (commentStr.equals("")) {
			MyDialog.newInstance("提示！", getString(R.string.text_no_comment_notice)).show(getFragmentManager(), "dialog");
			return;
		}
		Intent intent = getIntent();
		mCommonAsyncTask.taskSendReport(intent.getStringExtra("ExtraChid"), intent.getStringExtra("ExtraType"),
				intent.getStringExtra("beanTitle"), commentStr, null, new TaskStatusListener<AsyncResult<Integer>>() {
					@Override
					public void onResult(ResultType status, AsyncResult<Integer> t, LoadedFrom loadedFrom) {
						if (status == ResultType.SUCCESS) {
							edit_text_comment.setText("");
							// The wrapped TsouAdapter is cleared before startLoadMore, so the
							// reload refills the list from the start instead of appending after
							// the old rows; the casts expect XListView to wrap it in a
							// HeaderViewListAdapter.
							XListView listView = (XListView) findViewById(R.id.xListView);
							((TsouAdapter<?>) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).clear();
							listView.startLoadMore();
						}
					}
				});
	}
}
