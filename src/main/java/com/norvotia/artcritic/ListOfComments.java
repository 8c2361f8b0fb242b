/*
 * Fetches the comments XML for the file from Constants.BUCKET_NAME and turns each comment element
 * into a map of its username and content. The comments are shown in a two-line list, and onCreate
 * blocks until the answer arrives.
 */
package com.norvotia.artcritic;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.norvotia.artcritic.dao.Constants;
import com.norvotia.artcritic.dao.URLformatter;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the comments on the image whose file name comes in the extra "commentsByImageIntent".
 */
public class ListOfComments extends ListActivity {

	static final String COMMENT = "comment";
	static final String COMMENT_FROM = "username";
	static final String COMMENT_TEXT = "content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String file = getIntent().getStringExtra(Constants.commentsByImageIntent);
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(parser.getXmlFromUrl(URLformatter.getCommentsForImage(
				Constants.BUCKET_NAME, file)));
		// getElementsByTagName searches the whole document, so comment elements at any depth
		// become rows; none gives an empty list.
		NodeList nl = doc.getElementsByTagName(COMMENT);

		ArrayList<HashMap<String, String>> commentList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < nl.getLength(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(COMMENT_FROM, parser.getValue((Element) nl.item(i), COMMENT_FROM));
			map.put(COMMENT_TEXT, parser.getValue((Element) nl.item(i), COMMENT_TEXT));
			commentList.add(map);
		}

		// Line one shows the comment's text and line two its author, the key and id arrays
		// matching by position.
		setListAdapter(new SimpleAdapter(this, commentList, android.R.layout.simple_list_item_2,
				new String[] { COMMENT_TEXT, COMMENT_FROM },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
