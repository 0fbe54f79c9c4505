/*
 * Exercises the background picker's three tabs (0 local, 1 pattern, 2 online) against the content
 * server from TestServer, with native graphics so returned bitmaps can be read pixel by pixel.
 * setUp empties the saved background and thumbnail folders and clears Constants.bitmapBackground,
 * the static slot through which the screen returns its choice. Each test picks the tab through a
 * static field, finds the tab's grid by its pager fragment tag, and runs the looper until the
 * asynchronous lists and downloads arrive.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;

import com.chinhnguyen.photopicker.PhotoPickerActivity;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.TestServer;
import com.ixvato.photopiclens.fragment.RemoteBackgroundsFragment;
import com.ixvato.photopiclens.model.BackgroundItem;
import com.ixvato.photopiclens.utils.Constants;
import com.ixvato.photopiclens.utils.ImageUtils;
import com.lightbox.android.photoprocessing.PhotoProcessing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundActivityTest {

    @Before
    public void setUp() throws Exception {
        // start() only creates a server when none is running, so calling it before every test
        // keeps a single server.
        TestServer.start();
        for (String dir : new String[]{Constants.FolderBackground, Constants.FolderThumbsBg}) {
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) f.delete();
        }
        Constants.bitmapBackground = null;
    }

    private BackgroundActivity open(int page) {
        // Set before building, since the screen opens on the page named by this static field.
        BackgroundActivity.selectedPage = page;
        return Robolectric.buildActivity(BackgroundActivity.class, new Intent()).setup().get();
    }

    private GridView grid(BackgroundActivity activity, int page, int items) throws Exception {
        // Fragments added by a FragmentPagerAdapter are tagged android:switcher:<pager
        // id>:<position>, which lets the test find a tab's fragment without a reference to the
        // adapter.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        GridView grid = (GridView) f.getView().findViewById(R.id.background_gv);
        TestServer.waitFor(() -> grid.getAdapter().getCount() >= items);
        return grid;
    }

    private static Bitmap thumb(GridView grid) {
        // Reads the first cell's bitmap. The result is null when no cell is laid out yet or its
        // drawable is not a BitmapDrawable.
        Drawable d = grid.getChildCount() == 0 ? null : ((ImageView) grid.getChildAt(0)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static void click(GridView grid, int position) {
        grid.performItemClick(null, position, 0);
    }

    /**
     * Writes an 8×8 PNG of one colour, creating parent folders first, so a test can plant saved
     * files or a gallery photo.
     */
    private static File png(String path, int color) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void localTabListsSavedThenBundledAndReturnsTheTappedOne() throws Exception {
        png(Constants.FolderBackground + "saved.png", Color.RED);
        png(Constants.FolderThumbsBg + "saved.png", Color.RED);
        BackgroundActivity activity = open(0);
        // The one planted file plus the bundled entries makes three.
        GridView grid = grid(activity, 0, 3);
        assertEquals(3, grid.getAdapter().getCount());
        // The thumbnails show, and a later layout keeps them.
        TestServer.waitFor(() -> thumb(grid) != null);
        grid.requestLayout();
        TestServer.waitFor(() -> !grid.isLayoutRequested());
        // The saved thumbnail was planted red, so a red first cell shows that the saved entry is
        // listed first.
        assertEquals(Color.RED, thumb(grid).getPixel(0, 0));

        click(grid, 0);
        TestServer.waitFor(activity::isFinishing);
        // The saved full-size file was red too, so this confirms the returned bitmap was read from
        // FolderBackground.
        assertEquals(Color.RED, Constants.bitmapBackground.getPixel(0, 0));

        activity = open(0);
        click(grid(activity, 0, 3), 2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Position 2 is a bundled entry, and its result is already set without any wait, so that
        // choice returns synchronously.
        assertEquals(0xFF8844AA, Constants.bitmapBackground.getPixel(0, 0));
    }

    @Test
    public void patternTabReturnsThePatternWithCode2001() throws Exception {
        BackgroundActivity activity = open(1);
        click(grid(activity, 1, 1), 0);
        assertTrue(activity.isFinishing());
        // The pattern tab finishes with code 2001, not RESULT_OK.
        assertEquals(2001, shadowOf(activity).getResultCode());
        assertNotNull(Constants.bitmapBackground);
    }

    @Test
    public void galleryPhotoComesBackThroughFilter7() throws Exception {
        BackgroundActivity activity = open(0);
        activity.findViewById(R.id.background_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());

        File photo = png(Environment.getExternalStorageDirectory() + "/DCIM/p.png", 0xFF336699);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The expected pixel comes from running the same decode and filter 7 here, rather than
        // from a hard-coded colour.
        Bitmap expected = PhotoProcessing.filterPhoto(ImageUtils.decodeBitmapFile(photo.getPath()), 7, false);
        assertEquals(expected.getPixel(0, 0), Constants.bitmapBackground.getPixel(0, 0));
    }

    @Test
    public void onlineTapDownloadsAndSavesOnlyWhenStorageAllows() throws Exception {
        // Too little storage: the background is decoded straight from the download, nothing saved.
        BackgroundActivity activity = open(2);
        click(grid(activity, 2, 2), 1);
        TestServer.waitFor(activity::isFinishing);
        assertEquals(0xFF3366CC, Constants.bitmapBackground.getPixel(0, 0));
        assertFalse(new File(Constants.FolderBackground, "bg_sky.png").exists());

        // From here on the storage root reports 100000 blocks free, enough for the screen to save
        // the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        activity = open(2);
        click(grid(activity, 2, 2), 1);
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0xFF3366CC, Constants.bitmapBackground.getPixel(0, 0));
        assertTrue(new File(Constants.FolderBackground, "bg_sky.png").isFile());
        // The thumbnail is awaited separately, since it may be written after the screen has
        // finished.
        TestServer.waitFor(() -> new File(Constants.FolderThumbsBg, "bg_sky.png").isFile());

        // The saved background now shows under Local, before the two bundled ones.
        assertEquals(3, grid(open(0), 0, 3).getAdapter().getCount());
    }

    @Test
    public void aDroppedDownloadLeavesNoFileAndNoResult() throws Exception {
        // Enough free space, so the screen takes the saving path, which is where a half-written
        // file could be left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        BackgroundActivity activity = open(2);
        GridView grid = grid(activity, 2, 2);
        Fragment online = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        List<BackgroundItem> items = ReflectionHelpers.getField(online, "backgrounds");
        // Points the second online item at a server that sends ten bytes of a chunked body and
        // then closes, so the download fails partway.
        items.get(1).setImage(TestServer.droppingUrl());
        // Runs AsyncTask work inline on the calling thread, so the download has ended by the time
        // the looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(grid, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Constants.FolderBackground, "bg_sky.png").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSavedBackgroundDecodedAfterTheScreenIsGoneIsDropped() throws Exception {
        // Plants the file that the second online item is saved as, so the tap takes the
        // already-saved path.
        png(Constants.FolderBackground + "bg_sky.png", Color.RED);
        BackgroundActivity.selectedPage = 2;
        ActivityController<BackgroundActivity> screen = Robolectric.buildActivity(BackgroundActivity.class, new Intent()).setup();
        GridView grid = grid(screen.get(), 2, 2);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(grid, 1);
        // The screen is destroyed before the queued main-thread work runs, so the late decode
        // result must be dropped and the static slot must stay null.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, Constants.bitmapBackground);
    }

    @Test
    public void serverDownShowsTheErrorToast() throws Exception {
        // With the server stopped, the online list request fails and the screen must show the
        // server error toast.
        TestServer.stop();
        try {
            BackgroundActivity activity = open(2);
            TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.mess_error_server), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally, so later tests get a server at the same endpoint even if the
            // assertion fails.
            TestServer.start();
        }
    }

    @Test
    public void downloadedNamesMustStayInsideTheFolder() throws Exception {
        // isInFolder is private and static (it is invoked with a null target), so it is reached by
        // reflection.
        Method inFolder = RemoteBackgroundsFragment.class.getDeclaredMethod("isInFolder", String.class, String.class);
        inFolder.setAccessible(true);
        assertEquals(true, inFolder.invoke(null, "/data/bg/", "sky.png"));
        // Names that climb out with .. are refused. This holds even when the folder lacks a
        // trailing slash and the sibling shares its prefix, as /data/bg2 does with /data/bg. A
        // null name is refused too.
        assertEquals(false, inFolder.invoke(null, "/data/bg/", "../sky.png"));
        assertEquals(false, inFolder.invoke(null, "/data/bg", "../bg2/sky.png"));
        assertEquals(false, inFolder.invoke(null, "/data/bg/", null));
    }
}
