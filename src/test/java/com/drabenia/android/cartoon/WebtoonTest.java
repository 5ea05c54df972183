package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;


import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.CommonConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Webtoons: the detail, the reader with its offline save, comments and replies. */
@RunWith(RobolectricTestRunner.class)
public class WebtoonTest {
    /** The application of the running test (each test has its own). */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void startServers() {
        // Every test starts the stub servers here; savedEpisodeOpensFromItsFilesWithoutNetwork
        // stops them and starts them again in its finally.
        stubs.StubServers.start();
    }

    /** Runs the main looper, with time for background requests, until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds of 100 ms settled time, about 15 seconds. The condition is checked
        // before each round, so one that already holds costs no settling.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            AppDriver.settle(Duration.ofMillis(100));
        }
        // The condition is read once more, so one that turns true in the last round still passes.
        assertTrue(condition.getAsBoolean());
    }

    static Activity open(Class<? extends Activity> type, String... extras) throws Exception {
        Intent intent = new Intent(context(), type);
        // Extras are name and value pairs. An odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppDriver.open(intent);
    }

    /** The rows of the app's adapter, without the pull-to-refresh list's header and footer. */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The pull-to-refresh list wraps the app's adapter with its header and footer, so only the
        // wrapped adapter's count is the app's rows. A list with no adapter yet counts 0.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Pulls the list as a drag past its top does. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list) throws Exception {
        // This reads the library's private listener by its field name, so renaming that field in
        // the library breaks this with NoSuchFieldException. Calling onRefresh directly skips the
        // touch gesture.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only in the runtime class, so a field declared in a superclass is
        // not found.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static String text(Activity activity) {
        return AppDriver.visibleText(activity.getWindow().getDecorView());
    }

    @Test
    public void detailListsEpisodesPagesToTheLastAndOpensOne() throws Exception {
        Activity detail = open(WebtoonDetailActivity.class, "btno", "2001");
        PullToRefreshListView pullList = detail.findViewById(R.id.pull_refresh_list);
        ListView list = pullList.getRefreshableView();
        until(() -> rows(list) == 4);
        assertEquals("퇴근길 고양이", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());

        // The first pull asks page 1 and must end with endReach true. The second pull, made at the
        // end, must leave pageNum at 1 and the 4 rows unchanged.
        pull(pullList);
        until(() -> {
            try {
                return (Boolean) field(detail, "endReach");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        pull(pullList);
        assertEquals(1, field(detail, "pageNum"));
        assertEquals(4, rows(list));

        // Position 1 is the first episode row, because position 0 is the pull list's header. Here
        // that row is episode 200104.
        list.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebtoonViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("200104", viewer.getStringExtra("bsno"));
    }

    @Test
    public void unknownWebtoonAndEpisodeAreRefused() throws Exception {
        open(WebtoonDetailActivity.class, "btno", "9999");
        // An unknown webtoon is reported by a toast, while an unknown episode in the viewer shows
        // networkPopup instead.
        until(() -> "실패".equals(ShadowToast.getTextOfLatestToast()));

        Activity viewer = open(WebtoonViewerActivity.class, "btno", "9999", "bsno", "999901");
        until(() -> {
            try {
                Object popup = field(viewer, "networkPopup");
                // The field is read on each round because it stays null until the popup is made.
                return popup != null && ((android.widget.PopupWindow) popup).isShowing();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void pullWhileTheFirstPageLoadsDoesNotSkipAPage() throws Exception {
        // Only create() runs here, so the pull below comes before start and resume.
        ActivityController<WebtoonDetailActivity> detail = Robolectric.buildActivity(WebtoonDetailActivity.class,
                new Intent(context(), WebtoonDetailActivity.class).putExtra("btno", "2001")).create();
        PullToRefreshListView pullList = detail.get().findViewById(R.id.pull_refresh_list);
        // onCreate has just sent the info request, so this pull comes while it runs and only closes the indicator.
        pull(pullList);
        detail.start().resume().visible();
        until(() -> rows(pullList.getRefreshableView()) == 4);
        // pageNum must still be 0, so the early pull did not move past the first page.
        assertEquals(0, field(detail.get(), "pageNum"));
    }

    @Test
    public void unknownWebtoonDoesNotLeaveTheLoadingIndicatorShowing() throws Exception {
        Activity detail = open(WebtoonDetailActivity.class, "btno", "9999");
        until(() -> "실패".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the loading indicator must be hidden, not left showing.
        assertFalse(((BaseActivity) detail).cartoonHelper.isShowing());
    }

    @Test
    public void viewerShowsCutsAndOpensTheNextEpisode() throws Exception {
        Activity viewer = open(WebtoonViewerActivity.class, "btno", "2001", "bsno", "200101");
        WebView page = viewer.findViewById(R.id.web_viewer);
        until(() -> shadowOf(page).getLastLoadData() != null);
        String html = shadowOf(page).getLastLoadData().data;
        for (int cut = 1; cut <= 3; cut++) {
            // Episode 200101 has three cuts, and each cut's image URL must be in the loaded HTML.
            assertTrue(html.contains("http://images.example/toon/200101/" + cut + ".png"));
        }
        assertTrue(text(viewer).contains("1화"));

        viewer.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(viewer).getNextStartedActivity();
        assertEquals(WebtoonViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("200102", next.getStringExtra("bsno"));
    }

    @Test
    public void readerRatesBookmarksAndIsOfferedAnotherWebtoonAfterTheLastEpisode() throws Exception {
        // Rating and bookmarking need a signed-in user.
        SettingTest.signIn(context());
        Activity detail = open(WebtoonDetailActivity.class, "btno", "2003");
        until(() -> rows(((PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list)).getRefreshableView()) == 2);
        detail.findViewById(R.id.point_btn).performClick();
        PopupWindow stars = (PopupWindow) field(detail, "starPopup");
        ((RatingBar) ((ViewGroup) stars.getContentView().findViewById(R.id.ratingBarLayout)).getChildAt(0)).setRating(4);
        stars.getContentView().findViewById(R.id.popup_ok).performClick();
        until(() -> "별점이 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        Activity viewer = open(WebtoonViewerActivity.class, "btno", "2003", "bsno", "200302");
        until(() -> shadowOf((WebView) viewer.findViewById(R.id.web_viewer)).getLastLoadData() != null);
        viewer.findViewById(R.id.bookmark_btn).performClick();
        until(() -> "책갈피가 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Webtoon 2003 has 2 episodes, so 200302 is the last one. The next button then shows
        // nextPopup, offering webtoon 2001 by its title, instead of opening another episode.
        viewer.findViewById(R.id.next_btn).performClick();
        PopupWindow[] next = new PopupWindow[1];
        until(() -> {
            try {
                next[0] = (PopupWindow) field(viewer, "nextPopup");
                return next[0] != null && next[0].isShowing();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(AppDriver.visibleText(next[0].getContentView()).contains("퇴근길 고양이"));
    }

    @Test
    public void notLoggedInUserIsSentToLogin() throws Exception {
        // These screens must see no signed-in user.
        SettingTest.signOutOfEarlierTests(context());
        Activity viewer = open(WebtoonViewerActivity.class, "btno", "2001", "bsno", "200101");
        viewer.findViewById(R.id.save_btn).performClick();
        assertEquals(LoginNateActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        Activity comments = open(WebtoonCommentListActivity.class, "btno", "2001", "bsno", "200101");
        comments.findViewById(R.id.write_btn).performClick();
        assertEquals(LoginNateActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());

        // The server refuses a comment without a user, and the write screen stays open with its message.
        Activity write = open(WebtoonCommentWriteActivity.class, "btno", "2001", "bsno", "200101", "commentType", "C");
        ((EditText) write.findViewById(R.id.comment_input)).setText("hello");
        write.findViewById(R.id.write_btn).performClick();
        until(() -> "로그인이 필요합니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
    }

    @Test
    public void savedEpisodeOpensFromItsFilesWithoutNetwork() throws Exception {
        SettingTest.signIn(context());
        // The save needs storage permissions, a mounted external storage and free space. Here that
        // is 100000 blocks total, free and available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CommonConstants.storagePermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        Activity viewer = open(WebtoonViewerActivity.class, "btno", "2002", "bsno", "200201");
        until(() -> shadowOf((WebView) viewer.findViewById(R.id.web_viewer)).getLastLoadData() != null);
        viewer.findViewById(R.id.save_btn).performClick();
        until(() -> "임시저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // With the servers stopped, the viewer can only show the episode from its saved files. The
        // finally block starts them again even if an assertion fails.
        stubs.StubServers.stop();
        try {
            Activity offline = AppDriver.open(new Intent(context(), WebtoonViewerActivity.class)
                    .putExtra("btno", "2002").putExtra("bsno", "200201").putExtra("isTmp", true));
            WebView page = offline.findViewById(R.id.web_viewer);
            until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
            // The HTML is the failure message, and it must point at the saved cut 2 through a
            // file: URL.
            assertTrue(html, html.contains("file:") && html.contains("/2002/200201/2.tmp"));
        } finally {
            stubs.StubServers.start();
        }
    }

    @Test
    public void commentIsWrittenListedAndAnsweredWithAReply() throws Exception {
        SettingTest.signIn(context());
        Activity viewer = open(WebtoonViewerActivity.class, "btno", "2003", "bsno", "200301");
        until(() -> shadowOf((WebView) viewer.findViewById(R.id.web_viewer)).getLastLoadData() != null);
        viewer.findViewById(R.id.comm_btn).performClick();
        Intent toComments = shadowOf(viewer).getNextStartedActivity();
        assertEquals(WebtoonCommentListActivity.class.getName(), toComments.getComponent().getClassName());

        Activity comments = AppDriver.open(toComments);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        write(comments, "C", "고양이가 귀여워요");
        until(() -> rows(list) == 1);
        assertTrue(text(comments).contains("고양이가 귀여워요"));

        // Position 1 skips the header. The replies screen is opened for a result.
        list.performItemClick(null, 1, 1);
        Intent toReplies = shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals(WebtoonReCommentListActivity.class.getName(), toReplies.getComponent().getClassName());
        Activity replies = AppDriver.open(toReplies);
        ListView replyList = ((PullToRefreshListView) replies.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The reply list opens with one row, the comment being answered, and the reply must follow
        // it.
        until(() -> rows(replyList) == 1);
        write(replies, "R", "저도 그래요");
        until(() -> rows(replyList) == 2);
        String shown = text(replies);
        assertTrue(shown, shown.indexOf("고양이가 귀여워요") < shown.indexOf("저도 그래요"));
    }

    /** Opens the write screen from the screen's write button, posts a blank text (refused), then the text, and hands its result back. */
    static void write(Activity from, String commentType, String body) throws Exception {
        from.findViewById(R.id.write_btn).performClick();
        Intent toWrite = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(commentType, toWrite.getStringExtra("commentType"));
        Activity write = AppDriver.open(toWrite);
        ((EditText) write.findViewById(R.id.comment_input)).setText(" ");
        // The reset keeps an earlier toast with the same text from ending the wait at once.
        ShadowToast.reset();
        write.findViewById(R.id.write_btn).performClick();
        until(() -> "댓글 내용을 입력해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("a blank comment is refused", write.isFinishing());
        ((EditText) write.findViewById(R.id.comment_input)).setText(body);
        write.findViewById(R.id.write_btn).performClick();
        until(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // Robolectric does not deliver the result to the opening screen by itself, so RESULT_OK is
        // handed back here.
        shadowOf(from).receiveResult(toWrite, Activity.RESULT_OK, new Intent());
    }
}
