/*
 * Loads the signed-in account's name and session id from the local database. It then fetches that
 * account's profile from the server and fills one edit field per profile element. On save it sends
 * all eight fields back in one post. FIELD_IDS and ViewAProfileAct.PROFILE_FIELDS are read by the
 * same index, so the two arrays must keep the same length and order.
 */
package com.norvotia.artcritic;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvotia.artcritic.dao.DBadapter;
import com.norvotia.artcritic.dao.URLformatter;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;

/**
 * Shows the signed-in user's profile in fields and saves the changes to the server.
 */
public class EditProfileAct extends Activity {

	/** One field for each of ViewAProfileAct.PROFILE_FIELDS, in that order. */
	private static final int[] FIELD_IDS = { R.id.editTextEmail, R.id.editTextTwitter,
			R.id.editTextFacebook, R.id.editTextLocation, R.id.editTextMarital,
			R.id.editTextProfile, R.id.editTextAge, R.id.editTextGender };

	private DBadapter mDbHelper;
	String userName = "";
	String sessionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		mDbHelper = new DBadapter(this);
		mDbHelper.open();

		Cursor userAccountName = mDbHelper.fetchAccountName();
		Cursor userSessionId = mDbHelper.fetchSessionID();
		// An empty table leaves userName and sessionId as "", and the profile is then fetched for
		// an empty name.
		if (userAccountName.moveToFirst())
			userName = userAccountName.getString(userAccountName.getColumnIndex("userName"));
		if (userSessionId.moveToFirst())
			sessionId = userSessionId.getString(userSessionId.getColumnIndex("session_id"));
		userAccountName.close();
		userSessionId.close();

		XMLParser parser = new XMLParser();
		Element profile = ViewAProfileAct.fetchProfile(parser, userName);
		for (int i = 0; i < FIELD_IDS.length; i++) {
			field(i).setText(parser.getValue(profile, ViewAProfileAct.PROFILE_FIELDS[i]));
		}

		Button save = (Button) findViewById(R.id.ButtonSaveProfile);
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// editAccount takes twitter before email, so index 1 goes ahead of index 0.
					// The rest follow FIELD_IDS: facebook, location, marital status, profile, age,
					// gender.
					String url = URLformatter.editAccount(userName, text(1), text(0), sessionId,
							text(2), text(3), text(4), text(5), text(6), text(7));
					new HttpPostAsync().post(url);
					// The toast shows once the post thread has started, without waiting for the
					// server's answer.
					Toast.makeText(getApplicationContext(), "Profile Saved", Toast.LENGTH_LONG).show();
				} catch (UnsupportedEncodingException e) {
					Log.e("URL Encoding error", "" + e.getMessage());
				}
			}
		});
	}

	private EditText field(int i) {
		return (EditText) findViewById(FIELD_IDS[i]);
	}

	private String text(int i) {
		return field(i).getText().toString().trim();
	}

	@Override
	public void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}
}
