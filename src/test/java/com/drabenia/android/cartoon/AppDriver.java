package com.drabenia.android.cartoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Opens the app's screens the way Android does (launcher intent, window focus, main looper). */
public class AppDriver {

    /** Builds the launcher intent that the manifest names, as the home screen would. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is declared for the launcher, so
        // this fails here with a clear message rather than in open.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return launch;
    }

    /** Puts the device on a connected Wi-Fi network (Robolectric's default is mobile data). */
    public static void useWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed and the plain state are CONNECTED, so code that checks either one sees
        // the same network. Sub-type 0 and available true go with it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Creates, starts, resumes and focuses the Activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component: an implicit intent makes getComponent() null and this
        // line throws. A class that is not on the test classpath gives ClassNotFoundException.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        // Focus is given only after setup() has resumed the activity and made it visible, which is
        // the order on a device.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /**
     * Runs the main looper, and lets background work finish, until the Activity starts another one
     * or the time runs out. Returns the started intent, or null.
     */
    public static Intent awaitNextStarted(Activity activity, Duration timeout) throws InterruptedException {
        // The deadline is in real time, read from nanoTime so clock changes do not move it. A zero
        // or negative timeout returns null without running the looper.
        long end = System.nanoTime() + timeout.toNanos();
        while (System.nanoTime() < end) {
            // Each round advances the main looper 100 ms of simulated time. The 20 ms real sleep
            // lets other threads post their results before the next round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // This takes the intent off the shadow's queue, so a later call does not see it again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper for a while, with time for background work. */
    public static void settle(Duration time) throws InterruptedException {
        // The same rounds as awaitNextStarted, with no early exit. A zero duration does nothing.
        long end = System.nanoTime() + time.toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty and null texts add no line.
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        // The page a WebView shows has no TextViews in it, so only its URL is reported and its
        // children are not walked. A null URL is written as "null".
        if (view instanceof WebView) {
            out.append("[web page ").append(((WebView) view).getUrl()).append("]\n");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The dialog on top, if one is showing. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so it only counts while it
        // is showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Draws the view into a PNG file. */
    public static File screenshot(View view, File file) throws Exception {
        // A view that has not been laid out reports 0, and createBitmap rejects a zero size, so
        // 480 by 800 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file needs a parent: getParentFile() is null for a bare name. If the directory
        // cannot be made, the stream below throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
