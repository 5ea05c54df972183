/*
 * Opens or creates the app's local SQLite database and defines six tables: two webtoon listing
 * tables with identical columns, a genre code table, and three tables keyed on composite keys.
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade when
 * the stored version is lower than DATABASE_VERSION. Upgrading migrates nothing. It drops all six
 * tables and recreates them with the same statements onCreate uses, so every stored row is lost on
 * each version bump.
 */
package com.drabenia.android.cartoon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "NateCatoon.db";
    /**
     * Raising this number makes the next open of an existing file run onUpgrade. For example, a
     * device holding version 32 that opens with 33 gets every table dropped and recreated empty.
     */
    private static final int DATABASE_VERSION = 33;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // These six statements must stay identical to the copies in onUpgrade. A column added only
        // here would exist on fresh installs but not on upgraded ones.
        String createWebtoonWeek = "CREATE TABLE tbl_webtoon_week (btno INTEGER,title TEXT,author TEXT,summary TEXT,sub_title TEXT,genre TEXT,week TEXT,cnt_volume INTEGER,date_service DATETIME,date_publish DATETIME,pay_method TEXT,publish_company TEXT,is_end TEXT,is_series TEXT,is_zine TEXT,is_mobile TEXT,is_toon TEXT,is_adult TEXT,cnt_view INTEGER,point TEXT,volume_txt TEXT,bsno_new INTEGER,comment_count INTEGER,thumb_url TEXT,PRIMARY KEY(btno));";
        String createGenreCode = "CREATE TABLE tbl_genre_code (genre_code TEXT,title TEXT,PRIMARY KEY(genre_code));";
        String createWebtoonGenre = "CREATE TABLE tbl_webtoon_genre (btno INTEGER,title TEXT,author TEXT,summary TEXT,sub_title TEXT,genre TEXT,week TEXT,cnt_volume INTEGER,date_service DATETIME,date_publish DATETIME,pay_method TEXT,publish_company TEXT,is_end TEXT,is_series TEXT,is_zine TEXT,is_mobile TEXT,is_toon TEXT,is_adult TEXT,cnt_view INTEGER,point TEXT,volume_txt TEXT,bsno_new INTEGER,comment_count INTEGER,thumb_url TEXT,PRIMARY KEY(btno));";
        // Keyed on the triple (btno, bsno, isweb), so the same btno and bsno pair may appear once
        // for each distinct isweb value.
        String createLastSeen = "CREATE TABLE tbl_last_seen (btno TEXT,bsno TEXT,title TEXT,thumb TEXT,isweb TEXT,date DATETIME,volume TEXT,reverse TEXT,pay_method TEXT,is_adult TEXT,istaste TEXT,PRIMARY KEY(btno, bsno,isweb));";
        String createSeenList = "CREATE TABLE tbl_seen_list (key INTEGER,id INTEGER,date TEXT,isweb INTEGER,pay_method TEXT,PRIMARY KEY(key,id,isweb));";
        String createTempTable = "CREATE TABLE tbl_temp_save (btno TEXT,bsno TEXT,title TEXT,thumb TEXT,volume TEXT,reverse TEXT,next_bsno TEXT,prev_bsno TEXT,is_adult TEXT,author TEXT,date DATETIME,isweb TEXT,isend TEXT,pay_method TEXT,istaste TEXT,taste_page TEXT,end_date TEXT,PRIMARY KEY(btno,bsno,isweb));";

        db.execSQL(createWebtoonWeek);
        db.execSQL(createGenreCode);
        db.execSQL(createWebtoonGenre);
        db.execSQL(createLastSeen);
        db.execSQL(createSeenList);
        db.execSQL(createTempTable);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // If any DROP or CREATE throws, setTransactionSuccessful is skipped and endTransaction
        // rolls everything back, leaving the old tables in place while the exception propagates.
        db.beginTransaction();
        try {
            // IF EXISTS lets this sequence run from any older version, even one missing some of
            // these tables; oldVersion and newVersion are never consulted.
            db.execSQL("DROP TABLE IF EXISTS tbl_webtoon_week");
            db.execSQL("DROP TABLE IF EXISTS tbl_webtoon_genre");
            db.execSQL("DROP TABLE IF EXISTS tbl_genre_code");
            db.execSQL("DROP TABLE IF EXISTS tbl_last_seen");
            db.execSQL("DROP TABLE IF EXISTS tbl_seen_list");
            db.execSQL("DROP TABLE IF EXISTS tbl_temp_save");

            String createWebtoonWeek = "CREATE TABLE tbl_webtoon_week (btno INTEGER,title TEXT,author TEXT,summary TEXT,sub_title TEXT,genre TEXT,week TEXT,cnt_volume INTEGER,date_service DATETIME,date_publish DATETIME,pay_method TEXT,publish_company TEXT,is_end TEXT,is_series TEXT,is_zine TEXT,is_mobile TEXT,is_toon TEXT,is_adult TEXT,cnt_view INTEGER,point TEXT,volume_txt TEXT,bsno_new INTEGER,comment_count INTEGER,thumb_url TEXT,PRIMARY KEY(btno));";
            String createGenreCode = "CREATE TABLE tbl_genre_code (genre_code TEXT,title TEXT,PRIMARY KEY(genre_code));";
            String createWebtoonGenre = "CREATE TABLE tbl_webtoon_genre (btno INTEGER,title TEXT,author TEXT,summary TEXT,sub_title TEXT,genre TEXT,week TEXT,cnt_volume INTEGER,date_service DATETIME,date_publish DATETIME,pay_method TEXT,publish_company TEXT,is_end TEXT,is_series TEXT,is_zine TEXT,is_mobile TEXT,is_toon TEXT,is_adult TEXT,cnt_view INTEGER,point TEXT,volume_txt TEXT,bsno_new INTEGER,comment_count INTEGER,thumb_url TEXT,PRIMARY KEY(btno));";
            String createLastSeen = "CREATE TABLE tbl_last_seen (btno TEXT,bsno TEXT,title TEXT,thumb TEXT,isweb TEXT,date DATETIME,volume TEXT,reverse TEXT,pay_method TEXT,is_adult TEXT,istaste TEXT,PRIMARY KEY(btno, bsno,isweb));";
            String createSeenList = "CREATE TABLE tbl_seen_list (key INTEGER,id INTEGER,date TEXT,isweb INTEGER,pay_method TEXT,PRIMARY KEY(key,id,isweb));";
            String createTempTable = "CREATE TABLE tbl_temp_save (btno TEXT,bsno TEXT,title TEXT,thumb TEXT,volume TEXT,reverse TEXT,next_bsno TEXT,prev_bsno TEXT,is_adult TEXT,author TEXT,date DATETIME,isweb TEXT,isend TEXT,pay_method TEXT,istaste TEXT,taste_page TEXT,end_date TEXT,PRIMARY KEY(btno,bsno,isweb));";
            db.execSQL(createWebtoonWeek);
            db.execSQL(createGenreCode);
            db.execSQL(createWebtoonGenre);
            db.execSQL(createLastSeen);
            db.execSQL(createSeenList);
            db.execSQL(createTempTable);

            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }
}
