/*
 * Shows a side menu built from a menu XML resource, on the left or right of the content. setMode
 * inflates the layout for the chosen side and wires the row and shade click listeners.
 * setMenuItems parses the resource's item tags into maps that a SimpleAdapter binds to an icon and
 * a text per row. showMenu, hideMenu and toggleMenu change the visibility of the panel and the
 * shade with slide or fade animations. The panel's own visibility is the state that isShown and
 * toggleMenu read. The constructor runs setMode, so the child views exist before any other call.
 */
package com.devspark.sidenavigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A side menu laid over the content: a panel listing the items of a menu resource on the left or
 * right side, and a shaded outside view that closes it when clicked.
 */
public class SideNavigationView extends LinearLayout {

	/**
	 * Picks which side layout is inflated and which slide animations showMenu and hideMenu play.
	 */
	public enum Mode {
		LEFT, RIGHT
	}

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private Mode mode;
	private View menu;
	private View outsideView;
	private ListView listView;
	/**
	 * May stay null; row clicks are then ignored.
	 */
	private ISideNavigationCallback callback;

	public SideNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Here listView and menu are still null, so the first setMode gets a null adapter and
		// GONE, and the menu starts hidden.
		setMode(Mode.LEFT);
	}

	/** Puts the menu on the given side, keeping its items and whether it shows. */
	public void setMode(Mode mode) {
		// Read before removeAllViews drops the old children, so a later mode change keeps the
		// listed items and whether the menu shows.
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		int visibility = menu == null ? GONE : menu.getVisibility();
		this.mode = mode;
		removeAllViews();
		// Inflating with this as root attaches the layout's views as children of this view,
		// replacing the ones just removed.
		inflate(getContext(), mode == Mode.LEFT ? R.layout.side_navigation_left : R.layout.side_navigation_right, this);
		menu = findViewById(R.id.side_navigation_menu);
		outsideView = findViewById(R.id.side_navigation_outside_view);
		listView = (ListView) findViewById(R.id.side_navigation_listview);
		// The shade takes the same visibility as the panel, so the two never disagree after a mode
		// change.
		menu.setVisibility(visibility);
		outsideView.setVisibility(visibility);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callback != null) {
					// Each row item is a map made by setMenuItems, whose "id" entry is the Integer
					// resource id of the menu item; an adapter with other item types would fail
					// this cast.
					callback.onSideNavigationItemClick((Integer) ((Map<?, ?>) parent.getItemAtPosition(position)).get("id"));
				}
			}
		});
		outsideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
	}

	/**
	 * Lists the items of the menu resource in file order. With a non-null enabled, only the items
	 * whose id name is in it are listed.
	 */
	public void setMenuItems(int menuRes, String[] enabled) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// A null array lists every item; an empty array lists none.
		List<String> enabledNames = enabled == null ? null : Arrays.asList(enabled);
		XmlResourceParser parser = getResources().getXml(menuRes);
		try {
			// Only the tag name is checked, so item tags at any depth of the file are listed, in
			// file order.
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
					continue;
				}
				// An item without android:id gives 0; with a filter set, looking up the entry name
				// of 0 throws, and the catch below turns that into IllegalArgumentException.
				int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
				if (enabledNames == null || enabledNames.contains(getResources().getResourceEntryName(id))) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("id", id);
					// The title is resolved to a String now, so the rows and any reader of the
					// "title" entry get text, not a resource id.
					item.put("title", getResources().getString(parser.getAttributeResourceValue(ANDROID_NS, "title", 0)));
					item.put("icon", parser.getAttributeResourceValue(ANDROID_NS, "icon", 0));
					items.add(item);
				}
			}
		} catch (Exception e) {
			// Any parse or resource lookup failure surfaces as this one unchecked exception naming
			// the resource; the finally still closes the parser.
			throw new IllegalArgumentException("Cannot read menu " + menuRes, e);
		} finally {
			parser.close();
		}
		// "icon" binds to the row's image and "title" to its text; a new adapter replaces the old
		// one, so each call rebuilds the whole list.
		listView.setAdapter(new SimpleAdapter(getContext(), items, R.layout.side_navigation_item, new String[] { "icon", "title" },
				new int[] { R.id.side_navigation_item_icon, R.id.side_navigation_item_text }));
	}

	public void setMenuClickCallback(ISideNavigationCallback callback) {
		this.callback = callback;
	}

	public void showMenu() {
		// Shade and panel animate together, each with its own animation.
		setVisibility(outsideView, VISIBLE, R.anim.side_navigation_fade_in);
		setVisibility(menu, VISIBLE, mode == Mode.LEFT ? R.anim.side_navigation_in_from_left : R.anim.side_navigation_in_from_right);
	}

	public void hideMenu() {
		setVisibility(outsideView, GONE, R.anim.side_navigation_fade_out);
		setVisibility(menu, GONE, mode == Mode.LEFT ? R.anim.side_navigation_out_to_left : R.anim.side_navigation_out_to_right);
	}

	public void toggleMenu() {
		if (isShown()) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	/** True only while the menu shows. */
	@Override
	public boolean isShown() {
		// Overrides View.isShown, which also looks at ancestors; here only the panel's own
		// visibility counts, so this can be true while a parent is hidden.
		return menu.getVisibility() == VISIBLE;
	}

	/**
	 * Visibility changes at once and the animation is loaded anew on each call.
	 */
	private void setVisibility(View view, int visibility, int animRes) {
		view.setVisibility(visibility);
		view.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}
}
