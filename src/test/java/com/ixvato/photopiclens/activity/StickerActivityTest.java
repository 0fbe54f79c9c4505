/*
 * Drives StickerActivity's three pager pages (bundled stickers, saved stickers, online stickers
 * from TestServer) under Robolectric. Each tap is expected to finish the activity with RESULT_OK
 * and leave the chosen bitmap in the static Constants.bitmapSticker. Whether a download is also
 * written to disk depends on the free space reported through ShadowStatFs. setUp starts the server
 * and clears shared state, open sets the start page, and grid waits for a page's list to fill
 * before a test taps it.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.TestServer;
import com.ixvato.photopiclens.fragment.CategoryStickersFragment;
import com.ixvato.photopiclens.intent.StickerIntent;
import com.ixvato.photopiclens.model.Sticker;
import com.ixvato.photopiclens.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Empties both sticker folders so the saved page lists only what the current test writes;
        // listFiles returns null for a folder that does not exist yet, hence the empty array.
        for (String dir : new String[]{Constants.FolderSticker, Constants.FolderThumbsSticker}) {
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) f.delete();
        }
        // bitmapSticker is static, so a result left by an earlier test could otherwise satisfy
        // this test's pixel checks.
        Constants.bitmapSticker = null;
    }

    /**
     * Writes a 20x20 PNG of one colour to path, creating missing parent folders first.
     */
    static void png(String path, int color) throws Exception {
        new File(path).getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * currentPage is static and is set before the activity is built so the pager opens on that
     * page; the tests use 0 for bundled, 1 for saved and 2 for online.
     */
    private StickerActivity open(int page) {
        StickerActivity.currentPage = page;
        return Robolectric.buildActivity(StickerActivity.class, new StickerIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * Lists fill asynchronously, so this polls until the grid has an adapter with at least items
     * entries; package-level so StickersActivityTest can reuse it.
     */
    static GridView grid(Fragment f, int items) throws Exception {
        GridView grid = (GridView) f.getView().findViewById(R.id.sticker_gv);
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= items);
        return grid;
    }

    /**
     * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>", which
     * is how a page's fragment is found here.
     */
    private static GridView grid(StickerActivity activity, int page, int items) throws Exception {
        return grid(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page), items);
    }

    @Test
    public void localTabReturnsTheBundledStickerWithItsShadow() throws Exception {
        StickerActivity activity = open(0);
        grid(activity, 0, 2).performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap sticker = Constants.bitmapSticker;
        // The checks expect width 67, the sticker colour at (32,32), a shadow pixel at (65,35) and
        // a fully transparent pixel at (66,2).
        assertEquals(67, sticker.getWidth());
        assertEquals(0xFFDD2222, sticker.getPixel(32, 32));
        assertEquals(0x80000000, sticker.getPixel(65, 35));
        assertEquals(0, sticker.getPixel(66, 2));
    }

    @Test
    public void savedTabListsSavedStickers() throws Exception {
        // The same name is written to the sticker folder and the thumbnail folder; blue tells this
        // sticker apart from the bundled ones.
        png(Constants.FolderSticker + "mine.png", Color.BLUE);
        png(Constants.FolderThumbsSticker + "mine.png", Color.BLUE);
        StickerActivity activity = open(1);
        GridView grid = grid(activity, 1, 1);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Color.BLUE, Constants.bitmapSticker.getPixel(0, 0));
    }

    @Test
    public void onlineTapDownloadsAndSavesOnlyWhenStorageAllows() throws Exception {
        StickerActivity activity = open(2);
        // Taps the second online sticker, which the later checks expect to be saved as
        // sticker_teal.png.
        grid(activity, 2, 2).performItemClick(null, 1, 0);
        TestServer.waitFor(activity::isFinishing);
        assertEquals(0xFF119988, Constants.bitmapSticker.getPixel(32, 32));
        // With no free space registered yet, the sticker is still returned but no file is written.
        assertFalse(new File(Constants.FolderSticker, "sticker_teal.png").exists());

        // Registers 100000 blocks, all of them free and available, for external storage, so the
        // second tap has room to save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        activity = open(2);
        grid(activity, 2, 2).performItemClick(null, 1, 0);
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0xFF119988, Constants.bitmapSticker.getPixel(32, 32));
        assertTrue(new File(Constants.FolderSticker, "sticker_teal.png").isFile());
        // The thumbnail may appear after the activity finishes, so this waits for it instead of
        // asserting at once.
        TestServer.waitFor(() -> new File(Constants.FolderThumbsSticker, "sticker_teal.png").isFile());
        // The saved page then lists the downloaded sticker.
        assertEquals(1, grid(open(1), 1, 1).getAdapter().getCount());
    }

    @Test
    public void aCategoryListsTheServersStickersToo() throws Exception {
        StickerActivity activity = open(0);
        Fragment category = CategoryStickersFragment.newInstance("animals");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, category).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(2, grid(category, 2).getAdapter().getCount());
    }

    @Test
    public void aDroppedDownloadLeavesNoFileAndNoResult() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        StickerActivity activity = open(2);
        GridView grid = grid(activity, 2, 2);
        Fragment online = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        // The online fragment's private stickers list is swapped in place; the thumbnail path is
        // kept so the grid entry stays the same and only the download URL changes.
        List<Sticker> items = ReflectionHelpers.getField(online, "stickers");
        items.set(1, new Sticker(false, "cut.png", TestServer.droppingUrl(), items.get(1).getThumbPath()));
        // AsyncTask work then runs inline on the calling thread, so the download has ended before
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        grid.performItemClick(null, 1, 0);
        // Runs the main-looper work posted after the download, such as the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Constants.FolderSticker, "cut.png").exists());
        assertFalse(activity.isFinishing());
        assertEquals("Download error...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsTheErrorToast() throws Exception {
        // The server is restarted in finally so later tests find it running even if an assertion
        // fails.
        TestServer.stop();
        try {
            StickerActivity activity = open(2);
            TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.mess_error_server), ShadowToast.getTextOfLatestToast());
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void backCloses() {
        StickerActivity activity = open(0);
        activity.findViewById(R.id.sticker_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadedNamesMustStayInsideTheFolder() throws Exception {
        // isInFolder is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method inFolder = CategoryStickersFragment.class.getDeclaredMethod("isInFolder", File.class, File.class);
        inFolder.setAccessible(true);
        File folder = new File(Constants.FolderSticker);
        assertEquals(true, inFolder.invoke(null, folder, new File(folder, "a.png")));
        assertEquals(false, inFolder.invoke(null, folder, new File(folder, "../a.png")));
        // A path that climbs into the sibling StickerThumbs folder is rejected as well.
        assertEquals(false, inFolder.invoke(null, folder, new File(folder, "../StickerThumbs/a.png")));
    }
}
