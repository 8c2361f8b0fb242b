/*
 * Shows the no_connection layout and nothing else, with no state or handlers.
 */
package com.norvotia.artcritic;

import android.app.Activity;
import android.os.Bundle;

public class NoConnectionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_connection);
	}
}
