package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.LastSeenDataSet;
import com.drabenia.android.cartoon.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.StubServers;

/** The older webtoon list with its ad banner, and the old webtoon viewer, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldWebtoonTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServers.start();
		AppDriver.useWifi();
		// No free-space figures are registered here; these tests only read files or the network.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void webtoonListShowsTheCatalogueAndTheBannerAndOpensTheDetail() throws Exception {
		Activity list = AppDriver.open(new Intent(context, WebtoonActivity.class));
		AppDriver.settle(Duration.ofSeconds(3));
		ListView webtoons = list.findViewById(R.id.webtoon_list);
		// The catalogue served here has three works, and the ad button shows beside them.
		assertEquals(3, webtoons.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.webtoon_btn_ad).getVisibility());

		// Taps the first row (position 0, id 0), which is work 2001.
		webtoons.performItemClick(webtoons, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(WebtoonDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2001", detail.getStringExtra("btno"));
	}

	@Test
	public void savedEpisodeOpensInTheOldViewer() throws Exception {
		File episode = new File(Util.getStorageDirectory(context), "2003/200301");
		episode.mkdirs();
		// Three small files stand for the saved pages of episode 200301, so the viewer can open it
		// without the network.
		for (String name : new String[] {"0.tmp", "1.tmp", "200301.tmp"}) {
			try (FileOutputStream out = new FileOutputStream(new File(episode, name))) {
				out.write(new byte[] {1, 2, 3});
			}
		}
		// The title given here is the one the viewer shows below, which proves it read the saved
		// row.
		new ComicDatabaseHandler().insertSaveList(context, "2003", "200301", "우리 동네 탐정", "1", "", "0");
		Activity viewer = AppDriver.open(new Intent(context, ViewerActivity.class)
				.putExtra("pid", "2003").putExtra("id", "200301").putExtra("saved", true));
		AppDriver.settle(Duration.ofSeconds(2));
		assertEquals("우리 동네 탐정", ((TextView) viewer.findViewById(R.id.viewer_txt_title)).getText().toString());
		// the viewer records what was read in the recent list
		LastSeenDataSet.Data seen = new ComicDatabaseHandler().selectLastSeen(context, "1").getData(0);
		assertEquals("2003", seen.get("_key"));
		assertEquals("200301", seen.get("_id"));
	}

	@Test
	public void onlineEpisodeOpensInTheOldViewer() throws Exception {
		Activity viewer = AppDriver.open(new Intent(context, ViewerActivity.class)
				.putExtra("pid", "2001").putExtra("id", "200102"));
		// Five seconds for the episode to load; the status layer is gone only after loading ends.
		AppDriver.settle(Duration.ofSeconds(5));
		assertEquals("2화 퇴근길 고양이", ((TextView) viewer.findViewById(R.id.viewer_txt_title)).getText().toString());
		assertEquals(View.GONE, viewer.findViewById(R.id.viewer_layout_status).getVisibility());
		assertEquals("200102", new ComicDatabaseHandler().selectLastSeen(context, "1").getData(0).get("_id"));
	}
}
