package com.devspark.sidenavigation;

public interface ISideNavigationCallback {

	/** Called with the menu resource id of the item that was clicked. */
	void onSideNavigationItemClick(int itemId);
}
