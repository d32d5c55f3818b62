/*
 * Launches AppStart against the stub server, follows the intent it starts into
 * MainTabhostActivity, waits for the channel list, prints the tabs and channels, and draws the tab
 * host's window into a PNG.
 */
package tsou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tsou.activity.zaihuzhou.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.TsouConfig;

/**
 * The start example (not a test): runs the app under Robolectric on the server replacement, prints
 * what the home tab shows and saves the screen to target/start.png.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartExample {
	@Test
	public void start() throws Exception {
		// Must come first: it points the HTTP proxy at a fresh stub server before any activity
		// sends requests.
		TestSupport.start();
		Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
		// Robolectric only records this intent, so the tab host is built from it by hand.
		Intent next = shadowOf(start).getNextStartedActivity();
		final MainTabhostActivity tabs = Robolectric.buildActivity(MainTabhostActivity.class, next).setup().get();
		// The channel list is filled in the background; waitFor idles the main looper and fails
		// after ten seconds.
		TestSupport.waitFor(() -> AppShareData.channelList != null);
		System.out.println("tabs: " + java.util.Arrays.toString(TsouConfig.TAB_BOTTOM_TYPE)
				+ " (" + ((RadioGroup) tabs.findViewById(R.id.buttom_radioGroup)).getChildCount() + " buttons)");
		for (ChannelBean channel : AppShareData.channelList) {
			System.out.println("channel: " + channel.getTitle() + " (" + channel.getType() + ")");
		}
		Thread.sleep(1000);
		// After the pause, one idle pass delivers results posted meanwhile to the views before
		// drawing.
		TestSupport.waitFor(() -> true);
		View root = tabs.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create target/, so that folder must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved to target/start.png");
		TestSupport.stop();
	}
}
