package com.drabenia.android.cartoon;

import static com.drabenia.android.cartoon.WebtoonTest.context;
import static com.drabenia.android.cartoon.WebtoonTest.field;
import static com.drabenia.android.cartoon.WebtoonTest.open;
import static com.drabenia.android.cartoon.WebtoonTest.rows;
import static com.drabenia.android.cartoon.WebtoonTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.android.cartoon.home.WebListFragment;
import com.drabenia.android.cartoon.popup.NetworkPopup;
import com.drabenia.android.cartoon.webview.WebViewAdultActivity;
import com.drabenia.android.cartoon.webview.WebViewPaymentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Search, the web lists, the web detail and reader, and the web payment and adult screens.
 * Under Robolectric a WebView loads nothing: the tests call the bridge the page calls ("NateCartoonJs").
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Detail menu JSON for work 77: pageType 2 opens WebDetailActivity with contentsNo 77, which
     * the tests check. Shared by several tests.
     */
    static final String DETAIL = "{\"pageType\":\"2\",\"type\":\"2\",\"url\":\"\",\"contentsNo\":\"77\",\"title\":\"novel\",\"adult\":\"1\"}";

    @Before
    public void startServers() {
        stubs.StubServers.start();
    }

    static Object bridge(Activity activity, int webViewId) {
        // Under Robolectric the page runs no script, so each test calls the bridge object that the
        // page would call.
        return shadowOf((WebView) activity.findViewById(webViewId)).getJavascriptInterface("NateCartoonJs");
    }

    /** The screen the activity started last (the only one since the last check). */
    static Intent started(Activity activity, Class<?> type) {
        // Clears the queue after reading, so the next check sees only screens started later; a
        // missing start fails here on null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static Intent startedForResult(Activity activity, Class<?> type, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Clears the queue too, so a later started() does not pick up this screen.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    static void search(Activity search, int tab, String words) {
        ((EditText) search.findViewById(R.id.input_search)).setText(words);
        // Tapping a tab starts the search with the words typed.
        search.findViewById(tab).performClick();
    }

    @Test
    public void searchHitsOfTwoKindsOpenTheirScreens() throws Exception {
        Activity search = open(SearchActivity.class);
        search(search, R.id.cartoon_tab, "김하늘");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The search for this name finds two works.
        until(() -> rows(list) == 2);
        list.performItemClick(null, 1, 1);
        Intent comic = started(search, CartoonDetailActivity.class);
        assertEquals("1001", comic.getStringExtra("btno"));
        assertEquals("A", comic.getStringExtra("paytype"));

        search(search, R.id.p_cartoon_tab, "고양이");
        WebView page = search.findViewById(R.id.search_webview);
        // The second tab searches through the web page instead of the list.
        assertTrue(page.getUrl().startsWith("https://mpremiumwebtoon.example/contents/result.asp?searchText="));
        ((SearchActivity.SearchJsBridge) bridge(search, R.id.search_webview)).goMenu(DETAIL);
        AppDriver.settle(Duration.ofMillis(300));
        assertEquals("77", started(search, WebDetailActivity.class).getStringExtra("contentsNo"));
    }

    @Test
    public void searchChecksItsWordsAndShowsNoHitsAndPagesOfOtherHosts() throws Exception {
        Activity search = open(SearchActivity.class);
        search(search, R.id.cartoon_tab, "  ");
        // Words of blanks only are refused with a toast.
        assertEquals("검색어를 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        search(search, R.id.cartoon_tab, "없는제목");
        until(() -> search.findViewById(R.id.nosearch_layout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) search.findViewById(R.id.search_msg)).getText().toString().contains("검색결과가 없습니다"));

        search(search, R.id.p_cartoon_tab, "고양이");
        ((WebView) search.findViewById(R.id.search_webview)).loadUrl("https://m.portal.example/other");
        ((SearchActivity.SearchJsBridge) bridge(search, R.id.search_webview)).goMenu(DETAIL);
        AppDriver.settle(Duration.ofMillis(300));
        // Once the page has left the expected host, the bridge starts no screen.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void webListRoutesItsPageToDetailReaderLoginPaymentAndAdultCheck() throws Exception {
        // Signed out, so the first checkLogin below leads to the login screen.
        SettingTest.signOutOfEarlierTests(context());
        Activity main = open(MainActivity.class);
        // Drops screens MainActivity started on opening, such as permission info.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.p_webtoon_menu).performClick();
        AppDriver.settle(Duration.ofMillis(300));
        assertEquals("프리미엄 웹툰", ((TextView) main.findViewById(R.id.sidemenu_title)).getText().toString());
        WebView page = main.findViewById(R.id.premium_webview);
        assertEquals("https://mpremiumwebtoon.example/contents/serial.asp", page.getUrl());
        WebListFragment.ListJsBridge list = (WebListFragment.ListJsBridge) bridge(main, R.id.premium_webview);
        String episode = "https://mpremiumwebtoon.example/contents/view.asp?no=5";

        // A page that fails shows the error page; the home screen's retry loads the failed page again.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no host", episode);
        // A failed load replaces the page with the local error page.
        assertEquals("file:///android_asset/error.html", page.getUrl());
        ((View) field(main, "mOkButton")).performClick();
        assertEquals(episode, page.getUrl());

        // Not signed in, so the reader request opens the login screen instead.
        list.checkLogin(1, episode);
        AppDriver.settle(Duration.ofMillis(300));
        started(main, LoginNateActivity.class);
        SettingTest.signIn(context());

        list.goMenu(DETAIL);
        AppDriver.settle(Duration.ofMillis(300));
        // The detail page is started for a result with request code 4097, which is used at the
        // end.
        Intent detail = startedForResult(main, WebDetailActivity.class, 4097);
        // pageType 4 opens the payment screen with the URL from the JSON.
        list.goMenu("{\"pageType\":\"4\",\"type\":\"1\",\"url\":\"https://mpremiumwebtoon.example/pay.asp\"}");
        AppDriver.settle(Duration.ofMillis(300));
        assertEquals("https://mpremiumwebtoon.example/pay.asp", started(main, WebViewPaymentActivity.class).getStringExtra("url"));
        // Now signed in, the same call opens the reader with type "1".
        list.checkLogin(1, episode);
        AppDriver.settle(Duration.ofMillis(300));
        assertEquals("1", started(main, WebViewerActivity.class).getStringExtra("type"));
        // With 2 as the third argument, the episode goes to payment instead of the reader.
        list.checkLogin(1, episode, 2);
        AppDriver.settle(Duration.ofMillis(300));
        assertEquals(episode, started(main, WebViewPaymentActivity.class).getStringExtra("url"));

        // Not yet verified as an adult: the popup leads to the adult check, whose RESULT_OK opens the reader.
        list.checkLogin(0, episode, 1);
        AppDriver.settle(Duration.ofMillis(300));
        WebListFragment fragment = (WebListFragment) ((MainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        ((NetworkPopup) field(fragment, "popup")).getOkButton().performClick();
        // The adult check is started with request code 1.
        Intent adult = startedForResult(main, WebViewAdultActivity.class, 1);
        shadowOf(main).receiveResult(adult, Activity.RESULT_OK, new Intent());
        assertEquals(episode, started(main, WebViewerActivity.class).getStringExtra("url"));

        // The detail page's list link closes it with the list type, and the home screen shows that list.
        Activity web = AppDriver.open(detail);
        // The detail screen builds its URL from contentsNo 77.
        assertEquals("https://novel.portal.example/Book/Detail/77", ((WebView) web.findViewById(R.id.detail_webview)).getUrl());
        ((WebDetailActivity.JsBridge) bridge(web, R.id.detail_webview)).goMenu("{\"pageType\":\"1\",\"type\":\"3\"}");
        AppDriver.settle(Duration.ofMillis(300));
        assertTrue(web.isFinishing());
        // The detail screen's result is delivered by hand, since Robolectric does not return it by
        // itself.
        shadowOf(main).receiveResult(detail, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        AppDriver.settle(Duration.ofMillis(300));
        // The list type from the detail page selects the web novel list.
        assertEquals("웹소설", ((TextView) main.findViewById(R.id.sidemenu_title)).getText().toString());
    }

    @Test
    public void webDetailReaderAndPaymentFollowTheirPages() throws Exception {
        // Signed in, so the detail page's calls do not stop at the login screen.
        SettingTest.signIn(context());
        Activity web = AppDriver.open(new Intent(context(), WebDetailActivity.class).putExtra("type", "1")
                .putExtra("url", "https://mpremiumwebtoon.example/contents/detail.asp?no=5").putExtra("adult", "0"));
        WebDetailActivity.JsBridge detail = (WebDetailActivity.JsBridge) bridge(web, R.id.detail_webview);
        detail.goMenu("{\"pageType\":\"3\",\"type\":\"1\",\"url\":\"https://mpremiumwebtoon.example/v.asp\"}");
        AppDriver.settle(Duration.ofMillis(300));
        Intent reader = started(web, WebViewerActivity.class);
        // The first argument is 0 here, so the adult popup shows before payment.
        detail.checkLogin(0, "https://mpremiumwebtoon.example/pay.asp", 0);
        AppDriver.settle(Duration.ofMillis(300));
        ((NetworkPopup) field(web, "adultPopup")).getOkButton().performClick();
        // The detail screen starts the adult check with request code 0.
        Intent adult = startedForResult(web, WebViewAdultActivity.class, 0);
        shadowOf(web).receiveResult(adult, Activity.RESULT_OK, new Intent());
        // After RESULT_OK from the adult check, payment opens with the URL given to checkLogin.
        assertEquals("https://mpremiumwebtoon.example/pay.asp", started(web, WebViewPaymentActivity.class).getStringExtra("url"));

        Activity viewer = AppDriver.open(reader);
        assertEquals("https://mpremiumwebtoon.example/v.asp", ((WebView) viewer.findViewById(R.id.viewer_webview)).getUrl());
        ((WebViewerActivity.JsBridge) bridge(viewer, R.id.viewer_webview)).goMenu(DETAIL);
        AppDriver.settle(Duration.ofMillis(300));
        started(viewer, WebDetailActivity.class);
        // Opening a detail page from the reader also closes the reader.
        assertTrue(viewer.isFinishing());

        Activity payment = open(WebViewPaymentActivity.class, "url", "https://mpremiumwebtoon.example/pay.asp", "type", "1");
        assertEquals("https://mpremiumwebtoon.example/pay.asp", ((WebView) payment.findViewById(R.id.viewer_webview)).getUrl());
        ((WebViewPaymentActivity.JsBridge) bridge(payment, R.id.viewer_webview)).close();
        // The bridge's close call finishes the payment screen.
        assertTrue(payment.isFinishing());
    }
}
