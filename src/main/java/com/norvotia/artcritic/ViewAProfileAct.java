/*
 * Fetches the named account's information through fetchProfile and writes it as one text: the user
 * name, then a "Label: value" line per profile element. An absent element shows as an empty value.
 * EditProfileAct shares fetchProfile and PROFILE_FIELDS.
 */
package com.norvotia.artcritic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norvotia.artcritic.dao.Constants;
import com.norvotia.artcritic.dao.URLformatter;

import org.w3c.dom.Element;

/**
 * Shows the profile of the account named in the extra "userName".
 */
public class ViewAProfileAct extends Activity {

	/** The profile's elements in the server's account information, as editAccount sets them. */
	static final String[] PROFILE_FIELDS = { "email", "twitter", "facebook", "location",
			"maritalstatus", "profiletxt", "age", "gender" };
	/**
	 * Matched to PROFILE_FIELDS by index, so both arrays keep the same length and order.
	 */
	static final String[] PROFILE_LABELS = { "Email", "Twitter", "Facebook", "Location",
			"Marital status", "About", "Age", "Gender" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_a_profile);

		String userName = getIntent().getStringExtra(Constants.userName);
		XMLParser parser = new XMLParser();
		Element profile = fetchProfile(parser, userName);

		StringBuilder text = new StringBuilder(userName);
		for (int i = 0; i < PROFILE_FIELDS.length; i++) {
			text.append("\n").append(PROFILE_LABELS[i]).append(": ")
					.append(parser.getValue(profile, PROFILE_FIELDS[i]));
		}
		((TextView) findViewById(R.id.textViewProfile)).setText(text);
	}

	static Element fetchProfile(XMLParser parser, String userName) {
		return parser.getDomElement(parser.getXmlFromUrl(URLformatter.retrieveAccountInfo(userName)))
				.getDocumentElement();
	}
}
