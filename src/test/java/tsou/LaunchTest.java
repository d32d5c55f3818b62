package tsou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tsou.activity.zaihuzhou.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.MainTabhostActivity;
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
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainTabhostActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainTabhostActivity.class, next).setup().get();
	}

	static int cells(LinearLayout row) {
		return ((GridView) TestSupport.find(row, GridView.class)).getAdapter().getCount();
	}

	@Test
	public void appStartOpensTheTabsAndTheHomeChannels() {
		MainTabhostActivity tabs = launch();
		assertEquals(5, ((RadioGroup) tabs.findViewById(R.id.buttom_radioGroup)).getChildCount());
		final Activity home = tabs.getLocalActivityManager().getCurrentActivity();
		TestSupport.waitFor(() -> TestSupport.find(home.getWindow().getDecorView(), GridView.class) != null);
		OtherView other = TestSupport.find(home.getWindow().getDecorView(), OtherView.class);
		assertEquals(5, cells((LinearLayout) other.findViewById(R.id.ll2)));
		assertEquals(8, cells((LinearLayout) other.findViewById(R.id.ll3)));
	}
}
