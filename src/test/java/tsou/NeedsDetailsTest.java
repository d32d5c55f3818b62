/*
 * Tests the needs detail screen, with user "2" logged in by setUp. The screens are opened with
 * open and read with text from CompanyDetailsTest. Item 0 of channel 201 has a poster with contact
 * data, while item 1 belongs to the anonymous uid "1". The tests cover the contact name and the
 * two comment counters, the empty-comment notice, the guide tap that geocodes the poster's
 * address, and a booking whose single field is posted with its value.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.CompanyDetailsTest.open;
import static tsou.CompanyDetailsTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.zaihuzhou.R;
import tsou.lib.base.AppShareData;

@RunWith(RobolectricTestRunner.class)
public class NeedsDetailsTest {
	@Before
	public void setUp() {
		TestSupport.start();
		// Logged in, so comments and bookings are sent to the server.
		AppShareData.userId = "2";
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	@Test
	public void contactAndCommentCountAfterAComment() throws Exception {
		final Activity a = open("needs", "1", "201", 0);
		// Waits for the contact name and for both counter views to read "0" before commenting.
		TestSupport.waitFor(() -> text(a, R.id.text_needs_constact).equals("张三")
				&& text(a, R.id.text_comment_count).equals("0") && text(a, R.id.text_comment_count1).equals("0"));
		((EditText) a.findViewById(R.id.edit_text_comment)).setText("还在卖吗");
		a.findViewById(R.id.btn_express).performClick();
		// Both counters move to "1" after the post.
		TestSupport.waitFor(() -> text(a, R.id.text_comment_count).equals("1") && text(a, R.id.text_comment_count1).equals("1"));
		// The comment box is cleared after a successful post.
		assertEquals("", text(a, R.id.edit_text_comment));
		// uid "1" is the anonymous poster
		final Activity anonymous = open("needs", "1", "201", 1);
		// The phone number is the signal that the anonymous item's detail has loaded.
		TestSupport.waitFor(() -> text(anonymous, R.id.text_needs_tel).length() > 0);
		// With no poster data, the contact shows the no-name string.
		assertEquals(a.getString(R.string.text_no_name), text(anonymous, R.id.text_needs_constact));
	}

	@Test
	public void emptyCommentShowsTheNotice() throws Exception {
		Activity a = open("needs", "1", "201", 0);
		// Tapped with nothing typed.
		a.findViewById(R.id.btn_express).performClick();
		TestSupport.waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
		assertEquals(a.getString(R.string.text_no_comment_notice), dialog.getArguments().getString("message"));
		// Still two comments: the empty comment was not posted.
		assertEquals(2, TestSupport.server.data.getAsJsonArray("comments").size());
	}

	@Test
	public void guideGeocodesThePosterAddressOnTheFirstTap() throws Exception {
		final Activity a = open("needs", "1", "201", 0);
		TestSupport.waitFor(() -> text(a, R.id.text_needs_constact).equals("张三"));
		a.findViewById(R.id.layout_guide).performClick();
		// Right after the tap no dialog exists yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// the GeoCoder answers later; then navigation is tried and, with no map app, the download dialog shows
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.text_load_map), shadowOf(dialog).getMessage().toString());
		// no poster data (anonymous uid "1"): can't guide, no crash
		final Activity anonymous = open("needs", "1", "201", 1);
		TestSupport.waitFor(() -> text(anonymous, R.id.text_needs_tel).length() > 0);
		// The anonymous item has no poster address, so guiding shows the can't-guide toast
		// instead.
		anonymous.findViewById(R.id.layout_guide).performClick();
		assertEquals(a.getString(R.string.text_can_not_guide), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingPairsEachFieldWithItsValue() throws Exception {
		// Adds item 3101 to chid 101127 and gives that channel two booking fields. Opening the
		// list with pos 0 then picks that item, as the id check at the end confirms.
		TestSupport.server.data.getAsJsonArray("items").add(JsonParser.parseString(
				"{id: '3101', chid: '101127', type: 'needs', title: '婚纱摄影', uid: '2'}"));
		TestSupport.server.data.getAsJsonObject("booking").add("101127", JsonParser.parseString("['人数', '预订时间']"));
		Activity a = open("needs", "0", "101127", 0);
		CompanyDetailsTest.waitForBookChannel();
		// On the needs screen the booking button is yuyue, not rl_book.
		a.findViewById(R.id.yuyue).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.book_name)).setText("李四");
		((EditText) d.findViewById(R.id.book_tel)).setText("13900000000");
		((EditText) ((ViewGroup) d.findViewById(R.id.book_linear)).getChildAt(0).findViewById(R.id.book_add)).setText("2");
		d.findViewById(R.id.bt_book).performClick();
		TestSupport.waitFor(() -> TestSupport.server.data.getAsJsonArray("bookings").size() == 1);
		String booking = TestSupport.server.data.getAsJsonArray("bookings").get(0).toString();
		// The booking carries item id 3101 and the count paired with its own label.
		assertTrue(booking, booking.contains("\"id\":\"3101\"") && booking.contains("人数:2"));
	}
}
