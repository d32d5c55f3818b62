/*
 * Publishes a forum post to the channel passed as ExtraChid. The publish button first requires a
 * logged-in user, then a title and content that pass the emptiness check. It then posts cid, chid,
 * uid, title and content to Blog_Add on a background AsyncTask. The reply leads either to a
 * success toast and finishing, or to a failure toast.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import luki.base.AppException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;

/**
 * 发布帖子（栏目 ExtraChid）
 */
public class EditBBSReport extends TsouProtocolActivity implements View.OnClickListener {
	public static int TASK_BBSREPORT = 0;
	private EditText mTitleEdit, mContentEdit;
	private String mChid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_bbs_report);
		if (HelpClass.isEmpty(mTitle))
			mMainTitleView.setText(R.string.screen_publish);
		mChid = getIntent().getStringExtra("ExtraChid");
		mTitleEdit = (EditText) findViewById(R.id.screen_bbs_title);
		mContentEdit = (EditText) findViewById(R.id.screen_bbs_content);
		findViewById(R.id.screen_bbs_publish).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (!isUserLogin()) {
			startActivity(new Intent(this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_FINISH));
			return;
		}
		final String title = mTitleEdit.getText().toString().trim();
		final String content = mContentEdit.getText().toString().trim();
		if (HelpClass.isEmpty(title, content)) {
			mToastShow.show(R.string.screen_bbs_empty);
			return;
		}
		// doInBackground does the network post off the main thread; onPostExecute runs back on it,
		// where toasts and finish are allowed.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("cid", TsouConfig.APP_CID));
				pairs.add(new BasicNameValuePair("chid", mChid));
				pairs.add(new BasicNameValuePair("uid", AppShareData.userId));
				pairs.add(new BasicNameValuePair("title", title));
				pairs.add(new BasicNameValuePair("content", content));
				try {
					return mProtocol.postRequestJsonData("Blog_Add", pairs);
				} catch (AppException e) {
					// A protocol failure returns null, which the result check treats like any
					// reply other than "1" and reports as failure.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// Only the exact reply "1" counts as success, and comparing from the literal also
				// handles a null result. RESULT_OK is set before finish so a caller waiting for a
				// result receives it.
				if ("1".equals(result)) {
					mToastShow.show(R.string.succeed);
					setResult(RESULT_OK);
					finish();
				} else {
					mToastShow.show(R.string.fail);
				}
			}
		}.execute();
	}
}
