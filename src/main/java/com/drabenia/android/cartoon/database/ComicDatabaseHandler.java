/*
 * Stores and reads a comic reader's local records in SQLite through ComicDatabaseHelper, using
 * four tables: last seen, seen list, save list and a per-key temp-save summary. Each method builds
 * its own helper, opens the database, does its work and closes what it opened. Every method except
 * initialize runs inside a synchronized block on the shared static mMutex, so these operations are
 * serialized across all instances. Writes run in a transaction whose endTransaction sits in a
 * finally block, so a thrown exception rolls back everything the method wrote. The temp-save row
 * for a key summarizes that key's visible save-list rows: insertTempSave and updateTempSave call
 * selectRound before taking the lock, and the save-list delete methods call updateTempSave after
 * releasing it to refresh or drop that summary.
 */
package com.drabenia.android.cartoon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.drabenia.android.cartoon.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComicDatabaseHandler 
{
	/**
	 * Static, so every instance synchronizes on the same object; it stays null until the first
	 * constructor call, and the locking methods need it to be set.
	 */
	public static Object mMutex = null;

	public ComicDatabaseHandler()
	{
		// Only the first construction creates the lock, so later instances keep using that same
		// object rather than replacing it.
		if(mMutex == null)
			mMutex = new Object();
	}

	/**
	 * Opens the database once and closes it again so that the helper can create or upgrade the
	 * schema ahead of real use; a failed open is swallowed and the method just returns. Unlike
	 * every other method, it does not take mMutex.
	 */
	public void initialize(Context context)
	{
		ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
		SQLiteDatabase db = null;

		try {
			db = helper.getReadableDatabase();
		}
		catch(SQLiteException ex) {
			helper.close();
			return;
		}

		db.close();
		helper.close();
		return;
	}

	/**
	 * Upserts one tbl_last_seen row for data's _key and stamps it with the current time. The
	 * result is the updated-row count when a row already existed, the new row id from
	 * SQLiteDatabase.insert (-1 if that insert fails) otherwise, and 0 if the database cannot be
	 * opened.
	 */
	public long insert(Context context, LastSeenDataSet.Data data)
	{
		long result = 0;
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return 0;
			}
			db.beginTransaction();

			try {

				// This pattern keeps the fields zero-padded and ordered from largest to smallest,
				// so text order matches time order; the "_date desc" and "_date asc" sorts
				// elsewhere depend on that.
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowDateTime = dateFormat.format(new Date());

				String _key = data.get("_key");
				data.get("_id");

				// Finds any existing row for this key. The key is quoted and escaped by
				// sqlEscapeString before it is embedded in the WHERE text. data must contain
				// _isweb, because equals is called on that value.
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_last_seen");
				if(data.get("_isweb").equals("1"))
					qb.appendWhere("tbl_last_seen._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key)));
				else
					qb.appendWhere("tbl_last_seen._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key)));

				final String[] columns = {
						"tbl_last_seen._key",
						"tbl_last_seen._id"
				};

				String where = null;
				String whereArgs [] = null;
				String sortOrder = null;

				Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);
				// When a row for the key exists, every column except _key is overwritten, so a key
				// keeps exactly one last-seen entry that reflects the latest call.
				if(cursor.moveToFirst()) {	
					ContentValues values = new ContentValues();
					values.put("_id", data.get("_id"));
					values.put("_round", data.get("_round"));
					values.put("_title", data.get("_title"));
					values.put("_thumb", data.get("_thumb"));
					values.put("_isweb", data.get("_isweb"));
					values.put("_page", data.get("_page"));
					values.put("_date", nowDateTime);
					final String whereClause = "_key=?";
					final String[] whereA = { _key };
					result = db.update("tbl_last_seen", values, whereClause, whereA);
				}
				else
				{
					// No row exists for this key yet, so a full row is inserted, this time
					// including _key.
					Log.v("database", "first");
					ContentValues values = new ContentValues();
					values.put("_key", _key);
					values.put("_id", data.get("_id"));
					values.put("_round", data.get("_round"));
					values.put("_title", data.get("_title"));
					values.put("_thumb", data.get("_thumb"));
					values.put("_isweb", data.get("_isweb"));
					values.put("_page", data.get("_page"));
					values.put("_date", nowDateTime);
					result = db.insert("tbl_last_seen", null, values);
				}
				// The cursor is closed before the commit so that it does not outlive the
				// transaction.
				cursor.close();
				db.setTransactionSuccessful();
			}
			finally {
				// If setTransactionSuccessful was not reached, endTransaction rolls back the
				// update or insert.
				db.endTransaction();
			}

			db.close();
			helper.close();
		}
		return result;
	}

	/**
	 * Summarizes the visible (_view=1) save-list rows of one key as {round label, newest _date}.
	 * It returns null when no row matches or the database cannot be opened, and insertTempSave and
	 * updateTempSave use that null to tell whether any saved rounds remain.
	 */
	public String[] selectRound(Context context,String _key)
	{
		String resultValue[] = new String[2];;
		synchronized( mMutex )
		{

			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_save_list");

			qb.appendWhere("tbl_save_list._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key))
					+ " and _view=1");

			final String[] columns = {
					"tbl_save_list._round",
					"tbl_save_list._date"
			};

			String where = null;
			String whereArgs [] = null;
			String sortOrder = null;
			// Sorting newest first means the first row's _date is the most recent save date, and
			// that value is taken before the loop starts.
			sortOrder = "_date desc";
			Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);

			// -1 means "not set yet". min and max track the parsed numbers, while minStr and
			// maxStr keep the original round text that gets shown.
			int max = -1;
			int min = -1;
			String maxStr = "";
			String minStr = "";
			if(cursor.moveToFirst()){	
				resultValue[1] = cursor.getString(cursor.getColumnIndex("_date") );
				Log.v("temp","################# result=" + resultValue[1] + " ##############"); 

				int count = cursor.getCount();
				for(int i =0 ; i< count ; i++) {
					String str = cursor.getString(cursor.getColumnIndex("_round"));
					// The four suffix characters are removed and surrounding spaces trimmed, so
					// that only the number is left for Util.parseInt. For example, a round stored
					// as "12" plus one of these suffixes becomes "12".
					str = str.replaceAll("회", "");
					str = str.replaceAll("권", "");
					str = str.replaceAll("년", "");
					str = str.replaceAll("호", "");
					str = str.trim();
					int val = Util.parseInt(str);

					// Where several rows parse to the same value, the first one seen in date order
					// supplies the text. The worked example is given at the equality test below.
					if(min == -1 || min > val)
					{
						min  = val;
						Log.v("temp","############# roundValue=" + val); 
						minStr = cursor.getString(cursor.getColumnIndex("_round"));
					}

					if(max == -1 || max < val)
					{
						max  = val;
						Log.v("temp","############# roundValue=" + val); 
						maxStr = cursor.getString(cursor.getColumnIndex("_round"));
					}

					cursor.moveToNext();
				}
				// Rounds "3x", "10x" and "7x" (x being a stripped suffix) parse to 3, 10 and 7,
				// which gives "3x - 10x". A single row, or rows that all parse to the same number,
				// gives just that one round's text.
				if(min == max)
					resultValue[0] =minStr;
				else
					resultValue[0] = minStr + " - " + maxStr;

				cursor.close();
				db.close();
				helper.close();

				return resultValue;
			}
			cursor.close();
			db.close();
			helper.close();
			return null;
		}
	}

	/**
	 * Same query as selectRound, but ordered oldest first. The date slot is replaced with the
	 * current time, and the round label is rebuilt from row order at the end, so the min/max label
	 * computed in the loop is overwritten before return.
	 */
	public String[] selectUpdateRound(Context context,String _key)
	{
		String resultValue[] = new String[2];;
		synchronized( mMutex )
		{

			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_save_list");

			qb.appendWhere("tbl_save_list._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key))
					+ " and _view=1");

			final String[] columns = {
					"tbl_save_list._round",
					"tbl_save_list._date"
			};

			String where = null;
			String whereArgs [] = null;
			String sortOrder = null;
			sortOrder = "_date asc";
			Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);

			int max = -1;
			int min = -1;
			String maxStr = "";
			String minStr = "";
			if(cursor.moveToFirst()){	
				resultValue[1] = cursor.getString(cursor.getColumnIndex("_date") );
				Log.v("temp","################# save day result=" + resultValue[1] + " ##############"); 

				// The stored date read just above is only logged; the value returned is the time
				// of this call, in the same format used for writes.
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				resultValue[1] = dateFormat.format(new Date()).toString();
				Log.v("temp","################# update day result=" + resultValue[1] + " ##############"); 

				int count = cursor.getCount();
				for(int i =0 ; i< count ; i++) {
					String str = cursor.getString(cursor.getColumnIndex("_round"));
					str = str.replaceAll("회", "");
					str = str.replaceAll("권", "");
					str = str.replaceAll("년", "");
					str = str.replaceAll("호", "");
					str = str.trim();
					int val = Util.parseInt(str);
					if(min == -1 || min >val)
					{
						min  = val;
						Log.v("temp","############# roundValue=" + val); 
						minStr = cursor.getString(cursor.getColumnIndex("_round"));
					}

					if(max  == -1 || max < val)
					{
						max  = val;
						Log.v("temp","############# roundValue=" + val); 
						maxStr = cursor.getString(cursor.getColumnIndex("_round"));
					}

					cursor.moveToNext();
				}
				if(min == max)
					resultValue[0] =minStr;
				else
					resultValue[0] = minStr + " - " + maxStr;

				// the loop leaves the cursor past the last row
				cursor.moveToFirst();
				// The label is based on row position, not on the numbers. Rows in date order "1x",
				// "2x", "5x" give last + "-" + first = "5x-1x", joined by a bare hyphen, while a
				// single row gives its own round text.
				if(count <=1)
					resultValue[0] = cursor.getString(cursor.getColumnIndex("_round")).toString();
				else
				{
					String str = cursor.getString(cursor.getColumnIndex("_round"));
					cursor.moveToLast();
					resultValue[0] = cursor.getString(cursor.getColumnIndex("_round")) + "-" + str;
				}

				cursor.close();
				db.close();
				helper.close();

				return resultValue;
			}

			cursor.close();
			db.close();
			helper.close();
			return null;
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// temp save table
	public boolean insertTempSave(Context context,String key,String title,int isToon)
	{
		// Runs before the synchronized block, so the save-list read and the temp-save write are
		// two separate locked steps. It needs at least one visible save-list row for key, because
		// resultValue is indexed below without a null check.
		String resultValue[] = selectRound(context, key);

		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return false;
			}

			db.beginTransaction();

			try {
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_temp_save");

				final String[] columns = {
						"tbl_temp_save._round"
				};

				final String whereClause = "_key=?";
				final String[] whereArgs = { key };
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowDateTime = dateFormat.format(new Date());

				Cursor cursor= qb.query(db, columns, whereClause, whereArgs , null, null, null);

				// An existing summary row only gets its round range, period and timestamp
				// refreshed. _title, _thumb and _isweb keep the values written by the first
				// insert.
				if(cursor.moveToFirst()) {	
					ContentValues values = new ContentValues();
					values.put("_round", resultValue[0]);
					values.put("_period", resultValue[1]);
					values.put("_date", nowDateTime);
					db.update("tbl_temp_save", values, whereClause, whereArgs);
				}
				else
				{
					ContentValues values = new ContentValues();
					values.put("_key", key);
					values.put("_title", title);
					// The thumb column is filled with the key itself, not with a separate image
					// value.
					values.put("_thumb", key);
					values.put("_round", resultValue[0]);
					values.put("_period", resultValue[1]);
					values.put("_date", nowDateTime);
					values.put("_isweb", isToon);
					db.insert("tbl_temp_save", null, values);
				}
				cursor.close();
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}

			db.close();
			helper.close();
		}
		// Returns false only when the database cannot be opened. A failed insert or update that
		// throws no exception still reports true.
		return true;
	}

	/**
	 * Lists every temp-save row, newest first, and keeps only those whose _isweb text equals
	 * isToon; for example, isToon 1 matches "1". It returns null when the table is empty, but an
	 * empty set when rows exist and none of them match.
	 */
	public TempSaveDataSet selectTempSave(Context context, int isToon)
	{
		TempSaveDataSet resultDataSet = null;
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_temp_save");

			final String[] columns = {
					"tbl_temp_save._key",
					"tbl_temp_save._title",
					"tbl_temp_save._thumb",
					"tbl_temp_save._round",
					"tbl_temp_save._period",
					"tbl_temp_save._isweb",
					"tbl_temp_save._date"
			};

			String where = null;
			String whereArgs [] = null;
			String sortOrder = null;
			sortOrder = "_date desc";

			Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);

			int count = cursor.getCount();

			if(cursor.moveToFirst()) {	
				resultDataSet = new TempSaveDataSet();
				for(int i =0 ; i< count ; i++) {		
					TempSaveDataSet.Data data = resultDataSet.createData();
					data.set("_key", cursor.getString(cursor.getColumnIndex("_key") ));
					data.set("_round", cursor.getString(cursor.getColumnIndex("_round") ));
					data.set("_title", cursor.getString(cursor.getColumnIndex("_title") ));
					data.set("_thumb", cursor.getString(cursor.getColumnIndex("_thumb") ));
					data.set("_period", cursor.getString(cursor.getColumnIndex("_period") ));
					data.set("_isweb", cursor.getString(cursor.getColumnIndex("_isweb") ));
					data.set("_date", cursor.getString(cursor.getColumnIndex("_date") ));
					// The filter runs in Java after all rows are read, not in SQL. A row with a
					// null _isweb would fail here, because equals is called on that value.
					if(data.get("_isweb").equals(String.valueOf(isToon)))
						resultDataSet.addData(data);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			helper.close();
		}
		return resultDataSet;
	}


	/**
	 * Returns the summary rows for one key, newest first, carrying only title, thumb, round and
	 * period. It returns null when the key has no row.
	 */
	public TempSaveDataSet selectTempSave(Context context,String _key)
	{
		TempSaveDataSet resultDataSet = null;
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			String whereQuery = "tbl_temp_save._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key));

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_temp_save");
			qb.appendWhere(whereQuery);

			final String[] columns = {
					"tbl_temp_save._title",
					"tbl_temp_save._thumb",
					"tbl_temp_save._round",
					"tbl_temp_save._period"
			};

			String where = null;
			String whereArgs [] = null;
			String sortOrder = null;
			sortOrder = "_date desc";

			Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);

			int count = cursor.getCount();

			if(cursor.moveToFirst()) {	
				resultDataSet = new TempSaveDataSet();
				for(int i =0 ; i< count ; i++) {		
					TempSaveDataSet.Data data = resultDataSet.createData();
					data.set("_round", cursor.getString(cursor.getColumnIndex("_round") ));
					data.set("_title", cursor.getString(cursor.getColumnIndex("_title") ));
					data.set("_thumb", cursor.getString(cursor.getColumnIndex("_thumb") ));
					data.set("_period", cursor.getString(cursor.getColumnIndex("_period") ));
					resultDataSet.addData(data);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			helper.close();
		}
		return resultDataSet;
	}

	/**
	 * Recomputes a key's temp-save summary from its visible save-list rows, and is called after
	 * save-list rows are deleted. It returns false only when the database cannot be opened.
	 */
	public boolean updateTempSave(Context context, String key)
	{
		Log.v("처음 ","######################### 확인 ##########################################"); 
		// Called outside the lock, like in insertTempSave; a null result means no visible
		// save-list row is left for this key.
		String resultValue[] = selectRound(context, key);
		boolean newRound = false;
		// true when no saved rounds remain for this key
		if(resultValue == null)
			newRound = true;
		Log.v("처음 ","######################### 확인2 ##########################################"); 
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return false;
			}

			db.beginTransaction();

			try {
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_temp_save");

				final String whereClause = "_key=?";
				final String[] whereArgs = { key };

				Log.v("두번쨰  ","######################### 확인 ##########################################"); 
				// With nothing left to summarize, the summary row is removed. Otherwise only round
				// and period are rewritten, and _date keeps its earlier value.
				if(newRound)
				{
					db.delete("tbl_temp_save",whereClause, whereArgs);
					Log.v("세번쨰  ","######################### 확인 ##########################################"); 
				}
				else
				{
					ContentValues values = new ContentValues();
					values.put("_round", resultValue[0]);
					values.put("_period", resultValue[1]);
					db.update("tbl_temp_save", values, whereClause, whereArgs);
				}
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			db.close();
			helper.close();
		}
		return true;
	}

	/**
	 * Removes the temp-save summary for key. When isAllDelete is true, it also removes every
	 * save-list row for that key, and both deletes commit or roll back together in one
	 * transaction.
	 */
	public void deleteTempSave(Context context, String key, boolean isAllDelete)
	{
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				ex.printStackTrace();
				helper.close();
				return;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_temp_save");

			db.beginTransaction();

			try {
				final String whereClause = "_key=?";
				final String[] whereArgs = {key};

				db.delete("tbl_temp_save", whereClause, whereArgs);

				if(!isAllDelete)
				{
					new ContentValues();
				}
				else
					db.delete("tbl_save_list", whereClause, whereArgs);

				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			db.close();
			helper.close();
		}
	}
	
	////////////////////////////////////////////////////////
	// save list table
	public boolean insertSaveList(Context context,String key,String id, String title,String round,String period,String reverse)
	{
		// Adds a new visible save-list row; no duplicate check is made, so each call adds a row.
		// _thumb is filled from id, and the method returns false only when the database cannot be
		// opened.
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return false;
			}

			db.beginTransaction();

			try {
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_save_list");

				ContentValues values = new ContentValues();
				values.put("_key", key);
				values.put("_id", id);
				values.put("_round", round);
				values.put("_title", title);
				values.put("_thumb", id);
				values.put("_reverse", reverse);

				// An empty period means "now plus two days" (86400000 ms is one day, added twice),
				// so a call at 09:30 stores 09:30 two days later. A null period fails this test
				// and is stored as null by the else branch, and any other text is stored as given.
				if(period != null && period.length() == 0)
				{
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date todayDate = new Date();
					Date thisDate = new Date(todayDate.getTime() + 86400000 + 86400000);
					String currentTime = dateFormat.format(thisDate);
					values.put("_date", currentTime);
				}
				else
					values.put("_date", period);
			
				// New rows start visible. The selectRound family and the skipView filters only
				// count rows whose _view is 1.
				values.put("_view", 1);
				
				db.insert("tbl_save_list", null, values);
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}

			db.close();
			helper.close();
		}
		return true;
	}

	/**
	 * Returns a key's save-list rows, oldest _date first; when skipView is true, only rows with
	 * _view=1 are included. It returns null when no row matches or the database cannot be opened.
	 */
	public SaveListDataSet selectSaveList(Context context,String _key,boolean skipView)
	{
		SaveListDataSet resultDataSet = null;
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			String whereQuery = "tbl_save_list._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key));
			// The extra condition is appended to the escaped key filter, so both must hold.
			if(skipView)
				whereQuery += " and _view=1";
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_save_list");
			qb.appendWhere(whereQuery);

			final String[] columns = {
					"tbl_save_list._key",
					"tbl_save_list._id",
					"tbl_save_list._round",
					"tbl_save_list._title",
					"tbl_save_list._thumb", 
					"tbl_save_list._reverse",
					"tbl_save_list._date",
					"tbl_save_list._view",
			};

			String where = null;
			String whereArgs [] = null;
			String sortOrder = null;
			sortOrder = "_date asc";

			Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);

			int count = cursor.getCount();

			if(cursor.moveToFirst()) {	
				resultDataSet = new SaveListDataSet();
				for(int i =0 ; i< count ; i++) {		
					SaveListDataSet.Data data = resultDataSet.createData();
					data.set("_key", cursor.getString(cursor.getColumnIndex("_key") ));
					data.set("_id", cursor.getString(cursor.getColumnIndex("_id") ));
					data.set("_round", cursor.getString(cursor.getColumnIndex("_round") ));
					data.set("_title", cursor.getString(cursor.getColumnIndex("_title") ));
					data.set("_thumb", cursor.getString(cursor.getColumnIndex("_thumb") ));
					data.set("_reverse", cursor.getString(cursor.getColumnIndex("_reverse") ));
					data.set("_date", cursor.getString(cursor.getColumnIndex("_date") ));
					data.set("_view", cursor.getString(cursor.getColumnIndex("_view") ));
					resultDataSet.addData(data);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			helper.close();
		}
		return resultDataSet;
	}
	
	// save table최근에 저장 Id로 하여 보여주기
	public SaveListDataSet selectSaveList2(Context context,String _key,boolean skipView)
	{
		// Same rows and columns as selectSaveList, but ordered by _id descending instead of by
		// date, so the most recently saved ids come first.
		SaveListDataSet resultDataSet = null;
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			String whereQuery = "tbl_save_list._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key));
			if(skipView)
				whereQuery += " and _view=1";
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_save_list");
			qb.appendWhere(whereQuery);

			final String[] columns = {
					"tbl_save_list._key",
					"tbl_save_list._id",
					"tbl_save_list._round",
					"tbl_save_list._title",
					"tbl_save_list._thumb", 
					"tbl_save_list._reverse",
					"tbl_save_list._date",
					"tbl_save_list._view",
			};

			String where = null;
			String whereArgs [] = null;
			String sortOrder = null;
			sortOrder = "_id desc";

			Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);

			int count = cursor.getCount();

			if(cursor.moveToFirst()) {	
				resultDataSet = new SaveListDataSet();
				for(int i =0 ; i< count ; i++) {		
					SaveListDataSet.Data data = resultDataSet.createData();
					data.set("_key", cursor.getString(cursor.getColumnIndex("_key") ));
					data.set("_id", cursor.getString(cursor.getColumnIndex("_id") ));
					data.set("_round", cursor.getString(cursor.getColumnIndex("_round") ));
					data.set("_title", cursor.getString(cursor.getColumnIndex("_title") ));
					data.set("_thumb", cursor.getString(cursor.getColumnIndex("_thumb") ));
					data.set("_reverse", cursor.getString(cursor.getColumnIndex("_reverse") ));
					data.set("_date", cursor.getString(cursor.getColumnIndex("_date") ));
					data.set("_view", cursor.getString(cursor.getColumnIndex("_view") ));
					resultDataSet.addData(data);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			helper.close();
		}
		return resultDataSet;
	}
	/**
	 * Same rows and columns as selectSaveList, ordered by _id ascending.
	 */
	public SaveListDataSet selectSaveList3(Context context,String _key,boolean skipView)
	{
		SaveListDataSet resultDataSet = null;
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			String whereQuery = "tbl_save_list._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key));
			if(skipView)
				whereQuery += " and _view=1";
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_save_list");
			qb.appendWhere(whereQuery);

			final String[] columns = {
					"tbl_save_list._key",
					"tbl_save_list._id",
					"tbl_save_list._round",
					"tbl_save_list._title",
					"tbl_save_list._thumb", 
					"tbl_save_list._reverse",
					"tbl_save_list._date",
					"tbl_save_list._view",
			};

			String where = null;
			String whereArgs [] = null;
			String sortOrder = null;
			sortOrder = "_id asc";

			Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);

			int count = cursor.getCount();

			if(cursor.moveToFirst()) {	
				resultDataSet = new SaveListDataSet();
				for(int i =0 ; i< count ; i++) {		
					SaveListDataSet.Data data = resultDataSet.createData();
					data.set("_key", cursor.getString(cursor.getColumnIndex("_key") ));
					data.set("_id", cursor.getString(cursor.getColumnIndex("_id") ));
					data.set("_round", cursor.getString(cursor.getColumnIndex("_round") ));
					data.set("_title", cursor.getString(cursor.getColumnIndex("_title") ));
					data.set("_thumb", cursor.getString(cursor.getColumnIndex("_thumb") ));
					data.set("_reverse", cursor.getString(cursor.getColumnIndex("_reverse") ));
					data.set("_date", cursor.getString(cursor.getColumnIndex("_date") ));
					data.set("_view", cursor.getString(cursor.getColumnIndex("_view") ));
					resultDataSet.addData(data);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			helper.close();
		}
		return resultDataSet;
	}

	/**
	 * Sets _date on the row or rows matching both key and id, using the current time when date is
	 * empty. date must not be null, because length() is called on it.
	 */
	public boolean updateSaveList(Context context,String _key,String _id,String date)
	{
		synchronized( mMutex )
		{

			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return false;
			}
			db.beginTransaction();

			try {
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_save_list");

				final String whereClause = "_key=? AND _id=?";
				final String[] whereArgs = { _key, _id};

				ContentValues values = new ContentValues();
				if(date.length() == 0)
				{
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String nowDateTime = dateFormat.format(new Date());
					values.put("_date", nowDateTime);
				}
				else
					values.put("_date", date);

				db.update("tbl_save_list", values, whereClause, whereArgs);
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}

			db.close();
			helper.close();

		}
		return true;
	}

	/**
	 * where must be a ready-made comma-separated id list, because it is spliced into the IN clause
	 * as it stands; only _key is bound. For example, "3, 5" gives "_key=? and _id in (3, 5)".
	 */
	public void deleteForceSaveList(Context context,String _key, String where)
	{
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				ex.printStackTrace();
				return;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_save_list");

			db.beginTransaction();

			try {
				final String whereClause = "_key=? and _id in (" + where + ")";
				final String[] whereArgs = { _key};

				db.delete("tbl_save_list", whereClause, whereArgs);

				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			db.close();
			helper.close();
		}
		// Runs after the lock is released, so the summary is rebuilt from the save list as it
		// stands after the delete, or dropped if nothing visible remains.
		updateTempSave(context, _key);
	}
	/**
	 * Deletes the checked items of dataSet for key when isRealDelete is true; either way,
	 * updateTempSave then refreshes the key's summary.
	 */
	public void deleteSaveList(Context context,String _key, SaveListDataSet dataSet, boolean isRealDelete)
	{
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				ex.printStackTrace();
				helper.close();
				return;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_save_list");

			db.beginTransaction();

			try {
				String value = "";

				// Joins the _id values of checked items with ", ". Checked ids 4 and 9 give "4,
				// 9", and the ids are not quoted, so they must read as valid SQL literals.
				int count = dataSet.getDataCount();
				for(int i=0; i<count; i++)
				{
					if( dataSet.getData(i).isChecked() )
					{
						if(value.equals(""))
							value += dataSet.getData(i).get("_id");
						else
							value += (", " + dataSet.getData(i).get("_id"));
					}
				}

				final String whereClause = "_key=? and _id in (" + value + ")";
				final String[] whereArgs = { _key};

				if(isRealDelete)
					db.delete("tbl_save_list", whereClause, whereArgs);
				else
				{
					new ContentValues();
				}

				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			db.close();
			helper.close();
		}
		updateTempSave(context, _key);
	}


	//////////////////////////////////////////////////////////////////
	// Seen List
	public void insertSeenList(Context context, String _key,String _id)
	{
		// Upserts the (_key, _id) seen-list entry. An existing entry only gets a fresh _date, and
		// a new one is inserted with key, id and date.
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return;
			}


			db.beginTransaction();

			try {

				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowDateTime = dateFormat.format(new Date());
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_seen_list");

				final String[] columns = {
						"tbl_seen_list._date"
				};

				final String whereClause = "_key=? and _id=?";
				final String[] whereArgs = { _key, _id};
				Cursor cursor = qb.query(db, columns, whereClause, whereArgs , null, null, null);
				if(cursor.moveToFirst()) {	
					ContentValues values = new ContentValues();
					values.put("_date", nowDateTime);
					db.update("tbl_seen_list", values, whereClause, whereArgs);
				}
				else
				{
					ContentValues values = new ContentValues();
					values.put("_key", _key);
					values.put("_id", _id);
					values.put("_date", nowDateTime);
					db.insert("tbl_seen_list", null, values);
				}
				cursor.close();
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}

			db.close();
			helper.close();
		}
	}
	/**
	 * Like the three-argument version, but it also records _page on insert and on update. It
	 * writes only when both key and id are non-empty; otherwise it just logs.
	 */
	public void insertSeenList(Context context, String _key,String _id,String _page)
	{
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return;
			}

			// key and id must not be null, because equals is called directly on them.
			if(!_key.equals("") && !_key.equals(null) && !_id.equals("") && !_id.equals(null))
			{
				db.beginTransaction();

				try {

					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String nowDateTime = dateFormat.format(new Date());
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables("tbl_seen_list");

					final String[] columns = {
							"tbl_seen_list._date"
					};

					final String whereClause = "_key=? and _id=?";
					final String[] whereArgs = { _key, _id};
					Cursor cursor = qb.query(db, columns, whereClause, whereArgs , null, null, null);
					if(cursor.moveToFirst()) {	
						ContentValues values = new ContentValues();
						values.put("_page", _page);
						values.put("_date", nowDateTime);
						db.update("tbl_seen_list", values, whereClause, whereArgs);
					}
					else
					{
						ContentValues values = new ContentValues();
						values.put("_key", _key);
						values.put("_id", _id);
						values.put("_page", _page);
						values.put("_date", nowDateTime);
						db.insert("tbl_seen_list", null, values);
					}
					cursor.close();
					db.setTransactionSuccessful();
				}
				finally {
					db.endTransaction();
				}

				db.close();
				helper.close();
			}
			else
				Log.d("cartoon-db", "#####################   no  data ###########################");
		}
	}

	/**
	 * Returns the seen-list entries of one key, each holding date and page, and adds them to the
	 * set under their _id string. No sort order is given; the result is null when the key has no
	 * entries or the database cannot be opened.
	 */
	public SeenListDataSet selectSeenList(Context context, String _key)
	{
		SeenListDataSet resultDataSet = null;
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			final String[] columns = {
					"tbl_seen_list._id",
					"tbl_seen_list._date",
					"tbl_seen_list._page",
			};

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_seen_list");
			qb.appendWhere("tbl_seen_list._key=" + DatabaseUtils.sqlEscapeString(String.valueOf(_key)));

			Cursor cursor= qb.query(db, columns, null, null , null, null, null);
			int count = cursor.getCount();
			if(cursor.moveToFirst()) {	
				resultDataSet = new SeenListDataSet();

				for(int i =0 ; i< count; i++) {	
					SeenListDataSet.Data data = resultDataSet.createData();

					data.set("_date", cursor.getString(cursor.getColumnIndex("_date") ));
					data.set("_page", cursor.getString(cursor.getColumnIndex("_page") ));
					resultDataSet.addData(cursor.getString(cursor.getColumnIndex("_id")) , data);
					Log.d("database","page \t_page");
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			helper.close();
		}
		return resultDataSet;
	}
	/////////////////////////////////////////
	// lastseen시작

	public LastSeenDataSet selectLastSeen(Context context, String isWeb)
	{
		// Lists every last-seen row, newest first, and keeps those whose _isweb text equals isWeb.
		// Like selectTempSave(int), it returns null for an empty table but an empty set when
		// nothing matches.
		LastSeenDataSet resultDataSet = null;
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getReadableDatabase();
			}
			catch(SQLiteException ex) {
				helper.close();
				return null;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_last_seen");

			final String[] columns = {
					"tbl_last_seen._key",
					"tbl_last_seen._id",
					"tbl_last_seen._round",
					"tbl_last_seen._title",
					"tbl_last_seen._thumb",
					"tbl_last_seen._date",
					"tbl_last_seen._isweb",
					"tbl_last_seen._page"
			};

			String where = null;
			String whereArgs [] = null;
			String sortOrder = null;
			sortOrder = "_date desc";

			Cursor cursor= qb.query(db, columns, where, whereArgs , null, null, sortOrder);

			int count = cursor.getCount();

			if(cursor.moveToFirst()) {	
				resultDataSet = new LastSeenDataSet();
				for(int i =0 ; i< count ; i++) {
					LastSeenDataSet.Data data = resultDataSet.createData();
					data.set("_key", cursor.getString(cursor.getColumnIndex("_key") ));
					data.set("_id", cursor.getString(cursor.getColumnIndex("_id") ));
					data.set("_round", cursor.getString(cursor.getColumnIndex("_round") ));
					data.set("_title", cursor.getString(cursor.getColumnIndex("_title") ));
					data.set("_thumb", cursor.getString(cursor.getColumnIndex("_thumb") ));
					data.set("_date", cursor.getString(cursor.getColumnIndex("_date") ));
					data.set("_isweb", cursor.getString(cursor.getColumnIndex("_isweb") ));
					data.set("_page", cursor.getString(cursor.getColumnIndex("_page") ));
					if(data.get("_isweb").equals(isWeb))
					{
						resultDataSet.addData(data);
					}
					cursor.moveToNext();
				}

			}
			cursor.close();
			db.close();
			helper.close();
		}
		return resultDataSet;
	}

	/**
	 * Deletes last-seen rows using dataSet, and a null set does nothing. With isOnly, only the
	 * checked items are deleted; otherwise every row sharing the first item's _isweb value is
	 * deleted, so dataSet must then hold at least one item.
	 */
	public void deleteLastSeen(Context context,LastSeenDataSet dataSet,boolean isOnly)
	{
		if(dataSet == null)
			return;
		
		synchronized(mMutex) 
		{
			ComicDatabaseHelper helper = new ComicDatabaseHelper(context);
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
			}
			catch(SQLiteException ex) {
				ex.printStackTrace();
				helper.close();
				return;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_last_seen");

			db.beginTransaction();

			try {
				if(isOnly)
				{
					int size = dataSet.getDataCount();
					for(int i = 0; i<size ; i++)
					{
						if(dataSet.getData(i).isChecked())
						{
							String whereClause= null;
							// Each checked item is deleted by its own (key, id) pair, with both
							// values escaped into the clause. String.valueOf turns a missing value
							// into the text "null", which then matches nothing.
							whereClause = "_key=" + DatabaseUtils.sqlEscapeString(String.valueOf(dataSet.getData(i).get("_key")))
									+ " and _id=" + DatabaseUtils.sqlEscapeString(String.valueOf(dataSet.getData(i).get("_id")));
							db.delete("tbl_last_seen", whereClause, null);
						}
					}
				}
				else
				{
					String whereClause= null;
					// The whole category is cleared based only on item 0's _isweb value, whatever
					// the check state of the items.
					whereClause = "_isweb=" + DatabaseUtils.sqlEscapeString(String.valueOf(dataSet.getData(0).get("_isweb")));
					db.delete("tbl_last_seen", whereClause, null);
				}

				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			db.close();
			helper.close();
		}

	}
}
