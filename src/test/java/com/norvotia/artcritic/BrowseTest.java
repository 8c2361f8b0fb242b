/*
 * Runs the browse screens against the test server: seed stores three pictures with ratings and
 * views, and search and owners build ListOfImages from a search extra and read its rows.
 * openPainting goes from the list to alice's picture as a user would. Each test then drives a
 * screen and checks what it shows or what the server holds afterwards, polling with waitFor where
 * the server changes on another thread.
 */
package com.norvotia.artcritic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvotia.artcritic.dao.URLformatter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-11: search, open, rate, flag, comment, comments, profile. */
public class BrowseTest extends ServerTestCase {

	String painting;

	/** Three pictures, newest last: alice's rated 9, carol's rated 2 and 4, bob's unrated but viewed. */
	@Before
	public void seed() {
		painting = server.addImage("alice", "Painting", "sunset", jpeg(30, 20));
		String drawing = server.addImage("carol", "Painting", "pencil", jpeg(8, 8));
		String photo = server.addImage("bob", "Photography", "street", jpeg(8, 8));
		String alice = sessionOf("alice", "painter1");
		// painting gets one rating of 9; drawing gets 2 and 4, averaging 3.0 over two ratings;
		// photo stays unrated.
		parser.getXmlFromUrl(URLformatter.rateImage("alice", alice, "artcritic", painting, "9"));
		parser.getXmlFromUrl(URLformatter.rateImage("alice", alice, "artcritic", drawing, "2"));
		parser.getXmlFromUrl(URLformatter.rateImage("alice", alice, "artcritic", drawing, "4"));
		// Views end as photo 3, drawing 1, painting 0, which fixes the Most Viewed order bob,
		// carol, alice.
		for (int i = 0; i < 3; i++) {
			parser.getXmlFromUrl(URLformatter.incrementImageView("artcritic", photo));
		}
		parser.getXmlFromUrl(URLformatter.incrementImageView("artcritic", drawing));
	}

	/**
	 * The extra carries "option,text" as AdvancedSearch sends it; setup runs onCreate, which
	 * fetches the list.
	 */
	static ListOfImages search(String optionAndText) {
		Intent intent = new Intent().putExtra("fromAdvancedPage", optionAndText);
		return Robolectric.buildActivity(ListOfImages.class, intent).setup().get();
	}

	/**
	 * Joins each row's first line, the owner, with spaces; no rows gives "".
	 */
	static String owners(String optionAndText) {
		ListAdapter rows = search(optionAndText).getListAdapter();
		List<String> owners = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			owners.add(line(rows, i, android.R.id.text1));
		}
		return String.join(" ", owners);
	}

	/** The text a list row shows in one of its lines. */
	static String line(ListAdapter rows, int row, int line) {
		// getView builds the row with no recycled view and no parent, which is enough to read its
		// text.
		return ((TextView) rows.getView(row, null, null).findViewById(line)).getText().toString();
	}

	@Test
	public void advancedSearchListsTheServersImages() {
		HomeAct home = Robolectric.buildActivity(HomeAct.class, signIn("bob", "sculptor2")).setup().get();
		// Spinner position 1 is "Highest Rated", as the extra below shows, and the spaces around
		// Painting are gone from that extra.
		AdvancedSearch screen = SignInTest.embed(home, AdvancedSearch.class, new Intent()).setup().get();
		((Spinner) screen.findViewById(R.id.advancedSortSpinner)).setSelection(1);
		((EditText) screen.findViewById(R.id.advancedEditText)).setText(" Painting ");
		screen.findViewById(R.id.advancedSortButton).performClick();

		Intent list = shadowOf(screen).getNextStartedActivity();
		assertEquals("Highest Rated,Painting", list.getStringExtra("fromAdvancedPage"));
		ListAdapter rows = Robolectric.buildActivity(ListOfImages.class, list).setup().get().getListAdapter();
		assertEquals(2, rows.getCount());
		// Highest rated in Painting puts alice's 9 first, then carol's (2 + 4) / 2 = 3.0 in row 1.
		assertEquals("carol", line(rows, 1, android.R.id.text1));
		assertEquals("3.0", line(rows, 1, android.R.id.text2));
	}

	@Test
	public void eachSortOptionPicksItsListAndTextNarrowsIt() {
		// Newest lists the latest added first: bob, carol, alice; the lowercase "painting" still
		// matches the Painting category.
		assertEquals("bob carol alice", owners("Newest,"));
		assertEquals("carol alice", owners("Newest,painting"));
		assertEquals("alice carol bob", owners("Highest Rated,"));
		assertEquals("bob", owners("Unrated,"));
		assertEquals("", owners("Unrated,Painting"));
		// Most Rated counts ratings: carol 2, alice 1, bob 0.
		assertEquals("carol alice bob", owners("Most Rated,"));
		assertEquals("bob", owners("Most Rated,Photography"));
		assertEquals("bob carol alice", owners("Most Viewed,"));
		assertEquals("carol alice", owners("Most Viewed,Painting"));
	}

	/** Opens alice's picture from the search list, as a user does. */
	PictureRatingActivity openPainting() {
		// Newest in Painting is carol then alice, so position 1 is alice's picture.
		ListOfImages list = search("Newest,Painting");
		list.getListView().performItemClick(null, 1, 1);
		Intent picture = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(PictureRatingActivity.class, picture).setup().get();
	}

	@Test
	public void openingAPictureShowsItAndCountsTheView() throws Exception {
		signIn("bob", "sculptor2");
		PictureRatingActivity screen = openPainting();
		ImageView image = (ImageView) screen.findViewById(R.id.imageView1);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals("User: alice", ((TextView) screen.findViewById(R.id.textViewUserName)).getText().toString());
		// Rating count 1 and view count 0 match the seeded data as the list carried it; the view
		// this opening adds reaches the server on another thread, so that count is polled.
		assertEquals("1", ((TextView) screen.findViewById(R.id.textViewRatingCount)).getText().toString());
		assertEquals("0", ((TextView) screen.findViewById(R.id.textViewImageViewCount)).getText().toString());
		waitFor(() -> valueOf("alice", "Painting", "viewCount").equals("1"));
	}

	@Test
	public void ratingChangesTheServersAverageAndHidesTheButtons() throws Exception {
		signIn("bob", "sculptor2");
		PictureRatingActivity screen = openPainting();
		// button6 gives a rating of 6: the server's average goes from 9 over one rating to (9 + 6)
		// / 2 = 7.5 over two.
		screen.findViewById(R.id.button6).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.button6).getVisibility());
		waitFor(() -> valueOf("alice", "Painting", "ratingcount").equals("2"));
		assertEquals("7.5", valueOf("alice", "Painting", "rating"));

		// A second opening shows the user's own rating and hides the rating buttons.
		PictureRatingActivity again = openPainting();
		assertEquals("My Rating: 6", ((TextView) again.findViewById(R.id.textViewMyRating)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void flaggingTwiceIsRefused() throws Exception {
		signIn("bob", "sculptor2");
		PictureRatingActivity screen = openPainting();
		screen.findViewById(R.id.report_user).performClick();
		assertEquals("Flagged", ShadowToast.getTextOfLatestToast());
		waitFor(() -> valueOf("alice", "Painting", "flags").equals("1"));
		screen.findViewById(R.id.report_user).performClick();
		assertEquals("You have Already Flagged This", ShadowToast.getTextOfLatestToast());

		// The refusal also holds on a newly opened screen, and the server's flag count stays at 1.
		openPainting().findViewById(R.id.report_user).performClick();
		assertEquals("You have Already Flagged This", ShadowToast.getTextOfLatestToast());
		assertEquals("1", valueOf("alice", "Painting", "flags"));
	}

	@Test
	public void aCommentFromTheDialogIsStored() throws Exception {
		signIn("bob", "sculptor2");
		openPainting().findViewById(R.id.ButtonLeaveImageComment).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("Lovely light");
		// The comment reaches the server on another thread, so the comments answer is polled until
		// it holds bob's text.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> parser.getXmlFromUrl(URLformatter.getCommentsForImage("artcritic", painting))
				.contains("<username>bob</username><content>Lovely light</content>"));
	}

	@Test
	public void viewCommentsListsThePicturesComments() {
		// Stores a comment whose author, as the list shows, is carol.
		parser.getXmlFromUrl(URLformatter.setCommentForImage("Bold colours", "artcritic", painting, "alice", "carol"));
		signIn("bob", "sculptor2");
		PictureRatingActivity screen = openPainting();
		screen.findViewById(R.id.ButtonViewImageComment).performClick();
		Intent comments = shadowOf(screen).getNextStartedActivity();
		ListAdapter rows = Robolectric.buildActivity(ListOfComments.class, comments).setup().get().getListAdapter();
		assertEquals(1, rows.getCount());
		// Line one is the text and line two the author, as ListOfComments lays them out.
		assertEquals("Bold colours", line(rows, 0, android.R.id.text1));
		assertEquals("carol", line(rows, 0, android.R.id.text2));
	}

	@Test
	public void viewProfileShowsTheOwnersProfile() throws Exception {
		parser.getXmlFromUrl(URLformatter.editAccount("alice", "@alice", "a@example.com",
				sessionOf("alice", "painter1"), "", "Paris", "", "Oils mostly", "34", "female"));
		signIn("bob", "sculptor2");
		PictureRatingActivity screen = openPainting();
		screen.findViewById(R.id.ButtonViewAProfile).performClick();
		Intent profile = shadowOf(screen).getNextStartedActivity();
		ViewAProfileAct view = Robolectric.buildActivity(ViewAProfileAct.class, profile).setup().get();
		String text = ((TextView) view.findViewById(R.id.textViewProfile)).getText().toString();
		// The profile text starts with the user name, then one "Label: value" line per element in
		// PROFILE_FIELDS order.
		assertTrue(text, text.startsWith("alice\nEmail: a@example.com\nTwitter: @alice"));
		assertTrue(text, text.contains("Location: Paris") && text.contains("About: Oils mostly"));
	}
}
