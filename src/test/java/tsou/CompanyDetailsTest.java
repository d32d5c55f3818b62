/*
 * Runs the company detail screen end to end under Robolectric, against the data held in
 * TestSupport.server. Each test reaches the detail screen through the channel list with open, then
 * checks one area: the filled fields, the collect button's login redirect, the booking dialog's
 * checks and post, the comment screen, or the picture bridge into the album. The static helpers
 * open, text, next and waitForBookChannel are also imported by the other detail tests. Every test
 * runs between TestSupport.start and TestSupport.stop.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photoview.AlbumData;
import tsou.activity.zaihuzhou.R;
import tsou.lib.activity.DetailCommentActivity;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.TypeOtherActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.util.Skip;
import tsou.widget.XListView;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailsTest {
	@Before
	public void setUp() {
		TestSupport.start();
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	/** Opens a channel's list, taps item pos (loading more pages as the footer does) and runs the detail screen. */
	@SuppressWarnings("unchecked")
	static Activity open(String type, String typeId, String chid, final int pos) throws Exception {
		// Builds the same list intent the app builds for a channel from type, typeId and chid,
		// with an empty string as the last argument, so the list screen starts as it would from a
		// menu.
		Intent intent = new Skip(RuntimeEnvironment.getApplication()).getListIntent(type, typeId, chid, "");
		Activity list = Robolectric.buildActivity(TypeOtherActivity.class, intent).setup().get();
		final XListView lv = TestSupport.find(list.getWindow().getDecorView(), XListView.class);
		// Waits until the first page has arrived: either more than 10 rows, or enough rows that
		// pos is not the last one. For pos 0 the wait ends once there are 2 rows. For pos 11 it
		// ends at 11 rows, and then the check below still sees 11 <= 12 and asks for the next
		// page.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() > 10 || lv.getAdapter().getCount() > pos + 1);
		if (lv.getAdapter().getCount() <= pos + 1) {
			// Does what the list footer does when reached, and then waits until row pos is no
			// longer the last one.
			lv.startLoadMore();
			TestSupport.waitFor(() -> lv.getAdapter().getCount() > pos + 1);
		}
		// Passes a null view with position and id both set to pos. The list's own item listener
		// then picks the detail screen. Its start is only recorded, so the next lines build that
		// screen from the captured intent.
		lv.performItemClick(null, pos, pos);
		Intent detail = shadowOf(list).getNextStartedActivity();
		// The detail class is read from the intent's component, which lets the same helper open
		// company, needs and product screens.
		Class<Activity> c = (Class<Activity>) Class.forName(detail.getComponent().getClassName());
		return Robolectric.buildActivity(c, detail).setup().get();
	}

	static String text(Activity a, int id) {
		// Expects a TextView under that id. The cast fails for any other kind of view.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next() {
		// Takes and removes the next activity start recorded on the application. It returns null
		// when there is none, which is why callers poll it inside waitFor and keep the result.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Book_Channel runs on TaskManager's single thread: waits for a task queued after it. */
	static void waitForBookChannel() {
		// A one-element array, because the anonymous task and the lambda can only share an
		// effectively final variable.
		final boolean[] done = {false};
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_NORMAL) {
			protected void doTask() {
				done[0] = true;
			}
		});
		TestSupport.waitFor(() -> done[0]);
	}

	@Test
	public void detailFillsAndCollectAsksForLoginWhenLoggedOut() throws Exception {
		final Activity a = open("company", "2501", "13", 0);
		// The phone number is the signal that the detail request has been answered. Only after it
		// appears are the title and address compared.
		TestSupport.waitFor(() -> text(a, R.id.text_company_tel).length() > 0);
		assertEquals("湖州大酒店", text(a, R.id.text_title_company));
		assertEquals("浙江省湖州市吴兴区人民路88号", text(a, R.id.text_company_address));
		assertEquals("0572-2100001", text(a, R.id.text_company_tel));
		String url = shadowOf((WebView) a.findViewById(R.id.news_webview)).getLastLoadedUrl();
		// The page body is loaded for the item's own id, 2001, not for the list's typeId 2501.
		assertTrue(url, url.endsWith("Company_Content?id=2001"));
		// No user id has been set in this test, so collecting goes to the login screen.
		// TASK_FINISH in "Extra" tells that screen to close itself after logging in.
		a.findViewById(R.id.btn_news_collection).performClick();
		Intent login = next();
		assertEquals(LoadOrRegister.class.getName(), login.getComponent().getClassName());
		assertEquals(LoadOrRegister.TASK_FINISH, login.getIntExtra("Extra", -1));
	}

	@Test
	public void bookingChecksTheNameAndNumberThenPostsBookAdd() throws Exception {
		// Logged in before the screen opens, so a valid booking reaches the server.
		AppShareData.userId = "2";
		// the date entry last: each value still goes with its own field
		TestSupport.server.data.getAsJsonObject("booking").add("13", JsonParser.parseString("['姓名备注', '人数', '预订时间']"));
		Activity a = open("company", "2501", "13", 0);
		// Booking fields for chid 13 come from the Book_Channel request. Without this wait the
		// dialog could be built before those fields are known.
		waitForBookChannel();
		a.findViewById(R.id.rl_book).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup rows = (ViewGroup) d.findViewById(R.id.book_linear);
		assertEquals(2, rows.getChildCount()); // 姓名备注, 人数 (预订时间 is the date row)
		EditText name = (EditText) d.findViewById(R.id.book_name);
		((EditText) d.findViewById(R.id.book_tel)).setText("13900000000");
		// Tapped with the name empty: the error is set on the name field, and the dialog stays
		// open.
		d.findViewById(R.id.bt_book).performClick();
		assertEquals("姓名不能为空", name.getError().toString());
		assertTrue(d.isShowing());
		// 人数 left empty: the message, and nothing is posted
		name.setText("李四");
		// With a name but an empty count, the count check fires. Its message covers empty as well
		// as 0 or negative.
		d.findViewById(R.id.bt_book).performClick();
		assertEquals("人数不能填写0或负数", ShadowToast.getTextOfLatestToast());
		// The condition is already true, so this call is here only for what waitFor does before
		// checking. The next line then confirms that no booking reached the server.
		TestSupport.waitFor(() -> true);
		assertEquals(0, TestSupport.server.data.getAsJsonArray("bookings").size());
		// A fresh tap gives a new latest dialog. Every field is filled again on it, including the
		// count row's book_add.
		a.findViewById(R.id.rl_book).performClick();
		d = ShadowDialog.getLatestDialog();
		rows = (ViewGroup) d.findViewById(R.id.book_linear);
		((EditText) d.findViewById(R.id.book_name)).setText("李四");
		((EditText) d.findViewById(R.id.book_tel)).setText("13900000000");
		((EditText) rows.getChildAt(1).findViewById(R.id.book_add)).setText("2");
		d.findViewById(R.id.bt_book).performClick();
		TestSupport.waitFor(() -> TestSupport.server.data.getAsJsonArray("bookings").size() == 1);
		String booking = TestSupport.server.data.getAsJsonArray("bookings").get(0).toString();
		// The posted booking carries the item id 2001, and each extra field as "label:value", here
		// the count written as 人数:2.
		assertTrue(booking, booking.contains("\"id\":\"2001\"") && booking.contains("李四") && booking.contains("人数:2"));
		// The success toast comes only after the server's answer, so it is awaited rather than
		// read at once.
		TestSupport.waitFor(() -> a.getString(R.string.book_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentsScreenPostsACommentAndListsIt() throws Exception {
		Activity a = open("company", "2501", "13", 0);
		a.findViewById(R.id.rl_comments).performClick();
		// The comments tap only records a start, so the comment screen is built from that captured
		// intent.
		Activity comments = Robolectric.buildActivity(DetailCommentActivity.class, next()).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.xListView);
		// The server's comments array already holds two entries (see below), yet this item's list
		// loads empty and shows the empty help text.
		TestSupport.waitFor(() -> text(comments, R.id.listHelpText).equals(comments.getString(R.string.data_load_empty)));
		EditText box = (EditText) comments.findViewById(R.id.edit_text_comment);
		box.setText("服务很好");
		// Still logged out: posting goes to the login screen instead of the server.
		comments.findViewById(R.id.btn_express).performClick();
		Intent login = next();
		assertEquals(LoadOrRegister.class.getName(), login.getComponent().getClassName());
		assertEquals(LoadOrRegister.TASK_FINISH, login.getIntExtra("Extra", -1));
		TestSupport.waitFor(() -> true);
		// Still two comments, so nothing was posted while logged out.
		assertEquals(2, TestSupport.server.data.getAsJsonArray("comments").size());
		AppShareData.userId = "2";
		box.setText("");
		// Logged in with an empty box: the notice is shown in a DialogFragment tagged "dialog",
		// with the text in its "message" argument.
		comments.findViewById(R.id.btn_express).performClick();
		TestSupport.waitFor(() -> true);
		DialogFragment dialog = (DialogFragment) comments.getFragmentManager().findFragmentByTag("dialog");
		assertEquals("评论内容不能为空", dialog.getArguments().getString("message"));
		assertEquals(2, TestSupport.server.data.getAsJsonArray("comments").size());
		box.setText("服务很好");
		comments.findViewById(R.id.btn_express).performClick();
		// After the valid post, the list reloads with the one comment for this item.
		TestSupport.waitFor(() -> ChannelListTest.items(list) == 1);
		// The new comment is found at entry 0, ahead of the two entries already in the array.
		String posted = TestSupport.server.data.getAsJsonArray("comments").get(0).toString();
		// The match is on one exact substring, so linkid, type, title and content must appear in
		// this order and next to each other in the posted JSON.
		assertTrue(posted, posted.contains("\"uid\":\"2\"") && posted.contains("\"linkid\":\"2001\",\"type\":\"company\",\"title\":\"湖州大酒店\",\"content\":\"服务很好\""));
		// The box is cleared after a successful post.
		assertEquals("", box.getText().toString());
		// A null convertView makes the adapter inflate a fresh row for position 0.
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_title);
		assertEquals("服务很好", row.getText().toString());
	}

	@Test
	public void pictureTapOpensTheAlbumOnThatPicture() throws Exception {
		Activity a = open("company", "2501", "13", 0);
		// The page's JavaScript interface is registered under "js2java". imageIndex is called by
		// reflection with setAccessible, as the page's script would call it.
		Object bridge = shadowOf((WebView) a.findViewById(R.id.news_webview)).getJavascriptInterface("js2java");
		Method m = bridge.getClass().getDeclaredMethod("imageIndex", int.class);
		m.setAccessible(true);
		// Index 1 is the second picture in the page.
		m.invoke(bridge, 1);
		final Intent[] album = {null};
		// Saves the intent as soon as it appears, because next() removes it.
		TestSupport.waitFor(() -> (album[0] = next()) != null);
		assertEquals("photoview.AlbumActivity", album[0].getComponent().getClassName());
		AlbumData data = (AlbumData) album[0].getSerializableExtra("EXTRA_ALBUM_DATA");
		// The album opens on the tapped picture (index 1) and holds both of the item's pictures.
		assertEquals(1, data.getIndex());
		assertEquals(2, data.getAlbumPics().size());
		assertTrue(data.getAlbumPics().get(1).getUrl().endsWith("/upload/c2001_2.png"));
	}
}
