/*
 * Drives the nearby-place search end to end. tapCategory opens the convenience grid and taps a
 * category and a button of the GPS dialog; category() then starts PoiSearchActivity with the
 * intent that produced, and lets its delayed setup run. Tests poll with until() for results, read
 * rows through the ListView adapter, press row buttons through tapRow, and check the requests the
 * screen sent with lastSent. One test writes its own places file and points the places.file system
 * property at it, then clears the property so later tests go back to the usual list.
 */
package xhc.phone.ehome.baidusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.xmpp.ShadowXmpp;
import android.xmpp.xmpp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.fragments.ConvenientActivity;

/** Nearby places: categories → PoiSearchActivity over the Baidu location and search stand-ins (stubs/places.json). */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchActivityTest {

	/**
	 * The application's shadow records every started activity, which is how each test catches the
	 * intent a screen started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void homeServerLoaded() {
		xmpp.isrunning = false; // loads the bridge class on the main thread, as the login screen does
	}

	/**
	 * Each round idles the main looper, checks, then sleeps 25 ms, for up to 200 rounds (about 5 s
	 * of sleep). This lets results delivered from other threads get posted and run; the test fails
	 * with "timed out" if the condition never holds.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Taps a category of the convenience grid and the dialog's button (GPS reads off under Robolectric). */
	private Intent tapCategory(int position, int button) {
		ConvenientActivity conv = Robolectric.buildActivity(ConvenientActivity.class).setup().get();
		GridView grid = conv.findViewById(R.id.gv_main_convenient);
		// The position doubles as the row id, and no row view is passed.
		grid.performItemClick(null, position, position);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		// BUTTON_NEGATIVE carries on to the search screen and BUTTON_POSITIVE to the location
		// settings, as category() and gpsOffOffersTheLocationSettings rely on.
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null if the button started nothing; callers then fail on getComponent or
		// getAction.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the search screen of a category, as "search anyway" in the GPS dialog does. */
	private PoiSearchActivity category(int position) {
		Intent next = tapCategory(position, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(PoiSearchActivity.class.getName(), next.getComponent().getClassName());
		PoiSearchActivity a = Robolectric.buildActivity(PoiSearchActivity.class, next).setup().get();
		// Advances the looper clock 3 s so that messages delayed during setup also run before the
		// test reads the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return a;
	}

	/**
	 * Walks the sent requests newest first and returns the values object of the latest request
	 * with that type, or null when none was sent.
	 */
	private static JSONObject lastSent(int type) throws Exception {
		List<String> all = ShadowXmpp.sentRequests();
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject j = new JSONObject(all.get(i));
			if (j.getInt("type") == type)
				return j.getJSONObject("values");
		}
		return null;
	}

	private static void tapRow(PoiSearchActivity a, int position, int button) {
		ListView lv = a.findViewById(R.id.lv_convenient_poisearch);
		// A real row view from the adapter is passed so the click sees the same view the list
		// shows. The action buttons are then looked up in floatView, not in the row.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		a.floatView.findViewById(button).performClick();
	}

	@Test
	public void categoryListsNearbyPlacesNearestFirstAndReportsTheSearch() throws Exception {
		PoiSearchActivity a = category(1); // 美食
		until(() -> a.mkPois.size() > 0);
		assertEquals(2, a.mkPois.size());
		ListView lv = a.findViewById(R.id.lv_convenient_poisearch);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("粤味小馆", ((TextView) row.findViewById(R.id.tv_convenient_layoutitem_1)).getText().toString());
		assertEquals("139米", ((TextView) row.findViewById(R.id.tv_convenient_layoutitem_4)).getText().toString());
		assertEquals("川香面馆", a.mkPois.get(1).name);
		// Two results fit on one page, so the counter reads 1/1.
		assertEquals("1/1", ((TextView) a.findViewById(R.id.tv_bottom_curr_page)).getText().toString());
		// Request type 10031 carries the keyword, the latitude in E6 form and the city of the
		// search.
		JSONObject sent = lastSent(10031);
		assertEquals("美食", sent.getString("keyword"));
		assertEquals(22560453, sent.getInt("latitude"));
		assertEquals("深圳市", sent.getString("city"));

		tapRow(a, 0, R.id.butt_baidusdk_poi_call);
		Intent dial = shadowOf(app).getNextStartedActivity();
		// ACTION_DIAL with a tel: URI opens the dialer with the place's number rather than placing
		// the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-20000003", dial.getDataString());
	}

	@Test
	public void rowOpensRouteAndPanorama() throws Exception {
		PoiSearchActivity a = category(0); // 电影院: 南山影城 270 m, with a panorama
		until(() -> a.mkPois.size() > 0);

		tapRow(a, 0, R.id.butt_baidusdk_poi_map);
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals("poi1", route.getStringExtra("UID"));
		RoutePlanActivity r = Robolectric.buildActivity(RoutePlanActivity.class, route).setup().get();
		assertEquals("南山影城", ((TextView) r.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals("271米", ((TextView) r.findViewById(R.id.tv_baidusdk_routeplan_distance)).getText().toString());
		// Index 1 assumes the destination overlay sits second in the route map's overlay list.
		MyPoiOverlay to = (MyPoiOverlay) r.mapView.getOverlays().get(1);
		assertEquals(22562200, to.pois.get(0).pt.getLatitudeE6());

		tapRow(a, 0, R.id.butt_baidusdk_poi_panor);
		Intent pano = shadowOf(app).getNextStartedActivity();
		PanoramaDemoActivityMain p = Robolectric.buildActivity(PanoramaDemoActivityMain.class, pano).setup().get();
		// The panorama screen shows the place as decimal degrees: 22562200 in E6 form becomes
		// 22.5622.
		assertEquals("22.5622, 113.956", ((TextView) p.findViewById(R.id.tv_baidusdk_panorama_road)).getText().toString());

		tapRow(a, 0, R.id.butt_baidusdk_poi_detail);
		assertEquals(a.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noPlaceInRadiusSaysSoAndAWiderRadiusFindsIt() throws Exception {
		PoiSearchActivity a = category(2); // 培训: the only one is 1858 m away
		// An empty result shows up only as a toast, so the wait is on the toast rather than on the
		// list.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.poi_search_noresult), ShadowToast.getTextOfLatestToast());
		assertTrue(a.mkPois.isEmpty());

		// Checking the 2000 radio starts a new search by itself. The 1000 button then reads
		// unchecked, so the radios act as one group.
		a.radioBut2000.setChecked(true);
		until(() -> a.mkPois.size() > 0);
		assertEquals("启明培训中心", a.mkPois.get(0).name);
		assertFalse(a.radioBut1000.isChecked());
	}

	@Test
	public void pagesStopAtTheEndsAndANewSearchStartsAtPageOne() throws Exception {
		JSONArray banks = new JSONArray(); // 22 banks 520 m .. 1465 m north: 11 within 1000 m, none within 500 m
		for (int i = 0; i < 22; i++)
			banks.put(new JSONObject().put("name", "银行" + i).put("kind", "银行").put("lat", 22.560453 + (520 + 45 * i) / 111319.5).put("lng", 113.954162));
		File file = File.createTempFile("banks", ".json");
		Files.write(file.toPath(), banks.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("places.file", file.getPath());
		try {
			PoiSearchActivity a = category(15); // 银行
			TextView page = a.findViewById(R.id.tv_bottom_curr_page);
			// The 11 banks within 1000 m give two pages.
			until(() -> page.getText().toString().equals("1/2"));
			a.mBtnNext.performClick();
			// On the last page, Next is disabled.
			until(() -> page.getText().toString().equals("2/2"));
			assertFalse(a.mBtnNext.isEnabled());
			a.radioBut2000.setChecked(true);
			// The 22 banks within 2000 m give three pages, and the new search goes back to page 1
			// with Previous disabled.
			until(() -> page.getText().toString().equals("1/3"));
			assertFalse(a.mBtnPre.isEnabled());
			a.mBtnNext.performClick();
			until(() -> page.getText().toString().equals("2/3"));
			// Page 2 opening with 银行10 shows a page size of 10: banks 0..9 fill page 1.
			assertEquals("银行10", a.mkPois.get(0).name);

			a.radioBut500.setChecked(true);
			// No bank lies within 500 m, so the list empties to an adapter count of 0 and the
			// no-result toast appears again.
			until(() -> a.mkPois.isEmpty());
			assertEquals(0, ((ListView) a.findViewById(R.id.lv_convenient_poisearch)).getAdapter().getCount());
			assertEquals(a.getString(R.string.poi_search_noresult), ShadowToast.getTextOfLatestToast());
		} finally {
			// Cleared in finally so that a failed assert does not leave later tests reading the
			// temporary file.
			System.clearProperty("places.file");
		}
	}

	@Test
	public void gpsOffOffersTheLocationSettings() {
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				tapCategory(0, DialogInterface.BUTTON_POSITIVE).getAction());
	}

	@Test
	public void moreSearchesTheTypedText() throws Exception {
		PoiSearchActivity a = category(18); // 更多
		a.searchBut.performClick();
		// An empty search field is refused with an error on the edit text instead of a search.
		assertEquals(a.getString(R.string.cannot_empty), a.contentSearchEdit.getError().toString());
		a.contentSearchEdit.setText("面馆");
		a.searchBut.performClick();
		until(() -> a.mkPois.size() > 0);
		assertEquals("川香面馆", a.mkPois.get(0).name);
		// The typed text, not a category name, becomes the keyword of request 10031.
		assertEquals("面馆", lastSent(10031).getString("keyword"));
	}

	@Test
	public void openedWithoutACategorySearchesTypedText() {
		PoiSearchActivity a = Robolectric.buildActivity(PoiSearchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Even without a category extra, the screen locates itself and keeps the search button
		// visible for typed text.
		assertNotNull(a.geoPoint);
		assertEquals(View.VISIBLE, a.searchBut.getVisibility());
	}

	@Test
	public void leftBeforeTheMapIsReadyStartsNoLocation() {
		ActivityController<PoiSearchActivity> c = Robolectric.buildActivity(PoiSearchActivity.class,
				tapCategory(1, DialogInterface.BUTTON_NEGATIVE)).setup();
		// The activity is torn down before the looper runs anything, so the messages delayed after
		// setup find it destroyed; mLocClient is expected to stay null.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(c.get().mLocClient);
	}
}
