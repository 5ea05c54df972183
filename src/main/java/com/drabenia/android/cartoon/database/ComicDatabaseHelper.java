/*
 * Creates and upgrades the app's SQLite database with four tables: last seen, seen list, temp save
 * and save list. The table and column names come from ComicDatabase. onCreate builds all four from
 * the CREATE statements. onUpgrade drops and rebuilds all four inside one transaction whatever the
 * old and new versions are, so stored rows do not survive a version change.
 */
package com.drabenia.android.cartoon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The CREATE strings are built from ComicDatabase constants, so renaming a column there changes
 * the created table. Last seen, seen list and save list use PRIMARY KEY(_key, _id), allowing one
 * row per key and id pair, while temp save is keyed by _key alone.
 */
public final class ComicDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name given to SQLiteOpenHelper; changing it opens a separate, new database instead of
	 * upgrading the existing one.
	 */
	private static final String DATABASE_NAME				= "NateComic.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
	 * empties every table.
	 */
	private static final int	DATABASE_VERSION			= 20;
	
	// LastSeen Table
	private static final String	CREATE_TABLE_LAST_SEEN	= "CREATE TABLE " + ComicDatabase.LastSeen.TABLE_NAME + " ("
															+ ComicDatabase.LastSeen.KEY + " TEXT,"
															+ ComicDatabase.LastSeen.ID + " TEXT,"
															+ ComicDatabase.LastSeen.ROUND + " TEXT,"
															+ ComicDatabase.LastSeen.TITLE + " TEXT,"
															+ ComicDatabase.LastSeen.THUMB + " TEXT,"
															+ ComicDatabase.LastSeen.ISWEB + " TEXT,"
															+ ComicDatabase.LastSeen.DATE + " DATETIME,"
															+ ComicDatabase.LastSeen.PAGE + " TEXT,"
															+ "PRIMARY KEY(" + ComicDatabase.LastSeen.KEY + ", " + ComicDatabase.LastSeen.ID + ")" + ");"; 
	// SeenList Table
	private static final String	CREATE_TABLE_SEEN_LIST	= "CREATE TABLE " + ComicDatabase.SeenList.TABLE_NAME + " ("
															+ ComicDatabase.SeenList.KEY + " TEXT,"
															+ ComicDatabase.SeenList.ID + " TEXT,"
															+ ComicDatabase.SeenList.PAGE + " TEXT,"
															+ ComicDatabase.SeenList.DATE + " DATETIME,"
															+ "PRIMARY KEY(" + ComicDatabase.SeenList.KEY + ", " + ComicDatabase.SeenList.ID + ")" + ");";
	// TempSave Table
	private static final String CREATE_TABLE_TEMP_SAVE		= "CREATE TABLE " + ComicDatabase.TempSave.TABLE_NAME + " ("
															+ ComicDatabase.TempSave.KEY + " TEXT PRIMARY KEY,"
															+ ComicDatabase.TempSave.TITLE + " TEXT,"
															+ ComicDatabase.TempSave.THUMB + " TEXT,"
															+ ComicDatabase.TempSave.ROUND + " TEXT,"
															+ ComicDatabase.TempSave.DATE + " DATETIME,"
															+ ComicDatabase.TempSave.ISWEB + " TEXT,"
															+ ComicDatabase.TempSave.PERIOD + " DATETIME)";
	// SaveList Table
	private static final String CREATE_TABLE_SAVE_LIST		= "CREATE TABLE " + ComicDatabase.SaveList.TABLE_NAME + " ("
															+ ComicDatabase.SaveList.KEY + " TEXT,"
															+ ComicDatabase.SaveList.ID + " TEXT,"
															+ ComicDatabase.SaveList.ROUND + " TEXT,"
															+ ComicDatabase.SaveList.TITLE + " TEXT,"
															+ ComicDatabase.SaveList.THUMB + " TEXT,"
															+ ComicDatabase.SaveList.REVERSE + " TEXT,"
															+ ComicDatabase.SaveList.DATE + " DATETIME,"
															+ ComicDatabase.SaveList.VIEW + " INTEGER,"
															+ "PRIMARY KEY(" + ComicDatabase.SaveList.KEY + ", " + ComicDatabase.SaveList.ID + ")" + ");";
	
	
	public ComicDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database is first created; later schema
		// changes reach existing databases only through onUpgrade.
		db.execSQL(CREATE_TABLE_LAST_SEEN);
		db.execSQL(CREATE_TABLE_SEEN_LIST);
		db.execSQL(CREATE_TABLE_TEMP_SAVE);
		db.execSQL(CREATE_TABLE_SAVE_LIST);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The transaction makes the eight statements all-or-nothing: if one throws,
		// setTransactionSuccessful is never reached and endTransaction in the finally block rolls
		// everything back.
		db.beginTransaction();
		
		try{
			// LastSeen 테이블.
			db.execSQL("DROP TABLE IF EXISTS " + ComicDatabase.LastSeen.TABLE_NAME);
			db.execSQL(CREATE_TABLE_LAST_SEEN);
			
			// SeenList 테이블.
			db.execSQL("DROP TABLE IF EXISTS " + ComicDatabase.SeenList.TABLE_NAME);
			db.execSQL(CREATE_TABLE_SEEN_LIST);
			
			// TempSave 테이블.
			db.execSQL("DROP TABLE IF EXISTS " + ComicDatabase.TempSave.TABLE_NAME);
			db.execSQL(CREATE_TABLE_TEMP_SAVE);
			
			// SaveList 테이블.
			db.execSQL("DROP TABLE IF EXISTS " + ComicDatabase.SaveList.TABLE_NAME);
			db.execSQL(CREATE_TABLE_SAVE_LIST);
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
