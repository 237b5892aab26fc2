package com.obvadex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the torts database, which ships ready-made in assets and is copied to the app's database
 * path the first time it is needed.
 */
public class MyDbHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "torts_database";
	private final Context mContext;
	private SQLiteDatabase mDataBase;

	public MyDbHelper(Context context)
	{
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	public void createDataBase() throws IOException
	{
		// The asset is copied only when no file exists at the database path, so an existing file
		// is never overwritten.
		if(!checkDataBase())
		{
			File f = mContext.getDatabasePath(DB_NAME);
			// The databases directory may not exist before the first open, and FileOutputStream
			// cannot create missing parents.
			f.getParentFile().mkdirs();
			InputStream in = mContext.getAssets().open(DB_NAME);
			OutputStream out = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while((length = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
		}
	}

	public boolean checkDataBase()
	{
		return mContext.getDatabasePath(DB_NAME).exists();
	}

	public void openDataBase() throws SQLException
	{
		// Opens the copied file directly, so onCreate and onUpgrade never run for this handle.
		// createDataBase must have run first or this throws.
		mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close()
	{
		// mDataBase stays null until openDataBase has been called.
		if(mDataBase != null)
		{
			mDataBase.close();
		}
		super.close();
	}

	/**
	 * The table comes with the copied file, so there is nothing to create or upgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
