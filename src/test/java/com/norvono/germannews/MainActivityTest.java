package com.norvono.germannews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.devspark.sidenavigation.SideNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void resetStatics() {
		// MainActivity keeps its state in static fields, which outlive one test.
		MainActivity.showmenu = true;
		MainActivity.forceLoad = false;
		MainActivity.strUri = "";
		MainActivity.strPrevUri = "";
		MainActivity.strTitle = null;
		MainActivity.urlsharedsocial = null;
	}

	private static ListView menuList(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.side_navigation_listview);
	}

	private static Object title(ListView list, int position) {
		return ((Map<?, ?>) list.getItemAtPosition(position)).get("title");
	}

	@Test
	public void startShowsActionBarWebViewAndMenuOfAllSitesOncePerProcess() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertNotNull(activity.wv);
		assertTrue(((SideNavigationView) activity.findViewById(R.id.side_navigation_view)).isShown());
		ListView list = menuList(activity);
		assertEquals(37, list.getCount());
		assertEquals("Augsburger Allgemeine", title(list, 0));
		assertEquals("Der Spiegel", title(list, 7));
		assertEquals("The Guardian: Germany", title(list, 36));

		MainActivity second = Robolectric.setupActivity(MainActivity.class);
		assertFalse(((SideNavigationView) second.findViewById(R.id.side_navigation_view)).isShown());
	}
}
