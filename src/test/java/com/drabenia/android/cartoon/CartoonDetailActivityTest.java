package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.drabenia.android.cartoon.WebtoonTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabenia.android.cartoon.webview.CartoonAdultActivity;
import com.drabenia.android.cartoon.webview.CartoonPaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.auth.ui.AuthManager;

import stubs.StubServers;

/** The comic detail as the list opens it: episodes, rating, a paid episode, and its error branches. */
@RunWith(RobolectricTestRunner.class)
public class CartoonDetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void servers() {
        // The servers run before every test. Tests that stop them start them again in a finally
        // block, so the next test finds them running.
        StubServers.start();
    }

    /** The popup that the screen shows last, if it is showing. */
    static View popup() {
        // The shadow keeps the last popup even after it is dismissed. Only a showing one is
        // returned; otherwise null, so until keeps polling.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    Activity detail(String btno, String payType) throws Exception {
        Intent intent = new Intent(context, CartoonDetailActivity.class);
        intent.putExtra("btno", btno);
        intent.putExtra("paytype", payType);
        return AppDriver.open(intent);
    }

    static GridView episodes(Activity detail) throws InterruptedException {
        GridView grid = detail.findViewById(R.id.cartoon_grid);
        // The episodes load in the background. An empty answer leaves the grid with no rows, and
        // this waits until until gives up.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    @Test
    public void showsTheTitleAndItsEpisodes() throws Exception {
        Activity detail = detail("1001", "A");
        GridView grid = episodes(detail);

        assertEquals(3, grid.getAdapter().getCount());
        String text = AppDriver.visibleText(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("검은 바람") && text.contains("김하늘") && text.contains("정액제/액션"));
        // Position 1 is the second episode. getView builds a new row because no view is passed to
        // reuse.
        assertEquals("2권", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.volume_txt)).getText());
    }

    @Test
    public void ratingChangesThePoint() throws Exception {
        SettingTest.signIn(context);
        Activity detail = detail("1002", "A");
        episodes(detail);
        TextView point = detail.findViewById(R.id.cartoon_point);
        assertEquals("9.0", point.getText().toString());

        detail.findViewById(R.id.point_btn).performClick();
        // The point button is expected to show the rating popup at once; if it does not, rating is
        // null and the next line throws.
        View rating = popup();
        ((RatingBar) ((ViewGroup) rating.findViewById(R.id.ratingBarLayout)).getChildAt(0)).setRating(2);
        rating.findViewById(R.id.popup_ok).performClick();

        // The test waits for the server's answer to change the point rather than sleeping a fixed
        // time.
        until(() -> !point.getText().toString().equals("9.0"));
        assertEquals("6.5", point.getText().toString()); // two stars are 4 points: (9.0 + 4) / 2
    }

    @Test
    public void paidEpisodeLeadsToThePaymentScreenAndStaysClosed() throws Exception {
        SettingTest.signIn(context);
        Activity detail = detail("1001", "A");
        GridView grid = episodes(detail);
        grid.performItemClick(null, 1, 0); // 2권, not free and not bought
        // The unpaid episode still opens the viewer directly; the purchase is offered there.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("100102", open.getStringExtra("bsno"));

        // This runs twice. Leaving the payment page with back must not mark the episode bought, so
        // the second visit asks to buy again.
        for (int time = 0; time < 2; time++) {
            // The intent is copied so that each round starts from the same extras.
            Activity viewer = AppDriver.open(new Intent(open));
            until(() -> popup() != null && popup().findViewById(R.id.buy_popup_ok) != null);
            popup().findViewById(R.id.buy_popup_ok).performClick();
            Intent pay = shadowOf(viewer).getNextStartedActivity();
            assertEquals(CartoonPaymentActivity.class.getName(), pay.getComponent().getClassName());

            Activity payment = AppDriver.open(pay);
            // The payment screen's content is a single WebView.
            WebView page = (WebView) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
            String url = shadowOf(page).getLastLoadedUrl();
            // Only the end is checked, so the host may differ. The query must name the product,
            // the title and the episode.
            assertTrue(url, url.endsWith("payment.php?product=books&btno=1001&bsno=100102"));
            payment.onBackPressed();
            // Back closes the payment screen instead of going back in the page's history.
            assertTrue(payment.isFinishing());
        }
    }

    @Test
    public void adultTitleOpensItsEpisodeAfterTheAdultCheck() throws Exception {
        SettingTest.signIn(context);
        Activity detail = detail("1003", "A");
        episodes(detail).performItemClick(null, 0, 0);
        // The adult title asks in a popup first, and the check screen is started for a result only
        // after OK.
        popup().findViewById(R.id.network_popup_ok).performClick();
        ShadowActivity.IntentForResult check = shadowOf(detail).getNextStartedActivityForResult();

        Activity adult = AppDriver.open(check.intent);
        // The check page is given time to load before its client is driven.
        AppDriver.settle(Duration.ofMillis(600));
        WebView page = adult.findViewById(R.id.webview);
        // This is the closing URL that the check page sends: an expiry far in the future and the
        // signed-in session key as user_id.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://member.portal.example/CloseWebview.sk?adult_exp=20991231235959&user_id=" + AuthManager.getSessionKey(context));
        ((CartoonAdultActivity.WebControl) shadowOf(page).getJavascriptInterface("webviewControl")).close();
        assertEquals(Activity.RESULT_OK, shadowOf(adult).getResultCode());

        // The result goes back to the detail as onActivityResult would deliver it. The detail then
        // opens the episode that was tapped.
        shadowOf(detail).receiveResult(check.intent, Activity.RESULT_OK, shadowOf(adult).getResultIntent());
        assertEquals("100301", shadowOf(detail).getNextStartedActivity().getStringExtra("bsno"));
        episodes(detail).performItemClick(null, 1, 0); // the check is kept until it expires
        assertEquals("100302", shadowOf(detail).getNextStartedActivity().getStringExtra("bsno"));
    }

    @Test
    public void errorCodeShowsTheMessageAndNoNetworkTheRetryPopup() throws Exception {
        // The server answers this comic with an error code, and its message is shown as a toast.
        detail("9999", "A");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("요청하신 정보를 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());

        // With the servers stopped, the detail gets a network failure and offers a retry popup.
        StubServers.stop();
        try {
            detail("1001", "A");
            until(() -> popup() != null && popup().findViewById(R.id.network_popup_ok) != null);
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void newestOrderBeforeTheDetailLoadsDoesNothing() throws Exception {
        StubServers.stop();
        try {
            Activity detail = detail("1001", "A");
            until(() -> popup() != null && popup().findViewById(R.id.network_popup_ok) != null);
            detail.findViewById(R.id.new_sort).performClick(); // no episodes to reverse yet
            assertFalse(detail.findViewById(R.id.new_sort).isSelected());
        } finally {
            StubServers.start();
        }
    }
}
