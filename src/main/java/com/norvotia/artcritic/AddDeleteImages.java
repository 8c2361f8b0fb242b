package com.norvotia.artcritic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvotia.artcritic.dao.DBadapter;
import com.norvotia.artcritic.dao.URLformatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen where the signed-in user picks a category, sees the image stored for it, rotates it, and
 * uploads a replacement or deletes it. Requests carry the user name and session id read from the
 * local database.
 */
public class AddDeleteImages extends Activity {

	static final String IMG_PARENT = "imagemetadata";
	static final String IMG_RATING = "rating";
	static final String IMG_RATINGCOUNT = "ratingcount";
	static final String IMG_VIEWCOUNT = "viewCount";
	static final String IMG_USERNAME = "username";
	static final String IMG_IBUCKET = "imagebucket";
	static final String IMG_IFILE = "imagefile";
	ContentResolver cr;
	private DBadapter mDbHelper;
	String sessionid = "";
	String username = "";
	String userName = "";
	String fileNameForGet = "";
	String ratingForShowing = "";
	ProgressDialog pDialog;
	ImageView imageView;
	Bitmap bmap;
	/**
	 * True means the next rotate click captures the bitmap again from the image view. Loading a
	 * new image, changing category, submitting and deleting all set it back to true, so rotation
	 * starts from whatever is on screen.
	 */
	boolean isFirstTimeAround = true;
	String tag = "tag";
	/**
	 * Rotation step from 1 to 4. Each step rotates the captured bitmap by counter * 90 degrees,
	 * and step 4, like capturing a new bitmap, resets it to 0.
	 */
	int counter = 0;
	/**
	 * Static, so the value is shared by every instance of this screen. It is saved to the instance
	 * state and restored from it.
	 */
	static Uri capturedImageUri = null;
	File file;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static int RESULT_LOAD_IMAGE = 1;

	private void openDatabase() {
		mDbHelper = new DBadapter(this);
		mDbHelper.open();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_delete_images);

		openDatabase();

		cr = this.getContentResolver();

		// get the session and user info
		Cursor mCursor = mDbHelper.fetchSessionID();
		// With no session row, sessionid stays the empty string.
		if (mCursor.moveToFirst()) {
			sessionid = mCursor.getString(mCursor.getColumnIndex("session_id"));
		}
		mCursor.close();

		Cursor cursor = mDbHelper.fetchAccountName();
		if (cursor.moveToFirst()) {
			userName = cursor.getString(cursor.getColumnIndex("userName"));
		}
		cursor.close();

		// get the spinner
		final Spinner spinner = (Spinner) findViewById(R.id.spinnerineditor);
		ArrayAdapter<CharSequence> mAdapter = ArrayAdapter
				.createFromResource(this, R.array.categories,
						android.R.layout.simple_list_item_1);
		mAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(mAdapter);

		// set the submit button and listener
		Button submitButton = (Button) findViewById(R.id.ButtonSubmit);

		// get the fromGallery button
		Button fromGallery = (Button) findViewById(R.id.ButtonFromGallery);

		// get the rotate button
		final Button rotate = (Button) findViewById(R.id.ButtonRotate);
		rotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// call rotate image which takes bitmap in image view and
				// rotates the pic until it's done;

				if (isFirstTimeAround) {
					ImageView imageV = (ImageView) findViewById(R.id.imageView1);
					imageV.buildDrawingCache();
					AddDeleteImages.this.bmap = imageV.getDrawingCache();
					counter = 0;
				}
				rotateImage();

			}

		});

		// allow user to upload new pic from the gallery
		fromGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Image Collection
				isFirstTimeAround = true;

				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		});

		// the spinner listener
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Clear the previous category's file name and rating so they are neither shown nor
				// deleted for this one.
				isFirstTimeAround = true;
				fileNameForGet = "";
				ratingForShowing = "";

				// show the progress dialog
				AddDeleteImages.this.onPreExecute();

				String str = spinner.getSelectedItem().toString();

				String postStr = URLformatter.getImagesByUserAndCategory(
						userName, str);

				ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();

				XMLParser parser = new XMLParser();

				String xml = parser.getXmlFromUrl(postStr);

				Document doc = parser.getDomElement(xml);

				NodeList nl = doc.getElementsByTagName(IMG_PARENT);

				// looping through all image metadata nodes
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value
					map.put(IMG_RATING, parser.getValue(e, IMG_RATING));
					map.put(IMG_RATINGCOUNT,
							parser.getValue(e, IMG_RATINGCOUNT));
					map.put(IMG_VIEWCOUNT, parser.getValue(e, IMG_VIEWCOUNT));
					map.put(IMG_USERNAME, parser.getValue(e, IMG_USERNAME));
					map.put(IMG_IBUCKET, parser.getValue(e, IMG_IBUCKET));
					map.put(IMG_IFILE, parser.getValue(e, IMG_IFILE));

					// adding HashList to ArrayList
					imageList.add(map);

					fileNameForGet = map.get(IMG_IFILE);

					ratingForShowing = map.get(IMG_RATING);

				}

				// get the image view that holds the picture.
				ImageView imageView = (ImageView) findViewById(R.id.imageView1);

				// download image and set it on the screen
				ImageDownloader imageDown = new ImageDownloader();
				imageDown.download("artcritic", fileNameForGet, imageView);

				// decide which number the rating needs
				TextView nameTextView = (TextView) findViewById(R.id.scoretextpicpage);
				if (ratingForShowing.equals("0")) {

					nameTextView.setText("0");
				} else {
					nameTextView.setText(ratingForShowing);
				}

				// dismiss the progress dialog
				AddDeleteImages.this.onPostExecute(null);
			}

			public void onNothingSelected(AdapterView<?> dontCare) {

			}
		});

		// the image uploader
		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// execute the submit action
				isFirstTimeAround = true;

				// remove the current picture before uploading the new one
				if (fileNameForGet.length() > 2) {
					String postStr = URLformatter.deleteImage(userName,
							sessionid, "artcritic", fileNameForGet);

					deleteImagePost(postStr);
				}

				// pick up the tag
				TextView tagText = (TextView) findViewById(R.id.editTextTag);
				tag = tagText.getText().toString().trim();

				// A blank tag falls back to "tag".
				if (tag.equals("")) {
					tag = "tag";
				}

				// upload the image
				submitNewPicture();

				Context context = getApplicationContext();
				CharSequence text = "Image Submitted";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				// clear the tag field
				tagText.setText("");

			}
		});

		// get the delete button to delete the pic
		Button deleteIt = (Button) findViewById(R.id.deletebutton);
		// add listener to deleteit
		deleteIt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// execute the delete action, when this category has a picture
				if (fileNameForGet.length() <= 2) {
					return;
				}
				String postStr = URLformatter.deleteImage(userName, sessionid,
						"artcritic", fileNameForGet);

				deleteImagePost(postStr);
				fileNameForGet = "";

				isFirstTimeAround = true;

				Context context = getApplicationContext();
				CharSequence text = "Image Deleted.";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();

			}

		});

	}

	public void submitNewPicture() {

		ImageUploader img = new ImageUploader();

		// get the spinner
		final Spinner spinner = (Spinner) findViewById(R.id.spinnerineditor);
		String str = spinner.getSelectedItem().toString();

		// get the imageview
		ImageView imgView = (ImageView) findViewById(R.id.imageView1);

		// Uploads whatever the image view currently shows, including a rotated version.
		fileNameForGet = img.upload("artcritic", userName, str, tag, sessionid, imgView, "");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {

			Bitmap photo = decodeFile(getApplicationContext()
					.getContentResolver(), capturedImageUri, file);

			imageView = (ImageView) findViewById(R.id.imageView1);
			imageView.setImageBitmap(photo);
		}

		// From the gallery
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// grab file path to file
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			cursor.close();
			try {
				Bitmap bitmap = decodeUri(getApplicationContext(), selectedImage);

				ImageView imageView = (ImageView) findViewById(R.id.imageView1);
				imageView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				Log.e("artcritic", "" + e.getMessage());
			}
		}

	}// end of overriding the onActivityResult

	public String getPath(Uri uri) {
		// retrieve the image path from the media store
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * Blocks the calling thread, without spinning, until the post task has finished. Callers can
	 * therefore count on the delete having completed when this returns.
	 */
	public void deleteImagePost(String postStr) {

		HttpPostAsync task = new HttpPostAsync();
		task.post(postStr);

		try {
			task.getTask().join();
		} catch (InterruptedException e) {
			Log.e("artcritic", "" + e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean returnVal = true;
		switch (item.getItemId()) {
		case R.id.signout:
			// handle menu item here
			// method handle sign out

			String userName = "";
			String sessionID = "";

			Cursor userNameCursor = mDbHelper.fetchAccountName();
			Cursor sessionCursor = mDbHelper.fetchSessionID();
			if (userNameCursor.moveToFirst()) {
				// get the user name of the user
				userName = userNameCursor.getString(userNameCursor
						.getColumnIndex("userName"));
			}
			if (sessionCursor.moveToFirst()) {
				// get the sessionID
				sessionID = sessionCursor.getString(sessionCursor
						.getColumnIndex("session_id"));
			}
			userNameCursor.close();
			sessionCursor.close();

			// use the userName and session to execute the signout post
			String postFormSignOut = URLformatter.signOut(userName, sessionID);
			postSignOut(postFormSignOut);

			// The sign-out post is started but not awaited. Local account info is removed right
			// after.
			mDbHelper.deleteAccountInfo();

			startActivity(new Intent(AddDeleteImages.this, SignInAct.class));
			// end action

			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}

	/**
	 * Unlike deleteImagePost, this returns without waiting for the post to finish.
	 */
	public void postSignOut(String strPost) {
		HttpPostAsync task = new HttpPostAsync();
		task.post(strPost);

	}

	public void onDestroy() {

		// preventing memory leak
		if (this.bmap != null) {
			this.bmap.recycle();
		}

		mDbHelper.close();
		super.onDestroy();
	}

	private Bitmap decodeFile(ContentResolver cr, Uri selectedImage, File f) {
		try {
			final int IMAGE_MAX_SIZE = 400;
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			InputStream input = cr.openInputStream(selectedImage);
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(input, null, o);
			fis.close();

			int scale = 1;
			// Picks the power of two nearest to max side / 400. For 1600x1200: 400/1600 = 0.25,
			// log 0.25 / log 0.5 = 2, so scale 4 and about 400x300. For a 1000 side: 1.32 rounds
			// to 1, so scale 2 and 500. Images of 400 or less keep scale 1.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// pick a power of two sample size that brings the image
				// close to the maximum size
				scale = (int) Math.pow(2, (int) Math.round(Math.log(
						IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
						/ Math.log(0.5)));

			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream fis2 = new FileInputStream(f);
			Bitmap b = BitmapFactory.decodeStream(fis2, null, o2);
			fis2.close();

			return b;
		} catch (IOException e) {
		}
		return null;
	}

	public static Bitmap decodeUri(Context ctx, Uri uri)
			throws FileNotFoundException {

		final int REQUIRED_SIZE = 400;

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inJustDecodeBounds = true;
		// The bounds-only pass reads just the dimensions and returns no bitmap. The stream is
		// opened again for the real decode.
		InputStream input = ctx.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(input, null, o2);
		int width_tmp = o2.outWidth;
		int height_tmp = o2.outHeight;
		int scale = 1;

		// Halve while both halves stay at least 400, so the smaller side never drops under 400 by
		// sampling. For 1600x1200: 800x600 passes, the next halving gives 300, which stops it, so
		// scale is 2.
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// decode with inSampleSize
		BitmapFactory.Options o3 = new BitmapFactory.Options();
		o3.inSampleSize = scale;
		InputStream input2 = ctx.getContentResolver().openInputStream(uri);
		Bitmap b = BitmapFactory.decodeStream(input2, null, o3);
		try {
			input.close();
			input2.close();
		} catch (IOException e) {
			Log.e("artcritic", "" + e.getMessage());
		}
		return b;
	}

	public void rotateImage() {

		Matrix matrix = new Matrix();
		ImageView imageV = (ImageView) findViewById(R.id.imageView1);

		counter++;
		isFirstTimeAround = false;
		// Every branch rotates the original capture, not the current view, so angles are absolute.
		// The 360 step shows the image upright again and restarts the cycle.
		if (counter == 1) {
			matrix.postRotate(90);
			imageV.setImageBitmap(Bitmap.createBitmap(bmap, 0, 0,
					bmap.getWidth(), bmap.getHeight(), matrix, true));

		}
		if (counter == 2) {
			matrix.postRotate(180);
			imageV.setImageBitmap(Bitmap.createBitmap(bmap, 0, 0,
					bmap.getWidth(), bmap.getHeight(), matrix, true));

		}
		if (counter == 3) {
			matrix.postRotate(270);
			imageV.setImageBitmap(Bitmap.createBitmap(bmap, 0, 0,
					bmap.getWidth(), bmap.getHeight(), matrix, true));

		}
		if (counter == 4) {
			matrix.postRotate(360);
			imageV.setImageBitmap(Bitmap.createBitmap(bmap, 0, 0,
					bmap.getWidth(), bmap.getHeight(), matrix, true));
			counter = 0;

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The rotation flag is saved only when a camera URI exists.
		if (capturedImageUri != null) {
			outState.putString("cameraImageUri",
					capturedImageUri.toString());
			outState.putBoolean("firstTimeAround", isFirstTimeAround);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState.containsKey("cameraImageUri")) {
			capturedImageUri = Uri.parse(savedInstanceState
					.getString("cameraImageUri"));
			isFirstTimeAround = savedInstanceState
					.getBoolean("firstTimeAround");
		}
	}

	/**
	 * Shows an indeterminate dialog that cannot be cancelled. It is called directly by the spinner
	 * listener around the fetch and parse.
	 */
	protected void onPreExecute() {

		pDialog = new ProgressDialog(AddDeleteImages.this);
		pDialog.setMessage("Please wait..");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		pDialog.show();

	}

	protected void onPostExecute(Void v) {

		// Dismisses the dialog created by the most recent onPreExecute. It must follow that call,
		// since pDialog starts out null.
		pDialog.dismiss();

	}

}// end of AddDeleteImages class
