package com.drabenia.android.cartoon;

import static com.drabenia.android.cartoon.CartoonDetailActivityTest.popup;
import static com.drabenia.android.cartoon.WebtoonTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.Pages;
import stubs.StubServers;

/** The comic viewer as the detail screen and the my page open it, against the stand-in's protected pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartoonViewerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void servers() {
        // The servers run before every test.
        StubServers.start();
    }

    /** The viewer as the detail screen's episode grid opens it. */
    private Activity viewer(String btno, String bsno) throws Exception {
        Intent intent = new Intent(context, CartoonViewerActivity.class);
        intent.putExtra("btno", btno);
        intent.putExtra("bsno", bsno);
        // These are the extras the detail screen's grid passes.
        intent.putExtra("pay_method", "A");
        intent.putExtra("thumb", "http://thumbs.example/img_middle/" + btno + "_m.jpg");
        return AppDriver.open(intent);
    }

    /** The colour of the stand-in's page {@code page} of {@code bsno}, as its plain image decodes. */
    private static int colourOf(String bsno, int page) throws Exception {
        // This is the same key and the same 90 by 128 size that the viewer is served. Page numbers
        // start at 1, while pager items start at 0.
        byte[] image = Pages.image(bsno + "/" + page, 90, 128);
        BitmapFactory.Options pagerConfig = new BitmapFactory.Options();
        // RGB_565 keeps 5, 6 and 5 bits per channel, so the raw colour would not match the decoded
        // one. Decoding the same way makes them comparable.
        pagerConfig.inPreferredConfig = Bitmap.Config.RGB_565; // the pager decodes pages in RGB_565
        // The mask drops alpha, so only RGB is compared.
        return BitmapFactory.decodeByteArray(image, 0, image.length, pagerConfig).getPixel(0, 0) & 0xFFFFFF;
    }

    /** Waits until the pager's page {@code item} shows a decoded page (90 by 128), and gives its colour. */
    private static int shownColour(Activity viewer, int item) throws Exception {
        until(() -> page(viewer, item) != null); // the viewer sets its layout again once the episode is loaded
        return page(viewer, item).getPixel(0, 0) & 0xFFFFFF;
    }

    private static Bitmap page(Activity viewer, int item) {
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The pager has only the children it has built so far. Null here makes until try again.
        if (pager.getChildCount() <= item) {
            return null;
        }
        Drawable shown = ((ImageView) pager.getChildAt(item).findViewById(R.id.imgDisplay)).getDrawable();
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        // Only a bitmap 90 wide counts, so nothing else the view shows first is taken for the
        // decoded page.
        return bitmap != null && bitmap.getWidth() == 90 ? bitmap : null;
    }

    @Test
    public void freeEpisodeShowsItsDecodedFirstPageAndMovesToTheNext() throws Exception {
        Activity viewer = viewer("1001", "100101");
        assertEquals(colourOf("100101", 1), shownColour(viewer, 0));

        viewer.findViewById(R.id.next_page_btn).performClick();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        // The label is 1-based: item 1 is shown as page 2.
        assertEquals("2 / 5", ((TextView) viewer.findViewById(R.id.current_page)).getText().toString());
        assertEquals(colourOf("100101", 2), shownColour(viewer, 1));
    }

    @Test
    public void pageAndEpisodeBounds() throws Exception {
        Activity viewer = viewer("1001", "100101");
        shownColour(viewer, 0);
        viewer.findViewById(R.id.prev_btn).performClick(); // the first episode has none before it
        // Null means no other episode was started.
        assertNull(shadowOf(viewer).getNextStartedActivity());

        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.setCurrentItem(4); // the last of 5 pages
        viewer.findViewById(R.id.next_page_btn).performClick();
        // Next on the last page keeps the pager where it is and shows the popup offering the next
        // episode.
        assertEquals(4, pager.getCurrentItem());
        popup().findViewById(R.id.last_popup_ok).performClick();
        assertEquals("100102", shadowOf(viewer).getNextStartedActivity().getStringExtra("bsno"));

        Intent preview = new Intent(context, CartoonViewerActivity.class); // the last episode, as a preview
        preview.putExtra("btno", "1001");
        preview.putExtra("bsno", "100103");
        // The preview is opened with "taste" and without pay_method.
        preview.putExtra("taste", true);
        Activity last = AppDriver.open(preview);
        shownColour(last, 0);
        last.findViewById(R.id.next_btn).performClick(); // none after it: the liked title of its genre
        until(() -> popup() != null && popup().findViewById(R.id.next_sub_title2) != null);
        assertEquals("Star Runner", ((TextView) popup().findViewById(R.id.next_sub_title2)).getText().toString());
    }

    @Test
    public void bookmarkIsSetAndRemoved() throws Exception {
        SettingTest.signIn(context);
        Activity viewer = viewer("1001", "100101");
        shownColour(viewer, 0);
        View bookmark = viewer.findViewById(R.id.bookmark);

        viewer.findViewById(R.id.bookmark_status).performClick();
        until(() -> bookmark.getVisibility() == View.VISIBLE);
        assertEquals("책갈피가 저장되었습니다.", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.bookmark_status).performClick();
        until(() -> bookmark.getVisibility() == View.GONE);
        assertEquals("책갈피가 해제되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedEpisodeIsReadWithNoNetwork() throws Exception {
        SettingTest.signIn(context);
        // Saving writes to external storage, so both permissions are granted first.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1 << 20 is 1,048,576 blocks for the total, free and available counts, so the save finds
        // room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Activity viewer = viewer("1002", "100201");
        shownColour(viewer, 0);
        viewer.findViewById(R.id.temp_save).performClick();
        // Waiting for the exact toast text means the files are written before the servers stop.
        until(() -> "임시저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        StubServers.stop();
        try {
            Intent saved = new Intent(context, CartoonViewerActivity.class); // as the my page's saved tab opens it
            saved.putExtra("btno", "1002");
            saved.putExtra("bsno", "100201");
            // With isTmp and the servers stopped, the page can only come from the saved files.
            saved.putExtra("isTmp", true);
            Activity offline = AppDriver.open(saved);
            assertEquals(colourOf("100201", 1), shownColour(offline, 0));
        } finally {
            StubServers.start();
        }
    }
}
