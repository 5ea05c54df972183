package com.drabenia.android.cartoon.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older database NateComic.db: last seen, seen list, temp saves and the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ComicDatabaseHandlerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ComicDatabaseHandler db = new ComicDatabaseHandler();

	/**
	 * _round is built from the id, as "2" gives "2회", and _page is always "1".
	 */
	private LastSeenDataSet.Data seen(String key, String id, String isWeb) {
		LastSeenDataSet.Data data = new LastSeenDataSet().createData();
		data.set("_key", key);
		data.set("_id", id);
		data.set("_round", id + "회");
		data.set("_title", "title " + key);
		data.set("_isweb", isWeb);
		data.set("_page", "1");
		return data;
	}

	@Test
	public void lastSeenKeepsOneRowPerTitleByKindAndDeletesChecked() {
		// Two inserts with key 100 and kind "1" must leave one row, the later one with _id "2".
		db.insert(context, seen("100", "1", "1"));
		db.insert(context, seen("100", "2", "1"));
		db.insert(context, seen("200", "5", "0"));

		LastSeenDataSet webtoons = db.selectLastSeen(context, "1");
		assertEquals(1, webtoons.getDataCount());
		assertEquals("2", webtoons.getData(0).get("_id"));
		assertEquals(1, db.selectLastSeen(context, "0").getDataCount());

		webtoons.getData(0).setCheck();
		// Only the checked kind "1" row is deleted, and the kind "0" row stays.
		db.deleteLastSeen(context, webtoons, true);
		assertEquals(0, db.selectLastSeen(context, "1").getDataCount());
		assertEquals(1, db.selectLastSeen(context, "0").getDataCount());
	}

	@Test
	public void seenListKeepsTheLastPageOfEachEpisode() {
		db.insertSeenList(context, "100", "1", "3");
		db.insertSeenList(context, "100", "1", "7");
		db.insertSeenList(context, "100", "2", "1");
		// A row with an empty key is not listed under "100". A key with no rows gives null, not an
		// empty set.
		db.insertSeenList(context, "", "3", "1");

		SeenListDataSet seen = db.selectSeenList(context, "100");
		assertEquals(2, seen.getDataCount());
		assertEquals("7", seen.getData("1").get("_page"));
		assertNull(db.selectSeenList(context, "300"));
	}

	@Test
	public void tempSaveFollowsTheSavedEpisodes() {
		db.insertSaveList(context, "100", "11", "title", "3회", "", "0");
		db.insertSaveList(context, "100", "12", "title", "12회", "", "0");
		db.insertTempSave(context, "100", "title", 1);

		TempSaveDataSet webtoons = db.selectTempSave(context, 1);
		assertEquals(1, webtoons.getDataCount());
		// The round spans the first and last saved episodes, "3회" and "12회".
		assertEquals("3회 - 12회", webtoons.getData(0).get("_round"));
		assertEquals(0, db.selectTempSave(context, 0).getDataCount());

		db.deleteTempSave(context, "100", true);
		// Deleting the temp save also removes its saved episodes, so both reads return null.
		assertNull(db.selectTempSave(context, 1));
		assertNull(db.selectRound(context, "100"));
	}

	@Test
	public void upgradeFromAnOlderVersionRecreatesTheTables() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("NateComic.db"), null);
		old.execSQL("CREATE TABLE tbl_last_seen (_key TEXT, _id TEXT, _isweb TEXT, _date DATETIME)");
		old.execSQL("INSERT INTO tbl_last_seen VALUES ('100', '1', '1', '2010-01-01 00:00:00')");
		// Version 19 is older than the handler's, so opening it recreates the tables. The old row
		// is gone, and new rows get the _page column.
		old.setVersion(19);
		old.close();

		assertNull(db.selectLastSeen(context, "1"));
		db.insert(context, seen("100", "2", "1"));
		assertEquals("1", db.selectLastSeen(context, "1").getData(0).get("_page"));
	}
}
