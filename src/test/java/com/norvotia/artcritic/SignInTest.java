/*
 * Covers the sign-in flow end to end against the server started in ServerTestCase. Each test
 * drives real activities: the start screen with the server up and down, sign-in with good and bad
 * input, the tabs of the home screen, and sign-out from the button and from every screen's menu.
 * Results are checked in three places: the intents the screens start, the session stored in the
 * app's database, and whether the server still accepts that session.
 */
package com.norvotia.artcritic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TabHost;

import com.norvotia.artcritic.dao.URLformatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4: start, sign in, home, sign out. */
public class SignInTest extends ServerTestCase {

	@Test
	public void startShowsTheFormOrNoConnection() {
		// While the server is running, the start screen stays open and starts no other activity.
		SignInAct start = Robolectric.buildActivity(SignInAct.class).setup().get();
		assertNotNull(start.findViewById(R.id.ButtonSignIn));
		assertNull(shadowOf(start).getNextStartedActivity());

		// With the server down, a freshly built start screen is expected to hand over to
		// NoConnectionActivity straight away.
		server.stop();
		start = Robolectric.buildActivity(SignInAct.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(NoConnectionActivity.class.getName(), next.getComponent().getClassName());
		Activity noConnection = Robolectric.buildActivity(NoConnectionActivity.class, next).setup().get();
		assertNotNull(noConnection.findViewById(android.R.id.content));
	}

	@Test
	public void signInStoresTheSessionAndOpensHome() {
		// The alice and bob accounts and their passwords must be present in stubs/accounts.txt.
		Intent home = signIn("alice", "painter1");
		assertEquals(HomeAct.class.getName(), home.getComponent().getClassName());
		// the stored session is the one the server handed out: it can end it
		assertNotNull(parser.getXmlFromUrl(URLformatter.signOut("alice", storedSession())));
	}

	@Test
	public void wrongPasswordOrEmptyFieldStoresNothing() {
		// The server answers a password mismatch as refused (HTTP 403), so no screen starts and
		// signIn returns null.
		assertNull(signIn("alice", "wrong"));
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		// An empty field is expected to get its own message, distinct from the one for a wrong
		// password.
		assertNull(signIn("alice", ""));
		assertEquals("Enter your user name and password", ShadowToast.getTextOfLatestToast());
		// Neither attempt may leave a session in the database.
		assertEquals("", storedSession());
	}

	@Test
	public void homeTabsHoldSearchAndMyStuff() {
		// Home is built from the very intent the sign-in screen started, with whatever extras it
		// carries.
		HomeAct home = Robolectric.buildActivity(HomeAct.class, signIn("alice", "painter1")).setup().get();
		TabHost tabs = home.getTabHost();
		// The tab contents are read as intents through the TabHost shadow; the tags "search" and
		// "mystuff" must match the ones HomeAct registers.
		Intent search = shadowOf(shadowOf(tabs).getSpecByTag("search")).getContentAsIntent();
		Intent myStuff = shadowOf(shadowOf(tabs).getSpecByTag("mystuff")).getContentAsIntent();
		assertEquals(AdvancedSearch.class.getName(), search.getComponent().getClassName());
		assertEquals(MyStuffActivity.class.getName(), myStuff.getComponent().getClassName());

		// Embedded so that the search screen has home as its parent, as it would inside the tab.
		AdvancedSearch embedded = embed(home, AdvancedSearch.class, search).setup().get();
		assertEquals(5, ((Spinner) embedded.findViewById(R.id.advancedSortSpinner)).getCount());
	}

	/** Builds a tab's activity inside the home screen, as the tab host would. */
	static <T extends Activity> ActivityController<T> embed(HomeAct home, Class<T> tab, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(tab, intent);
		// The parent is set before setup(), so the tab's lifecycle callbacks already see it.
		shadowOf(controller.get()).setParent(home);
		return controller;
	}

	@Test
	public void signOutFromTheButtonAndEveryMenu() throws Exception {
		// The picture is added as alice's directly on the server, so the picture screen has an
		// existing file to show; addImage returns the file name passed as IMG_IFILE.
		Intent picture = new Intent().putExtra("IMG_IFILE", server.addImage("alice", "Painting", "tag", jpeg(4, 4)));
		// Way 0 uses the sign-out button on My Stuff; ways 1 to 4 use the sign-out menu item on My
		// Stuff (after a picture screen was opened and destroyed), the embedded search tab, the
		// add/delete screen and the picture rating screen.
		for (int way = 0; way < 5; way++) {
			// Bob signs in again every round because the previous round signed out; each login
			// makes the server issue a fresh session id.
			HomeAct home = Robolectric.buildActivity(HomeAct.class, signIn("bob", "sculptor2")).setup().get();
			// Captured before signing out, so the server can be asked afterwards whether this
			// session still works.
			String session = storedSession();
			Activity screen;
			if (way == 0) {
				screen = Robolectric.buildActivity(MyStuffActivity.class).setup().get();
				screen.findViewById(R.id.ButtonSignOut).performClick();
			} else {
				if (way == 1) {
					screen = Robolectric.buildActivity(MyStuffActivity.class).setup().get();
					// a picture screen opened and closed meanwhile leaves My Stuff's database open
					Robolectric.buildActivity(PictureRatingActivity.class, picture).setup().destroy();
				} else if (way == 2) {
					screen = embed(home, AdvancedSearch.class, new Intent()).setup().get();
				} else if (way == 3) {
					screen = Robolectric.buildActivity(AddDeleteImages.class).setup().get();
				} else {
					screen = Robolectric.buildActivity(PictureRatingActivity.class, picture).setup().get();
				}
				// The menu item carries the same id on every one of these screens.
				shadowOf(screen).clickMenuItem(R.id.signout);
			}
			assertEquals(SignInAct.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			// Checked at once, so the stored session must be cleared before the screen returns;
			// the server call may finish later, hence the waitFor below.
			assertEquals("", storedSession());
			// the server ended the session, so ending it again is refused
			waitFor(() -> parser.getXmlFromUrl(URLformatter.signOut("bob", session)) == null);
		}
	}
}
