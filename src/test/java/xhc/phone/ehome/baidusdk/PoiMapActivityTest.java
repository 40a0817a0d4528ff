/*
 * Checks the two map screens by building each one with the extras it reads, idling the main looper
 * so that work posted during setup runs, and then finding the MyPoiOverlay among the MapView's
 * overlays. One screen takes a single destination as E6 coordinates with a name and a UID. The
 * other takes a search keyword and plots the places found, or shows a toast when there are none.
 */
package xhc.phone.ehome.baidusdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;

/** The two map screens (reached through their manifest entries) with MyPoiOverlay. */
@RunWith(RobolectricTestRunner.class)
public class PoiMapActivityTest {

	/**
	 * Returns the first MyPoiOverlay in the list, or null when there is none. A null return makes
	 * the caller's next dereference fail the test.
	 */
	private static MyPoiOverlay poiLayer(java.util.List<Overlay> overlays) {
		for (Overlay o : overlays)
			if (o instanceof MyPoiOverlay)
				return (MyPoiOverlay) o;
		return null;
	}

	@Test
	public void mapShowsMyPositionAndTheDestination() {
		PoiMapActivity a = Robolectric.buildActivity(PoiMapActivity.class, new Intent()
				.putExtra("Latitude", 22559800).putExtra("Longitude", 113953000)
				.putExtra("name", "粤味小馆").putExtra("UID", "poi3")).setup().get();
		// Without this idle, the location and overlay work posted during setup would not have run
		// before the asserts read the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("粤味小馆", ((TextView) a.findViewById(R.id.tv_baidusdk_poimap_title)).getText().toString());
		MyPoiOverlay to = poiLayer(((com.baidu.mapapi.map.MapView) a.findViewById(R.id.mapview_baidusdk_poimap)).getOverlays());
		assertEquals("poi3", to.pois.get(0).uid);
		// Coordinates are in E6 form: 22559800 is 22.5598 degrees, passed through unchanged from
		// the Latitude extra.
		assertEquals(22559800, to.pois.get(0).pt.getLatitudeE6());
		// The screen's own position is read from mygeoPoint, separately from the destination
		// overlay.
		assertEquals(22560453, a.mygeoPoint.getLatitudeE6());
	}

	@Test
	public void keywordMapDrawsThePlacesFound() {
		PoiMapActivityPoi a = Robolectric.buildActivity(PoiMapActivityPoi.class,
				new Intent().putExtra("key", "美食").putExtra("long", 1000)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MyPoiOverlay found = poiLayer(((com.baidu.mapapi.map.MapView) a.findViewById(R.id.mapview_baidusdk_poimap)).getOverlays());
		assertEquals(2, found.pois.size());
		assertEquals("粤味小馆", found.pois.get(0).name);
	}

	@Test
	public void keywordMapWithNoPlaceSaysSo() {
		Robolectric.buildActivity(PoiMapActivityPoi.class, new Intent().putExtra("key", "溜冰场")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
	}
}
