/*
 * Hub screen for a signed-in user, with three buttons that open image editing, sign out, or open
 * profile editing, and an options menu whose sign-out item does the same steps. Sign-out reads the
 * stored account name and session id from the local database through DBadapter, builds a sign-out
 * string with URLformatter, posts it, deletes the local account info and then opens SignInAct. The
 * adapter opened in onCreate is held in mDbHelper for the activity's life, every handler reads
 * through it, and onDestroy closes it.
 */
package com.norvotia.artcritic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.norvotia.artcritic.dao.DBadapter;
import com.norvotia.artcritic.dao.URLformatter;

public class MyStuffActivity extends Activity {


	/**
	 * Must be open before any click handler runs, since each reads through it; the sign-out button
	 * closes and reopens it, and onDestroy closes it.
	 */
	private DBadapter mDbHelper;

	/**
	 * Overwrites mDbHelper with a new adapter and opens it; the previous instance is not closed
	 * here, so a caller that already holds one closes it first, as the sign-out button does.
	 */
	private void openDatabase() {
		mDbHelper = new DBadapter(this);
		mDbHelper.open();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_stuff_activity);
		openDatabase();
		
		//CALL UP ADDDELETEIMAGES
		Button images = (Button) findViewById(R.id.goToImageEditButton);
		images.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MyStuffActivity.this,
						AddDeleteImages.class);
				startActivity(intent);
				return;

			}
		});
		
		//LOG OUT FUNCTIONALITY
		Button signOut = (Button) findViewById(R.id.ButtonSignOut);
		signOut.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String accountName = "";
				String signOutSessionId = "";
				String postFormSignOut = "";
				// Closing before openDatabase keeps the old adapter from being left open once the
				// field is overwritten, and the handler then reads through a freshly opened
				// connection.
				mDbHelper.close();
				openDatabase();
				// Either cursor may be empty; the moveToFirst checks then keep the empty-string
				// defaults, so a sign-out string is still built, with blank name or session id.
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

				// The name and session id are already copied into postFormSignOut, so deleting the
				// local account rows right after the post does not change what is sent.
				postSignOut(postFormSignOut);

				mDbHelper.deleteAccountInfo();

				// This activity is not finished, so it stays on the back stack under SignInAct.
				Intent myIntent = new Intent(MyStuffActivity.this,
						SignInAct.class);
				MyStuffActivity.this.startActivity(myIntent);
				return;
			}
		});
		
		//ACCOUNT BUTTON  
		Button account = (Button)findViewById(R.id.goToAccountButton);
		account.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0){
				Intent myIntent2 = new Intent(MyStuffActivity.this, EditProfileAct.class);
				MyStuffActivity.this.startActivity(myIntent2);
				return;
			}
		
		});

	}

	public void postSignOut(String signOutPost) {
		HttpPostAsync httpPostAsync = new HttpPostAsync();
		httpPostAsync.post(signOutPost);
	}
 
	// **************************************// OPTIONS
	// MENU**************************************//

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_options_menu, menu);
		return true;
	}

	/**
	 * Only R.id.signout is handled here, with the same steps as the button minus the close and
	 * reopen; any other item goes to the superclass and its result is returned.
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

	@Override
	public void onDestroy() {
		// Closes the adapter before the superclass runs its own teardown.
		mDbHelper.close();
		super.onDestroy();
	}

}
