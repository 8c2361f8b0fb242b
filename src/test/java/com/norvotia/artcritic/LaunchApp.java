/*
 * Asks the package manager which activity answers a launcher intent for this package, builds that
 * class through Robolectric with setup, and reports whether it started another activity while
 * being created.
 */
package com.norvotia.artcritic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not part of the test run: starts the app's launcher activity against the server that the
 * property artcritic.server names (see README) and prints the screen it comes to.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Activity start = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		// null when the launcher started nothing and stayed on its own screen. Otherwise the
		// printed name is the screen it moved on to, as SignInAct does to NoConnectionActivity
		// when the health check gets no answer.
		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("Started " + start.getClass().getSimpleName() + (next == null
				? ": it shows the sign-in form" : ", which opened " + next.getComponent().getShortClassName()));
	}
}
