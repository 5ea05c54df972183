package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.LastSeenDataSet;
import com.drabenia.android.cartoon.handler.BookMarkListDataSet;
import com.drabenia.android.cartoon.handler.BookMarkListParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.handler.PayBookInfoDataSet;
import com.drabenia.android.cartoon.handler.PayBookInfoParser;
import com.drabenia.android.cartoon.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.StubServers;

/** The older generation's "my" menu: recent, bookmarks, saves and purchases, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldMyMenuTest {

	/**
	 * Each endpoint is appended to this base, followed by "/v1".
	 */
	private static final String API = "https://openapi.example/OApi/RestApiSSL/NC/300100/";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		AppDriver.useWifi();
		// Every test here runs signed in.
		SettingTest.signIn(context);
	}

	private Activity open(Class<? extends Activity> screen, Intent extras) throws Exception {
		Activity activity = AppDriver.open(new Intent(extras).setClass(context, screen));
		AppDriver.settle(Duration.ofSeconds(2));
		return activity;
	}

	private static Intent tap(Activity activity, int listId, int position) {
		AdapterView<?> list = activity.findViewById(listId);
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The params are name and value pairs. An odd count throws on the last name, and a repeated
	 * name keeps its last value.
	 */
	private String post(String endpoint, String... params) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		HttpHandler handler = new HttpHandler();
		handler.connect(context, API + endpoint + "/v1", null, map);
		// Every reply is read with the bookmark-list parser, but only for its result code.
		return ((BookMarkListDataSet) handler.parseData(new BookMarkListParser())).getResultCode();
	}

	@Test
	public void menuOpensTheRecentListWhichOpensTheViewer() throws Exception {
		assertEquals(MywebActivity.class.getName(), tap(open(MyCartoonActivity.class, new Intent()), R.id.mycartoon_listview, 0)
				.getComponent().getClassName());

		LastSeenDataSet.Data seen = new LastSeenDataSet().createData();
		seen.set("_key", "1001");
		seen.set("_id", "100102");
		seen.set("_round", "2권");
		seen.set("_title", "검은 바람");
		seen.set("_isweb", "0");
		// The page is stored as text; the viewer receives it as the int 3.
		seen.set("_page", "3");
		new ComicDatabaseHandler().insert(context, seen);
		Intent viewer = tap(open(MywebActivity.class, new Intent()), R.id.list_last_seen, 0);
		assertEquals(CartoonViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("100102", viewer.getStringExtra("bsno"));
		assertEquals(3, viewer.getIntExtra("page", 0));
	}

	@Test
	public void bookmarkIsListedAndDeleted() throws Exception {
		// The list is cleared first, so the count below is exactly one whatever earlier tests left
		// on the server.
		post("my_bookmark", "cmd", "delete_all", "isToon", "0");
		// a bookmark that the current viewer wrote
		post("app_bookmark_w", "btno", "1001", "bsno", "100101", "page", "3");
		Activity bookmarks = open(BookMarkListActivity.class, new Intent());
		ListView list = bookmarks.findViewById(R.id.weeklybest_list);
		assertEquals(1, list.getAdapter().getCount());

		// In edit mode a tap selects the row instead of opening it.
		bookmarks.findViewById(R.id.marklist_btn_edit).performClick();
		tap(bookmarks, R.id.weeklybest_list, 0);
		bookmarks.findViewById(R.id.myweb_btn_delete).performClick();
		AppDriver.shownDialog().findViewById(R.id.dialog_button_positive).performClick();
		AppDriver.settle(Duration.ofSeconds(2));
		// REC101 is the code expected once the list is empty.
		assertEquals("REC101", post("my_bookmarkList", "isToon", "0"));
	}

	@Test
	public void wishListIsListedAndDeletedAll() throws Exception {
		// The list is cleared first, so the count below is exactly one whatever earlier tests left
		// on the server.
		post("my_mark", "cmd", "delete_all", "isToon", "0");
		post("my_mark", "cmd", "add", "btno", "1002", "isToon", "0");
		Activity wishes = open(MarkListActivity.class, new Intent());
		assertEquals(1, ((ListView) wishes.findViewById(R.id.weeklybest_list)).getAdapter().getCount());

		wishes.findViewById(R.id.marklist_btn_edit).performClick();
		wishes.findViewById(R.id.myweb_btn_delete_all).performClick();
		AppDriver.shownDialog().findViewById(R.id.dialog_button_positive).performClick();
		AppDriver.settle(Duration.ofSeconds(2));
		assertEquals("REC101", post("my_markList", "isToon", "0"));
	}

	@Test
	public void savedTitleIsListedOpensItsEpisodesAndIsDeletedWithItsFiles() throws Exception {
		ComicDatabaseHandler db = new ComicDatabaseHandler();
		// The save list row and the saved title share btno 1001. The trailing 0 matches the 0 that
		// selectTempSave reads back below.
		db.insertSaveList(context, "1001", "100101", "검은 바람", "1권", "", "0");
		db.insertTempSave(context, "1001", "검은 바람", 0);
		Intent episodes = tap(open(TempSaveListActivity.class, new Intent()), R.id.list_temp_save, 0);
		assertEquals("1001", episodes.getStringExtra("pid"));

		// External storage is reported as mounted before the save list is opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent viewer = tap(open(SaveListActivity.class, episodes), R.id.savelist_list, 0);
		assertEquals(CartoonViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("100101", viewer.getStringExtra("bsno"));

		// deleted with its files
		File files = new File(Util.getStorageDirectory(context), "1001/100101");
		// Files under 1001/100101 stand for the saved episode. Deleting the title must remove the
		// whole 1001 directory.
		files.mkdirs();
		new File(files, "1.cartoon").createNewFile();
		Activity titles = open(TempSaveListActivity.class, new Intent());
		titles.findViewById(R.id.myweb_btn_edit).performClick();
		tap(titles, R.id.list_temp_save, 0);
		titles.findViewById(R.id.myweb_btn_delete).performClick();
		AppDriver.shownDialog().findViewById(R.id.dialog_button_positive).performClick();
		AppDriver.settle(Duration.ofSeconds(2));
		// Null means no saved title row is left.
		assertEquals(null, db.selectTempSave(context, 0));
		assertFalse(new File(Util.getStorageDirectory(context), "1001").exists());
	}

	@Test
	public void purchasesFromTheDetailStayUnboughtWithoutDotori() throws Exception {
		Activity perVolume = open(PayBookActivity.class, buyFrom("1102"));
		perVolume.findViewById(R.id.paybook_btn_payment).performClick();
		// The payment fails with no dotori, and the book must still be unbought afterwards.
		AppDriver.settle(Duration.ofMillis(500));
		assertTrue(AppDriver.visibleText(AppDriver.shownDialog().getWindow().getDecorView())
				.contains(context.getString(R.string.dialog_text_pay_nodotori)));
		HttpHandler handler = new HttpHandler();
		handler.connect(context, API + "payment_itemOrderBook/v1", null, new HashMap<String, String>(Map.of("btno", "1102")));
		// "0" in buy means the book was not bought.
		assertEquals("0", ((PayBookInfoDataSet) handler.parseData(new PayBookInfoParser())).getItem(0).get("buy"));

		handler.connect(context, API + "payment_itemOrderFlatfee/v1", null, new HashMap<String, String>(Map.of("btno", "1001")));
		PayBookInfoDataSet passes = (PayBookInfoDataSet) handler.parseData(new PayBookInfoParser());
		assertEquals(3, passes.getItemCount());
		// The first pass is 30 days for 9000, and the last of the three is 1 day for 300.
		assertEquals("30 9000", passes.getItem(0).get("days") + " " + passes.getItem(0).get("price"));
		assertEquals("1 300", passes.getItem(2).get("days") + " " + passes.getItem(2).get("price"));

		Activity pass = open(BuyFreeActivity.class, buyFrom("1001"));
		String shown = AppDriver.visibleText(pass.getWindow().getDecorView());
		assertTrue(shown, shown.contains("내 도토리 : 0개") && shown.contains("30일 이용권") && shown.contains("1일 이용권"));
		pass.findViewById(R.id.payment).performClick();
		AppDriver.settle(Duration.ofMillis(300));
		// Paying with no pass selected is refused before the balance is looked at.
		assertTrue(AppDriver.visibleText(AppDriver.shownDialog().getWindow().getDecorView()).contains("선택한 이용권이 없습니다."));
		AppDriver.shownDialog().findViewById(R.id.dialog_button_positive).performClick();
		// Both checks are ticked before paying again. The zero balance then stops the purchase
		// with the no-dotori dialog.
		pass.findViewById(R.id.information_check2).performClick();
		pass.findViewById(R.id.information_check1).performClick();
		pass.findViewById(R.id.payment).performClick();
		AppDriver.settle(Duration.ofMillis(500));
		assertTrue(AppDriver.visibleText(AppDriver.shownDialog().getWindow().getDecorView())
				.contains(context.getString(R.string.dialog_text_pay_nodotori)));
	}

	/** The purchase screen that the old detail's buy button opens for the comic, with its extras. */
	private Intent buyFrom(String btno) throws Exception {
		Activity detail = open(CarDetailActivity.class, new Intent().putExtra("btno", btno));
		detail.findViewById(R.id.cardetail_btn_buy).performClick();
		// Null if the buy button started no screen.
		return shadowOf(detail).getNextStartedActivity();
	}
}
