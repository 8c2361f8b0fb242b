/*
 * Holds the app's fixed strings. SERVER is the base URL that URLformatter puts in front of every
 * request. It is read once, when the class loads, from the system property artcritic.server, with
 * a built-in default. The other strings are intent-extra keys, page markers, and the table and
 * column names DBadapter uses to build its SQL. Every field is final, so none of them changes
 * while the app runs.
 */
package com.norvotia.artcritic.dao;

/*
 * String constants shared across the application.
 */
public class Constants {
	
	// the app's server; the system property "artcritic.server" points it elsewhere
	public static final String SERVER = System.getProperty("artcritic.server", "http://203.0.113.10:8080");
	
	public static final String BUCKET_NAME = "artcritic";
	
	public static final String BUCKET_NAME_THUMBNAIL = "artcriticthumbnail";
	
	public static final String listIdentifiers = "";
	
	// intent extras and identifiers for image and comment views
	public static final String imagebucket = "imagebucket";
	/**
	 * imagefile is also the column name in flagged_table and rated_table, so changing it renames
	 * those columns too.
	 */
	public static final String imagefile = "imagefile";
	public static final String seeAllByUserIntent = "seeAllByUserIntent";
	public static final String commentsByUserIntent = "commentsByUserIntent";
	public static final String commentsByImageIntent = "commentsByImageIntent";
	
	// identifiers for the page a list was opened from
	public static final String fromAdvancedPage = "fromAdvancedPage";
	public static final String fromSearchPage = "fromSearchPage";
	public static final String fromRatePage = "fromRatePage";
	public static final String fromSearchByProfilePage = "fromSearchByProfilePage";
	
	// variables for the different database tables and all their column names
	public static final String account_table = "account_table";
	/**
	 * Changing any table or column value here changes the schema and queries that DBadapter builds
	 * from it.
	 */
	public static final String userName = "userName";
	public static final String password = "password";
	public static final String session_id = "session_id";
	public static final String _id = "_id";
	
	public static final String ad_table = "ad_table";
	public static final String age = "age";
	public static final String gender = "gender";
	
	public static final String flagged_table = "flagged_table";
	//imagefile column can be found above.
	
	public static final String rated_table = "rated_table";
	public static final String rating = "rating";
	//imagefile column can be found above.
	
	
}
