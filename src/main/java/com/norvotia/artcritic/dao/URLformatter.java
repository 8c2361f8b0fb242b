/*
 * Builds the request URLs the app sends to the server. Each static method returns Constants.SERVER
 * plus a /ratemylife/ path made from its arguments, and no request is sent here. Free text goes
 * through URLEncoder with UTF-8, so spaces become '+' and '/' becomes %2F, which keeps one value
 * inside its own path segment. Other arguments are appended as given. Most methods catch the
 * encoding exception, log it and return an empty string; createAccount, editAccount and
 * getImagesByCategory throw it instead.
 */
package com.norvotia.artcritic.dao;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLformatter {
	
	/**
	 * The username is the only path segment and is appended as given. Everything else travels as
	 * query parameters, with language fixed to english and isprivate to n. For example, location
	 * "Old Town" becomes location=Old+Town.
	 */
	public static String createAccount (String userName, String email, String twitter, String facebook, String location, String marital, String password, String profile, String age, String gender) throws UnsupportedEncodingException {
		String CREATE_ACCOUNT = Constants.SERVER+"/ratemylife/createaccount/"+userName+
				"?location="+URLEncoder.encode(location, "UTF-8")+
				"&maritalstatus="+URLEncoder.encode(marital, "UTF-8")+
				"&language=english&profiletxt="+URLEncoder.encode(profile, "UTF-8")+
				"&age="+age+
				"&gender="+gender+
				"&isprivate=n&twitter="+URLEncoder.encode(twitter, "UTF-8")+
				"&facebook="+URLEncoder.encode(facebook, "UTF-8")+
						"&email="+URLEncoder.encode(email, "UTF-8")+
						"&password="+URLEncoder.encode(password, "UTF-8");
		return CREATE_ACCOUNT;
	}
	/**
	 * Java guarantees UTF-8 support, so the catch path is not expected to run; if it did, the
	 * caller would get an empty string rather than a URL.
	 */
	public static String retrieveAccountInfo (String accountName) {
		String RETRIEVE_ACCOUNT = "";
		try{
		RETRIEVE_ACCOUNT = Constants.SERVER+"/ratemylife/accountinformation/"+URLEncoder.encode(accountName, "UTF-8");
		}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
		}
		return RETRIEVE_ACCOUNT;
	}
	public static String signIn (String accountName, String password) {
		String SIGN_IN = "";
		try {
		// The name is encoded into the path and the password into the query string; no session id
		// is sent.
		SIGN_IN = Constants.SERVER+"/ratemylife/login/"+
				URLEncoder.encode(accountName, "UTF-8")+
				"?password="+
				URLEncoder.encode(password, "UTF-8");
		}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
		}
		return SIGN_IN;
	}
	public static String signOut (String accountName, String session_id){
		String SIGN_OUT = "";
		try {
		// The name is encoded, while session_id is appended after ?sessionid= exactly as given.
		SIGN_OUT = Constants.SERVER+"/ratemylife/logout/"+
				URLEncoder.encode(accountName, "UTF-8")+
				"?sessionid="+session_id;
		}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
		}
		
		return SIGN_OUT;
	}
	
	/**
	 * Its argument order differs from createAccount: twitter and email come before session_id, and
	 * there is no password. Check positional arguments when switching between the two.
	 */
	public static String editAccount(String userName, String twitter, String email, String session_id, String facebook, String location, String marital, String profile, String age, String gender) throws UnsupportedEncodingException {
		// The same query layout as createAccount, but without language and password, and with
		// sessionid before email.
		String EDIT_ACCOUNT = Constants.SERVER+"/ratemylife/updateprofile/"+userName+
				"?location="+URLEncoder.encode(location, "UTF-8")+
				"&maritalstatus="+URLEncoder.encode(marital, "UTF-8")+
				"&profiletxt="+URLEncoder.encode(profile, "UTF-8")+
				"&age="+age+
				"&gender="+gender+
				"&isprivate=n&twitter="+URLEncoder.encode(twitter, "UTF-8")+
				"&facebook="+URLEncoder.encode(facebook, "UTF-8")+
						"&sessionid="+session_id+
						"&email="+URLEncoder.encode(email, "UTF-8");
		return EDIT_ACCOUNT;
	}
	
public static String reportUser (String userName) {
		
		String REPORT_USER = "";
		try {
		// The name is encoded into the single path segment, so "ann lee" becomes
		// reportUser/ann+lee.
		REPORT_USER = Constants.SERVER+"/ratemylife/reportUser/"+URLEncoder.encode(userName, "UTF-8");
		}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
		}
			return REPORT_USER;
		}

public static String checkUserName(String userName){
	
	String CHECK_NAME = "";
	try {
		// Same single-segment shape as reportUser, under doesusernameexist.
		CHECK_NAME = Constants.SERVER+"/ratemylife/doesusernameexist/" + URLEncoder.encode(userName, "UTF-8");
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return CHECK_NAME;
}
//
//	*************************SEARCH/ADVANCED SEARCH/HOME PAGE FORMATTER METHODS***************************
//

//get 10 newest accounts
public static String getNewestAccounts (){
	
	// The numeric segments are constant, so these account-summary methods differ only in the sort
	// key that follows getaccountsummary.
	return  Constants.SERVER+"/ratemylife/getaccountsummary/newest/10/0";
}

//get accounts with highest number of points
public static String accountsWithMostPoints (){
	
	return Constants.SERVER+"/ratemylife/getaccountsummary/mostpoints/10/0";
}

//get accounts with highest ratings
public static String highestRatedAccounts () {

	return Constants.SERVER+"/ratemylife/getaccountsummary/highest/10/0";
}

//get accounts with most amount of ratings
public static String mostRatedAccounts () {

	return Constants.SERVER+"/ratemylife/getaccountsummary/mostrated/10/0";
}

//get accounts never rated
public static String getUnratedAccounts () {

	return Constants.SERVER+"/ratemylife/getaccountsummary/unrated/10/0";
}

//get most viewed accounts
public static String getMostViewedAccounts () {

	return Constants.SERVER+"/ratemylife/getaccountsummary/mostviewed/10/0";
}

//get accounts with specific ratings
public static String getAccountByRating() {

	// This one ends in four fixed numbers and takes no arguments, so every call produces the same
	// URL.
	return Constants.SERVER+"/ratemylife/getaccountsummary/ratingrange/10/0/10/0";
}

//
//	*************************IMAGE GETTING/GALLERY/HOME PAGE FORMATTER METHODS***************************
//

//get images by specific category
public static String getImagesByCategory (String category, int topN, int bottomN) throws UnsupportedEncodingException{

	// topN and bottomN fill the last two segments that the methods below fix at 10 and 0. For
	// example, category "oil paint", 10, 0 gives .../getimages/oil+paint/ratemylife/10/0.
	return Constants.SERVER+"/ratemylife/getimages/"+URLEncoder.encode(category, "UTF-8")+"/ratemylife/"+topN+"/"+bottomN;
}

//get newest images
public static String getNewestImages (){
	
	// Same layout as getImagesByCategory, with the sort key newest where the category would go.
	return Constants.SERVER+"/ratemylife/getimages/newest/ratemylife/10/0";
}

//get newest images by category
public static String getNewestByCategory (String category) {
	String Result = "";
	try {
		// The by-category variants put the encoded category between the sort key and ratemylife,
		// one segment more than getNewestImages: .../getimages/newest/<category>/ratemylife/10/0.
		Result = Constants.SERVER+"/ratemylife/getimages/newest/"+URLEncoder.encode(category, "UTF-8") +"/ratemylife/10/0";
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}

//get highest rated images
public static String getHighestRatedImages () {

	return Constants.SERVER+"/ratemylife/getimages/highestrated/ratemylife/10/0";
}

//get highest rated images by category
public static String getHighestRatedByCategory (String category) {
	String Result = "";
	try {
		// Same shape as getNewestByCategory, with highestrated as the sort key.
		Result = Constants.SERVER+"/ratemylife/getimages/highestrated/"+URLEncoder.encode(category, "UTF-8") +"/ratemylife/10/0";
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}

//get unrated images
public static String getUnratedImages () {

	return Constants.SERVER+"/ratemylife/getimages/unrated/ratemylife/10/0";
}

//get unrated images by category
public static String getUnratedImagesByCategory (String category) {
	String Result = "";
	try {
		// If encoding fails the caller gets an empty string, not a URL, so check for it before
		// sending.
		Result = Constants.SERVER+"/ratemylife/getimages/unrated/"+URLEncoder.encode(category, "UTF-8") +"/ratemylife/10/0";
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}

//get most rated images
public static String getMostRatedImages () {

	return Constants.SERVER+"/ratemylife/getimages/mostrated/ratemylife/10/0";
}

//get most rated images by category
public static String getMostRatedByCategory (String category) {
	String Result = "";
	try {
		// Same shape as the other by-category methods, under mostrated.
		Result = Constants.SERVER+"/ratemylife/getimages/mostrated/"+URLEncoder.encode(category, "UTF-8") +"/ratemylife/10/0";
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}

//get most viewed images
public static String getMostViewed () {

	return Constants.SERVER+"/ratemylife/getimages/mostviewed/ratemylife/10/0";
}

//get most viewed images by category
public static String getMostViewedByCategory (String category) {
	String Result = "";
	try {
		// Same shape as the other by-category methods, under mostviewed.
		Result = Constants.SERVER+"/ratemylife/getimages/mostviewed/"+URLEncoder.encode(category, "UTF-8") +"/ratemylife/10/0";
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}

//get images by tag
public static String getImagesByTag (String imagestag) {
	String Result = "";
	try {
		// The tag takes the sort key's place. A tag equal to a sort key, such as "newest", gives
		// exactly the URL that getNewestImages returns.
		Result = Constants.SERVER+"/ratemylife/getimages/"+URLEncoder.encode(imagestag, "UTF-8") +"/ratemylife/10/0";
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}


//get images by tag AND category
public static String getImagesByTagAndCategory (String imagestag, String category, int topNum, int bottomNum) {
	String Result = "";
	
	try {
		// The path puts category before tag, the reverse of the parameter order, after a literal
		// imagestag segment. For example, tag "sky", category "landscape", 5, 0 gives
		// .../getimages/imagestag/landscape/ratemylife/sky/5/0.
		Result = Constants.SERVER+"/ratemylife/getimages/imagestag/"+URLEncoder.encode(category, "UTF-8") +"/ratemylife/"+URLEncoder.encode(imagestag, "UTF-8")+"/"+topNum+"/"+bottomNum;
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}


//get images by rating only
public static String getImagesByRating(float ratingNum) {
	
	// The float is turned into text with Float.toString, so 4f becomes
	// .../getimages/4.0/ratemylife/10/0 and 3.5f becomes 3.5.
	return Constants.SERVER+"/ratemylife/getimages/"+ratingNum+"/ratemylife/10/0";
}

//get images by rating AND category
public static String getImagesByRatingAndCategory(float ratingNum, String category) {
	String Result = "";
	try {
		// The rating goes unencoded in the first segment, followed by the encoded category.
		Result = Constants.SERVER+"/ratemylife/getimages/"+ratingNum+"/"+URLEncoder.encode(category, "UTF-8")+"/ratemylife/10/0";
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}

//get images by user
public static String getImagesByUser(String username) {

	String Result = "";
	try{
		// Unlike the getimages sort methods, this path carries no numeric segments.
		Result = Constants.SERVER+"/ratemylife/getimages/getimagesbyuser/"+URLEncoder.encode(username, "UTF-8");
		
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}	
	return Result;
}

//get images by user and category
public static String getImagesByUserAndCategory (String username, String category) {
	String Result = "";
	try {
		// The username and category are each encoded into their own segment, so a '/' inside
		// either one cannot split the path.
		Result = Constants.SERVER+"/ratemylife/getimages/getimagesbyusercat/"+URLEncoder.encode(username, "UTF-8")+"/"+URLEncoder.encode(category, "UTF-8");
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}

//
//	*************************SAVING THE IMAGE FORMATTER METHODS***************************
//

//save image
public static String getSaveImage(String username, String category, String imageBucket, String file_name, String tag, String session_id){
	String Result = "";
	try {
		// category, bucket and tag are encoded; username, file_name and session_id are appended as
		// given. The six segments follow the parameter order, so tag "blue sky" appears as
		// blue+sky.
		Result = Constants.SERVER+"/ratemylife/saveimage/"+username+"/"+URLEncoder.encode(category, "UTF-8")+"/"+URLEncoder.encode(imageBucket, "UTF-8")+"/"+file_name+"/"+URLEncoder.encode(tag, "UTF-8")+"/"+session_id;
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	return Result;
}

//
//	*************************SPECIFIC IMAGE PAGE FORMATTER METHODS***************************
//

//health check for server
public static String healthCheck (){
	
	// Takes no input and cannot fail; the result is always SERVER plus the fixed path.
	return Constants.SERVER+"/ratemylife/healthcheck";
}

//rate image
public static String rateImage (String username, String session_id, String imagebucket, String imagefilename, String rating){
	
	return Constants.SERVER+"/ratemylife/rateimage/"+username+"/"+session_id+"/"+imagebucket+"/"+imagefilename+"/"+rating;
}

//increment view count of specific image
public static String incrementImageView (String imagebucket, String imagefilename) {
	
	// Only bucket and file identify the image; no user or session is sent.
	return Constants.SERVER+"/ratemylife/incrementimage/"+imagebucket+"/"+imagefilename;
}

//flag image
public static String flagImage (String imagebucket, String imagefilename) {
	
	// Same two segments as incrementImageView, under flagimage.
	return Constants.SERVER+"/ratemylife/flagimage/"+imagebucket+"/"+imagefilename;
}

//delete image
public static String deleteImage (String username, String session_id, String imagebucket, String imagefilename) {
	
	// User and session come before bucket and file, the same order rateImage uses.
	return Constants.SERVER+"/ratemylife/deleteimage/"+username+"/"+session_id+"/"+imagebucket+"/"+imagefilename;
}

//Getting the security question
public static String getSecurityQuestionURL(String username) {
	String Result = "";
	try {
		// The username is encoded into the path; an encoding failure returns an empty string.
		Result = Constants.SERVER+"/ratemylife/getsecurityquestion/" + URLEncoder.encode(username, "UTF-8");
	}catch (UnsupportedEncodingException e) { Log.e("URL Encoding error", ""+e.getMessage());
	}
	
	return Result;
}

//recover password
public static String recoverPassWord(String username) {

	// The username is appended as given.
	return Constants.SERVER+"/ratemylife/recover/password/"+username;
}

//recover username
public static String recoverUserName(String email) {
	String Result = "";
	try {
		Result = Constants.SERVER+"/ratemylife/recover/username/"+URLEncoder.encode(email, "UTF-8");
	}catch (UnsupportedEncodingException e) { Log.e("URLFormatter", ""+e.getMessage());
	}
	return Result;
}


//get comments for an image
public static String getCommentsForImage(String imageBucket, String imageFileName) {
	
	// Image and user comment URLs share the comment/get prefix. Bucket and file give two segments
	// before 10/0, while a user name gives one.
	return Constants.SERVER+"/ratemylife/comment/get/"+imageBucket+"/"+imageFileName+"/10/0";
}

//get comments for a user
public static String getCommentsForUser(String userName) {
	
	return Constants.SERVER+"/ratemylife/comment/get/"+userName+"/10/0";
}

//create a comment for a user
public static String setCommentForUser(String content, String userName, String fromUserName) {
	String Result = "";
	try {
		// The receiving user comes before the sender in the path. Only the comment text is
		// encoded, and it travels as the comment query parameter.
		Result = Constants.SERVER+"/ratemylife/comment/set/"+userName+"/"+fromUserName+"?comment="+URLEncoder.encode(content, "UTF-8");
	}catch (UnsupportedEncodingException e) { Log.e("URLFormatter", ""+e.getMessage());
	}
	return Result;
}

//create a comment for an image
public static String setCommentForImage(String content, String imageBucket, String imageFile, String userName, String userNameFrom) {
	String Result = "";
	try {
		// The bucket, file and sending user form the path; only the comment text is encoded.
		Result = Constants.SERVER+"/ratemylife/comment/set/"+imageBucket+"/"+imageFile+"/"+userNameFrom + "?comment="+URLEncoder.encode(content, "UTF-8");
	}catch (UnsupportedEncodingException e) { Log.e("URLFormatter", ""+e.getMessage());
	}
	return Result;
}

//delete comment for an image
public static String deleteCommentForImage(String imageBucket, String imageFile) {
	
	// Like the get URLs, the image form has two segments and deleteCommentForUser has one.
	return Constants.SERVER+"/ratemylife/comment/delete/"+imageBucket+"/"+imageFile;
}

//delete comment for a user
public static String deleteCommentForUser(String userName) {
	
	return Constants.SERVER+"/ratemylife/comment/delete/"+userName;
}

//send an email to user
public static String sendEmail(String usernameto, String usernameFrom, String recieverEmail, String emailBody) {
	String Result = "";
	try {
		// The sender comes before the recipient in the path, the reverse of the parameter order.
		// Only the email address and body are encoded.
		Result = Constants.SERVER+"/ratemylife/sendemail/"+usernameFrom+"/"+usernameto+"/"+URLEncoder.encode(recieverEmail, "UTF-8")+"?emailbody="+URLEncoder.encode(emailBody, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		// Unlike the other methods, the failure is printed as a stack trace rather than through
		// Log.e; the empty string is still returned.
		e.printStackTrace();
	}
	
	return Result;
	
	
}




}
