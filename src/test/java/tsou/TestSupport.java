package tsou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import tsou.lib.base.AppShareData;
import tsou.stub.StubServer;

/** Host setup shared by the tests: the stub server behind the proxy setting, and the tab host's flag. */
public final class TestSupport {
	public static StubServer server;

	/** Starts a fresh server (state from data.json) and logs the user out. */
	public static StubServer start() {
		// Closes a server left behind by an earlier run, so each start reloads data.json.
		stop();
		// Port 0 lets the system pick a free port, which port() then reports.
		server = StubServer.start(0);
		// HttpURLConnection sends plain http requests for every host through this proxy, so they
		// all reach the stub server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		hostSetup();
		AppShareData.userId = "";
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** LocalActivityManager fails in Robolectric until this flag is off. */
	public static void hostSetup() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Runs the main looper until the condition holds (background tasks answer meanwhile). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Runs the tasks that background threads have posted to the main looper before the
				// check.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// assertTrue throws an Error, so the catch below lets it through unwrapped; only
				// exceptions from the condition get wrapped.
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The first view of the given class under root, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> type) {
		// Depth-first, so the root itself wins, then the first match in child order.
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
