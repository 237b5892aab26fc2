package com.obvadex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

/**
 * Wraps the torts database; each read runs one query and reads from the first row of the cursor.
 */
public class MyDatabase {

	private final Context mContext;
	private SQLiteDatabase mDb;
	private MyDbHelper mDbHelper;

	/**
	 * These statics are set by every constructor call and so are shared by all instances.
	 */
	private static String DB_NAME;
    private static String DB_PATH;
    private static String TABLE_NAME;
    private static int DB_VERSION;

	public MyDatabase (Context context)
	{
		mContext = context;
		mDbHelper = new MyDbHelper(mContext);
        DB_NAME   = "torts_database";
        // DB_PATH and DB_VERSION are not read in this class.
        DB_PATH   = "/data/data/" + context.getPackageName() + "/databases/";
        TABLE_NAME= "TORTS_TABLE";
        DB_VERSION= 1;
	}



	public MyDatabase createDatabase() throws SQLException
	{
		try
		{
			mDbHelper.createDataBase();
		}
        catch (IOException mIOException)
        {
            throw new Error("UnableToCreateDatabase");
        }
		return this;
	}

	/**
	 * The helper's own open is closed before getReadableDatabase, so mDb is the helper-managed
	 * connection that close() later releases.
	 */
	public MyDatabase open() throws SQLException
	{
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		}
        catch (SQLException mSQLException)
        {
            throw mSQLException;
        }
        return this;
	}

	public void close()
	{
		mDbHelper.close();
	}

	/**
	 * Moves the cursor onto the first row so callers can read columns at once; with no rows it is
	 * left after the last, and a column read then throws.
	 */
	public Cursor getRawQuery(String query)
	{
		Cursor mCur;
		try
		{
			mCur = mDb.rawQuery(query, null);
			if (mCur!=null)
			{
				mCur.moveToNext();
			}

		}
        catch (SQLException mSQLException)
        {
            throw mSQLException;
        }
	return mCur;
	}

	/**
	 * Runs a query with bound arguments and moves the cursor to its first row.
	 */
	private Cursor getRawQuery(String query, String[] args)
	{
		Cursor mCur = mDb.rawQuery(query, args);
		if (mCur!=null)
		{
			mCur.moveToNext();
		}
		return mCur;
	}


	public boolean checkdb()
	{
        return mDbHelper.checkDataBase();

	}

	/**
	 * Pads to two digits to match the stored IDs: 7 gives "07", 12 gives "12", 123 stays "123",
	 * and -5 gives "-5".
	 */
	public String keygen(int i)
	{
		String r=String.valueOf(i);
		if(r.length()==1) r="0"+r;
		
		return r;
		
	}
 /**
  * Returns the total number of rows in the table
  */
    public int getListCount() {

        String query = "SELECT * FROM "+TABLE_NAME;
        Cursor c = getRawQuery(query);

        // Counts every row of the table; -1 only if the cursor is null.
        int count=(c!=null)?c.getCount():-1;
        if(c!=null) c.close();
        return count;

    }

    /**
     * Returns the title of an entry according to its number, zero-padded to a two-digit ID. Takes an
     * integer as an argument
     */
    public String getTitle(int headerposition) {

        String title=null;
        // The int overloads place the padded key inside quotes in the SQL; the String overloads
        // bind the key instead and use it unpadded, so "7" does not match "07".
        String query = "SELECT TITLE FROM "+TABLE_NAME+" WHERE ID='"+keygen(headerposition)+"'";
        Cursor c = getRawQuery(query);
        if(c!=null)
        {
            // If no row has this ID the cursor is past the end and getString throws instead of
            // returning null.
            title = c.getString(c.getColumnIndex("TITLE"));
            c.close();
        }
        return title;
    }

    /**
     * Returns the title of an entry according to an ID in the database. Takes a string as an
     * argument
     */
    public String getTitle(String headerkey) {
        String title=null;

        String query = "SELECT TITLE FROM "+TABLE_NAME+" WHERE ID=?";
        Cursor c = getRawQuery(query, new String[]{String.valueOf(headerkey)});
        if(c!=null)
        {
            title = c.getString(c.getColumnIndex("TITLE"));
            c.close();
        }
        return title;
    }

    /**
     * Returns the content of an entry according to its number, zero-padded to a two-digit ID. Takes an
     * integer as an argument
     */

    public String getContent(int headerposition) {
        String content=null;

        String query="SELECT CONTENT FROM "+TABLE_NAME+" WHERE ID='"+keygen(headerposition)+"'";
        Cursor c = getRawQuery(query);
        if(c!=null)
        {
            content=c.getString(c.getColumnIndex("CONTENT"));
            c.close();
        }
        return content;
    }

    /**
     * Returns the content of an entry according to an ID in the database. Takes a string as an
     * argument
     */

    public String getContent(String headerkey) {
        String content=null;

        String query="SELECT CONTENT FROM "+TABLE_NAME+" WHERE ID=?";
        Cursor c = getRawQuery(query, new String[]{String.valueOf(headerkey)});
        if(c!=null)
        {
            content=c.getString(c.getColumnIndex("CONTENT"));
            c.close();
        }
        return content;
    }

    /**
     * Returns the notes of an entry according to its number, zero-padded to a two-digit ID. Takes an
     * integer as an argument
     */

    public String getNotes(int headerposition)
    {
        String notes=null;
        String query="SELECT NOTES FROM "+TABLE_NAME+" WHERE ID='"+keygen(headerposition)+"'";
        Cursor c=getRawQuery(query);

        if(c!=null)
        {
            notes=c.getString(c.getColumnIndex("NOTES"));
            c.close();
        }
        return notes;

    }

    /**
     * Returns the notes of an entry according to an ID in the database. Takes a string as an
     * argument
     */

    public String getNotes(String headerkey)
    {
        String notes=null;
        String query="SELECT NOTES FROM "+TABLE_NAME+" WHERE ID=?";
        Cursor c=getRawQuery(query, new String[]{String.valueOf(headerkey)});
        if(c!=null)
        {
            notes=c.getString(c.getColumnIndex("NOTES"));
            c.close();
        }
        return notes;
    }

    /**
     * The argument is not used; the cursor is already on the first row, so iterating with
     * moveToNext skips it.
     */
    public Cursor getAllNotes(String nothing)
    {
        String query = "SELECT * FROM "+TABLE_NAME;
        Cursor c=getRawQuery(query);

        return c;
    }


    /**
     * Returns the value of the cell that shows if an entry is selected or not according to its
     * number, zero-padded to a two-digit ID. Takes an integer as an argument
     */

    public String getselected(int headerposition)
    {

        String value=null;
        String query="SELECT SELECTED FROM "+TABLE_NAME+" WHERE ID='"+keygen(headerposition)+"'";
        Cursor c= getRawQuery(query);
        if(c!=null)
        {
            value=c.getString(c.getColumnIndex("SELECTED"));
            c.close();
        }
        return value;

    }



    /**
     * Returns the value of the cell that shows if an entry is selected or not according to an ID in
     * the database. Takes a string as an argument
     */

    public String getselected(String headerkey)
    {
        String value=null;
        String query="SELECT SELECTED FROM "+TABLE_NAME+" WHERE ID=?";
        Cursor c=getRawQuery(query, new String[]{String.valueOf(headerkey)});
        if(c!=null)
        {
            value=c.getString(c.getColumnIndex("SELECTED"));
            c.close();
        }
        return value;
    }

    /**
     * Updates a note for an entry according to its number, zero-padded to a two-digit ID. Takes a
     * string and an integer as arguments. Returns true if successful, false otherwise.
     */

    public boolean updatenotes(String notes,int headerposition)
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("NOTES",notes);
            // Returns true even when no row matches, since the count of updated rows from update
            // is ignored.
            mDb.update(TABLE_NAME, cv, "ID='" + keygen(headerposition) + "'", null);
            return true;
        }
        catch(Exception e)
        {
            System.out.println("NOT UPDATED");
            return false;
        }
    }

    /**
     * Updates a note for an entry according to an ID in the database. Takes two strings as
     * arguments. Returns true if successful, false otherwise
     */

    public boolean updatenotes(String notes, String headerkey)
    {
        try
        {
            ContentValues cv= new ContentValues();
            cv.put("NOTES", notes);
            // A null notes value is stored as SQL NULL.
            mDb.update(TABLE_NAME, cv, "ID=?", new String[]{String.valueOf(headerkey)});
            return true;

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            System.out.println("NOT UPDATED");
            return false;

        }
    }

    /**
     * Updates the value of the cell that marks an entry as selected or not according to its
     * number, zero-padded to a two-digit ID. Takes a string and an integer as arguments. Returns true if
     * successful, false otherwise.
     */

    public boolean updateselected(String selected,int headerposition)
    {
        try
        {
            ContentValues cv= new ContentValues();
            cv.put("SELECTED", selected);
            mDb.update(TABLE_NAME, cv, "ID='" + keygen(headerposition) + "'",null);
            return true;
        }
        catch(Exception e)
        {
            System.out.println("NOT UPDATED");
            return false;
        }
    }

    /**
     * Updates the value of the cell that marks an entry as selected or not according to an ID in
     * the database. Takes two strings as arguments. Returns true if successful, false otherwise.
     */

    public boolean updateselected(String selected, String headerkey)
    {
        try
        {
            ContentValues cv= new ContentValues();
            cv.put("SELECTED", selected);
            mDb.update(TABLE_NAME, cv, "ID=?", new String[]{String.valueOf(headerkey)});
            return true;

        }
        catch(Exception e)
        {
            System.out.println("NOT UPDATED");
            return false;
        }
    }


}
