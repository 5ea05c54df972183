package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import app.auth.session.UserDataManager;

import com.drabenia.android.cartoon.webview.PolicyActivity;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The settings screen: crash-report switch, policy pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Forgets a login that an earlier test left in UserDataManager's cache (one per JVM, as on a device). */
    public static void signOutOfEarlierTests(Context context) {
        UserDataManager.getInstance().clearAccount(context);
    }

    /** Signs in through the app's login screen with an account of the sign-in stand-in. */
    public static void signIn(Context context) throws Exception {
        // Signs out first, so the login screen accepts the new login even when an earlier test
        // left one in the cache.
        signOutOfEarlierTests(context);
        Activity login = AppDriver.open(new Intent(context, LoginNateActivity.class));
        ((EditText) login.findViewById(R.id.login_nate_id)).setText("reader");
        ((EditText) login.findViewById(R.id.login_nate_password)).setText("cartoon123");
        // Clears dialogs from earlier steps, so the wait below only ends on a dialog raised by
        // this login.
        ShadowAlertDialog.reset();
        login.findViewById(R.id.login_submit).performClick();
        // Polls up to 100 times 100 ms, about 10 s, until the login shows a dialog; if none comes,
        // the assertion below reports it.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            AppDriver.settle(Duration.ofMillis(100));
        }
        assertTrue(UserDataManager.getInstance().isLogin(context));
    }

    /** Taps the OK button of the network popup that is showing (retry). */
    public static void retryInPopup() {
        tapInPopup(R.id.network_popup_ok);
    }

    /** Taps a button of the popup window (popup_network) that is showing. */
    public static void tapInPopup(int button) {
        // Lists every root view, popup windows included, since a popup is not part of the
        // Activity's view tree; the last shown window with the button wins.
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        View ok = null;
        for (View window : windows) {
            if (window.isShown() && window.findViewById(button) != null) {
                ok = window.findViewById(button);
            }
        }
        assertTrue("the popup shows", ok != null);
        ok.performClick();
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) throws Exception {
        // Sets the class on the Intent passed in, so that Intent is changed as well.
        return AppDriver.open(intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void showsTheNoticeOrNoneAndRetriesAfterANetworkError() throws Exception {
        stubs.StubServers.start();
        Activity setting = open(SettingActivity.class, new Intent());
        AppDriver.settle(Duration.ofSeconds(1));
        String shown = AppDriver.visibleText(setting.getWindow().getDecorView());
        assertTrue(shown, shown.contains("서비스 점검 안내") && shown.contains("최신버전: 3.0.0"));
        assertEquals(View.GONE, setting.findViewById(R.id.no_notice).getVisibility());

        // Closes the notice while the servers are down, so the retried load must show the
        // empty-notice text.
        stubs.StubServers.setNoticeOpen("서비스 점검 안내", false);
        // Stopped before the screen opens, so its first load fails and the network popup shows.
        stubs.StubServers.stop();
        try {
            setting = open(SettingActivity.class, new Intent());
            AppDriver.settle(Duration.ofSeconds(1));
            // Started again before the retry, otherwise the retry fails too.
            stubs.StubServers.start();
            retryInPopup();
            AppDriver.settle(Duration.ofSeconds(1));
            shown = AppDriver.visibleText(setting.getWindow().getDecorView());
            assertTrue(shown, shown.contains("공지사항이 없습니다.") && !shown.contains("서비스 점검 안내"));
        } finally {
            // Always restores running servers and the open notice, so later tests see the same
            // notice whatever failed here.
            stubs.StubServers.start();
            stubs.StubServers.setNoticeOpen("서비스 점검 안내", true);
        }
    }

    @Test
    public void loggedInUserLogsOut() throws Exception {
        stubs.StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        signIn(context);
        Activity setting = open(SettingActivity.class, new Intent());
        assertEquals("reader", ((TextView) setting.findViewById(R.id.login_id)).getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.logout_layout).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.login_layout).getVisibility());

        setting.findViewById(R.id.logout_btn).performClick();
        assertFalse(UserDataManager.getInstance().isLogin(context));
        // Logging out finishes this screen and starts a fresh one, which must show the login
        // layout.
        assertTrue(setting.isFinishing());
        Activity again = AppDriver.open(shadowOf(setting).getNextStartedActivity());
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.logout_layout).getVisibility());
    }

    @Test
    public void crashSwitchIsStoredAndReadAtTheNextStart() throws Exception {
        Activity first = open(SettingCrashActivity.class, new Intent());
        assertTrue("on by default", first.findViewById(R.id.setting_crash_checkbox).isSelected());

        // Tapping the row toggles the switch; tapping the checkbox itself toggles it too.
        first.findViewById(R.id.setting_crash_layer).performClick();
        assertFalse(first.findViewById(R.id.setting_crash_checkbox).isSelected());
        // The default is true, so this holds only if false was stored.
        assertFalse(PreferenceHelper.getBoolean2("PREF_USE_CRASH_REPORT", true));

        Activity next = open(SettingCrashActivity.class, new Intent());
        assertFalse(next.findViewById(R.id.setting_crash_checkbox).isSelected());
        next.findViewById(R.id.setting_crash_checkbox).performClick();
        // The default is false, so this holds only if true was stored.
        assertTrue(PreferenceHelper.getBoolean2("PREF_USE_CRASH_REPORT", false));
    }

    @Test
    public void policyPagesOpenFromSettingsAndLeadHomeWhenLoggedOut() throws Exception {
        stubs.StubServers.start();
        // Signed out, so the result from a policy page leads to the main screen.
        signOutOfEarlierTests(RuntimeEnvironment.getApplication());
        Activity setting = open(SettingActivity.class, new Intent());
        int[] links = {R.id.legal, R.id.privacy, R.id.service_center};
        // Expected parts of each loaded URL, in the order of the links above; the last is a host
        // name.
        String[] pages = {"/policy/legal", "/policy/privacy", "m.helpdesk.portal.example"};
        for (int i = 0; i < links.length; i++) {
            setting.findViewById(links[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
            // All three links start their page with request code 1001.
            assertEquals(1001, started.requestCode);
            Activity policy = AppDriver.open(started.intent);
            String url = shadowOf((WebView) policy.findViewById(R.id.policy_webview)).getLastLoadedUrl();
            assertTrue(url, url.contains(pages[i]));
            policy.onBackPressed();
            // Back on a policy page returns RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        }
        // Delivered by hand: Robolectric does not pass a finished Activity's result back to the
        // screen that started it.
        shadowOf(setting).receiveResult(new Intent(setting, PolicyActivity.class), Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
