/*
 * Shows one image named by Intent extras and lets the signed-in user rate it once on a 1 to 10
 * scale, flag it once, leave a comment, or open the owner's profile or the image's comment list.
 * onCreate reads the local account name, starts the image download, asks the local database
 * whether this file was already rated or flagged, and hides the ten rating buttons when a rating
 * is found. Every server action builds a string with URLformatter and hands it to a new
 * HttpPostAsync; rating and flagging also write the file to the local database so the next visit
 * finds it. The fields myRating and ifFlagged carry that guard state between the click handlers
 * during one visit.
 */
package com.norvotia.artcritic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvotia.artcritic.dao.DBadapter;
import com.norvotia.artcritic.dao.URLformatter;

public class PictureRatingActivity extends Activity {

	/**
	 * The value last chosen in ratingMethod, used both in the rating string sent out and in the
	 * local rating record.
	 */
	private String ratingStr = "";
	String rating = "";
	String tag = "";
	/**
	 * Passed with file to the downloader and to every URLformatter call except the comment one,
	 * which passes the same literal directly.
	 */
	String bucket = "artcritic";
	/**
	 * Image key from the IMG_IFILE extra; it names the image in every database lookup, post and
	 * outgoing Intent extra here.
	 */
	String file = "";
	String ratingCount = "";
	String viewCount = "";
	String userName = "";
	/**
	 * Non-empty only when the local database already holds a rating for this file; ratingMethod
	 * leaves it unchanged and hides the buttons instead.
	 */
	String myRating = "";
	/**
	 * Holds the stored imagefile value when this file was flagged before, or file once flagged in
	 * this visit; empty means not flagged.
	 */
	String ifFlagged = "";
	protected TextView lblRating;

	/**
	 * Activity context used to inflate and build the comment dialog; the flag and rating handlers
	 * declare their own local context holding the application context for toasts.
	 */
	final Context context = this;
	/**
	 * Sent as the commenter's name with each comment; stays empty when no account row exists.
	 */
	String myUserNameStr = "";
	private DBadapter mDbHelper;

	private void openDatabase() {
		mDbHelper = new DBadapter(this);
		mDbHelper.open();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_rating);
		openDatabase();

		// fetch user name
		Cursor userAccountName = mDbHelper.fetchAccountName();
		// With no account row the cursor is empty and myUserNameStr keeps its empty default.
		if (userAccountName.moveToFirst())
			myUserNameStr = userAccountName.getString(userAccountName
					.getColumnIndex("userName"));
		userAccountName.close();

		// getStringExtra returns null for a missing extra, and that null is then what the
		// download, the posts and the labels receive.
		rating = getIntent().getStringExtra("IMG_RATING");
		file = getIntent().getStringExtra("IMG_IFILE");
		ratingCount = getIntent().getStringExtra("IMG_RATINGCOUNT");
		viewCount = getIntent().getStringExtra("IMG_VIEWCOUNT");
		userName = getIntent().getStringExtra("IMG_USERNAME");

		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		ImageDownloader imageDownloader = new ImageDownloader();

		// The download is started before the labels are filled, with imageView as the target it is
		// given.
		imageDownloader.download(bucket, file, imageView);

		TextView countOfViewsText = (TextView) findViewById(R.id.textViewImageViewCount);
		TextView countOfRatingsText = (TextView) findViewById(R.id.textViewRatingCount);
		TextView userNameText = (TextView) findViewById(R.id.textViewUserName);
		TextView myRatingText = (TextView) findViewById(R.id.textViewMyRating);

		// check whether this image was already rated or flagged
		Cursor myRatingCurs = mDbHelper.checkIfRated(file);
		Cursor ifFlaggedCurs = mDbHelper.checkIfFlagged(file);

		if (myRatingCurs.moveToFirst()) {
			myRating = myRatingCurs.getString(myRatingCurs
					.getColumnIndex("rating"));
		}
		myRatingCurs.close();
		if (ifFlaggedCurs.moveToFirst()) {
			ifFlagged = ifFlaggedCurs.getString(ifFlaggedCurs
					.getColumnIndex("imagefile"));
		}
		ifFlaggedCurs.close();
		// open myRating to the textview
		if (!myRating.equals("")) {
			myRatingText.setText("My Rating: " + myRating);
			
		} else if (myRating.equals(null) || myRating.equals("")) {
			myRatingText.setText("");
		}

		countOfViewsText.setText(viewCount);
		countOfRatingsText.setText(ratingCount);
		userNameText.setText("User: " + userName);

		// The condition reduces to myRating being non-empty; then all ten rating buttons are
		// hidden, so the listeners attached below cannot be clicked during this visit.
		if (!myRating.equals("") || myRating.length() >= 1) {

			View one = findViewById(R.id.button1);
			View two = findViewById(R.id.button2);
			View three = findViewById(R.id.button3);
			View four = findViewById(R.id.button4);
			View five = findViewById(R.id.button5);
			View six = findViewById(R.id.button6);
			View seven = findViewById(R.id.button7);
			View eight = findViewById(R.id.button8);
			View nine = findViewById(R.id.button9);
			View ten = findViewById(R.id.button10);
			one.setVisibility(View.GONE);
			two.setVisibility(View.GONE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			six.setVisibility(View.GONE);
			seven.setVisibility(View.GONE);
			eight.setVisibility(View.GONE);
			nine.setVisibility(View.GONE);
			ten.setVisibility(View.GONE);

		}

		// The same ten views are looked up again, this time as Buttons, to attach listeners.
		final Button one = (Button) findViewById(R.id.button1);
		final Button two = (Button) findViewById(R.id.button2);
		final Button three = (Button) findViewById(R.id.button3);
		final Button four = (Button) findViewById(R.id.button4);
		final Button five = (Button) findViewById(R.id.button5);
		final Button six = (Button) findViewById(R.id.button6);
		final Button seven = (Button) findViewById(R.id.button7);
		final Button eight = (Button) findViewById(R.id.button8);
		final Button nine = (Button) findViewById(R.id.button9);
		final Button ten = (Button) findViewById(R.id.button10);

		// A view increment is posted each time onCreate runs, which includes each time the
		// activity is recreated, such as on rotation.
		String urlIncrementStr = URLformatter.incrementImageView(bucket, file);

		// queue increase view counter on server for this image by one
		postIncrementView(urlIncrementStr);

		Button leaveComment = (Button) findViewById(R.id.ButtonLeaveImageComment);
		// The dialog cannot be dismissed with the back key because of setCancelable(false); OK
		// posts the comment and Cancel closes it without posting.
		leaveComment.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.prompts, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);

				alertDialogBuilder.setView(promptsView);

				final EditText userInput = (EditText) promptsView
						.findViewById(R.id.editTextDialogUserInput);

				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// An empty or all-space entry trims to an empty string and
										// is still formatted and posted.
										String resultStr = userInput.getText()
												.toString().trim();
										// call formatter to set up url and post
										String URL = URLformatter
												.setCommentForImage(resultStr,
														"artcritic", file,
														userName, myUserNameStr);

										postLeaveImageComment(URL);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			}
		});

		Button seeProfile = (Button) findViewById(R.id.ButtonViewAProfile);
		seeProfile.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						ViewAProfileAct.class);
				// The owner's name from the IMG_USERNAME extra goes to the profile screen under
				// the key userName.
				intent.putExtra("userName", userName);
				startActivity(intent);
			}
		});

		Button seeComment = (Button) findViewById(R.id.ButtonViewImageComment);
		seeComment.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						ListOfComments.class);
				// The comments screen receives this image's file under the key
				// commentsByImageIntent.
				intent.putExtra("commentsByImageIntent", file);
				startActivity(intent);

			}
		});

		Button report = (Button) findViewById(R.id.report_user);
		report.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Example: first tap on an unflagged image finds ifFlagged "" and posts the flag,
				// shows "Flagged", stores the file locally and sets ifFlagged to file, so a second
				// tap in the same visit shows the already-flagged toast.
				if (ifFlagged.equals("") || ifFlagged.length() < 2) {
					String flagStr = URLformatter.flagImage(bucket, file);
					postFlagged(flagStr);
					Context context = getApplicationContext();
					CharSequence text = "Flagged";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					// queue the post with call to server and guarding against
					// another flag by the user
					mDbHelper.createFlaggedImage(bucket, file);
					ifFlagged = file;
				} else if (!ifFlagged.equals("") || ifFlagged.length() > 2) {
					Context context = getApplicationContext();
					CharSequence text = "You have Already Flagged This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}

			}
		});

		// Each of the ten listeners repeats one pattern: a toast when myRating is non-empty,
		// otherwise ratingMethod with the button's own number as a string, here "4".
		four.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Only true when a rating was already stored locally before this visit, since
				// nothing in this activity sets myRating.
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else 
					ratingMethod("4");
			}
		});

		three.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("3");

			}
		});

		two.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("2");
			}
		});

		one.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("1");
			}
		});

		five.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("5");
			}
		});

		six.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("6");
			}
		});

		seven.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("7");
			}
		});

		eight.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("8");
			}
		});

		nine.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("9");
			}
		});

		ten.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!myRating.equals("") || myRating.length() >= 1) {
					Context context = getApplicationContext();
					CharSequence text = "You Already Rated This";
					int duration = Toast.LENGTH_LONG;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else
					ratingMethod("10");
			}
		});

	}

	/**
	 * Sends one rating and then hides the buttons and records it. Example: tapping button 7 sets
	 * ratingStr to "7", posts the rating string, shows "Youve Rated This 7" and stores (file,
	 * "7"), so the next visit's checkIfRated finds it and starts with the buttons hidden.
	 */
	private void ratingMethod(String ratingValue) {

		String username = "";
		String sessionid = "";
		ratingStr = ratingValue;

		// Empty cursors leave username or sessionid as empty strings, which are then formatted
		// into the rating string as they are.
		Cursor userSessionId = mDbHelper.fetchSessionID();
		Cursor userAccountName = mDbHelper.fetchAccountName();
		if (userAccountName.moveToFirst())
			username = userAccountName.getString(userAccountName
					.getColumnIndex("userName"));
		if (userSessionId.moveToFirst())
			sessionid = userSessionId.getString(userSessionId
					.getColumnIndex("session_id"));
		userSessionId.close();
		userAccountName.close();

		String ratingURL = URLformatter.rateImage(username, sessionid, bucket,
				file, ratingStr);

		// post returns nothing, so the buttons are hidden and the local record is written without
		// checking any result of the post.
		postNewRating(ratingURL);

		final View one = findViewById(R.id.button1);
		final View two = findViewById(R.id.button2);
		final View three = findViewById(R.id.button3);
		final View four = findViewById(R.id.button4);
		final View five = findViewById(R.id.button5);
		final View six = findViewById(R.id.button6);
		final View seven = findViewById(R.id.button7);
		final View eight = findViewById(R.id.button8);
		final View nine = findViewById(R.id.button9);
		final View ten = findViewById(R.id.button10);
		// Hiding the buttons is what blocks a second rating within this visit, because myRating is
		// not updated here.
		one.setVisibility(View.GONE);
		two.setVisibility(View.GONE);
		three.setVisibility(View.GONE);
		four.setVisibility(View.GONE);
		five.setVisibility(View.GONE);
		six.setVisibility(View.GONE);
		seven.setVisibility(View.GONE);
		eight.setVisibility(View.GONE);
		nine.setVisibility(View.GONE);
		ten.setVisibility(View.GONE);

		Context context = getApplicationContext();
		CharSequence text = "Youve Rated This " + ratingValue;
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();

		// Written last; it is what makes checkIfRated return this rating when the activity is next
		// created for the same file.
		mDbHelper.createRatedImage(file, ratingStr);
	}

	/**
	 * Each post helper here creates a new HttpPostAsync for every call and passes it the formatted
	 * string unchanged.
	 */
	public void postNewRating(String ratingURL) {
		HttpPostAsync httpPostAsync = new HttpPostAsync();
		httpPostAsync.post(ratingURL);
	}

	public void postFlagged(String URLstring) {
		HttpPostAsync httpPostAsync = new HttpPostAsync();
		httpPostAsync.post(URLstring);
	}

	public void postIncrementView(String URLstring) {
		HttpPostAsync httpPostAsync = new HttpPostAsync();
		httpPostAsync.post(URLstring);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_options_menu, menu);
		return true;
	}

	/**
	 * Same sign-out steps as the menu in the hub screen: read name and session id, post the
	 * sign-out string, delete local account info, open SignInAct without finishing this activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean boolValue = true;
		String accountName = "";
		String signOutSessionId = "";
		String postFormSignOut = "";
		switch (item.getItemId()) {
		case R.id.signout:
			Cursor userAccountName = mDbHelper.fetchAccountName();
			Cursor userSessionId = mDbHelper.fetchSessionID();
			if (userAccountName.moveToFirst())
				accountName = userAccountName.getString(userAccountName
						.getColumnIndex("userName"));
			if (userSessionId.moveToFirst())
				signOutSessionId = userSessionId.getString(userSessionId
						.getColumnIndex("session_id"));
			userAccountName.close();
			userSessionId.close();

			postFormSignOut = URLformatter.signOut(accountName,
					signOutSessionId);

			postSignOut(postFormSignOut);

			mDbHelper.deleteAccountInfo();

			Intent myIntent = new Intent(this, SignInAct.class);
			this.startActivity(myIntent);
			break;
		default:
			boolValue = super.onOptionsItemSelected(item);
		}
		return boolValue;
	}

	public void postSignOut(String signOutPost) {
		HttpPostAsync httpPostAsync = new HttpPostAsync();
		httpPostAsync.post(signOutPost);
	}

	public void postLeaveImageComment(String commentPost) {
		HttpPostAsync httpPostAsync = new HttpPostAsync();
		httpPostAsync.post(commentPost);
	}

	@Override
	public void onDestroy() {
		// The adapter is closed first, then any bitmap shown is recycled and replaced by
		// R.drawable.one so the view no longer draws the recycled bitmap, which Android rejects.
		mDbHelper.close();
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
				imageView.setImageResource(R.drawable.one);
			}
		}
		super.onDestroy();

	}

}
