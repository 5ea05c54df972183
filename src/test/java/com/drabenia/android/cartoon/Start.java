package com.drabenia.android.cartoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.drabenia.android.common.sidemenu.SlidingFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Starts the program as a tap on its icon does, on a device on Wi-Fi: the stand-in servers of
 * stubs/, the Application that the manifest names (Robolectric creates it), then the launcher
 * Activity, with window focus and its looper run; then each Activity that it starts. Prints each
 * screen's class and text (and its side menu, opened, where it has one), and writes a PNG of it
 * under target/start/. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        stubs.StubServers.start();
        AppDriver.useWifi();
        Intent intent = AppDriver.launcherIntent();
        // Walks at most five screens, and stops early when a screen starts no other.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity;
            try {
                activity = AppDriver.open(intent);
            } catch (Throwable e) {
                System.out.println("Screen " + screen + ": " + intent.getComponent().getClassName()
                        + " cannot open: " + e);
                return;
            }
            // Waits up to 10 s for the screen to start its next one before the screen is captured.
            Intent next = AppDriver.awaitNextStarted(activity, Duration.ofSeconds(10));
            show(screen, activity.getClass().getName(), activity.getWindow().getDecorView());
            Dialog dialog = AppDriver.shownDialog();
            if (dialog != null) {
                show(screen, "dialog on " + activity.getClass().getSimpleName(),
                        dialog.getWindow().getDecorView());
            }
            if (activity instanceof SlidingFragmentActivity) {
                ((SlidingFragmentActivity) activity).getSlidingMenu().showMenu();
                AppDriver.settle(Duration.ofSeconds(1));
                show(screen, "side menu of " + activity.getClass().getSimpleName(),
                        activity.getWindow().getDecorView());
            }
            intent = next;
        }
    }

    private static void show(int screen, String title, android.view.View view) throws Exception {
        // The title prefixes chosen in start() pick the suffix, e.g. screen 2's side menu goes to
        // target/start/screen-2-menu.png; the path is relative to the working directory.
        File png = AppDriver.screenshot(view, new File("target/start/screen-" + screen
                + (title.startsWith("dialog") ? "-dialog" : title.startsWith("side menu") ? "-menu" : "")
                + ".png"));
        System.out.println("== Screen " + screen + ": " + title + " (" + png + ")");
        System.out.print(AppDriver.visibleText(view));
    }
}
