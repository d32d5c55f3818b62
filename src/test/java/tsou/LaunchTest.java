/*
 * Checks app start-up. AppStart hands its intent on to MainTabhostActivity, the home tab fills its
 * two channel grids from the server's channel list, the multi-frame splash still reaches the tabs,
 * and a special bottom tab shows the channel that TsouConfig points it to. launch and home are
 * reused by LoginTest and PushTest. Two tests change static TsouConfig or AppShareData values and
 * reset some of them in finally blocks.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tsou.activity.zaihuzhou.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouConfig.BottomType;
import tsou.view.OtherView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() {
		TestSupport.start();
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	static MainTabhostActivity launch() {
		Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
		// AppStart only records the start. The recorded intent is checked, then used to build the
		// tab host, so any extras it carries reach that screen.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainTabhostActivity.class, next).setup().get();
	}

	static int cells(LinearLayout row) {
		// Counts the cells in the first GridView found in the row, through the grid's adapter.
		return ((GridView) TestSupport.find(row, GridView.class)).getAdapter().getCount();
	}

	/** The home tab's channel view, once its cells are in. */
	static OtherView home(MainTabhostActivity tabs) {
		// The current activity of the local activity manager is the one shown in the selected tab,
		// here the home tab.
		final Activity home = tabs.getLocalActivityManager().getCurrentActivity();
		// The grids are added only after the channel data arrives, so the wait is for a GridView
		// to exist before the OtherView is looked up.
		TestSupport.waitFor(() -> TestSupport.find(home.getWindow().getDecorView(), GridView.class) != null);
		return TestSupport.find(home.getWindow().getDecorView(), OtherView.class);
	}

	@Test
	public void appStartOpensTheTabsAndTheHomeChannels() {
		MainTabhostActivity tabs = launch();
		// One radio child for each bottom tab.
		assertEquals(5, ((RadioGroup) tabs.findViewById(R.id.buttom_radioGroup)).getChildCount());
		OtherView other = home(tabs);
		// With the full channel list, the two rows show 5 and 8 cells.
		assertEquals(5, cells((LinearLayout) other.findViewById(R.id.ll2)));
		assertEquals(8, cells((LinearLayout) other.findViewById(R.id.ll3)));
	}

	@Test
	public void homeWithFewerChannelsShowsTheOnesThereAre() {
		JsonArray channels = TestSupport.server.data.getAsJsonArray("channels");
		for (int i = 0; i < 6; i++) {
			// Each removal shifts later entries down, so removing index 7 six times drops the
			// entries that were at 7 through 12.
			channels.remove(7); // 7 top channels left
		}
		OtherView other = home(launch());
		assertEquals(5, cells((LinearLayout) other.findViewById(R.id.ll2)));
		// With 7 channels, the first row still fills its 5 cells and the second gets the remaining
		// 7 − 5 = 2.
		assertEquals(2, cells((LinearLayout) other.findViewById(R.id.ll3)));
	}

	@Test
	public void multiFrameSplashGoesOnToTheTabs() {
		TsouConfig.BOOT_NEED_SPLASH = TsouConfig.BOOT_HAS_MULTI_SPLASH = true;
		try {
			Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
			// Moves the main looper clock on 500 ms, so the splash frames' delayed steps can run.
			// The wait that follows then catches the hand-off.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// peekNextStartedActivity leaves the intent in place for getNextStartedActivity on the
			// next line.
			TestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
			assertEquals(MainTabhostActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		} finally {
			TsouConfig.BOOT_HAS_MULTI_SPLASH = false;
		}
	}

	@Test
	public void secondSpecialTabShowsItsChannel() {
		// Entry 0 is an empty bean. The expected chid and title below are those of entry 1, the
		// position SPECIAL_POS_ARRAY holds at index 1.
		AppShareData.channelList = new Gson().fromJson("[{}, {chid: '12', type: 'product', typeid: '0', title: '湖州特产'}]",
				new TypeToken<ArrayList<ChannelBean>>() {}.getType());
		TsouConfig.TAB_BOTTOM_TYPE = new BottomType[] {BottomType.HOME, BottomType.SPECIAL1};
		TsouConfig.SPECIAL_POS_ARRAY = new int[] {0, 1};
		try {
			MainTabhostActivity tabs = launch();
			((RadioGroup) tabs.findViewById(R.id.buttom_radioGroup)).getChildAt(1).performClick();
			// The condition is already true, so the call is here only for what waitFor does before
			// checking, ahead of reading the current tab activity.
			TestSupport.waitFor(() -> true);
			Intent shown = tabs.getLocalActivityManager().getCurrentActivity().getIntent();
			// ChannelListTest.extras is expected to return the two extras joined by a space.
			assertEquals("12 湖州特产", ChannelListTest.extras(shown, "ExtraChid", "ExtraTitle"));
		} finally {
			TsouConfig.SPECIAL_POS_ARRAY = new int[0];
		}
	}
}
