/*
 * Tests publishing from the menu of channel 20. setUp opens the menu and waits for its ViewPager
 * pages. Each test taps the right-hand publish button, builds the form from the intent started for
 * a result, and hands the form's result back to the menu so that page reloads. The tests cover a
 * need with a gallery picture and crop, the login, empty-title and server-failure paths, a
 * cancelled camera with recreation, and a post from the blog page. Page 0 holds needs and page 3
 * holds blog posts.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.zaihuzhou.R;
import tsou.lib.activity.EditBBSReport;
import tsou.lib.activity.EditNeedsFbActivity;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.TypeOtherActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.NeedsBean;
import tsou.widget.MenuViewPager;

@RunWith(RobolectricTestRunner.class)
public class PublishNeedsTest {
	private TypeOtherActivity menu;
	private ViewGroup pages;

	@Before
	public void setUp() {
		TestSupport.start();
		menu = ChannelListTest.open("menu", "0", "20");
		// The MenuViewPager's inner pager, read as a ViewGroup so each page's list can be found by
		// child index.
		pages = (ViewGroup) ((MenuViewPager) menu.findViewById(R.id.menuViewPager)).getViewPager();
		// Pages are added after the menu data arrives.
		TestSupport.waitFor(() -> pages.getChildCount() > 0);
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	/** Taps the menu's publish button; returns the intent it starts for a result. */
	private Intent publish() {
		View button = menu.findViewById(R.id.main_right_btn);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Removes the recorded start. The tests pass this same intent back to receiveResult, so
		// the result is matched to the menu's request.
		return shadowOf(menu).getNextStartedActivityForResult().intent;
	}

	/**
	 * Sets only as many fields as there are values, in the order of ids. A shorter list leaves the
	 * later fields as they are, which the failure test relies on.
	 */
	private static void fill(Activity form, int[] ids, String... values) {
		for (int i = 0; i < values.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * Order of the need form's fields: title, content, contact, address.
	 */
	private static final int[] NEED = {R.id.bbs_report_titleET, R.id.bbs_report_cotentET,
			R.id.bbs_report_contactET, R.id.bbs_report_addressET};

	@Test
	public void publishedNeedWithPictureIsListedInTheReloadedPage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
		Intent intent = publish();
		EditNeedsFbActivity form = Robolectric.buildActivity(EditNeedsFbActivity.class, intent).setup().get();
		assertEquals("发布供应信息", ((TextView) form.findViewById(R.id.main_title_tv)).getText().toString());
		// picture: a gallery pick of the user's photos, then the crop
		form.findViewById(R.id.bbs_report_check).performClick();
		// Item 1 of the picture dialog is the gallery pick. Item 0 is the camera, used in the
		// cancel test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// An empty temp file is given to the form as the picked photo.
		Uri picked = Uri.fromFile(File.createTempFile("pick", ".png"));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// the crop writes its picture to its own file, not over the picked photo
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotEquals(picked, cropped);
		// Writes an 8×8 PNG to the crop's output path before the crop result is delivered, so the
		// form has a picture file to read.
		FileOutputStream out = new FileOutputStream(cropped.getPath());
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Logged in only after the picture is set and before sending.
		AppShareData.userId = "2";
		fill(form, NEED, "出售旧书桌", "九成新", "13900000000", "湖州市吴兴区");
		form.findViewById(R.id.btn_report).performClick();
		// The form finishes itself once the server accepts the need.
		TestSupport.waitFor(() -> form.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		JsonObject need = TestSupport.server.data.getAsJsonArray("items").get(0).getAsJsonObject();
		// The saved need is entry 0 of items, with typeid "1".
		assertEquals("1", need.get("typeid").getAsString());
		// back in the menu, the needs page reloads with the new need first
		shadowOf(menu).receiveResult(intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		ListView list = (ListView) pages.getChildAt(0).findViewById(R.id.xListView);
		// The needs page now lists three rows, with the new need at position 0.
		TestSupport.waitFor(() -> ChannelListTest.items(list) == 3);
		assertEquals("出售旧书桌", ((NeedsBean) list.getItemAtPosition(0)).getTitle());
		// its row loads the posted photo, not a generated picture
		Bitmap photo = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.bbs_report_check)).getDrawable()).getBitmap();
		ImageView logo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_logo);
		TestSupport.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
		// The widths and heights are joined into one string, so a failure shows both sizes.
		assertEquals(photo.getWidth() + "x" + photo.getHeight(), shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void loginEmptyTitleAndRefusalKeepTheForm() {
		EditNeedsFbActivity form = Robolectric.buildActivity(EditNeedsFbActivity.class, publish()).setup().get();
		// Sending while logged out opens the login screen, which finishes after login.
		form.findViewById(R.id.btn_report).performClick();
		Intent login = ChannelListTest.started();
		assertEquals(LoadOrRegister.class.getName(), login.getComponent().getClassName());
		assertEquals(LoadOrRegister.TASK_FINISH, login.getIntExtra("Extra", -1));
		AppShareData.userId = "2";
		// An empty title stops the send with a dialog and leaves the other values in place.
		fill(form, NEED, "", "九成新", "13900000000", "湖州市吴兴区");
		form.findViewById(R.id.btn_report).performClick();
		TestSupport.waitFor(() -> true);
		DialogFragment dialog = (DialogFragment) form.getFragmentManager().findFragmentByTag("dialog");
		assertEquals("标题不得为空", dialog.getArguments().getString("message"));
		// the server unreachable: "fail", the form stays
		fill(form, NEED, "出售旧书桌");
		// Stops the test server, so the send that follows gets no answer.
		TestSupport.stop();
		form.findViewById(R.id.btn_report).performClick();
		TestSupport.waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast the form stays open and keeps its text.
		assertFalse(form.isFinishing());
		assertEquals("出售旧书桌", ((EditText) form.findViewById(R.id.bbs_report_titleET)).getText().toString());
	}

	@Test
	public void cancelledCameraAndRecreationKeepTheForm() {
		// The controller is kept so the activity can be recreated later.
		ActivityController<EditNeedsFbActivity> form = Robolectric.buildActivity(EditNeedsFbActivity.class, publish()).setup();
		form.get().findViewById(R.id.bbs_report_check).performClick();
		// Item 0 of the picture dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		shadowOf(form.get()).receiveResult(camera, Activity.RESULT_CANCELED, new Intent());
		// A cancelled camera result starts no crop.
		assertNull(shadowOf(form.get()).getNextStartedActivityForResult()); // no crop
		fill(form.get(), NEED, "出售旧书桌", "九成新");
		// Recreation goes through state save and restore. The content field's text survives it.
		form.recreate();
		assertEquals("九成新", ((EditText) form.get().findViewById(R.id.bbs_report_cotentET)).getText().toString());
	}

	@Test
	public void blogPagePublishesAPost() {
		// The page titles sit in the first child of the first child of the pager's parent. Title 3
		// switches to the blog page.
		ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) pages.getParent()).getChildAt(0)).getChildAt(0);
		titles.getChildAt(3).performClick();
		Intent intent = publish();
		EditBBSReport form = Robolectric.buildActivity(EditBBSReport.class, intent).setup().get();
		AppShareData.userId = "2";
		fill(form, new int[] {R.id.screen_bbs_title, R.id.screen_bbs_content}, "今日路况", "畅通");
		form.findViewById(R.id.screen_bbs_publish).performClick();
		TestSupport.waitFor(() -> form.isFinishing());
		// No result data is needed for the blog page to reload.
		shadowOf(menu).receiveResult(intent, Activity.RESULT_OK, null);
		ListView list = (ListView) pages.getChildAt(3).findViewById(R.id.xListView);
		// The blog page's list shows the one new post.
		TestSupport.waitFor(() -> ChannelListTest.items(list) == 1);
		assertEquals("今日路况", ((tsou.lib.bean.BlogBean) list.getItemAtPosition(0)).getTitle());
	}
}
