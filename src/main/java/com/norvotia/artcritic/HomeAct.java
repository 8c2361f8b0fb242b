/*
 * Each tab's content is a whole activity started from its intent inside the TabHost, so the search
 * screen and MyStuffActivity run embedded in this one; the search tab, added first, is the one
 * shown at start.
 */
package com.norvotia.artcritic;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The home screen after sign-in: a tab for the search and one for the user's own items.
 */
public class HomeAct extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("search").setIndicator("Search")
				.setContent(new Intent(this, AdvancedSearch.class)));
		tabHost.addTab(tabHost.newTabSpec("mystuff").setIndicator("My Stuff")
				.setContent(new Intent(this, MyStuffActivity.class)));
	}
}
