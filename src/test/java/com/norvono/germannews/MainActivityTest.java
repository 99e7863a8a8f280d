package com.norvono.germannews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.MultiSelectListPreference;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.devspark.sidenavigation.SideNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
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

	@Test
	public void pickingASiteHidesMenuLoadsItAndTitlesProgress() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SideNavigationView nav = (SideNavigationView) activity.findViewById(R.id.side_navigation_view);

		menuList(activity).performItemClick(null, 7, 0);
		assertFalse(nav.isShown());
		assertEquals("http://www.spiegel.de", shadowOf(activity.wv).getLastLoadedUrl());
		activity.wv.loadUrl("http://www.spiegel.de/politik");
		menuList(activity).performItemClick(null, 7, 0);
		assertEquals("http://www.spiegel.de", shadowOf(activity.wv).getLastLoadedUrl());

		WebChromeClient chrome = shadowOf(activity.wv).getWebChromeClient();
		chrome.onProgressChanged(activity.wv, 2);
		assertEquals("Der Spiegel Loading...", activity.getSupportActionBar().getTitle());
		chrome.onProgressChanged(activity.wv, 45);
		assertEquals("Der Spiegel 45%", activity.getSupportActionBar().getTitle());
		assertEquals(null, MainActivity.urlsharedsocial);
		chrome.onProgressChanged(activity.wv, 100);
		assertEquals("Der Spiegel", activity.getSupportActionBar().getTitle());
		assertEquals("http://www.spiegel.de", MainActivity.urlsharedsocial);
	}

	@Test
	public void homeTogglesMenuAndBackClosesItBeforeLeaving() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SideNavigationView nav = (SideNavigationView) activity.findViewById(R.id.side_navigation_view);

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(nav.isShown());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(nav.isShown());
		activity.onBackPressed();
		assertFalse(nav.isShown());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sitesChosenInSettingsAreTheOnlyOnesListedAfterResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		shadowOf(activity).clickMenuItem(R.id.setting);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
		((MultiSelectListPreference) settings.getPreferenceScreen().getPreference(0))
				.setValues(new HashSet<String>(Arrays.asList("side_navigation_menu_item5", "side_navigation_menu_item2")));
		controller.pause().resume();

		ListView list = menuList(activity);
		assertEquals(2, list.getCount());
		assertEquals("Badische Zeitung", title(list, 0));
		assertEquals("Berliner Zeitung", title(list, 1));
	}

	@Test
	public void extrasSetTitleIconAndMenuSide() {
		Intent intent = new Intent().putExtra(MainActivity.EXTRA_TITLE, "Nachrichten")
				.putExtra(MainActivity.EXTRA_RESOURCE_ID, R.drawable.logo_feed).putExtra(MainActivity.EXTRA_MODE, 1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		SideNavigationView nav = (SideNavigationView) activity.findViewById(R.id.side_navigation_view);

		assertEquals("Nachrichten", activity.getSupportActionBar().getTitle());
		assertEquals(R.drawable.logo_feed, shadowOf(((ImageView) activity.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
		assertTrue(nav.isShown());
		assertEquals(R.id.side_navigation_outside_view, nav.getChildAt(0).getId());

		activity = Robolectric.buildActivity(MainActivity.class, intent.putExtra(MainActivity.EXTRA_MODE, 0)).setup().get();
		nav = (SideNavigationView) activity.findViewById(R.id.side_navigation_view);
		assertEquals(R.id.side_navigation_menu, nav.getChildAt(0).getId());
	}
}
