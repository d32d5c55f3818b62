/*
 * Polls the server for push messages newer than the last id seen and posts one notification per
 * message. Each notification opens the activity class passed in the start intent, or AppStart by
 * default. onStartCommand does the network work on a new thread and stores the highest id in the
 * "push" preferences. It then stops the service, whether or not the request succeeded.
 */
package tsou.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import tsou.lib.activity.AppStart;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.ServersPort;

/**
 * 推送：取新消息，每条发一个通知，点击打开 data 指定的界面
 */
public class TsouNotificationService extends Service {

	/**
	 * Builds the start intent; data should be an activity Class, since any other value makes the
	 * notifications open AppStart.
	 */
	public static Intent getPendingIntentNew(Context context, Serializable data) {
		return new Intent(context, TsouNotificationService.class).putExtra("data", data);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Serializable data = intent == null ? null : intent.getSerializableExtra("data");
		final Class<?> target = data instanceof Class ? (Class<?>) data : AppStart.class;
		new Thread(new Runnable() {
			public void run() {
				Context ctx = TsouNotificationService.this;
				SharedPreferences sp = getSharedPreferences("push", MODE_PRIVATE);
				// Defaults to "0" before any id has been stored.
				String lastId = sp.getString("lastId", "0");
				try {
					JSONArray array = new JSONArray(Protocol.getInstance(ctx).getJsonData(
							ServersPort.getInstance().Push_List(lastId)));
					NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					// The stored id never drops: with lastId 7 and messages 9 and 8, 9 is saved.
					int max = Integer.parseInt(lastId);
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						int id = o.getInt("id");
						Intent open = new Intent(ctx, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Notification n = new Notification.Builder(ctx)
								.setSmallIcon(R.drawable.notification)
								.setContentTitle(o.optString("title"))
								.setContentText(o.optString("content"))
								.setAutoCancel(true)
								.setContentIntent(PendingIntent.getActivity(ctx, id, open, PendingIntent.FLAG_IMMUTABLE))
								.build();
						// Posting under the message id means a repeated id replaces its earlier
						// notification instead of adding another.
						nm.notify(id, n);
						max = Math.max(max, id);
					}
					sp.edit().putString("lastId", String.valueOf(max)).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after both success and failure, so the service ends once the thread
				// finishes.
				stopSelf();
			}
		}).start();
		// Not sticky: the system does not restart the service with a null intent after killing it.
		return START_NOT_STICKY;
	}
}
