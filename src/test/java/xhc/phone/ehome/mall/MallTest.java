/*
 * Runs the mall screens under the plain Robolectric runner with no shared fixture. The home screen
 * must open a category list, the search screen for a result and the cart. Selecting a banner
 * position must mark the matching dot. A product list must fill its search box, pass the name on
 * to search and open details, and the details must open a cart that can start. The search screen
 * must show its history and type popup and finish with a result.
 */
package xhc.phone.ehome.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import xhc.phone.ehome.R;
import xhc.phone.ehome.mall.activitys.MallMainActivity;
import xhc.phone.ehome.mall.activitys.MallProductDetailsActivity;
import xhc.phone.ehome.mall.activitys.MallProductListActivity;
import xhc.phone.ehome.mall.activitys.MallSearchActivity;
import xhc.phone.ehome.mall.activitys.MallShopingCarActivity;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

	/**
	 * Pops the next started activity and asserts it exists and targets the expected class,
	 * returning it so callers can read its extras or start it.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homeOpensCategoriesSearchAndCartAndMovesTheBannerDots() {
		MallMainActivity home = Robolectric.buildActivity(MallMainActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gv_mall_main_welcome);
		// Grid position 1 must open the product list with productName set to that category's
		// label.
		shadowOf(grid).performItemClick(1);
		assertEquals("平板", next(home, MallProductListActivity.class).getStringExtra("productName"));

		home.findViewById(R.id.tv_mall_main_search).performClick();
		// Search is started for a result with request code 0.
		assertEquals(0, shadowOf(home).getNextStartedActivityForResult().requestCode);
		home.findViewById(R.id.iv_mall_main_car).performClick();
		next(home, MallShopingCarActivity.class);

		LinearLayout dots = (LinearLayout) home.findViewById(R.id.gallery_point_linear);
		// There are four banner dots. Selecting gallery position 5 lands on dot index 1 (5 mod 4 =
		// 1), which must take the current-dot drawable while dot 0 goes back to the plain one.
		assertEquals(4, dots.getChildCount());
		home.images_ga.setSelection(5);
		// The selection change is handled through the looper, so it is idled before the dot
		// backgrounds are read.
		ShadowLooper.idleMainLooper();
		// position 5 is the second picture: its dot is now the current one
		assertEquals(R.drawable.feature_point_cur, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.feature_point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void productListOpensDetailsWhoseCartOpensTheCart() {
		Intent intent = new Intent().putExtra("productName", "手机");
		MallProductListActivity list = Robolectric.buildActivity(MallProductListActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_mall_productlist);
		// The list for the given name must hold 5 rows and show that name in its search box, and
		// tapping the box passes the same name on as searchName.
		assertEquals(5, rows.getAdapter().getCount());
		TextView search = (TextView) list.findViewById(R.id.tv_mall_productlist_search);
		assertEquals("手机", search.getText().toString());
		search.performClick();
		assertEquals("手机", shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("searchName"));

		shadowOf(rows).performItemClick(0);
		MallProductDetailsActivity details = Robolectric.buildActivity(MallProductDetailsActivity.class,
				next(list, MallProductDetailsActivity.class)).setup().get();
		details.findViewById(R.id.iv_mall_shopingcar).performClick();
		// The cart screen is only built and set up, so the test fails only if its setup throws.
		Robolectric.buildActivity(MallShopingCarActivity.class, next(details, MallShopingCarActivity.class)).setup();
	}

	@Test
	public void searchShowsHistoryAndTypesAndReturnsItsResult() {
		MallSearchActivity search = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
		ListView log = (ListView) search.findViewById(R.id.lv_mall_search_log);
		// The history list holds 3 entries, and the last one is the clear-history item.
		assertEquals(3, log.getAdapter().getCount());
		assertEquals(search.getString(R.string.clearsearchlog), log.getAdapter().getItem(2));

		TextView type = (TextView) search.findViewById(R.id.tv_mall_search_type);
		type.performClick();
		PopupWindow popup = shadowOf(search.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView types = (ListView) popup.getContentView();
		// Picking row 1 of the type popup must put that type's label into the type field.
		shadowOf(types).performItemClick(1);
		assertEquals(search.getString(R.string.product1), type.getText().toString());

		search.findViewById(R.id.butt_mall_search).performClick();
		// The search button must finish the screen with result code 8.
		assertEquals(8, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());
	}
}
