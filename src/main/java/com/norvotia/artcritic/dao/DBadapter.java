/*
 * Wraps the app's local SQLite database, which has four tables: account user name, password and
 * session id; age and gender; flagged image file names; and image files with their ratings. Build
 * a DBadapter with a Context and call open() before any insert or query, because every method uses
 * mDb, which stays null until then. The nested helper creates the tables the first time the
 * database file is opened. Queries hand back raw Cursors that the caller must move and close.
 */
package com.norvotia.artcritic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBadapter {

  private static final String TAG = "NoteCardDBAdapt";

  private static final String DATABASE_NAME = "artcritic.db";

  /**
   * mDbHelper is made in the constructor, while mDb is set only by open() and is then shared by
   * every read and write below.
   */
  private DataBaseHelper mDbHelper;
  private SQLiteDatabase mDb;
  private final Context tcontext;

  int NOT_EXIST = -1;

  // This should be incremented every time you change something in
  // either the database schema or the rows that get added by default
  // on creation.
  private static final int DATABASE_VERSION = 2;

  /**
   * account_table and ad_table get an autoincrement _id. flagged_table and rated_table have no key
   * or unique constraint, so the same file name can be stored more than once.
   */
  private static final String ACCOUNT_TABLE =
      "CREATE TABLE IF NOT EXISTS "+Constants.account_table+" ("+Constants._id+" integer primary key autoincrement, "+Constants.userName+" TEXT NOT NULL, "+Constants.password+" TEXT NOT NULL, "+Constants.session_id+" TEXT NOT NULL);";
  
  private static final String RATED_TABLE =
	        "CREATE TABLE IF NOT EXISTS "+Constants.rated_table+" ("+Constants.imagefile+" TEXT NOT NULL, "+Constants.rating+" TEXT NOT NULL);";
  
  private static final String FLAGGED_TABLE =
      "CREATE TABLE IF NOT EXISTS "+Constants.flagged_table+" ("+Constants.imagefile+" TEXT NOT NULL);";
  
  /**
   * age is declared INT but createAdInfo passes a String. SQLite's integer affinity stores text
   * like "25" as the number 25.
   */
  private static final String AD_TABLE =
	      "CREATE TABLE IF NOT EXISTS "+Constants.ad_table+" ("+Constants._id+" integer primary key autoincrement, "+Constants.age+" INT NOT NULL, "+Constants.gender+" TEXT NOT NULL);";

  /**
   * Constructor - takes the context to allow the database to be
   * opened/created
   *
   * @param ctx the Context within which to work
   */
  public DBadapter(Context ctx) {
      this.tcontext = ctx;
      mDbHelper = new DataBaseHelper(tcontext);
  }
  
  /**
   * getWritableDatabase opens or creates artcritic.db and runs onCreate or onUpgrade when needed.
   * It throws SQLException if the file cannot be opened. Returning this allows new
   * DBadapter(ctx).open().
   */
  public DBadapter open() throws SQLException {
    mDb = mDbHelper.getWritableDatabase();

    return this;
}

/**
 * Closes the database held by the helper; mDb keeps its old reference, so call open() again before
 * any further use.
 */
public void close() {
    mDbHelper.close();
}
	
	public long createAccount(String newAccountUserName, String newAccountPassword, String newSessionId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Constants.userName, newAccountUserName);
		initialValues.put(Constants.password, newAccountPassword);
		initialValues.put(Constants.session_id, newSessionId);
		
		// insert returns the new row id, or -1 if the row was not written. Every column is NOT
		// NULL, so a null argument gives -1.
		return mDb.insert(Constants.account_table, null, initialValues);
	}

	public long createAdInfo(String age, String gender) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Constants.age, age);
		initialValues.put(Constants.gender, gender);
		
		return mDb.insert(Constants.ad_table, null, initialValues);
	}
	
	// only the file name is stored; the bucket is not part of the table
	public long createFlaggedImage(String imagebucket, String imagefile) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Constants.imagefile, imagefile);
		
		return mDb.insert(Constants.flagged_table, null, initialValues);
	}
	
	public long createRatedImage(String imagefile, String rating) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Constants.imagefile, imagefile);
		initialValues.put(Constants.rating, rating);
		
		// Each call adds a new row, even for a file already rated, so checkIfRated can return
		// several ratings for one file.
		return mDb.insert(Constants.rated_table, null, initialValues);
	}
	
	public void deleteAccountInfo () {
		// A null where clause removes every row of account_table and leaves the other tables
		// untouched.
		mDb.delete(Constants.account_table, null, null);
	}
	
	/**
	 * Returns userName from every account row with the cursor before the first row. The caller
	 * must move it and close it, and an empty table gives an empty cursor.
	 */
	public Cursor fetchAccountName() {
		Cursor mCursor = mDb.rawQuery("SELECT "+Constants.userName+" from " + Constants.account_table,null);
		
		return mCursor;
	}
	
	/**
	 * Same shape as fetchAccountName, but reads the session_id column.
	 */
	public Cursor fetchSessionID() {
		Cursor mCursor = mDb.rawQuery("SELECT "+Constants.session_id+" from " + Constants.account_table,null);
		
		return mCursor;
	}
	
	/**
	 * The file name is bound to the ? placeholder, so quotes in it need no escaping. One or more
	 * rows means the file is flagged; zero rows means it is not.
	 */
	public Cursor checkIfFlagged(String filename) {
		Cursor mCursor = mDb.rawQuery("SELECT "+Constants.imagefile+" FROM "+Constants.flagged_table+" WHERE "+Constants.imagefile+" = ?", new String[] { filename });

		return mCursor;
	}
	
	public Cursor checkIfRated (String filename) {
		// Returns one rating row per stored rating for the file, bound the same way as
		// checkIfFlagged; an empty cursor means no rating is stored.
		Cursor mCursor = mDb.rawQuery("SELECT "+Constants.rating+" FROM "+Constants.rated_table+" WHERE "+Constants.imagefile+" = ?", new String[] { filename });
		
		return mCursor;
	}

	public Cursor fetchNote(long rowId) throws SQLException {
	    Cursor mCursor =
	            mDb.query(true, Constants.account_table, new String[] {Constants._id,
	                        Constants.userName, Constants.password, Constants.session_id}, Constants._id + "=" + rowId, null,
	                        null, null, null, null);
	        if (mCursor != null) {
	            // moveToFirst returns false on an empty result, so check the count or its return
	            // value before reading columns.
	            mCursor.moveToFirst();
	        }
	        return mCursor;

	    } 


 public boolean updateNote(long rowId, String userName, String password, String session_id) {
       ContentValues args = new ContentValues();
       args.put(Constants.userName, userName);
       args.put(Constants.password, password);
       args.put(Constants.session_id, session_id);
       // update returns the number of rows changed, so false means no row had this _id.
       return mDb.update(Constants.account_table, args, Constants._id + "=" + rowId, null) > 0;
   }

 /**
  * When the database is first opened, SQLiteOpenHelper compares DATABASE_VERSION with the version
  * stored in the file and calls onCreate or onUpgrade to match.
  */
 private static class DataBaseHelper extends SQLiteOpenHelper {

    DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every statement uses IF NOT EXISTS, so a table that already exists is left as it is,
        // rows included.
        db.execSQL(ACCOUNT_TABLE);
        db.execSQL(AD_TABLE);
        db.execSQL(FLAGGED_TABLE);
        db.execSQL(RATED_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS notes");
        onCreate(db);
    }
}

}
