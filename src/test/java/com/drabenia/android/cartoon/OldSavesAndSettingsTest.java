package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.SaveListDataSet;
import com.drabenia.android.cartoon.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

import stubs.StubServers;

/** The older generation's settings and saves, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldSavesAndSettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServers.start();
		AppDriver.useWifi();
		// a mounted external storage with room for the saves
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1 << 20 = 1,048,576 blocks as the total, free and available count of external
		// storage, so a free-space check before saving sees every block free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	private Activity open(Class<? extends Activity> screen, Intent extras) throws Exception {
		// Copies the given Intent before setting the class, so the caller's Intent keeps no
		// component; its extras come along.
		Activity activity = AppDriver.open(new Intent(extras).setClass(context, screen));
		AppDriver.settle(Duration.ofSeconds(2));
		return activity;
	}

	@Test
	public void settingIsStoredAndReadBack() throws Exception {
		Activity setting = open(ComicSettingActivity.class, new Intent());
		setting.findViewById(R.id.btn_auto_rotate).performClick();
		setting.findViewById(R.id.btn_webtoon_auto_rotate).performClick();
		AppDriver.settle(Duration.ofMillis(500));
		// The default passed here is true, so the assertion only holds if the click wrote false
		// under this key.
		assertFalse(context.getSharedPreferences("prefNateCartoon", Context.MODE_PRIVATE).getBoolean("CARTOONautoRotate", true));
		assertFalse(context.getSharedPreferences("prefNateCartoon", Context.MODE_PRIVATE).getBoolean("autoRotate", true));

		// a new screen reads "off" and turns it on again
		open(ComicSettingActivity.class, new Intent()).findViewById(R.id.btn_auto_rotate).performClick();
		AppDriver.settle(Duration.ofMillis(500));
		// The default is now false, so this only holds if the second screen read the stored "off"
		// and wrote true.
		assertTrue(context.getSharedPreferences("prefNateCartoon", Context.MODE_PRIVATE).getBoolean("CARTOONautoRotate", false));
	}

	@Test
	public void guideOpensOneAnswerAtATime() throws Exception {
		Activity guide = open(InformationActivity.class, new Intent());
		guide.findViewById(R.id.information_question2).performClick();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.information_content2).getVisibility());
		guide.findViewById(R.id.information_question3).performClick();
		// Opening a second answer closes the one opened before.
		assertEquals(View.GONE, guide.findViewById(R.id.information_content2).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.information_content3).getVisibility());
	}

	@Test
	public void webtoonRangeIsSavedToFilesAndListed() throws Exception {
		Activity save = open(TempSaveActivity.class, new Intent().putExtra("pid", "2003"));
		save.findViewById(R.id.tempsave_btn_save).performClick();
		save.findViewById(R.id.tempsave_btn_confirm).performClick();
		// Five seconds to let the download of the whole range finish before the database and files
		// are read.
		AppDriver.settle(Duration.ofSeconds(5));

		SaveListDataSet saved = new ComicDatabaseHandler().selectSaveList(context, "2003", true);
		// The saved range holds two episodes of work 2003.
		assertEquals(2, saved.getDataCount());
		File episode = new File(Util.getStorageDirectory(context), "2003/200301");
		// File.length() is 0 for a file that does not exist, so this checks that the page file
		// exists and has content.
		assertTrue(new File(episode, "0.tmp").length() > 0);
		assertEquals("2003", new ComicDatabaseHandler().selectTempSave(context, 1).getData(0).get("_key"));
	}

	@Test
	public void comicRangeSavesTheFreeVolumeAndSkipsTheUnboughtOnes() throws Exception {
		// Buying state belongs to an account, so the range can only be saved signed in.
		SettingTest.signIn(context);
		Activity detail = open(CarDetailActivity.class, new Intent().putExtra("btno", "1001"));
		detail.findViewById(R.id.cardetail_btn_tempsave).performClick();
		// The save screen gets the Intent the detail screen started, so the work's extras reach it
		// as the detail screen set them.
		Activity save = open(TempCartoonSaveActivity.class, shadowOf(detail).getNextStartedActivity());
		save.findViewById(R.id.tempcarsave_btn_save).performClick();
		save.findViewById(R.id.tempcarsave_btn_confirm).performClick();
		AppDriver.settle(Duration.ofSeconds(5));

		SaveListDataSet saved = new ComicDatabaseHandler().selectSaveList(context, "1001", true);
		// Only the free volume 100101 is stored; the volumes not bought leave no row.
		assertEquals(1, saved.getDataCount());
		assertEquals("100101", saved.getData(0).get("_id"));
		assertTrue(new File(Util.getStorageDirectory(context), "1001/100101/1.cartoon").length() > 0);
		assertEquals("1001", new ComicDatabaseHandler().selectTempSave(context, 0).getData(0).get("_key"));
	}

	@Test
	public void purchaseHistoryListsTheBoughtVolumes() throws Exception {
		SettingTest.signIn(context);
		// Marked as bought before the screen opens, so the first load of the history already lists
		// it.
		StubServers.markBought("reader", "110102");
		Activity history = open(PayInfoActivity.class, new Intent());
		ListView list = history.findViewById(R.id.weeklybest_list);
		// The bought volume appears in the list by its title.
		assertTrue(AppDriver.visibleText(list).contains("천산검객"));
	}

}
