/*
 * Lets a signed-in user pick a sort option from a spinner, type search text and open the image
 * list with both joined into one string, using the same options menu for sign-out. The DBadapter
 * helper is opened in onCreate and closed in onDestroy. Sign-out reads the stored user name and
 * session id from it, sends them in a post and then deletes the account info.
 */
package com.norvotia.artcritic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvotia.artcritic.dao.DBadapter;
import com.norvotia.artcritic.dao.URLformatter;

public class AdvancedSearch extends Activity {

	private DBadapter mDbHelper;
	/**
	 * Holds the trimmed search text from the most recent search click.
	 */
	String searchCat ="";
	
	
	private void openDatabase() {
		mDbHelper = new DBadapter(this);
		mDbHelper.open();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The layout is inflated with the context returned by getParent(), and the findViewById
		// calls below only find views after setContentView attaches it.
		View view =LayoutInflater.from(getParent()).inflate(R.layout.advanced_search,null);
		setContentView(view);
		
		final EditText editSearchText =(EditText) findViewById(R.id.advancedEditText);
		
		openDatabase();
		
		final Spinner spinner = (Spinner) findViewById(R.id.advancedSortSpinner);
		ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(this,
				R.array.advancedsort,android.R.layout.simple_list_item_1);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(mAdapter);

		// get the search button
		Button search = (Button) findViewById(R.id.advancedSortButton);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				String spinnerVal = spinner.getSelectedItem().toString();
				searchCat = editSearchText.getText().toString().trim();
				
				// build the search string: sort option and search text
				String advancedSearchStr =  spinnerVal +","+searchCat;
				
				// A new ListOfImages activity starts on every click and gets the string under the
				// extra "fromAdvancedPage". For example, sort option A with text "cats" gives
				// "A,cats", and blank text gives "A,".
				Intent i = new Intent(AdvancedSearch.this.getApplicationContext(), ListOfImages.class);
			       
		        i.putExtra("fromAdvancedPage", advancedSearchStr);

		        startActivity(i);

			}

		});// end of set listener for search button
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
            	mDbHelper.close();
            	// Closing and reopening swaps in a fresh helper before the two cursors are
            	// queried.
            	openDatabase();
            	// These stay empty when no row exists, and the sign-out post is then built with
            	// empty values.
            	String userName ="";
            	String sessionID ="";
            			
            	Cursor userNameCursor = mDbHelper.fetchAccountName();
            	Cursor sessionCursor = mDbHelper.fetchSessionID();
            	if(userNameCursor.moveToFirst())
            	{
            		//get the user name of the user
            		userName = userNameCursor.getString(userNameCursor.getColumnIndex("userName"));
            	}
            	if(sessionCursor.moveToFirst())
            	{
            		//get the sessionID
            		sessionID = sessionCursor.getString(sessionCursor.getColumnIndex("session_id"));
            	}
            	userNameCursor.close();
            	sessionCursor.close();
            	
            	//use the userName and session to execute the signout post
            	String postFormSignOut = URLformatter.signOut(userName, sessionID);
            	postSignOut(postFormSignOut);
            	
            	// The account info is deleted only after the user name and session id have been
            	// read from it and the post has been built.
            	mDbHelper.deleteAccountInfo();
            	
            	startActivity(new Intent(AdvancedSearch.this, SignInAct.class));
            	//end action
            	
                break;
            default:
        	// Any item other than sign-out goes to the Activity default, and its result is
        	// returned.
        	returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
        
    }    
	
	/**
	 * Starts the post and returns at once, without joining the task the way deleteImagePost does.
	 */
	public void postSignOut(String strPost)
	{
		HttpPostAsync task = new HttpPostAsync();
		task.post(strPost);
		
	}
	
	public void onDestroy()
	{
		// Closes whichever helper is current, the one from onCreate or the one reopened during
		// sign-out.
		mDbHelper.close();
		super.onDestroy();
	}
}// end of AdvancedSearch class
