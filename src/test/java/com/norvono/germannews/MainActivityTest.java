/*
 * Robolectric tests that drive MainActivity through its side menu, action bar items, WebView
 * clients, back key and dialogs, and check the results through shadows and MainActivity's static
 * fields. Each test builds its own activity, and resetStatics first puts the static fields back.
 * The helpers find the menu list and navigation view by id, read row titles from the maps
 * SideNavigationView builds, and click dialog buttons before idling the main looper.
 */
package com.norvono.germannews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.MultiSelectListPreference;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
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

	/**
	 * The list sits inside the SideNavigationView of the activity's layout.
	 */
	private static ListView menuList(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.side_navigation_listview);
	}

	private static SideNavigationView nav(MainActivity activity) {
		return (SideNavigationView) activity.findViewById(R.id.side_navigation_view);
	}

	/**
	 * Rows are the maps from setMenuItems, where "title" already holds the resolved text.
	 */
	private static Object title(ListView list, int position) {
		return ((Map<?, ?>) list.getItemAtPosition(position)).get("title");
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs work posted by the click, such as dialog callbacks, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsActionBarWebViewAndMenuOfAllSitesOncePerProcess() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertNotNull(activity.wv);
		assertTrue(nav(activity).isShown());
		ListView list = menuList(activity);
		// The menu lists 37 sites in menu file order; other tests rely on row 7 being Der Spiegel.
		assertEquals(37, list.getCount());
		assertEquals("Augsburger Allgemeine", title(list, 0));
		assertEquals("Der Spiegel", title(list, 7));
		assertEquals("The Guardian: Germany", title(list, 36));

		// Statics are not reset between these two starts, so the second activity finds the menu
		// already shown once.
		MainActivity second = Robolectric.setupActivity(MainActivity.class);
		assertFalse(nav(second).isShown());
	}

	@Test
	public void pickingASiteHidesMenuLoadsItAndTitlesProgress() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SideNavigationView nav = nav(activity);

		// The view argument is null because the row listener reads only the position; row 7's id
		// reaches the activity through the callback.
		menuList(activity).performItemClick(null, 7, 0);
		assertFalse(nav.isShown());
		assertEquals("http://www.spiegel.de", shadowOf(activity.wv).getLastLoadedUrl());
		// After browsing inside the site, picking it again loads the site's start URL once more.
		activity.wv.loadUrl("http://www.spiegel.de/politik");
		menuList(activity).performItemClick(null, 7, 0);
		assertEquals("http://www.spiegel.de", shadowOf(activity.wv).getLastLoadedUrl());

		WebChromeClient chrome = shadowOf(activity.wv).getWebChromeClient();
		// At 2 the title reads Loading..., at 45 it shows the percentage after the site name.
		chrome.onProgressChanged(activity.wv, 2);
		assertEquals("Der Spiegel Loading...", activity.getSupportActionBar().getTitle());
		chrome.onProgressChanged(activity.wv, 45);
		assertEquals("Der Spiegel 45%", activity.getSupportActionBar().getTitle());
		// The share URL is recorded only once the page reaches 100.
		assertEquals(null, MainActivity.urlsharedsocial);
		chrome.onProgressChanged(activity.wv, 100);
		assertEquals("Der Spiegel", activity.getSupportActionBar().getTitle());
		assertEquals("http://www.spiegel.de", MainActivity.urlsharedsocial);
	}

	@Test
	public void homeTogglesMenuAndBackClosesItBeforeLeaving() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		SideNavigationView nav = nav(activity);

		// The activity starts with the menu open, so the first home click closes it.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(nav.isShown());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(nav.isShown());
		// A first back press only closes the open menu; with it closed, back finishes the
		// activity.
		activity.onBackPressed();
		assertFalse(nav.isShown());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sitesChosenInSettingsAreTheOnlyOnesListedAfterResume() {
		// The controller is kept so the same instance can be paused and resumed.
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
		// Two rows, in menu file order, since setMenuItems filters while walking the file and the
		// HashSet has no order.
		assertEquals(2, list.getCount());
		assertEquals("Badische Zeitung", title(list, 0));
		assertEquals("Berliner Zeitung", title(list, 1));
	}

	@Test
	public void extrasSetTitleIconAndMenuSide() {
		// EXTRA_MODE 1 gives the right side and 0 the left one.
		Intent intent = new Intent().putExtra(MainActivity.EXTRA_TITLE, "Nachrichten")
				.putExtra(MainActivity.EXTRA_RESOURCE_ID, R.drawable.logo_feed).putExtra(MainActivity.EXTRA_MODE, 1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		SideNavigationView nav = nav(activity);

		assertEquals("Nachrichten", activity.getSupportActionBar().getTitle());
		assertEquals(R.drawable.logo_feed, shadowOf(((ImageView) activity.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
		assertTrue(nav.isShown());
		// The right layout puts the shade first; the left layout puts the panel first, as the
		// second activity shows.
		assertEquals(R.id.side_navigation_outside_view, nav.getChildAt(0).getId());

		activity = Robolectric.buildActivity(MainActivity.class, intent.putExtra(MainActivity.EXTRA_MODE, 0)).setup().get();
		nav = nav(activity);
		assertEquals(R.id.side_navigation_menu, nav.getChildAt(0).getId());
	}

	@Test
	public void backKeyGoesBackInHistoryElseAsksToExit() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		shadowOf(activity.wv).setCanGoBack(true);
		// With history, back is consumed and returns true.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(nav(activity).isShown());
		menuList(activity).performItemClick(null, 7, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// One goBack after two presses shows that the first press, made with the menu open, only
		// closed the menu.
		assertEquals(1, shadowOf(activity.wv).getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(activity.wv).setCanGoBack(false);
		// Without history, back asks to exit instead.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Application ?", shadowOf(dialog).getMessage());
		// The negative button leaves the activity running; the positive one below finishes it.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Started again in the same process, the new screen shows the site again.
		assertEquals("http://www.spiegel.de", shadowOf(Robolectric.setupActivity(MainActivity.class).wv).getLastLoadedUrl());
	}

	@Test
	public void shareSendsRecordedUrlThroughChooser() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		menuList(activity).performItemClick(null, 7, 0);
		// Progress 100 records the loaded URL for sharing.
		shadowOf(activity.wv).getWebChromeClient().onProgressChanged(activity.wv, 100);

		shadowOf(activity).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a text/plain ACTION_SEND whose text is the recorded URL.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("http://www.spiegel.de", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openInBrowserViewsRecordedUrlWithAScheme() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		shadowOf(activity).clickMenuItem(R.id.OpenBrower);
		// With no recorded URL nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		MainActivity.urlsharedsocial = "www.spiegel.de";
		shadowOf(activity).clickMenuItem(R.id.OpenBrower);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.spiegel.de", view.getDataString());
		MainActivity.urlsharedsocial = "https://www.zeit.de";
		shadowOf(activity).clickMenuItem(R.id.OpenBrower);
		assertEquals("https://www.zeit.de", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void downloadLinkOpensViewIntent() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		// Arguments are URL, user agent, content disposition, MIME type and length; only the URL
		// shows up in the started intent.
		shadowOf(activity.wv).getDownloadListener().onDownloadStart("http://www.zeit.de/a.pdf", "", "", "application/pdf", 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.zeit.de/a.pdf", view.getDataString());
	}

	@Test
	public void javaScriptAlertShowsUncancellableDialogConfirmedByOk() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		final boolean[] confirmed = { false };
		// The receiver stores what the JsResult reports once the dialog answers it.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());

		// True tells the WebView that the activity handles the alert itself.
		assertTrue(shadowOf(activity.wv).getWebChromeClient().onJsAlert(activity.wv, "http://www.zeit.de", "Hallo", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hallo", shadowOf(dialog).getMessage());
		// The dialog cannot be dismissed, so only OK ends it.
		assertFalse(shadowOf(dialog).isCancelable());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);
	}

	@Test
	public void interstitialShowsNowAndThenAndThePendingLoadGoesOn() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		WebViewClient client = shadowOf(activity.wv).getWebViewClient();
		List<Integer> shows = new ArrayList<Integer>();

		// A page counts as a show when, after its two finishes, the WebView's last load equals
		// strUri; InterstitialAd.show() calls onAdClosed, which lets the pending load go on.
		for (int page = 0; page < 600; page++) {
			// A new String each time, so a load is pending; it goes on only when an ad closes.
			MainActivity.strUri = "http://www.zeit.de/" + page;
			client.onPageFinished(activity.wv, "http://www.zeit.de/page" + page);
			client.onPageFinished(activity.wv, "http://www.zeit.de/page" + page);
			if (MainActivity.strUri.equals(shadowOf(activity.wv).getLastLoadedUrl())) {
				shows.add(page);
			}
		}
		assertTrue(shows.size() > 1);
		// The first show is on page 0 or on page 7 or later.
		assertTrue(shows.get(0) == 0 || shows.get(0) >= 7);
		for (int i = 1; i < shows.size(); i++) {
			// Shows must be at least 6 pages apart.
			assertTrue(shows.get(i) - shows.get(i - 1) >= 6);
		}
		// show() clears the loaded flag, so a true result means the activity asked for a new ad
		// after the last show.
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void recreatedScreenShowsItsPageAgain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		menuList(controller.get()).performItemClick(null, 7, 0);
		// Robolectric's WebView keeps no history of its own loads: record the page as a WebView does.
		shadowOf(controller.get().wv).pushEntryToHistory(shadowOf(controller.get().wv).getLastLoadedUrl());

		// recreate destroys the activity and builds a new one from its saved state; the test
		// expects the WebView history pushed above to bring back the page.
		controller.recreate();
		assertEquals("http://www.spiegel.de", controller.get().wv.getUrl());
	}
}
