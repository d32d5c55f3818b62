/*
 * Tests logging in from the tab bar. setUp launches the tab host through LaunchTest.launch, and
 * the helpers then read the radio buttons and the current tab activity from it. With no user id
 * set, tapping the personal tab shows the login screen. The tests cover a good login, empty and
 * wrong passwords, and the back key, which returns home first and then asks whether to quit.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.zaihuzhou.R;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.MainHomeActivity;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.activity.PersonalCenterActivity;
import tsou.lib.base.AppShareData;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Built fresh in setUp for each test. current() and tab() read from it.
	 */
	private MainTabhostActivity tabs;

	@Before
	public void setUp() {
		TestSupport.start();
		tabs = LaunchTest.launch();
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	private Activity current() {
		// The activity currently shown in the selected tab.
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private RadioButton tab(int i) {
		return (RadioButton) ((RadioGroup) tabs.findViewById(R.id.buttom_radioGroup)).getChildAt(i);
	}

	/** Clicks tab i (0 personal, 2 home) and waits for the login screen. */
	private LoadOrRegister openLogin(int i) {
		tab(i).performClick();
		// Runs the main looper until it is idle so the tab switch finishes. The cast then relies
		// on the login screen being shown, because no one is logged in yet.
		shadowOf(Looper.getMainLooper()).idle();
		return (LoadOrRegister) current();
	}

	private void submit(Activity login, String name, String pass) {
		((EditText) login.findViewById(R.id.screen_login_name)).setText(name);
		((EditText) login.findViewById(R.id.screen_login_pass)).setText(pass);
		login.findViewById(R.id.screen_login_btn).performClick();
	}

	@Test
	public void personalTabAsksForLoginThenShowsThePersonalCenter() {
		// The home tab, index 2, is the one selected after launch.
		assertTrue(tab(2).isChecked());
		// The server accepts this name and password, and the personal tab then replaces the login
		// screen.
		submit(openLogin(0), "test", "123456");
		TestSupport.waitFor(() -> current() instanceof PersonalCenterActivity);
		// The logged-in user's id is stored in AppShareData.userId.
		assertEquals("2", AppShareData.userId);
		assertEquals("test", ((TextView) current().findViewById(R.id.screen_personal_name)).getText().toString());
	}

	@Test
	public void emptyOrWrongPasswordSaysSoAndStays() {
		final LoadOrRegister login = openLogin(0);
		submit(login, "test", "");
		// The empty-password toast is read straight away, with no wait.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		submit(login, "test", "654321");
		// Wrong password: the toast follows the server's answer, so it is awaited.
		TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The user id stays empty, and the same login screen is still current.
		assertEquals("", AppShareData.userId);
		assertTrue(current() == login);
	}

	@Test
	public void backReturnsHomeThenAsksToQuit() {
		openLogin(0);
		// First back from the login screen returns to the home tab and does not finish the host.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(2).isChecked());
		assertTrue(current() instanceof MainHomeActivity);
		assertFalse(tabs.isFinishing());

		// Back again on the home tab opens the quit dialog. Its positive button finishes the tab
		// host.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.isFinishing());
	}
}
