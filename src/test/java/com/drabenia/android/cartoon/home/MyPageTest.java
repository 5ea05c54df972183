package com.drabenia.android.cartoon.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.AppDriver;
import com.drabenia.android.cartoon.CartoonViewerActivity;
import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.SettingTest;
import com.drabenia.android.cartoon.WebDetailActivity;
import com.drabenia.android.cartoon.WebViewerActivity;
import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.cartoon.webview.MyPageAdultActivity;
import com.drabenia.android.cartoon.webview.WebViewPaymentActivity;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** My page: recent, purchases, bookmarks and saved episodes, opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    /**
     * Base address of the bookmark API, written to directly to create bookmarks before the page
     * opens.
     */
    private static final String API = "https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/";
    private Context context;

    @Before
    public void setUp() {
        // Every test starts the stub servers afresh, so a test that stopped them still leaves
        // working ones for the next.
        stubs.StubServers.start();
        context = RuntimeEnvironment.getApplication();
        // Each test starts signed out, so the login-screen test sees the login page rather than
        // the page itself.
        SettingTest.signOutOfEarlierTests(context);
    }

    /** Opens the main screen and picks "my" in its side menu. */
    private MainActivity openMyPage() throws Exception {
        MainActivity main = (MainActivity) AppDriver.open(new Intent(context, MainActivity.class));
        main.goMenu(main.findViewById(R.id.my_menu));
        // Lets the page's fragment attach and send its first request before the caller looks at
        // it.
        AppDriver.settle(Duration.ofMillis(300));
        return main;
    }

    /** Taps a view of the page and lets its request finish. */
    private static void tap(MainActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        AppDriver.settle(Duration.ofMillis(800));
    }

    /** The text of each row of the page's list, if it shows. */
    private static String rows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.my_list);
        // A hidden list counts as having no rows, so "" means either hidden or empty; a test that
        // must tell these apart checks isShown and the adapter count itself.
        ListAdapter adapter = list.isShown() ? list.getAdapter() : null;
        StringBuilder text = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row ends in "|", so two rows give "a|b|" and split("\\|")[1] is the second row.
            text.append(AppDriver.visibleText(adapter.getView(i, null, list))).append("|");
        }
        return text.toString();
    }

    /** Taps the list's first row; returns the screen it starts. */
    private static Intent openFirstRow(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.my_list);
        // Drains the screens queued before the tap, so the result is the tap's own; null means the
        // tap started nothing.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        // Row position 0 with item id 0; needs at least one row, or getView throws.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the delete button of the list's first row (edit mode on). */
    private static void deleteFirstRow(MainActivity main) throws Exception {
        // The delete button turns on edit mode, which gives every row its own delete button.
        tap(main, R.id.delete_btn);
        ListView list = (ListView) main.findViewById(R.id.my_list);
        // Builds a fresh row view (null convertView) and clicks its button, which works only if
        // the adapter wires the listener in getView.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        AppDriver.settle(Duration.ofMillis(800));
    }

    /** Opens an episode in the comic viewer, as the detail screen does, and lets it load. */
    private CartoonViewerActivity readEpisode(String btno, String bsno) throws Exception {
        // The extras the detail screen passes; the thumbnail address is built from btno, e.g.
        // "1003" gives ".../img_middle/1003.png".
        Intent read = new Intent(context, CartoonViewerActivity.class).putExtra("btno", btno).putExtra("bsno", bsno)
                .putExtra("thumb", "https://thumbs.example/img_middle/" + btno + ".png");
        CartoonViewerActivity viewer = (CartoonViewerActivity) AppDriver.open(read);
        // Two seconds lets the viewer load its pages and record the episode as read.
        AppDriver.settle(Duration.ofSeconds(2));
        return viewer;
    }

    /**
     * With nobody signed in, the "my" menu goes straight to the login screen instead of the page.
     */
    @Test
    public void myMenuOpensTheLoginScreenWhenNotLoggedIn() throws Exception {
        MainActivity main = (MainActivity) AppDriver.open(new Intent(context, MainActivity.class));
        main.goMenu(main.findViewById(R.id.my_menu));
        assertEquals(LoginNateActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boughtAdultComicIsListedAndAsksForAdultVerificationFirst() throws Exception {
        SettingTest.signIn(context);
        // Both volumes count as bought by "reader"; 100301 is the one that needs adult
        // verification.
        stubs.StubServers.markBought("reader", "100301");
        stubs.StubServers.markBought("reader", "110102");
        // Reading the episode puts it first in the recent list.
        readEpisode("1003", "100301");
        MainActivity main = openMyPage();
        tap(main, R.id.cartoon_tab);
        assertTrue(rows(main), rows(main).contains("골목 식당"));
        // The adult title waits for the popup's answer before starting anything.
        assertNull("no viewer before the verification", openFirstRow(main));
        SettingTest.tapInPopup(R.id.network_popup_ok);
        assertEquals(MyPageAdultActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(main, R.id.buy_txt);
        tap(main, R.id.cartoon_tab2);
        tap(main, R.id.fee_tab);
        assertTrue(rows(main), rows(main).contains("골목 식당 1권(200원)") && rows(main).contains("구매일: "));
        assertFalse("not ended", rows(main).contains("\n종료\n"));
        // The two bought volumes can come back in either order after the header row: the checked
        // title sits in row 1 or 2, and 3 - row is the other one, e.g. row 1 puts the adult volume
        // in row 2.
        int row = rows(main).split("\\|")[1].contains("천산검객") ? 1 : 2;
        ListView list = (ListView) main.findViewById(R.id.my_list);
        list.performItemClick(list.getAdapter().getView(3 - row, null, list), 3 - row, 3 - row);
        assertNull("the adult volume asks for the verification", shadowOf(main).getNextStartedActivity());
        // Cancelling the popup must start nothing, so the next started screen is the one from the
        // following tap.
        SettingTest.tapInPopup(R.id.network_popup_cancel);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("110102", opened.getStringExtra("bsno"));
        CartoonViewerActivity viewer = (CartoonViewerActivity) AppDriver.open(opened);
        AppDriver.settle(Duration.ofSeconds(2));
        // The viewer opens the bought volume on its first page of five.
        assertEquals("1 / 5", ((TextView) viewer.findViewById(R.id.current_page)).getText().toString());
    }

    @Test
    public void webTabsShowTheirPagesAndThePageOpensScreens() throws Exception {
        SettingTest.signIn(context);
        MainActivity main = openMyPage();
        WebView web = (WebView) main.findViewById(R.id.my_webview);
        // The recent tab is the default and loads its web page when the page opens.
        assertEquals("https://mpremiumwebtoon.drabenia.com/contents/recent_toon.asp", shadowOf(web).getLastLoadedUrl());
        tap(main, R.id.buy_txt);
        assertEquals("https://mpremiumwebtoon.drabenia.com/contents/buy_history.asp", shadowOf(web).getLastLoadedUrl());

        MyPageFragment page = (MyPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Each pageType the page script sends maps to the screen it starts: 3 viewer, 2 detail, 4
        // payment.
        String[][] menus = {{"3", WebViewerActivity.class.getName()}, {"2", WebDetailActivity.class.getName()},
                {"4", WebViewPaymentActivity.class.getName()}};
        for (String[] menu : menus) {
            // The bridge is an inner class of the fragment, so it is built on the fragment and
            // called as the page script would call it.
            page.new JsBridge().goMenu("{\"pageType\":\"" + menu[0] + "\",\"url\":\"https://m.comics.example/v/1\"}");
            AppDriver.settle(Duration.ofMillis(200));
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(menu[1], opened.getComponent().getClassName());
            assertEquals("https://m.comics.example/v/1", opened.getStringExtra("url"));
        }
        // checkLogin hands its type on to the screen it starts as the string extra "type".
        page.new JsBridge().checkLogin(1, "https://m.comics.example/v/2");
        AppDriver.settle(Duration.ofMillis(200));
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void bookmarkListedThenDeletedOneAndAll() throws Exception {
        SettingTest.signIn(context);
        // Two bookmarks on the same episode at pages 3 and 7; both are kept and the later one is
        // listed first.
        for (String page : new String[] {"3", "7"}) {
            Map<String, String> mark = new HashMap<>();
            mark.put("btno", "1001");
            mark.put("bsno", "100101");
            mark.put("page", page);
            // post answers with the HTTP status.
            assertEquals(200, new OAuthClient().post(context, API + "app_bookmark_w/v1", null, mark));
        }
        MainActivity main = openMyPage();
        tap(main, R.id.book_txt);
        String listed = rows(main);
        assertTrue(listed, listed.contains("검은 바람") && listed.contains("7페이지") && listed.contains("3페이지"));
        Intent opened = openFirstRow(main);
        assertEquals(CartoonViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("page", 0));

        deleteFirstRow(main);
        assertFalse(rows(main).contains("7페이지"));
        assertTrue(rows(main).contains("3페이지"));

        tap(main, R.id.all_delete_btn);
        assertEquals("", rows(main));
        // Reloading the tab shows that the delete reached the server, not just the list.
        tap(main, R.id.book_txt);
        assertEquals("the stand-in keeps none", "", rows(main));
    }

    @Test
    public void episodeReadThenListedAsRecentThenDeleted() throws Exception {
        SettingTest.signIn(context);
        readEpisode("1001", "100101");
        MainActivity main = openMyPage();
        tap(main, R.id.cartoon_tab);
        assertTrue(rows(main), rows(main).contains("검은 바람"));
        Intent opened = openFirstRow(main);
        assertEquals(CartoonViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("100101", opened.getStringExtra("bsno"));

        deleteFirstRow(main);
        assertEquals("", rows(main));
        // Deleting the row also removes the local record of the last-read episode.
        assertNull(new CartoonHistoryDao().loadLastSeen(context, "2"));
    }

    /** Saves an episode for offline reading from the comic viewer's save button. */
    private File saveEpisode(String btno, String bsno) throws Exception {
        CartoonViewerActivity viewer = readEpisode(btno, bsno);
        ShadowToast.reset();
        viewer.findViewById(R.id.temp_save).performClick();
        // Waits up to 50 × 200 ms = 10 s for the save toast; the assertion below catches a save
        // that never finished.
        for (int i = 0; i < 50 && !"임시저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppDriver.settle(Duration.ofMillis(200));
        }
        viewer.finish();
        // Saved episodes sit under the storage folder as A/<btno>/<bsno>.
        File episode = new File(Util.getStorageDirectory(context), "A/" + btno + "/" + bsno);
        assertTrue(episode.list().length > 0);
        return episode;
    }

    @Test
    public void savedEpisodesListedThenDeletedWithTheirFiles() throws Exception {
        SettingTest.signIn(context);
        // Saving needs the storage permissions, mounted storage and free space; 1 << 20 =
        // 1,048,576 blocks passes the space check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        File first = saveEpisode("1001", "100101");
        File second = saveEpisode("1002", "100201");
        MainActivity main = openMyPage();
        tap(main, R.id.save_txt);
        assertTrue(rows(main), rows(main).contains("검은 바람") && rows(main).contains("Star Runner"));
        // The most recently saved episode is listed first and opens from the saved files.
        assertTrue("read from the saved files", openFirstRow(main).getBooleanExtra("isTmp", false));

        deleteFirstRow(main);
        assertFalse(rows(main).contains("Star Runner"));
        // Deleting a row removes only that episode's folder.
        assertFalse(second.exists());
        assertTrue(first.exists());

        tap(main, R.id.all_delete_btn);
        assertEquals("", rows(main));
        assertFalse(first.exists());
        assertNull(new CartoonHistoryDao().loadTempSaveList(context, "2"));
    }

    @Test
    public void emptyListsNothingBoughtAndErrorAnswers() throws Exception {
        SettingTest.signIn(context);
        MainActivity main = openMyPage();
        tap(main, R.id.save_txt);
        assertEquals("", rows(main));

        tap(main, R.id.buy_txt);
        tap(main, R.id.cartoon_tab2);
        String bought = rows(main);
        assertTrue(bought, bought.contains("김독자 님") && bought.contains("없음"));

        // With the servers down, the bookmark tab shows no rows; finally restarts them even when
        // the assertion fails.
        stubs.StubServers.stop();
        try {
            tap(main, R.id.book_txt);
            assertEquals("", rows(main));
        } finally {
            stubs.StubServers.start();
        }
        // After the retry the list shows with zero rows, which tells an empty answer from a hidden
        // list.
        SettingTest.retryInPopup();
        AppDriver.settle(Duration.ofMillis(800));
        assertTrue(main.findViewById(R.id.my_list).isShown());
        assertEquals(0, ((ListView) main.findViewById(R.id.my_list)).getAdapter().getCount());

        // Signs the user out on the server only; the app still holds its session and learns of it
        // from the next request.
        stubs.StubServers.signOut(AuthManager.getUserId(context));
        tap(main, R.id.buy_txt);
        tap(main, R.id.cartoon_tab2);
        assertEquals("로그인이 필요합니다.", ShadowToast.getTextOfLatestToast());
    }
}
