/*
 * Robolectric tests for EditActivity, the editor that keeps its filters and effects in lists. They
 * cover opening from a file path or from the cached hand-over bitmap, the filter and effect lists,
 * the background colour, pattern and border width, saving on done, a failed save, and back
 * handling. Most tests write a 100 x 100 two-colour PNG, which is lossless, so colours can be
 * checked exactly. AsyncTask work runs on the test thread, and the main looper is idled after each
 * interaction. EditActivityHorizonTest reuses TOP, BOTTOM and photoFile.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    // Top half for the warm curve's points, bottom half for the contrast curve's.
    static final int TOP = Color.rgb(128, 0, 128);
    /**
     * Used package-private so that EditActivityHorizonTest can import both colours.
     */
    static final int BOTTOM = Color.rgb(64, 192, 255);

    private EditActivity activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared because the static cache would otherwise carry a bitmap over from another test,
        // and a cached bitmap is shown in place of the file at the path.
        ImageUtils.cachedBitmap = null;
    }

    /** TOP above the middle and BOTTOM below. */
    static Bitmap photo(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) b.setPixel(x, y, y < height / 2 ? TOP : BOTTOM);
        return b;
    }

    /** photo(width, height) saved in the format to the app's cache folder; returns its path. */
    static String photoFile(int width, int height, Bitmap.CompressFormat format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo." + format.name());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters for JPEG; PNG ignores it and stays exact.
            photo(width, height).compress(format, 100, out);
        }
        return file.getPath();
    }

    private void start(Bitmap.CompressFormat format) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra(EditActivity.EXTRA_PATH_PHOTO, photoFile(100, 100, format));
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    private Bitmap shown() {
        ImageView view = activity.findViewById(R.id.viewediter_cropedImageview);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void pick(AdapterView<?> list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }

    private static void idle() {
        // Runs only tasks that are already due and does not move the clock forward, unlike the 100
        // ms idle in EditActivityHorizonTest.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int topIcon() {
        TextView check = activity.findViewById(R.id.view_crop_bt_checkboder);
        // Index 1 of the compound drawables is the top drawable. Its centre pixel works as a sign
        // of whether a border is on, and the bitmap must be at least 17 px square.
        return ((BitmapDrawable) check.getCompoundDrawables()[1]).getBitmap().getPixel(16, 16);
    }

    @Test
    public void opensThePhotoFromPathOrFromTheCropHandOver() throws Exception {
        start(Bitmap.CompressFormat.JPEG);
        // JPEG does not keep colours exactly, so the shown pixel is compared with a fresh decode
        // of the same file and not with BOTTOM.
        Bitmap decoded = ImageUtils.decodeBitmapFile(activity.getIntent().getStringExtra(EditActivity.EXTRA_PATH_PHOTO));
        assertEquals(100, shown().getWidth());
        assertEquals(decoded.getPixel(10, 80), shown().getPixel(10, 80));

        // Filling the cache and building the activity with no intent checks the hand-over path:
        // the cached PNG-quality bitmap gives exactly BOTTOM.
        ImageUtils.cachedBitmap = photo(100, 100);
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        assertEquals(BOTTOM, shown().getPixel(10, 80));
    }

    @Test
    public void filterTabListsEveryFilterAndAppliesTheTappedOne() throws Exception {
        start(Bitmap.CompressFormat.PNG);
        click(R.id.view_edit_image_tv_filter);
        AdapterView<?> filters = activity.findViewById(R.id.viewCrop_hrz_listview_filter);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // 13 photo filters, then one per curve file in assets/f
        assertEquals(15, filters.getAdapter().getCount());

        // Item 3 inverts red, green and blue: BOTTOM (64, 192, 255) becomes (191, 63, 0).
        pick(filters, 3);
        assertEquals(Color.rgb(255 - 64, 255 - 192, 0), shown().getPixel(10, 80));
    }

    @Test
    public void curveFiltersPassThroughTheAcvPoints() throws Exception {
        start(Bitmap.CompressFormat.PNG);
        AdapterView<?> filters = activity.findViewById(R.id.viewCrop_hrz_listview_filter);
        // warm: red curve 128 -> 160, blue curve 128 -> 100
        pick(filters, 13);
        assertEquals(Color.rgb(160, 0, 100), shown().getPixel(10, 10));
        // contrast: RGB curve 64 -> 40, 192 -> 215
        pick(filters, 14);
        assertEquals(Color.rgb(40, 215, 255), shown().getPixel(10, 80));
    }

    @Test
    public void effectTabBlendsTheOverlayAndItemZeroRemovesIt() throws Exception {
        start(Bitmap.CompressFormat.PNG);
        click(R.id.view_edit_image_tv_effect);
        AdapterView<?> effects = activity.findViewById(R.id.viewCrop_hrz_listview_Effect);
        pick(effects, 1);
        // a white disc on black, scaled to the photo: white in the middle, unchanged at the corner
        assertEquals(Color.WHITE, shown().getPixel(50, 50));
        assertEquals(TOP, shown().getPixel(1, 1));

        // Item 0 removes the overlay, so (50, 40), above the middle, is plain TOP again.
        pick(effects, 0);
        assertEquals(TOP, shown().getPixel(50, 40));
    }

    @Test
    public void aChosenEffectStaysOnAfterANewFilter() throws Exception {
        start(Bitmap.CompressFormat.PNG);
        click(R.id.view_edit_image_tv_effect);
        pick((AdapterView<?>) activity.findViewById(R.id.viewCrop_hrz_listview_Effect), 1);
        pick((AdapterView<?>) activity.findViewById(R.id.viewCrop_hrz_listview_filter), 3);
        assertEquals(Color.WHITE, shown().getPixel(50, 50));
        // The centre stays white, so the effect is still blended on top. The corner is TOP
        // inverted: (255 - 128, 255 - 0, 255 - 128) = (127, 255, 127).
        assertEquals(Color.rgb(127, 255, 127), shown().getPixel(1, 1));
    }

    @Test
    public void backgroundTabDrawsColourPatternAndNoBorder() throws Exception {
        start(Bitmap.CompressFormat.PNG);
        click(R.id.view_edit_image_tv_background);
        assertTrue(activity.findViewById(R.id.view_crop_ll_Border).isShown());
        View none = activity.findViewById(R.id.layout_pattern_bt_none);
        assertTrue(none.isShown());
        AdapterView<?> colours = activity.findViewById(R.id.layout_pattern_hlv_color);
        AdapterView<?> patterns = activity.findViewById(R.id.layout_pattern_hlv_pattern);

        pick(colours, 2); // #000000
        assertEquals(114, shown().getWidth()); // 7 / 100 of 100 px on each side
        assertEquals(Color.BLACK, shown().getPixel(0, 0));
        // With a 7 px border, (10, 10) on screen is photo pixel (3, 3), which is TOP.
        assertEquals(TOP, shown().getPixel(10, 10));
        // The top icon of the border check changes colour once a border is drawn.
        assertEquals(Color.rgb(0xFF, 0xD7, 0x00), topIcon());

        pick(patterns, 0); // red tile with a yellow square: the pattern replaces the colour
        assertEquals(Color.rgb(0xC0, 0x39, 0x2B), shown().getPixel(0, 0));
        pick(colours, 1); // #ffffff: the colour replaces the pattern
        assertEquals(Color.WHITE, shown().getPixel(0, 0));

        click(R.id.layout_pattern_bt_none);
        assertEquals(100, shown().getWidth());
        // With no border the icon is grey again.
        assertEquals(Color.rgb(0x80, 0x80, 0x80), topIcon());

        // Colour item 0 opens an AlertDialog rather than drawing a colour.
        pick(colours, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void borderWidthIsAtLeastFive() throws Exception {
        start(Bitmap.CompressFormat.PNG);
        click(R.id.view_edit_image_tv_background);
        pick((AdapterView<?>) activity.findViewById(R.id.layout_pattern_hlv_color), 2);
        SeekBar width = activity.findViewById(R.id.seekBar_border_bitmap);
        width.setProgress(2);
        // Progress 2 still gives 5 px a side: 100 + 2 x 5 = 110.
        assertEquals(110, shown().getWidth());
        width.setProgress(12);
        // Above the minimum the progress is used as given: 100 + 2 x 12 = 124.
        assertEquals(124, shown().getWidth());
    }

    @Test
    public void doneSavesWhatIsShownAndReturnsItsPath() throws Exception {
        start(Bitmap.CompressFormat.PNG);
        click(R.id.view_edit_image_tv_background);
        pick((AdapterView<?>) activity.findViewById(R.id.layout_pattern_hlv_color), 2);
        activity.onDoneClicked(null);
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(EditActivity.EXTRA_RESULT);
        File dir = new File(Environment.getExternalStorageDirectory(), "Ixvato");
        assertTrue(path, path.matches(Pattern.quote(dir.getPath()) + "/\\d{14}\\.png"));
        // The saved file keeps the 7 px black border: 100 + 14 = 114.
        assertEquals(114, ImageUtils.decodeBitmapFile(path).getWidth());
    }

    @Test
    public void aFailedSaveKeepsTheScreenAndSaysSo() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Ixvato");
        dir.getParentFile().mkdirs();
        // A plain file with the folder's name makes the save fail when it writes into Ixvato.
        assertTrue(dir.createNewFile()); // a file where the folder should be
        start(Bitmap.CompressFormat.PNG);
        activity.onDoneClicked(null);
        idle();

        // After the failure the activity stays open and shows the error toast.
        assertFalse(activity.isFinishing());
        assertEquals("Image processing errors, please exit the camera and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeaving() throws Exception {
        start(Bitmap.CompressFormat.PNG);
        click(R.id.view_edit_image_tv_filter);
        // The first back press only hides the open filter list.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.viewCrop_hrz_listview_filter).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With no panel open, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
