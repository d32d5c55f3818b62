package tsou.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * 网络、键盘、加载框
 */
public class Utils {
	private static ProgressDialog sDialog;

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isKeyboardOpen(Context context) {
		return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText();
	}

	public static void onCreateDialog(Context context) {
		onfinishDialog();
		sDialog = ProgressDialog.show(context, null, "加载中...");
	}

	public static void onfinishDialog() {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
