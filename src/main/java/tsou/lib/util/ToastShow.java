package tsou.lib.util;

import android.content.Context;
import android.widget.Toast;

import tsou.lib.R;

/**
 * Toast 提示
 */
public class ToastShow {
	private Context mContext;

	private ToastShow(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ToastShow getInstance(Context context) {
		return new ToastShow(context);
	}

	/** 无网络 */
	public void show() {
		show(R.string.network_not_connected);
	}

	public void show(int resId) {
		show(mContext.getString(resId));
	}

	public void show(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
