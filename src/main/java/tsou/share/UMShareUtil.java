/*
 * Shares text through the system chooser for ACTION_SEND with plain-text type; the constructor
 * keeps only the activity.
 */
package tsou.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：用系统的分享选择框（各平台的参数保留给调用方）
 */
public class UMShareUtil {
	private Activity mActivity;

	public UMShareUtil(Activity activity, boolean wx, boolean wxCircle, boolean qq, boolean qqSpace,
			String wxId, String wxKey, String qqId, String qqKey) {
		mActivity = activity;
	}

	public void share(String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		mActivity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
