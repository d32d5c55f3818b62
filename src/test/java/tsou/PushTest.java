/*
 * Tests push notifications. When the server's data turns push on, launching the app starts
 * TsouNotificationService and stores ispushopen in MyPreference. The service posts each message
 * once and then stops itself, and a connectivity broadcast starts it again. With openpush set to
 * 0, no service starts and the preference stays off. run drives one service start and returns what
 * is in the notification manager.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import tsou.lib.activity.AppStart;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.util.MyPreference;
import tsou.notification.TsouNotificationService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.start();
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	/**
	 * Creates the service, delivers one start command, and waits until it stops itself. It returns
	 * every notification still in the manager, not only those from this run, which is why the test
	 * cancels them all before the second run.
	 */
	private List<Notification> run(Intent intent) {
		ServiceController<TsouNotificationService> c = Robolectric.buildService(TsouNotificationService.class, intent);
		final TsouNotificationService s = c.create().startCommand(0, 0).get();
		TestSupport.waitFor(() -> shadowOf(s).isStoppedBySelf());
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushOnStartsTheServiceOnThatLaunchAndPostsEachMessageOnce() {
		final Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
		assertEquals(MainTabhostActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// The service is started after the server's answer, so the test waits for it.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(TsouNotificationService.class.getName(), service.getComponent().getClassName());
		// The push setting from the server is saved to MyPreference.
		assertTrue(new MyPreference(app).ispushopen);
		// Moves the main looper clock on two seconds, after which AppStart has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(start.isFinishing());

		List<Notification> posted = run(service);
		// One notification for each of the two messages.
		assertEquals(2, posted.size());
		Notification n = posted.get(0);
		assertEquals(tsou.notification.R.drawable.notification, n.getSmallIcon().getResId());
		String title = n.extras.getString(Notification.EXTRA_TITLE);
		// Either message may be first, so both titles are accepted.
		assertTrue(title, title.equals("欢迎使用在湖州") || title.equals("太湖旅游节"));
		// Tapping the notification opens AppStart.
		assertEquals(AppStart.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// the messages already shown are not posted again
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The same messages are not posted a second time.
		assertEquals(0, run(service).size());

		// network back: the receiver starts the service again
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(TsouNotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void pushOffStartsNoService() {
		// Push is turned off in the server data before launch.
		TestSupport.server.data.addProperty("openpush", 0);
		// AppStart's request runs before the home page's (serial AsyncTasks)
		LaunchTest.home(LaunchTest.launch());
		assertFalse(new MyPreference(app).ispushopen);
		// No service start was recorded.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
