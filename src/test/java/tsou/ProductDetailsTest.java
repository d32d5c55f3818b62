/*
 * Tests the product detail screen, with user "2" logged in by setUp. Buying an item opens the cart
 * screen, whose list then shows that product. Adding a zero-priced product to the cart only shows
 * the no-price toast and posts nothing to the server's carts.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static tsou.CompanyDetailsTest.next;
import static tsou.CompanyDetailsTest.open;
import static tsou.CompanyDetailsTest.text;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.zaihuzhou.R;
import tsou.lib.activity.MainShopcartActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ShoppingBean;
import tsou.widget.XListView;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
	@Before
	public void setUp() {
		TestSupport.start();
		AppShareData.userId = "2";
	}

	@After
	public void tearDown() {
		TestSupport.stop();
	}

	@Test
	public void buyAddsToTheCartAndTheCartListsIt() throws Exception {
		final Activity a = open("product", "0", "11", 0);
		// The price field shows the price after a yen sign with one decimal place, here 12.0. The
		// test waits for it before buying.
		TestSupport.waitFor(() -> text(a, R.id.text_product_price).equals("¥12.0"));
		a.findViewById(R.id.btn_buy).performClick();
		final Intent[] cart = {null};
		// Saves the cart intent as soon as it appears, because next() removes it.
		TestSupport.waitFor(() -> (cart[0] = next()) != null);
		assertEquals(MainShopcartActivity.class.getName(), cart[0].getComponent().getClassName());
		Activity c = Robolectric.buildActivity(MainShopcartActivity.class, cart[0]).setup().get();
		final XListView list = TestSupport.find(c.getWindow().getDecorView(), XListView.class);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2); // the product and the footer
		// Row 0 is the product, as a ShoppingBean.
		assertEquals("湖州粽子", ((ShoppingBean) list.getItemAtPosition(0)).getTitle());
	}

	@Test
	public void addToCartOfAProductPricedZeroSaysNoPrice() throws Exception {
		// Position 11 makes open load the second page: it waits for more than 10 rows, still sees
		// no more than 12, and asks for more.
		final Activity a = open("product", "0", "11", 11); // 1012, on page 2
		TestSupport.waitFor(() -> text(a, R.id.text_title_product).equals("试吃券"));
		a.findViewById(R.id.btn_add_cart).performClick();
		// The no-price toast is read right after the tap.
		assertEquals(a.getString(R.string.text_no_price), ShadowToast.getTextOfLatestToast());
		TestSupport.waitFor(() -> true);
		// The condition is already true, so the call is here only for what waitFor does before
		// checking. Then the carts array is checked and is still empty.
		assertEquals(0, TestSupport.server.data.getAsJsonArray("carts").size());
	}
}
