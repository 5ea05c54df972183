package com.drabenia.android.cartoon.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabenia.android.cartoon.AppDriver;
import com.drabenia.android.cartoon.CartoonDetailActivity;
import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.adapter.GenreListAdapter;
import com.drabenia.android.cartoon.api.BookListParser;
import com.drabenia.android.cartoon.api.BookListResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/** The flat-fee comic list as the side menu opens it, with the start's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicListFragmentTest {

    /**
     * Waits the same way as WebtoonTest.until, with 150 rounds of 100 ms.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            AppDriver.settle(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The titles in the list (its adapter less the pull header). */
    private static int books(ListView list) {
        // The cast expects the pull list's header wrapper. A list with no adapter or no wrapped
        // adapter yet counts 0.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        return rows == null || rows.getWrappedAdapter() == null ? 0 : rows.getWrappedAdapter().getCount();
    }

    private static String first(ListView list) {
        // Index 0 of the wrapped adapter is the first title; the header is not counted.
        return ((GenreListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItem(0).getValue("btno");
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // One gesture with a single down time: down at y 10, then 12 moves 50 px apart to y 610,
        // then up at t + 700. The 600 px drag must start a refresh, as the assertion checks.
        for (int y = 0; y <= 600; y += 50) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, 10 + y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue(((PullToRefreshListView) view).isRefreshing());
    }

    @Test
    public void listShowsTwoGenresSortsPagesAndOpensTheDetail() throws Exception {
        // There is no @Before here, so each test starts the stub servers itself.
        StubServers.start();
        Activity main = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.fixed_menu).performClick();
        until(() -> main.findViewById(R.id.pull_refresh_list) != null);
        PullToRefreshListView pull = main.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        until(() -> books(list) > 0);

        LinearLayout tabs = main.findViewById(R.id.cartoon_layout);
        // The three tabs are the "all" tab plus the two genres.
        assertEquals(3, tabs.getChildCount()); // 전체, 액션, 드라마
        assertEquals(3, books(list)); // the three flat-fee titles

        // The first page already holds all 3 titles, so page 1 adds none.
        pullDown(pull); // asks page 1, past the end: the list stays as it is
        until(() -> !pull.isRefreshing());
        assertEquals(3, books(list));

        assertEquals("1003", first(list)); // newest first
        main.findViewById(R.id.view_sort_txt).performClick();
        until(() -> books(list) == 3 && first(list).equals("1002")); // most viewed first

        tabs.getChildAt(2).performClick(); // 드라마
        until(() -> books(list) == 1);

        // the detail decodes the thumbnail that the list put in the disk cache
        String thumb = ((GenreListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItem(0).getValue("thumb");
        // The detail decodes the thumbnail from the disk cache, so the test waits until the list
        // has stored it there.
        until(() -> ImageLoader.getInstance().getDiskCache().get(thumb) != null);
        // Position 1 skips the pull header.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("btno"));
        Activity shown = AppDriver.open(detail);
        until(() -> AppDriver.visibleText(shown.getWindow().getDecorView()).contains("골목 식당"));
    }

    @Test
    public void perVolumeListAfterTheFlatFeeListShowsItsOwnTitles() throws Exception {
        StubServers.start();
        Activity main = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.fixed_menu).performClick();
        until(() -> main.findViewById(R.id.pull_refresh_list) != null
                && books(((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView()) == 3);

        main.findViewById(R.id.book_menu).performClick();
        until(() -> {
            ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            // The per-volume list has 2 titles whose ids start with "11", and none of the 3
            // flat-fee rows may remain.
            return books(list) == 2 && first(list).startsWith("11");
        });
    }

    @Test
    public void flatFeeListKeepsItsRowsWhenTheScreenComesBack() throws Exception {
        StubServers.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Activity main = controller.get();
        main.findViewById(R.id.fixed_menu).performClick();
        until(() -> main.findViewById(R.id.pull_refresh_list) != null
                && books(((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView()) == 3);

        // The 2 s settle gives any reload on resume time to finish before the rows are counted.
        controller.pause().stop().restart().start().resume(); // as after the detail is closed
        AppDriver.settle(Duration.ofSeconds(2));
        assertEquals(3, books(((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView()));
    }

    @Test
    public void indentedAnswerIsParsed() throws Exception {
        // Whitespace between the elements must not break the parse.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n  <code>REC100</code>\n  <msg>ok</msg>\n"
                + "  <genre_comic>\n    <item>\n      <code>01</code>\n      <title>Action</title>\n    </item>\n  </genre_comic>\n"
                + "  <books>\n    <item>\n      <btno>1001</btno>\n      <title>Black Wind</title>\n    </item>\n  </books>\n</data>\n";
        BookListParser parser = new BookListParser("A"); // "A" reads the flat-fee genres, genre_comic
        parser.parse(new ByteArrayInputStream(xml.getBytes()));
        BookListResponse response = (BookListResponse) parser.getResult();
        assertEquals("REC100", response.getCode());
        assertEquals(1, response.getGenres().size());
        assertEquals(1, response.getBooks().size());
        assertEquals("1001", response.getBooks().get(0).getValue("btno"));
    }
}
