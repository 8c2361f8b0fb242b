/*
 * Splits the search extra into sort option and category, and searchUrl picks the matching server
 * list. Each image element of the answer becomes a map of rating, rating count, view count, owner,
 * bucket and file. imageList backs the adapter, so a row's position indexes the same map, which
 * onListItemClick copies into extras for PictureRatingActivity.
 */
package com.norvotia.artcritic;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norvotia.artcritic.dao.Constants;
import com.norvotia.artcritic.dao.URLformatter;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the server's images for the sort option and category text of AdvancedSearch ("option,text"
 * in the extra "fromAdvancedPage"); a tap on a row opens the image in PictureRatingActivity.
 */
public class ListOfImages extends ListActivity {

	private final ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The limit of 2 keeps a trailing empty part, so "Newest," gives {"Newest", ""}, and any
		// further commas stay in the category text. The extra must contain a comma, or search[1]
		// does not exist.
		String[] search = getIntent().getStringExtra(Constants.fromAdvancedPage).split(",", 2);

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(parser.getXmlFromUrl(searchUrl(search[0],
				search[1].trim())));
		NodeList nl = doc.getElementsByTagName(AddDeleteImages.IMG_PARENT);
		String[] keys = { AddDeleteImages.IMG_RATING, AddDeleteImages.IMG_RATINGCOUNT,
				AddDeleteImages.IMG_VIEWCOUNT, AddDeleteImages.IMG_USERNAME,
				AddDeleteImages.IMG_IBUCKET, AddDeleteImages.IMG_IFILE };
		for (int i = 0; i < nl.getLength(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (String key : keys) {
				map.put(key, parser.getValue((Element) nl.item(i), key));
			}
			imageList.add(map);
		}

		setListAdapter(new SimpleAdapter(this, imageList, android.R.layout.simple_list_item_2,
				new String[] { AddDeleteImages.IMG_USERNAME, AddDeleteImages.IMG_RATING },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * The sort option picks the list; a category text narrows it to that category.
	 */
	static String searchUrl(String option, String category) {
		boolean all = category.equals("");
		if (option.equals("Highest Rated")) {
			return all ? URLformatter.getHighestRatedImages() : URLformatter.getHighestRatedByCategory(category);
		} else if (option.equals("Unrated")) {
			return all ? URLformatter.getUnratedImages() : URLformatter.getUnratedImagesByCategory(category);
		} else if (option.equals("Most Rated")) {
			return all ? URLformatter.getMostRatedImages() : URLformatter.getMostRatedByCategory(category);
		} else if (option.equals("Most Viewed")) {
			return all ? URLformatter.getMostViewed() : URLformatter.getMostViewedByCategory(category);
		}
		// Any other option, "Newest" among them, gets the newest list; e.g. "Most Viewed" with ""
		// goes to getMostViewed and with "Painting" to getMostViewedByCategory("Painting").
		return all ? URLformatter.getNewestImages() : URLformatter.getNewestByCategory(category);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		HashMap<String, String> image = imageList.get(position);
		Intent intent = new Intent(this, PictureRatingActivity.class);
		// The extras use literal key names, not the values of the AddDeleteImages constants, so
		// the receiving screen must read these names.
		intent.putExtra("IMG_RATING", image.get(AddDeleteImages.IMG_RATING));
		intent.putExtra("IMG_IFILE", image.get(AddDeleteImages.IMG_IFILE));
		intent.putExtra("IMG_RATINGCOUNT", image.get(AddDeleteImages.IMG_RATINGCOUNT));
		intent.putExtra("IMG_VIEWCOUNT", image.get(AddDeleteImages.IMG_VIEWCOUNT));
		intent.putExtra("IMG_USERNAME", image.get(AddDeleteImages.IMG_USERNAME));
		startActivity(intent);
	}
}
