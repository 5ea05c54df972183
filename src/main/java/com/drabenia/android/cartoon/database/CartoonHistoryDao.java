/*
 * Stores and reads three SQLite tables of browsing records: tbl_last_seen, tbl_temp_save and
 * tbl_seen_list. Rows are told apart by btno, bsno and isweb, or by key, id and isweb. Every
 * method builds its own DatabaseHelper, opens the database, runs one query or one transaction, and
 * closes both the database and the helper, so no connection outlives a call. Save methods read
 * first, then either insert a full row or refresh only its date, while load methods copy cursor
 * rows into CacheList entries, maps or a ComicTempInfo. All methods except touchDatabase serialize
 * on the static lock.
 */
package com.drabenia.android.cartoon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.drabenia.android.cartoon.database.CacheList.CacheEntry;
import com.drabenia.android.common.data.ComicTempInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CartoonHistoryDao {
	/**
	 * Monitor shared by all instances and visible to other classes; the constructor fills it, so
	 * an instance method, which needs a constructed object, finds it non-null unless other code
	 * sets it back to null.
	 */
	public static Object lock = null;
	
	/**
	 * Creates the shared lock only when none exists yet, so later instances keep synchronizing on
	 * the same object as earlier ones.
	 */
	public CartoonHistoryDao(){
		if(lock == null)
			lock = new Object();		
	}
	
	/**
	 * Records that an entry was viewed: returns the new row ID when a row is inserted, the number
	 * of updated rows when a match already exists, and 0 when the database cannot be opened for
	 * writing.
	 */
	public long saveLastSeen(Context mContext, CacheEntry CachEntry){

		synchronized(lock){
			SQLiteDatabase db;
			long returnID = 0;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);

			try{
				// Opening can throw SQLiteException; the helper is then closed and 0 returned
				// before any transaction starts.
				db = dbHelper.getWritableDatabase();
			}catch(SQLiteException e){
				dbHelper.close();
				return 0;
			}

			// The lookup and the write share one transaction; if either throws, endTransaction in
			// the finally block rolls back because setTransactionSuccessful was not reached, and
			// the exception leaves the method.
			db.beginTransaction();

			try{
				// This fixed-width, largest-unit-first layout makes the text sort in time order,
				// which the "date desc" ordering in the load methods depends on.
				SimpleDateFormat dateform = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
				String strdate = dateform.format(new Date());
				
				// A key missing from the entry comes back as null here and is handled by the
				// String.valueOf calls below.
				String btno = CachEntry.getValue("btno");
				String bsno = CachEntry.getValue("bsno");
				String isweb = CachEntry.getValue("isweb");
				
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_last_seen");
				
				// String.valueOf turns a null value into the text null, so sqlEscapeString yields
				// the quoted literal 'null' rather than SQL NULL; a value O'K becomes 'O''K'.
				String where = "tbl_last_seen.btno=" + DatabaseUtils.sqlEscapeString(String.valueOf(btno)) + " and ";
				// appendWhere concatenates the pieces, so the trailing " and " on this and the
				// next piece joins the three conditions; for btno 12, bsno 3 and isweb 0 the
				// clause reads tbl_last_seen.btno='12' and tbl_last_seen.bsno='3' and
				// tbl_last_seen.isweb='0'.
				qb.appendWhere(where);
				
				where  = "tbl_last_seen.bsno=" + DatabaseUtils.sqlEscapeString(String.valueOf(bsno)) + " and ";
				qb.appendWhere(where);
				
				where  = "tbl_last_seen.isweb=" + DatabaseUtils.sqlEscapeString(String.valueOf(isweb));
				qb.appendWhere(where);

				String[] projection = new String[] {
						"tbl_last_seen" + "." + "btno",
						"tbl_last_seen" + "." + "bsno",
						"tbl_last_seen" + "." + "isweb"};

				// Only whether a row exists matters; the projected columns are never read.
				Cursor cs = qb.query(db, projection, null, null, null, null, null);		

				boolean cursorHasValue= false;

				if(cs.moveToFirst()){
					cursorHasValue = true;
				}

				// No row for this btno, bsno and isweb: insert the whole record, stamped with the
				// current time.
				if(!cursorHasValue){
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("btno", btno);
					contentvalues.put("bsno",bsno);
					contentvalues.put("title", CachEntry.getValue("title"));
					contentvalues.put("volume", CachEntry.getValue("volume"));
					contentvalues.put("thumb", CachEntry.getValue("thumb"));
					contentvalues.put("is_adult", CachEntry.getValue("is_adult"));
					contentvalues.put("pay_method", CachEntry.getValue("pay_method"));
					contentvalues.put("reverse", CachEntry.getValue("reverse"));
					contentvalues.put("isweb", isweb);
					contentvalues.put("date", strdate);
					contentvalues.put("istaste", CachEntry.getValue("istaste"));
					// insert returns -1 when the row cannot be written, and that value is passed
					// back to the caller as is.
					returnID = db.insert("tbl_last_seen", null, contentvalues);

				}else{				
					// Existing row: only date changes (bsno is set to the value it already
					// matched), so title, thumb and the other columns keep their first saved
					// values.
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("date", strdate);
					contentvalues.put("bsno", bsno);
					// This filter matches on btno and bsno only, so rows with the same pair under
					// any isweb value get the new date, and the returned count includes all of
					// them.
					returnID = db.update("tbl_last_seen", contentvalues, "btno=? and bsno=?", new String[]{btno, bsno});				
				}

				// The cursor is closed before the commit so it is released before the transaction
				// ends.
				cs.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			// Reached only after a normal endTransaction; each later call opens a fresh helper and
			// connection.
			db.close();
			dbHelper.close();

			return returnID;			
		}
	}
	
	/**
	 * Returns every tbl_last_seen row whose isweb matches, newest date first, as a CacheList;
	 * returns null both when the database cannot be opened and when no row matches, so callers
	 * must check for null rather than an empty list.
	 */
	public CacheList loadLastSeen(Context mContext, String isweb){
		
		synchronized(lock){
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);
			CacheList CacheL = null;
			
			try{
				db = dbHelper.getReadableDatabase();
			}catch(SQLiteException e){
				dbHelper.close();
				return null;
			}
			
			// isweb is compared as quoted text, so "1" gives isweb='1'; a null argument becomes
			// 'null' and never equals a column holding SQL NULL.
			String where = "isweb=" + DatabaseUtils.sqlEscapeString(String.valueOf(isweb));			
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_last_seen");
			qb.appendWhere(where);
			
			String[] projection = new String[] { 
					"tbl_last_seen" + "." + "btno",
					"tbl_last_seen" + "." + "bsno",
					"tbl_last_seen" + "." + "volume",
					"tbl_last_seen" + "." + "title",
					"tbl_last_seen" + "." + "thumb",
					"tbl_last_seen" + "." + "date",
					"tbl_last_seen" + "." + "is_adult",
					"tbl_last_seen" + "." + "pay_method",
					"tbl_last_seen" + "." + "reverse",
					"tbl_last_seen" + "." + "isweb",
					"tbl_last_seen" + "." + "istaste"};
			
			// The date text written by the save methods makes this descending text sort put the
			// most recent rows first.
			Cursor mCursor = qb.query(db, projection, null, null, null, null, "date desc");
			
			int rowCount = mCursor.getCount();
			
			boolean cursorIsEmpty= false;
			
			// The list is created only when a first row exists, so an empty result leaves CacheL
			// null.
			if(mCursor.moveToFirst()){
				cursorIsEmpty = true;
				CacheL = new CacheList();
			}		
			
			// Each pass copies the current row and then advances; the count from getCount stops
			// the loop at the last row.
			for(int i = 0; i < rowCount && cursorIsEmpty; i++){
				CacheEntry ce = CacheL.newEntry();
				// getColumnIndex looks each column up by name, so the order of the projection
				// array does not matter.
				ce.putValue("btno", mCursor.getString(mCursor.getColumnIndex("btno")));
				ce.putValue("bsno", mCursor.getString(mCursor.getColumnIndex("bsno")));
				ce.putValue("volume", mCursor.getString(mCursor.getColumnIndex("volume")));
				ce.putValue("title", mCursor.getString(mCursor.getColumnIndex("title")));
				ce.putValue("thumb", mCursor.getString(mCursor.getColumnIndex("thumb")));
				ce.putValue("date", mCursor.getString(mCursor.getColumnIndex("date")));
				ce.putValue("isweb", mCursor.getString(mCursor.getColumnIndex("isweb")));
				ce.putValue("is_adult", mCursor.getString(mCursor.getColumnIndex("is_adult")));
				ce.putValue("pay_method", mCursor.getString(mCursor.getColumnIndex("pay_method")));
				ce.putValue("reverse", mCursor.getString(mCursor.getColumnIndex("reverse")));
				ce.putValue("istaste", mCursor.getString(mCursor.getColumnIndex("istaste")));
				
				CacheL.addEntry(ce);
				mCursor.moveToNext();
			}
			
			mCursor.close();
			db.close();
			dbHelper.close();
			
			return CacheL;
		}
	}
	
	/**
	 * Looks up one tbl_temp_save row by btno, bsno and isweb and returns it as a one-entry
	 * CacheList, or null when the database cannot be opened or no row matches.
	 */
	public CacheList loadTempSave(Context mContext, String btno, String bsno, String isweb, boolean saveList){		
		
		synchronized(lock){
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);
			CacheList CacheL = null;
			
			try{
				db = dbHelper.getReadableDatabase();
			}catch(SQLiteException e){
				dbHelper.close();
				return null;
			}

			String[] projection = new String[] {
					"tbl_temp_save" + "." + "btno",
					"tbl_temp_save" + "." + "bsno",
					"tbl_temp_save" + "." + "title",
					"tbl_temp_save" + "." + "thumb",
					"tbl_temp_save" + "." + "volume",
					"tbl_temp_save" + "." + "reverse",
					"tbl_temp_save" + "." + "is_adult", 
					"tbl_temp_save" + "." + "author", 
					"tbl_temp_save" + "." + "next_bsno",
					"tbl_temp_save" + "." + "prev_bsno",
					"tbl_temp_save" + "." + "isweb", 
					"tbl_temp_save" + "." + "isend", 
					"tbl_temp_save" + "." + "pay_method",
					"tbl_temp_save" + "." + "date",
					"tbl_temp_save" + "." + "istaste",
					"tbl_temp_save" + "." + "taste_page",
					"tbl_temp_save" + "." + "end_date"};
			
			// Values go in as bound ? arguments in placeholder order, so no quoting or escaping is
			// built into the text here, unlike the appendWhere queries.
			String where = "btno=? and bsno=? and isweb=?";
			String[] args = {btno, bsno, isweb};
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_temp_save");
			
			Cursor mCursor = qb.query(db, projection, where, args, null, null, null);		
			
			// only the first matching row is read
			if(mCursor.moveToFirst()){
				// The list is created only for a match, so a missing row gives null.
				CacheL = new CacheList();
				CacheEntry ce = CacheL.newEntry();
				ce.putValue("btno", mCursor.getString(mCursor.getColumnIndex("btno")));
				ce.putValue("bsno", mCursor.getString(mCursor.getColumnIndex("bsno")));
				ce.putValue("title", mCursor.getString(mCursor.getColumnIndex("title")));
				ce.putValue("thumb", mCursor.getString(mCursor.getColumnIndex("thumb")));
				ce.putValue("volume", mCursor.getString(mCursor.getColumnIndex("volume")));
				ce.putValue("reverse", mCursor.getString(mCursor.getColumnIndex("reverse")));
				ce.putValue("is_adult", mCursor.getString(mCursor.getColumnIndex("is_adult")));
				ce.putValue("author", mCursor.getString(mCursor.getColumnIndex("author")));
				ce.putValue("next_bsno", mCursor.getString(mCursor.getColumnIndex("next_bsno")));
				ce.putValue("prev_bsno", mCursor.getString(mCursor.getColumnIndex("prev_bsno")));
				ce.putValue("isweb", mCursor.getString(mCursor.getColumnIndex("isweb")));
				ce.putValue("isend", mCursor.getString(mCursor.getColumnIndex("isend")));
				ce.putValue("date", mCursor.getString(mCursor.getColumnIndex("date")));
				ce.putValue("pay_method", mCursor.getString(mCursor.getColumnIndex("pay_method")));
				ce.putValue("istaste", mCursor.getString(mCursor.getColumnIndex("istaste")));
				ce.putValue("taste_page", mCursor.getString(mCursor.getColumnIndex("taste_page")));
				ce.putValue("end_date", mCursor.getString(mCursor.getColumnIndex("end_date")));				
				
				CacheL.addEntry(ce);
				mCursor.moveToNext();				
			}
			
			mCursor.close();			
			db.close();
			dbHelper.close();
			
			return CacheL;	
		}
	}
	
	/**
	 * Returns the tbl_seen_list rows for one key and isweb as maps from column name to text value,
	 * newest first, or null when the database cannot open or nothing matches.
	 */
	public List<HashMap<String, String>> loadSeenList(Context mContext, String key, int isweb){		
		synchronized(lock){			
			
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);
			List<HashMap<String, String>> CacheL = null;

			try{
				db = dbHelper.getReadableDatabase();
			}catch(SQLiteException e){
				dbHelper.close();
				return null;
			}

			try{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_seen_list");
				
				String[] projection = new String[] {
						"tbl_seen_list" + "." + "key",
						"tbl_seen_list" + "." + "id",
						"tbl_seen_list" + "." + "date",
						"tbl_seen_list" + "." + "isweb",
						"tbl_seen_list" + "." + "pay_method"};
				
				// isweb is an int and goes in unquoted while key is escaped, so isweb 1 and key
				// abc give isweb=1 and key='abc'.
				String where = "isweb=" + isweb + " and key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key));
							
				qb.appendWhere(where);
				Cursor mCursor = qb.query(db, projection, null, null, null, null, "date desc");
				
				int rowCount = mCursor.getCount();

				boolean cursorIsEmpty = false;
				
				if(mCursor.moveToFirst()){
					cursorIsEmpty = true;
					CacheL = new ArrayList<HashMap<String, String>>();
				}

				// Each row gets its own HashMap, so later rows do not overwrite earlier ones in
				// the list.
				for(int i = 0; i < rowCount && cursorIsEmpty; i++){
					HashMap<String, String> ce = new HashMap<String, String>();
					ce.put("key", mCursor.getString(mCursor.getColumnIndex("key")));
					ce.put("id", mCursor.getString(mCursor.getColumnIndex("id")));
					ce.put("date", mCursor.getString(mCursor.getColumnIndex("date")));
					ce.put("isweb", mCursor.getString(mCursor.getColumnIndex("isweb")));
					ce.put("pay_method", mCursor.getString(mCursor.getColumnIndex("pay_method")));

					CacheL.add(ce);
					mCursor.moveToNext();
				}				
								
				mCursor.close();
			}catch(SQLException e){
				// on a query error, whatever was read so far is returned
			}						

			// The database and helper are closed whether or not the query threw SQLException; if
			// the throw came before a first row was found, the result is still null.
			db.close();
			dbHelper.close();	
		
			return CacheL;
		}
	}

	/**
	 * Opens the database for reading and closes it at once, which makes SQLiteOpenHelper create or
	 * upgrade the file through the helper's callbacks; it runs without taking the lock and returns
	 * quietly when opening fails.
	 */
	public void touchDatabase(Context mContext){

		SQLiteDatabase db;
		SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);		

		try{
			db = dbHelper.getReadableDatabase();
		}catch(SQLiteException e){
			dbHelper.close();
			return;
		}
		
		db.close();
		dbHelper.close();	

		return;
	}

	/**
	 * Deletes from tbl_last_seen either the row named by one list entry or every row with the
	 * given isweb; a null list returns before the lock is taken, even when delete_one is false.
	 */
	public void deleteLastSeen(Context mContext, CacheList c, boolean delete_one, int data_num, int isweb){

		if(c ==  null)
			return;
		
		synchronized(lock){
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);


			try{
				db = dbHelper.getWritableDatabase();
			}catch(SQLiteException e){
				e.printStackTrace();
				dbHelper.close();
				return;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_last_seen");

			db.beginTransaction();
			
			try{			
				if(delete_one){
					// data_num picks the entry in c whose btno and bsno identify the row; the
					// match also requires the isweb argument.
					String btno = c.getEntry(data_num).getValue("btno");
					String bsno = c.getEntry(data_num).getValue("bsno");
	
					// isweb is an int written inside quotes here; isweb 1, btno 12 and bsno 3 give
					// btno='12' and bsno='3' and isweb='1'.
					String where = "btno=" + DatabaseUtils.sqlEscapeString(String.valueOf(btno)) + " and bsno=" + DatabaseUtils.sqlEscapeString(String.valueOf(bsno)) + " and isweb='" + isweb + "'";
	
					db.delete("tbl_last_seen", where, null);
		
				}else{
					// With delete_one false, every row with this isweb is removed and the list
					// contents are not consulted.
					String where = "isweb='" + isweb + "'";
					db.delete("tbl_last_seen", where, null);
				}

				// Marking success only here lets endTransaction commit; a delete that throws
				// leaves the table unchanged.
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}

			db.close();
			dbHelper.close();

			return;
		}
	}

	/**
	 * Marks a key and id as seen under isweb: inserts a row with the current time and pay_method
	 * if none exists, otherwise updates only its date; a failure to open the database returns
	 * without any write.
	 */
	public void saveSeenList(Context mContext, String key, String id, int isweb, String pay_method){

		synchronized(lock){
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);

			try{
				db = dbHelper.getWritableDatabase();
			}catch(SQLiteException e){
				dbHelper.close();
				return;
			}

			db.beginTransaction();

			try{
				SimpleDateFormat dateform = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
				String strdate = dateform.format(new Date());
				
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_seen_list");
				
				// The existence check and the later update share this filter, so the update
				// touches exactly the rows the check found; isweb 0, key k1 and id 7 give isweb=0
				// and key='k1' and id='7'.
				String where = "isweb=" + isweb + " and key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)) + " and id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
									
				qb.appendWhere(where);

				String[] projection = new String[] {
						"tbl_seen_list" + "." + "date"};

				Cursor cs = qb.query(db, projection, null, null, null, null, null);		

				boolean cursorHasValue= false;

				if(cs.moveToFirst()){
					cursorHasValue = true;
				}

				if(!cursorHasValue){
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("key", key);
					contentvalues.put("id",id);
					contentvalues.put("isweb", isweb);
					contentvalues.put("date", strdate);
					contentvalues.put("pay_method", pay_method);
					db.insert("tbl_seen_list", null, contentvalues);

				}else{
					// pay_method is written only on insert; a later call with a different
					// pay_method leaves the stored one.
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("date", strdate);
					db.update("tbl_seen_list", contentvalues, where, null);
				}

				db.setTransactionSuccessful();
			}

			finally {
				db.endTransaction();
			}

			db.close();
			dbHelper.close();	

			return;
		}
	}
		
	/**
	 * Inserts or refreshes a tbl_temp_save row keyed by btno, bsno and isweb from a map of values;
	 * returns false only when the database cannot be opened for writing, otherwise true once the
	 * transaction ends.
	 */
	public boolean saveTempSave(Context mContext, HashMap<String, String> item, String isweb){
		synchronized(lock){
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);

			try{
				db = dbHelper.getWritableDatabase();
			}catch(SQLiteException e){
				dbHelper.close();
				return false;
			}

			db.beginTransaction();
			
			try{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tbl_temp_save");
				
				String btno = item.get("btno");
				String bsno = item.get("bsno");
				String[] projection = new String[] {"tbl_temp_save" + "." + "btno"};
				// The same filter and arguments serve the existence query and the update, keeping
				// both on the same rows.
				String where = "btno=? and bsno=? and isweb=?";
				String[] args = {btno, bsno, isweb};
				
				SimpleDateFormat dateform = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
				String strdate = dateform.format(new Date());
							
				String volume = item.get("volume_txt");
				
				Cursor cs = qb.query(db, projection, where, args, null, null, null);		
				
				boolean cursorHasValue = false;
				
				if(cs.moveToFirst()){
					cursorHasValue = true;
				}
								
				if(!cursorHasValue){
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("btno", item.get("btno"));
					contentvalues.put("bsno", item.get("bsno"));
					contentvalues.put("title",item.get("title"));
					contentvalues.put("thumb", item.get("thumb"));
					contentvalues.put("is_adult", item.get("is_adult"));
					contentvalues.put("pay_method", item.get("pay_method"));
					// The map supplies the volume under volume_txt, while the column it fills is
					// named volume.
					contentvalues.put("volume", item.get("volume_txt"));
					contentvalues.put("author", item.get("author"));
					contentvalues.put("reverse", item.get("reverse"));
					contentvalues.put("next_bsno", item.get("next_bsno"));
					contentvalues.put("prev_bsno", item.get("prev_bsno"));
					contentvalues.put("date", strdate);
					contentvalues.put("isweb", isweb);
					contentvalues.put("istaste", item.get("istaste"));					
					contentvalues.put("taste_page", item.get("taste_page"));
					contentvalues.put("end_date", item.get("end_date"));
					
					db.insert("tbl_temp_save", null, contentvalues);

				}else{
					
					// Existing row: only date is refreshed; all other columns keep their first
					// saved values.
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("date", strdate);
					db.update("tbl_temp_save", contentvalues, where, args);
				}
				
				cs.close();				
				
				// If the query or a write throws, success is never marked, endTransaction rolls
				// back and the exception escapes before true is returned.
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();				
			}
			
			db.close();
			dbHelper.close();	

			return true;
		}		
	}
	
	/**
	 * Returns every tbl_temp_save row for isweb, newest first, as a CacheList; null when the
	 * database cannot open or no row matches.
	 */
	public CacheList loadTempSaveList(Context mContext, String isweb){
		
		synchronized(lock){
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);
			CacheList CacheL = null;
			
			try{
				db = dbHelper.getReadableDatabase();
			}catch(SQLiteException e){
				dbHelper.close();
				return null;
			}
			
			// Compared as quoted text; a null isweb becomes 'null' and matches no SQL NULL column.
			String where = "isweb=" + DatabaseUtils.sqlEscapeString(String.valueOf(isweb));			
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_temp_save");
			qb.appendWhere(where);
			
			String[] projection = new String[] { 
					"tbl_temp_save" + "." + "btno",
					"tbl_temp_save" + "." + "bsno",
					"tbl_temp_save" + "." + "title",
					"tbl_temp_save" + "." + "thumb",
					"tbl_temp_save" + "." + "volume",
					"tbl_temp_save" + "." + "reverse",
					"tbl_temp_save" + "." + "pay_method",
					"tbl_temp_save" + "." + "is_adult",
					"tbl_temp_save" + "." + "author",
					"tbl_temp_save" + "." + "next_bsno",					
					"tbl_temp_save" + "." + "prev_bsno",
					"tbl_temp_save" + "." + "isweb",
					"tbl_temp_save" + "." + "isend",
					"tbl_temp_save" + "." + "date",
					"tbl_temp_save" + "." + "istaste",
					"tbl_temp_save" + "." + "taste_page",
					"tbl_temp_save" + "." + "end_date"};
			
			Cursor mCursor = qb.query(db, projection, null, null, null, null, "date desc");
			
			int rowCount = mCursor.getCount();
			
			boolean cursorIsEmpty= false;
			
			if(mCursor.moveToFirst()){
				cursorIsEmpty = true;
				CacheL = new CacheList();
			}		
			
			// Copies all seventeen projected columns of each row into one entry, then advances;
			// the loop only runs once a first row was found.
			for(int i = 0; i < rowCount && cursorIsEmpty; i++){
				CacheEntry ce = CacheL.newEntry();
				ce.putValue("btno", mCursor.getString(mCursor.getColumnIndex("btno")));
				ce.putValue("bsno", mCursor.getString(mCursor.getColumnIndex("bsno")));
				ce.putValue("title", mCursor.getString(mCursor.getColumnIndex("title")));
				ce.putValue("thumb", mCursor.getString(mCursor.getColumnIndex("thumb")));
				ce.putValue("volume", mCursor.getString(mCursor.getColumnIndex("volume")));
				ce.putValue("pay_method", mCursor.getString(mCursor.getColumnIndex("pay_method")));
				ce.putValue("is_adult", mCursor.getString(mCursor.getColumnIndex("is_adult")));
				ce.putValue("author", mCursor.getString(mCursor.getColumnIndex("author")));
				ce.putValue("reverse", mCursor.getString(mCursor.getColumnIndex("reverse")));
				ce.putValue("next_bsno", mCursor.getString(mCursor.getColumnIndex("next_bsno")));
				ce.putValue("prev_bsno", mCursor.getString(mCursor.getColumnIndex("prev_bsno")));
				ce.putValue("isweb", mCursor.getString(mCursor.getColumnIndex("isweb")));
				ce.putValue("isend", mCursor.getString(mCursor.getColumnIndex("isend")));
				ce.putValue("date", mCursor.getString(mCursor.getColumnIndex("date")));
				ce.putValue("istaste", mCursor.getString(mCursor.getColumnIndex("istaste")));
				ce.putValue("taste_page", mCursor.getString(mCursor.getColumnIndex("taste_page")));
				ce.putValue("end_date", mCursor.getString(mCursor.getColumnIndex("end_date")));
				
				CacheL.addEntry(ce);
				mCursor.moveToNext();
			}
			
			mCursor.close();
			db.close();
			dbHelper.close();
			
			return CacheL;
		}
	}
	
	/**
	 * Reads one tbl_temp_save row by btno, bsno and isWeb into a ComicTempInfo, or returns null
	 * when the database cannot open or no row matches.
	 */
	public ComicTempInfo loadTempInfo(Context mContext, String btno, String bsno, String isWeb, boolean isFromSaveList){		
		
		// Declared outside the lock so the result can be returned after the synchronized block has
		// closed the cursor and database.
		ComicTempInfo info = null;
		
		synchronized(lock){
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);

			try{
				db = dbHelper.getReadableDatabase();
			}catch(SQLiteException e){
				dbHelper.close();
				return null;
			}

			String[] projection = new String[] {
					"tbl_temp_save" + "." + "btno",
					"tbl_temp_save" + "." + "bsno",
					"tbl_temp_save" + "." + "title",
					"tbl_temp_save" + "." + "thumb",
					"tbl_temp_save" + "." + "volume",
					"tbl_temp_save" + "." + "reverse",
					"tbl_temp_save" + "." + "is_adult", 
					"tbl_temp_save" + "." + "author", 
					"tbl_temp_save" + "." + "next_bsno",
					"tbl_temp_save" + "." + "prev_bsno",
					"tbl_temp_save" + "." + "isweb", 
					"tbl_temp_save" + "." + "isend", 
					"tbl_temp_save" + "." + "pay_method",
					"tbl_temp_save" + "." + "date",
					"tbl_temp_save" + "." + "istaste",
					"tbl_temp_save" + "." + "taste_page",
					"tbl_temp_save" + "." + "end_date"};
			
			String where = "btno=? and bsno=? and isweb=?";
			String[] args = {btno, bsno, isWeb};
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_temp_save");
			
			Cursor mCursor = qb.query(db, projection, where, args, null, null, null);		
			
			// only the first matching row is read
			if(mCursor.moveToFirst()){
				// Column and setter names differ: btno fills key, bsno fills id, prev_bsno fills
				// setBeforeBson, istaste the preview flag, taste_page the free-page value and
				// end_date the pay end date; most other values go into the nested response info.
				info = new ComicTempInfo();
				info.setKey(mCursor.getString(mCursor.getColumnIndex("btno")));				
				info.setId(mCursor.getString(mCursor.getColumnIndex("bsno")));
				// The chained calls need getResponse(), getInfo() and getPay() to return non-null
				// objects on a newly constructed ComicTempInfo.
				info.getResponse().getInfo().setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
				info.setThumb(mCursor.getString(mCursor.getColumnIndex("thumb")));
				info.getResponse().getInfo().setVolumeTxt(mCursor.getString(mCursor.getColumnIndex("volume")));				
				info.getResponse().getInfo().setIsReverse(mCursor.getString(mCursor.getColumnIndex("reverse")));				
				info.getResponse().getInfo().setIsAdult(mCursor.getString(mCursor.getColumnIndex("is_adult")));
				info.setAuthor(mCursor.getString(mCursor.getColumnIndex("author")));
				info.getResponse().getInfo().setNextBsno((mCursor.getString(mCursor.getColumnIndex("next_bsno"))));
				info.getResponse().getInfo().setBeforeBson(mCursor.getString(mCursor.getColumnIndex("prev_bsno")));
				info.setIsWeb(mCursor.getString(mCursor.getColumnIndex("isweb")));
				info.getResponse().getInfo().setIsEnd(mCursor.getString(mCursor.getColumnIndex("isend")));
				info.setDate(mCursor.getString(mCursor.getColumnIndex("date")));
				info.getResponse().getInfo().setPayMethod(mCursor.getString(mCursor.getColumnIndex("pay_method")));
				info.setIsPreview(mCursor.getString(mCursor.getColumnIndex("istaste")));
				info.getResponse().getInfo().setPageFree(mCursor.getString(mCursor.getColumnIndex("taste_page")));
				info.getResponse().getPay().setEndDate(mCursor.getString(mCursor.getColumnIndex("end_date")));
				
				mCursor.moveToNext();				
			}
			
			mCursor.close();			
			db.close();
			dbHelper.close();
		}
		
		return info;	
	}
	
	/**
	 * Deletes from tbl_temp_save either the row named by one list entry or every row with the
	 * given isweb; a null list returns before the lock is taken.
	 */
	public void deleteTempSave(Context mContext, CacheList c, boolean delete_one, int data_num, int isweb){
		
		if(c ==  null)
			return;
		
		synchronized(lock){
			SQLiteDatabase db;
			SQLiteOpenHelper dbHelper = new DatabaseHelper(mContext);


			try{
				db = dbHelper.getWritableDatabase();
			}catch(SQLiteException e){
				e.printStackTrace();
				dbHelper.close();
				return;
			}

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("tbl_temp_save");

			db.beginTransaction();
			
			try{			
				if(delete_one){
					String btno = c.getEntry(data_num).getValue("btno");
					String bsno = c.getEntry(data_num).getValue("bsno");
	
					// isweb goes inside quotes while btno and bsno are escaped, so isweb 0, btno 5
					// and bsno 2 give btno='5' and bsno='2' and isweb='0'.
					String where = "btno=" + DatabaseUtils.sqlEscapeString(String.valueOf(btno)) + " and bsno=" + DatabaseUtils.sqlEscapeString(String.valueOf(bsno)) + " and isweb='" + isweb + "'";
	
					db.delete("tbl_temp_save", where, null);
				}else{
					// With delete_one false, the list contents are not used and every row for this
					// isweb is removed in the one transaction.
					String where = "isweb='" + isweb + "'";
					db.delete("tbl_temp_save", where, null);
				}

				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}

			db.close();
			dbHelper.close();

			return;
		}
	}	
}
