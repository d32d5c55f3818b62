/*
 * Robolectric tests that start the app's screens and check which activity each tap starts and with
 * which string extras. TestSupport.start and stop bracket every test. One test stops it to make
 * the first load fail and restarts it before retrying. The helpers open a channel list through
 * Skip's list intent, count rows without the footer, join extras for a single comparison, and tap
 * a row once it has loaded.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.activity.zaihuzhou.R;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.activity.TsouCompanyDetailsActivity;
import tsou.lib.activity.TsouNeedsDetailsActivity;
import tsou.lib.activity.TsouProductDetailsActivity;
import tsou.lib.activity.TypeOtherActivity;
import tsou.lib.bean.NeedsBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.Skip;
import tsou.view.OtherView;
import tsou.widget.MenuViewPager;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
	@Before
	public void setUp() {
		TestSupport.start();
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	/**
	 * Pops the next activity started by the application, so each call consumes one intent.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A channel's list screen, as a home cell opens it. */
	static TypeOtherActivity open(String type, String typeId, String chid) {
		Intent intent = new Skip(RuntimeEnvironment.getApplication()).getListIntent(type, typeId, chid, "t");
		return Robolectric.buildActivity(TypeOtherActivity.class, intent).setup().get();
	}

	/** Items loaded in a list (its footer left out). */
	static int items(ListView list) {
		// The footer is a row of the list too, so getCount alone would count one extra.
		return list.getCount() - list.getFooterViewsCount();
	}

	static String extras(Intent intent, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String key : keys) {
			// Keys are joined with single spaces, and a missing extra shows as the text null.
			b.append(b.length() > 0 ? " " : "").append(intent.getStringExtra(key));
		}
		return b.toString();
	}

	/** Taps item i and returns the started detail intent. */
	static Intent tap(ListView list, int i) {
		// The list fills in the background, so this waits for a loaded row before tapping.
		TestSupport.waitFor(() -> items(list) > 0);
		shadowOf(list).performItemClick(i);
		return started();
	}

	@Test
	public void homeCellOpensItsChannelListAndAdItsDetails() {
		OtherView other = LaunchTest.home(LaunchTest.launch());
		GridView grid = TestSupport.find(other.findViewById(R.id.ll3), GridView.class);
		grid.getChildAt(0).performClick();
		Intent list = started();
		assertEquals(TypeOtherActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("news 0 16 湖州新闻", extras(list, "ExtraType", "ExtraTypeID", "ExtraChid", "ExtraTitle"));
		ViewFlipper ads = TestSupport.find(other, ViewFlipper.class);
		// Ads arrive asynchronously, so the test waits for the flipper to hold images before
		// tapping one.
		TestSupport.waitFor(() -> ads.getChildCount() > 0);
		ads.getChildAt(0).performClick();
		assertEquals("湖州粽子 Pro_Page?id=", extras(started(), "ExtraTitle", "ExtraPageURL"));
	}

	@Test
	public void mapTabShowsBaiduMap() {
		MainTabhostActivity tabs = LaunchTest.launch();
		((RadioGroup) tabs.findViewById(R.id.buttom_radioGroup)).getChildAt(3).performClick();
		TestSupport.waitFor(() -> true);
		Activity map = tabs.getLocalActivityManager().getCurrentActivity();
		WebView web = TestSupport.find(map.getWindow().getDecorView(), WebView.class);
		assertEquals(NetworkConstant.URL_BAIDU, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void productChannelPagesAndOpensProductDetails() {
		ListView list = (ListView) open("product", "0", "11").findViewById(R.id.xListView);
		TestSupport.waitFor(() -> items(list) > 0);
		assertEquals(10, items(list));
		// the footer "加载更多" loads page 2
		((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0).performClick();
		TestSupport.waitFor(() -> items(list) > 10);
		// Ten items from page 1 plus two from page 2.
		assertEquals(12, items(list));
		Intent detail = tap(list, 0);
		assertEquals(TsouProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001 product 0 11 湖州粽子 Pro_Page?id=", extras(detail, "ExtraID", "ExtraType", "ExtraTypeID",
				"ExtraChid", "ExtraTitle", "ExtraPageURL"));
	}

	@Test
	public void needsAndCompanyItemsOpenTheirDetailsAndEmptyChannelSaysSo() {
		Intent needs = tap((ListView) open("needs", "0", "18").findViewById(R.id.xListView), 0);
		assertEquals(TsouNeedsDetailsActivity.class.getName(), needs.getComponent().getClassName());
		assertEquals("3004", ((NeedsBean) needs.getSerializableExtra("needsBean")).getId());
		Intent company = tap((ListView) open("company", "0", "14").findViewById(R.id.xListView), 0);
		assertEquals(TsouCompanyDetailsActivity.class.getName(), company.getComponent().getClassName());
		// This channel's first page is empty, so the help text must switch to the empty message.
		Activity empty = open("company", "0", "23");
		TextView help = (TextView) empty.findViewById(R.id.listHelpText);
		TestSupport.waitFor(() -> help.getText().equals(empty.getString(R.string.data_load_empty)));
	}

	@Test
	public void menuRetriesAfterFailedLoadThenShowsItsPages() {
		// Stopped before opening, so the menu's first load fails and the help view offers a retry.
		TestSupport.stop();
		Activity menu = open("menu", "0", "20");
		TextView help = (TextView) menu.findViewById(R.id.listHelpText);
		TestSupport.waitFor(() -> help.getText().equals(menu.getString(R.string.data_load_try)));
		// Restarted before the tap, so the retry can succeed.
		TestSupport.start();
		help.performClick();
		MenuViewPager pager = (MenuViewPager) menu.findViewById(R.id.menuViewPager);
		ViewGroup pages = (ViewGroup) pager.getViewPager();
		TestSupport.waitFor(() -> pages.getChildCount() > 0);
		assertEquals(4, pages.getChildCount());
		ListView first = (ListView) pages.getChildAt(0).findViewById(R.id.xListView);
		TestSupport.waitFor(() -> items(first) == 2);
		// page 0 (needs 201): publish button; the company page hides it
		TextView publish = (TextView) menu.findViewById(R.id.main_right_btn);
		// Selecting a page publishes its chid and type to StaticConstant, compared here as one
		// joined string.
		assertEquals("201needs", StaticConstant.searchChid + StaticConstant.searchType);
		assertTrue(publish.getVisibility() == View.VISIBLE && publish.getText().equals("发布"));
		// The pager's first child is the title scroll view and its child is the title row; index 2
		// is the third title.
		ViewGroup titles = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		titles.getChildAt(2).performClick();
		assertEquals("203company", StaticConstant.searchChid + StaticConstant.searchType);
		assertEquals(View.GONE, publish.getVisibility());
		// Only the selected page is visible; the first one is now hidden.
		assertTrue(pages.getChildAt(2).isShown() && !pages.getChildAt(0).isShown());
	}
}
