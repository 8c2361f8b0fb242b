/*
 * Base for Robolectric tests that drive the app's screens against a local HTTP server seeded from
 * stubs/accounts.txt. A new server is started before each test on the port of Constants.SERVER and
 * stopped after it, so accounts, sessions and pictures never carry over from one test to the next.
 * The helpers sign in through the real sign-in screen, read the session the app stored in its
 * database and pump the main looper until background work has posted back. They also make test
 * pictures and query the server directly through XMLParser and URLformatter, to check what the app
 * sent.
 */
package com.norvotia.artcritic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.norvotia.artcritic.dao.Constants;
import com.norvotia.artcritic.dao.DBadapter;
import com.norvotia.artcritic.dao.URLformatter;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.ServerStandIn;

/**
 * Runs each test against a fresh server stand-in at the app's server address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	ServerStandIn server;
	final XMLParser parser = new XMLParser();

	@Before
	public void startServer() throws Exception {
		// The port comes from Constants.SERVER so that the app's own requests reach this server;
		// the accounts path is resolved against the working directory of the test run.
		server = ServerStandIn.start(URI.create(Constants.SERVER).getPort(), Paths.get("stubs/accounts.txt"));
	}

	@After
	public void stopServer() {
		// Runs even when the test fails, so the port is released before the next test binds it
		// again.
		server.stop();
	}

	/** Signs in on the start screen as a user does; returns the screen it opens. */
	static Intent signIn(String userName, String password) {
		SignInAct signIn = Robolectric.buildActivity(SignInAct.class).setup().get();
		((EditText) signIn.findViewById(R.id.editTextUserName)).setText(userName);
		((EditText) signIn.findViewById(R.id.editTextPassword)).setText(password);
		// The outcome of the click is read from the started intent: it is null when the screen
		// started nothing, which SignInTest uses to detect a refused sign-in.
		signIn.findViewById(R.id.ButtonSignIn).performClick();
		return shadowOf(signIn).getNextStartedActivity();
	}

	/** The stored session id, "" when no account is stored. */
	static String storedSession() {
		DBadapter db = new DBadapter(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.fetchSessionID();
		// An empty cursor gives "", so callers can compare with "" after a sign-out or a refused
		// sign-in.
		String session = cursor.moveToFirst() ? cursor.getString(0) : "";
		db.close();
		return session;
	}

	/** Lets background requests finish and post back to the main thread until condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds with a 10 ms sleep each, about five seconds, before the final
		// assertTrue fails the test; idling the main looper runs callbacks that background tasks
		// posted meanwhile.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff2050c0);
		return bitmap;
	}

	static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; for example, jpeg(4, 4) gives a tiny picture for
		// ServerStandIn.addImage.
		picture(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The server's metadata of the owner's pictures in a category. */
	NodeList picturesOf(String owner, String category) {
		// Reads the server's getimagesbyusercat listing, whose category match ignores case.
		Document doc = parser.getDomElement(parser.getXmlFromUrl(URLformatter.getImagesByUserAndCategory(
				owner, category)));
		return doc.getElementsByTagName(AddDeleteImages.IMG_PARENT);
	}

	/** One value of the only picture of the owner in a category. */
	String valueOf(String owner, String category, String tag) {
		// Reads the first listed picture, so the test must have made exactly one in that category
		// to know which one is read.
		return parser.getValue((Element) picturesOf(owner, category).item(0), tag);
	}

	/** Signs in straight on the server, for a test's own setup; returns the session id. */
	String sessionOf(String userName, String password) {
		// Goes around the app, so nothing is written to its database and storedSession is
		// unchanged.
		Document doc = parser.getDomElement(parser.getXmlFromUrl(URLformatter.signIn(userName, password)));
		return parser.getValue(doc.getDocumentElement(), "sessionid");
	}
}
