/*
 * On a connectivity broadcast, restarts the notification service when the device is connected and
 * push is enabled in MyPreference. The object saved in NotifyData is read back and turned into the
 * intent passed to startService.
 */
package tsou.lib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.ObjectInputStream;
import java.io.Serializable;

import tsou.lib.activity.AppStart;
import tsou.lib.util.MyPreference;
import tsou.lib.util.Utils;
import tsou.notification.TsouNotificationService;

/**
 * 网络恢复时重新启动推送服务
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
	// 通知点击后打开的界面
	public static Serializable sIntentData = AppStart.class;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Utils.isConnect(context) || !new MyPreference(context).ispushopen)
			return;
		// AppStart 保存在 "NotifyData" 的数据
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput("NotifyData"))) {
			context.startService(TsouNotificationService.getPendingIntentNew(context, (Serializable) in.readObject()));
		} catch (Exception e) {
			// A missing or unreadable file only prints a stack trace, and no service is started.
			e.printStackTrace();
		}
	}
}
