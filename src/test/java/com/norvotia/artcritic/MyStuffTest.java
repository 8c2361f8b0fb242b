/*
 * Signs alice in, opens a screen from MyStuffActivity by one of its buttons and checks what that
 * screen shows or stores on the server. Image downloads and uploads finish on other threads, so
 * shown bitmaps are polled by width with waitForWidth and server state through waitFor.
 */
package com.norvotia.artcritic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvotia.artcritic.dao.URLformatter;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-17: the signed-in user's pictures and profile, from the My Stuff tab. */
public class MyStuffTest extends ServerTestCase {

	/** Signs alice in and opens a screen from My Stuff by its button. */
	static <T extends Activity> T openFromMyStuff(int button, Class<T> screen) {
		signIn("alice", "painter1");
		MyStuffActivity myStuff = Robolectric.buildActivity(MyStuffActivity.class).setup().get();
		myStuff.findViewById(button).performClick();
		Intent next = shadowOf(myStuff).getNextStartedActivity();
		// Fails at once when the button opens a different screen than the one asked for.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static Bitmap shown(Activity screen) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	static void waitForWidth(Activity screen, int width) throws Exception {
		ImageView image = (ImageView) screen.findViewById(R.id.imageView1);
		// Both checks are needed: the drawable is not a bitmap until a download arrives, and an
		// earlier picture can still show while the next one loads.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && shown(screen).getWidth() == width);
	}

	@Test
	public void choosingACategoryShowsMyPictureThereWithItsRating() throws Exception {
		// alice has a 12-wide Painting and a 30-wide Drawing; bob rates the drawing 8.
		server.addImage("alice", "Painting", "tag", jpeg(12, 12));
		String drawing = server.addImage("alice", "Drawing", "tag", jpeg(30, 20));
		parser.getXmlFromUrl(URLformatter.rateImage("bob", sessionOf("bob", "sculptor2"), "artcritic", drawing, "8"));

		Activity screen = openFromMyStuff(R.id.goToImageEditButton, AddDeleteImages.class);
		// The screen opens on the Painting picture; spinner position 1 switches to Drawing, whose
		// one rating shows as 8.0.
		waitForWidth(screen, 12);
		((Spinner) screen.findViewById(R.id.spinnerineditor)).setSelection(1);
		waitForWidth(screen, 30);
		assertEquals("8.0", ((TextView) screen.findViewById(R.id.scoretextpicpage)).getText().toString());
	}

	@Test
	public void aPictureFromTheGalleryIsDecodedAndShown() throws Exception {
		Activity screen = openFromMyStuff(R.id.goToImageEditButton, AddDeleteImages.class);
		screen.findViewById(R.id.ButtonFromGallery).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = jpeg(1000, 900);
		// The picked URI gets a cursor whose moveToFirst reports a row and whose close does
		// nothing; the picture's bytes come from the stream supplier registered next.
		shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public void close() {
			}
		});
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked,
				() -> new ByteArrayInputStream(bytes));
		// 1000 by 900 halves once to 500 by 450; halving again to 250 by 225 would drop below 400.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// decodeUri halves the picture while both sides stay at least 400
		assertEquals(500, shown(screen).getWidth());
		assertEquals(450, shown(screen).getHeight());
	}

	@Test
	public void rotateTurnsThePictureAQuarterAClick() {
		Activity screen = openFromMyStuff(R.id.goToImageEditButton, AddDeleteImages.class);
		((ImageView) screen.findViewById(R.id.imageView1)).setImageBitmap(picture(40, 20));
		// Runs the tasks queued on the main looper before the first click.
		shadowOf(Looper.getMainLooper()).idle();

		for (int click = 1; click <= 4; click++) {
			screen.findViewById(R.id.ButtonRotate).performClick();
			// Odd clicks give 20 by 40 and even ones 40 by 20, so four clicks return to the start.
			assertEquals(click % 2 == 1 ? 20 : 40, shown(screen).getWidth());
			assertEquals(click % 2 == 1 ? 40 : 20, shown(screen).getHeight());
		}
	}

	@Test
	public void submitReplacesThePictureOfTheCategoryUnderTheBlankTagTag() throws Exception {
		// The category's current picture, with tag "old". After submit the server must hold
		// exactly one Painting picture, under a new file name and with tag "tag".
		String old = server.addImage("alice", "Painting", "old", jpeg(12, 12));
		Activity screen = openFromMyStuff(R.id.goToImageEditButton, AddDeleteImages.class);
		waitForWidth(screen, 12);
		((ImageView) screen.findViewById(R.id.imageView1)).setImageBitmap(picture(50, 10));
		screen.findViewById(R.id.ButtonSubmit).performClick();
		assertEquals("Image Submitted", ShadowToast.getTextOfLatestToast());

		waitFor(() -> picturesOf("alice", "Painting").getLength() == 1
				&& !valueOf("alice", "Painting", "imagefile").equals(old));
		assertEquals("tag", valueOf("alice", "Painting", "tag"));
		// The new picture is also the only one in the Newest Painting search, and a fresh screen
		// downloads the 50-wide bitmap.
		assertEquals("alice", BrowseTest.owners("Newest,Painting"));
		waitForWidth(Robolectric.buildActivity(AddDeleteImages.class).setup().get(), 50);

		screen.findViewById(R.id.deletebutton).performClick();
		assertEquals(0, picturesOf("alice", "Painting").getLength());
	}

	@Test
	public void deleteRemovesTheShownPicture() throws Exception {
		server.addImage("alice", "Painting", "tag", jpeg(12, 12));
		Activity screen = openFromMyStuff(R.id.goToImageEditButton, AddDeleteImages.class);
		waitForWidth(screen, 12);
		screen.findViewById(R.id.deletebutton).performClick();
		assertEquals(0, picturesOf("alice", "Painting").getLength());
		assertEquals("Image Deleted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editProfileShowsAndSavesMyProfile() throws Exception {
		// Argument order is user, twitter, email, session, facebook, location, marital status,
		// profile, age, gender, so only Paris and 33 are set and the rest are blank.
		parser.getXmlFromUrl(URLformatter.editAccount("alice", "", "", sessionOf("alice", "painter1"),
				"", "Paris", "", "", "33", ""));
		Activity screen = openFromMyStuff(R.id.goToAccountButton, EditProfileAct.class);
		EditText location = (EditText) screen.findViewById(R.id.editTextLocation);
		assertEquals("Paris", location.getText().toString());
		location.setText("Rome");
		((EditText) screen.findViewById(R.id.editTextEmail)).setText("alice+art@example.com");
		((EditText) screen.findViewById(R.id.editTextProfile)).setText("Still lifes & portraits");
		// The + in the email and the & in the text have meaning in a URL query; the check below
		// needs both back unchanged, and Age 33 kept from the field left as loaded.
		screen.findViewById(R.id.ButtonSaveProfile).performClick();

		Intent profile = new Intent().putExtra("userName", "alice");
		// The save is posted on another thread, so a new profile screen is built on each poll
		// until the server holds the values.
		waitFor(() -> {
			ViewAProfileAct view = Robolectric.buildActivity(ViewAProfileAct.class, profile).setup().get();
			return ((TextView) view.findViewById(R.id.textViewProfile)).getText().toString()
					.contains("Email: alice+art@example.com\nTwitter: \nFacebook: \nLocation: Rome\n"
							+ "Marital status: \nAbout: Still lifes & portraits\nAge: 33");
		});
	}
}
