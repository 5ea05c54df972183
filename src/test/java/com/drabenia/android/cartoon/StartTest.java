package com.drabenia.android.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.drabenia.android.cartoon.home.ComicListFragment;
import com.drabenia.android.cartoon.home.WebHomeFragment;
import com.drabenia.android.common.CommonConstants;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.drabenia.android.common.pager.IconPageIndicator;
import com.drabenia.android.common.sidemenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensIntroThenMainScreen() throws Exception {
        stubs.StubServers.start();
        Intent launch = AppDriver.launcherIntent();
        // The launcher Activity named in the manifest is Intro.
        assertEquals("com.drabenia.android.cartoon.Intro", launch.getComponent().getClassName());

        Activity intro = AppDriver.open(launch);
        // Intro starts the next screen on its own; this waits up to 10 s for it.
        Intent next = AppDriver.awaitNextStarted(intro, Duration.ofSeconds(10));

        assertNotNull("Intro started no screen", next);
        assertEquals("com.drabenia.android.cartoon.MainActivity", next.getComponent().getClassName());

        // on mobile data (Robolectric's network) the home page waits behind the data charge warning
        MainActivity main = (MainActivity) AppDriver.open(next);
        // No content fragment is attached until the warning is accepted.
        assertNull(content(main));
        ((AlertDialog) AppDriver.shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(Duration.ofMillis(300));
        assertTrue(content(main) instanceof WebHomeFragment);
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialogInstead() throws Exception {
        stubs.StubServers.start();
        // newer than the installed 3.0.0 with fewer parts (stripped of their dots: 31 < 300)
        stubs.StubServers.setVersion("3.1");
        try {
            Activity intro = AppDriver.open(AppDriver.launcherIntent());
            // Within 4 s Intro starts no screen, because the update dialog blocks the way on.
            assertNull(AppDriver.awaitNextStarted(intro, Duration.ofSeconds(4)));
            AlertDialog dialog = (AlertDialog) AppDriver.shownDialog();
            assertNotNull("no update dialog", dialog);
            assertTrue(AppDriver.visibleText(dialog.getWindow().getDecorView()).contains("업데이트"));
        } finally {
            // Always restores the version, so later tests are not held at the update dialog.
            stubs.StubServers.setVersion("3.0.0");
        }
    }

    @Test
    public void backLeavesTheDataChargeWarningUpUntilItsOkShowsTheHomePage() throws Exception {
        stubs.StubServers.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With mMobile set to 1, MainActivity raises the data charge warning before the home page.
        intent.putExtra("mMobile", 1);
        MainActivity main = (MainActivity) AppDriver.open(intent);
        AlertDialog warning = (AlertDialog) AppDriver.shownDialog();
        assertNotNull("no data charge warning", warning);

        // Back must neither dismiss the warning nor show the content.
        warning.onBackPressed();
        AppDriver.settle(Duration.ofMillis(300));
        assertTrue(warning.isShowing());
        assertNull(content(main));

        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(Duration.ofMillis(300));
        assertTrue(content(main) instanceof WebHomeFragment);
    }

    /** MainActivity as Intro opens it on Wi-Fi, with the started screens (permission info) taken. */
    private static MainActivity openMain() throws Exception {
        stubs.StubServers.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With mMobile set to 0, no warning is shown and the home page loads at once.
        intent.putExtra("mMobile", 0);
        MainActivity main = (MainActivity) AppDriver.open(intent);
        AppDriver.settle(Duration.ofMillis(500));
        // Drains every started Intent, such as the permission info screen, so later checks of
        // getNextStartedActivity see only what the test itself starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void sideMenuOpensClosesAndItsItemsSwitchTheContent() throws Exception {
        MainActivity main = openMain();
        SlidingMenu menu = main.getSlidingMenu();
        assertTrue(content(main) instanceof WebHomeFragment);

        // The menu button is taken as the first child of the title's parent, so it depends on that
        // layout order.
        View menuButton = ((ViewGroup) main.findViewById(R.id.sidemenu_title).getParent()).getChildAt(0);
        menuButton.performClick();
        AppDriver.settle(Duration.ofMillis(500));
        assertTrue(menu.isMenuShowing());
        // The button's background follows the menu's state: on while shown, off while hidden.
        assertEquals(R.drawable.btn_side_on, shadowOf(menuButton.getBackground()).getCreatedFromResId());
        menuButton.performClick();
        AppDriver.settle(Duration.ofMillis(500));
        assertFalse(menu.isMenuShowing());
        assertEquals(R.drawable.btn_side_off, shadowOf(menuButton.getBackground()).getCreatedFromResId());

        menu.showMenu();
        // Picking an item closes the menu and swaps the content.
        main.findViewById(R.id.fixed_menu).performClick();
        AppDriver.settle(Duration.ofMillis(500));
        assertTrue(content(main) instanceof ComicListFragment);
        assertFalse(menu.isMenuShowing());

        // no one is logged in: "my" opens the login screen and leaves the content as it is
        main.findViewById(R.id.my_menu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.sollara.infra.auth.ui.activity.LoginNateActivity", next.getComponent().getClassName());
        assertTrue(content(main) instanceof ComicListFragment);
    }

    @Test
    public void backReturnsToTheHomePageThenLeavesOnTheSecondPress() throws Exception {
        MainActivity main = openMain();
        main.getSlidingMenu().showMenu();
        main.findViewById(R.id.fixed_menu).performClick();
        AppDriver.settle(Duration.ofMillis(500));

        // The first back from another list returns to the home page.
        main.onBackPressed();
        AppDriver.settle(Duration.ofMillis(300));
        assertTrue(content(main) instanceof WebHomeFragment);
        main.onBackPressed();
        // On the home page, one more back does not leave; only the next one finishes the Activity.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homePageBridgeOpensWhatItNames() throws Exception {
        MainActivity main = openMain();
        WebView page = (WebView) main.findViewById(R.id.web_home);
        WebHomeFragment.HomeJsBridge bridge =
                (WebHomeFragment.HomeJsBridge) shadowOf(page).getJavascriptInterface("NateCartoonJs");

        bridge.goWebtoon("1001");
        AppDriver.settle(Duration.ofMillis(300));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebtoonDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("btno"));

        bridge.goCartoon("B");
        AppDriver.settle(Duration.ofMillis(300));
        assertTrue(content(main) instanceof ComicListFragment);
    }

    @Test
    public void cancelledPermissionRequestReportsThePermissionsAsNotGranted() throws Exception {
        MainActivity main = openMain();
        // a cancelled request comes back with no results at all
        main.onRequestPermissionsResult(3, CommonConstants.basePermissions, new int[0]);
        // An empty result array counts as a refusal and shows the "not granted" toast.
        assertEquals(main.getString(R.string.permissions_not_granted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introGuideShowsAnIconPerPageAndStartsTheMainScreen() throws Exception {
        Activity guide = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), IntroGuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.pager);
        IconPageIndicator indicator = guide.findViewById(R.id.indicator);
        // The indicator has exactly one icon per page of the pager.
        assertEquals(pager.getAdapter().getCount(), indicator.getChildCount());
        // The icon of the current page is the selected one.
        assertTrue(indicator.getChildAt(pager.getCurrentItem()).isSelected());

        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Starting stores the intro_guide flag; the default is false, so this holds only if true
        // was written.
        assertTrue(PreferenceHelper.getBoolean2("intro_guide", false));
    }
}
