package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.android.cartoon.adapter.CartoonListAdapter;
import com.drabenia.android.cartoon.adapter.WeeklyBestAdapter;
import com.drabenia.android.cartoon.handler.CartoonParser;
import com.drabenia.android.common.handler.BaseDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import stubs.StubServers;

/** The older generation's comic lists and comic detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldListsAndDetailTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServers.start();
		AppDriver.useWifi();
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

	@Test
	public void listsShowTheCatalogueAndOpenTheOldDetail() throws Exception {
		Activity flatFee = open(CartoonListActivity.class, new Intent().putExtra("paymethod", "A"));
		assertEquals(3, ((ListView) flatFee.findViewById(R.id.cartoon_list)).getAdapter().getCount());
		Intent detail = tap(flatFee, R.id.cartoon_list, 0);
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("btno"));

		Activity genres = open(GenreListActivity.class, new Intent().putExtra("paymethod", "A"));
		Intent genre = tap(genres, R.id.genre_list, 0);
		assertEquals("01", genre.getStringExtra("genre"));
		Activity oneGenre = open(CartoonSubListActivity.class, genre);
		assertEquals(2, ((ListView) oneGenre.findViewById(R.id.cartoonsub_list)).getAdapter().getCount());

		assertEquals(3, ((ListView) open(FreeCartoonActivity.class, new Intent()).findViewById(R.id.freecartoon_list)).getAdapter().getCount());
		assertEquals(5, ((ListView) open(RealTimeActivity.class, new Intent()).findViewById(R.id.realtime_list)).getAdapter().getCount());
	}

	@Test
	public void weeklyBestShowsTheBlockOfItsTab() throws Exception {
		ActivityController<WeeklyBestActivity> controller = Robolectric.buildActivity(WeeklyBestActivity.class,
				new Intent(context, WeeklyBestActivity.class)).create();
		// Robolectric's TabHost does not report its first tab as Android does while the tabs are added
		((TabActivity) controller.get()).getTabHost().setCurrentTab(0);
		controller.start().resume().visible();
		AppDriver.settle(Duration.ofSeconds(2));
		assertEquals(5, ((ListView) controller.get().findViewById(R.id.weeklybest_list)).getAdapter().getCount());
	}

	@Test
	public void detailShowsTheVolumesAndLeadsToSynopsisViewerAndWishList() throws Exception {
		SettingTest.signIn(context);
		Activity detail = open(CarDetailActivity.class, new Intent().putExtra("btno", "1001"));
		assertEquals("3권", ((Button) detail.findViewById(R.id.cardetail_volume_btn_3)).getText().toString());

		detail.findViewById(R.id.cardetail_btn_more).performClick();
		assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("synopsis").startsWith("검은 바람"));

		detail.findViewById(R.id.cardetail_volume_btn_1).performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(CartoonViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("1001", viewer.getStringExtra("btno"));
		assertEquals("100101", viewer.getStringExtra("bsno"));

		detail.findViewById(R.id.cardetail_btn_cart).performClick();
		AppDriver.settle(Duration.ofSeconds(1));
		assertTrue(AppDriver.visibleText(AppDriver.shownDialog().getWindow().getDecorView())
				.contains(context.getString(R.string.dialog_text_cart_success)));
		Activity wishList = open(MarkListActivity.class, new Intent());
		assertEquals(1, ((ListView) wishList.findViewById(R.id.weeklybest_list)).getAdapter().getCount());
	}

	@Test
	public void detailLinkOpensTheComicDetail() throws Exception {
		Activity link = AppDriver.open(new Intent(context, CartoonDetailWeb.class)
				.setData(Uri.parse("natecartoon://detail?btno=1101&paytype=B")));
		Intent detail = AppDriver.awaitNextStarted(link, Duration.ofSeconds(5));
		assertEquals(CartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1101", detail.getStringExtra("btno"));
		assertEquals("B", detail.getStringExtra("paytype"));
	}

	@Test
	public void detailLinkShowsTheUpdateDialogForANewerVersionWithFewerParts() throws Exception {
		// newer than the installed 3.0.0 (stripped of their dots: 31 < 300)
		StubServers.setVersion("3.1");
		try {
			Activity link = AppDriver.open(new Intent(context, CartoonDetailWeb.class)
					.setData(Uri.parse("natecartoon://detail?btno=1101&paytype=B")));
			assertNull(AppDriver.awaitNextStarted(link, Duration.ofSeconds(4)));
			assertTrue(AppDriver.visibleText(AppDriver.shownDialog().getWindow().getDecorView()).contains("업데이트"));
		} finally {
			StubServers.setVersion("3.0.0");
		}
	}

	@Test
	public void wholeNumberScoreIsShownWholeInTheListAndTheWeeklyBest() throws Exception {
		CartoonParser parser = new CartoonParser();
		parser.parseData(new ByteArrayInputStream(("<data><rcode>REC100</rcode><item><btno>1002</btno><title>Star Runner</title>"
				+ "<author>Park</author><point>9</point><is_end>1</is_end><is_adult>0</is_adult></item></data>").getBytes()));
		BaseDataSet rows = parser.getParsedData();
		ListView list = new ListView(context);
		TextView score = new CartoonListAdapter(context, rows).getView(0, null, list).findViewById(R.id.cartoonlist_score);
		assertEquals("9", score.getText().toString());
		score = new WeeklyBestAdapter(context, rows).getView(0, null, list).findViewById(R.id.weeklybest_score);
		assertEquals("9", score.getText().toString());
	}
}
