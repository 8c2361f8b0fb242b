/*
 * Blocks on a health-check request first; only when the server answers does it show the form. A
 * click sends the trimmed user name and the password and reads the session id from the answer. It
 * then replaces the stored account with the new one and moves to HomeAct.
 */
package com.norvotia.artcritic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvotia.artcritic.dao.DBadapter;
import com.norvotia.artcritic.dao.URLformatter;

import org.w3c.dom.Document;

/**
 * The start: checks that the server answers, then signs the user in and opens the home screen.
 */
public class SignInAct extends Activity {

	private DBadapter mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getXmlFromUrl returns null when the server cannot be reached. The early return then
		// skips opening mDbHelper, which is why onDestroy checks it for null.
		if (new XMLParser().getXmlFromUrl(URLformatter.healthCheck()) == null) {
			startActivity(new Intent(this, NoConnectionActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.sign_in);
		mDbHelper = new DBadapter(this);
		mDbHelper.open();

		final EditText userNameText = (EditText) findViewById(R.id.editTextUserName);
		final EditText passwordText = (EditText) findViewById(R.id.editTextPassword);
		Button signIn = (Button) findViewById(R.id.ButtonSignIn);
		signIn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String userName = userNameText.getText().toString().trim();
				String password = passwordText.getText().toString();
				if (userName.equals("") || password.equals("")) {
					Toast.makeText(getApplicationContext(), "Enter your user name and password",
							Toast.LENGTH_LONG).show();
					return;
				}

				XMLParser parser = new XMLParser();
				Document doc = parser.getDomElement(parser.getXmlFromUrl(URLformatter.signIn(
						userName, password)));
				// A failed fetch or unparsable answer gives a null document and so ""; getValue
				// takes the first sessionid element below the root.
				String sessionId = doc == null ? "" : parser.getValue(doc.getDocumentElement(),
						"sessionid");
				if (sessionId.equals("")) {
					Toast.makeText(getApplicationContext(), "Wrong user name or password",
							Toast.LENGTH_LONG).show();
					return;
				}

				// one signed-in account at a time
				mDbHelper.deleteAccountInfo();
				mDbHelper.createAccount(userName, password, sessionId);
				startActivity(new Intent(SignInAct.this, HomeAct.class));
				// Finishing drops the sign-in screen, so Back from the home screen does not return
				// to it.
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		super.onDestroy();
	}
}
