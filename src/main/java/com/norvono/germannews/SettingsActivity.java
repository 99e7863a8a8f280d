package com.norvono.germannews;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Lets the user choose which news sites the side menu lists. */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
