package tsou.lib.util;

import android.content.Context;

/**
 * 无网络时提示
 */
public class NetworkCheck {
	public NetworkCheck(Context context) {
		if (!Utils.isConnect(context)) {
			ToastShow.getInstance(context).show();
		}
	}
}
