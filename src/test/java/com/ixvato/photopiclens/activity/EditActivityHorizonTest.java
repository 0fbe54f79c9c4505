/*
 * Robolectric tests for EditActivityHorizon, where the filter, effect and shape choices sit in
 * grids and not in lists. Each test writes a two-colour JPEG with EditActivityTest.photoFile,
 * opens the activity with that path in its intent, taps tabs and grid items, and then reads the
 * bitmap in the cropped image view. AsyncTask work runs on the calling thread, and after each tap
 * the main looper is advanced so that work the activity posts has run before the assertions. JPEG
 * is lossy, so photo colours are compared with assertNear.
 */
package com.ixvato.photopiclens.activity;

import static com.ixvato.photopiclens.activity.EditActivityTest.BOTTOM;
import static com.ixvato.photopiclens.activity.EditActivityTest.TOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityHorizonTest {
    /**
     * Set by start; each test opens a new activity.
     */
    private EditActivityHorizon activity;

    @Before
    public void setUp() {
        // Runs AsyncTask background work on the test thread, so it has finished when the call that
        // started it returns; what it posts back to the main thread still needs the looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The cached bitmap is static and outlives a test, and EditActivityShapeTest fills it.
        // EditActivityTest shows that a cached bitmap is shown without any path, so it is cleared
        // here to make the activity decode the file from the intent.
        ImageUtils.cachedBitmap = null;
    }

    /** A JPEG of width x height, TOP above the middle and BOTTOM below, opened as the system would. */
    private void start(int width, int height) throws Exception {
        // The file lands in the app's cache folder, named after the format, so every call
        // overwrites the same photo.JPEG.
        String path = EditActivityTest.photoFile(width, height, Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivityHorizon.class)
                .putExtra(EditActivityHorizon.EXTRA_PATH_PHOTO, path);
        // setup() takes the activity through create, start, resume and onto the screen, so its
        // views can be found and clicked.
        activity = Robolectric.buildActivity(EditActivityHorizon.class, intent).setup().get();
    }

    private Bitmap shown() {
        // The cast assumes the editor always shows its result as a BitmapDrawable in this view.
        ImageView view = activity.findViewById(R.id.viewediter_cropedImageview);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void pick(int id, int position) {
        ((AdapterView<?>) activity.findViewById(id)).performItemClick(null, position, 0);
        idle();
    }

    /** Long enough for a frame, so posted work sees its views laid out. */
    private static void idle() {
        // idleFor also moves the paused looper's clock forward by 100 ms, so work posted with a
        // short delay runs too, not only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** JPEG keeps solid areas within a step or two of their colour. */
    private static void assertNear(int expected, int actual) {
        // Each channel may differ by at most 3, and the message shows both colours in hex when a
        // check fails.
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 3);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 3);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
    }

    @Test
    public void opensThePhotoDecodedToTheScreenSize() throws Exception {
        // Traced: 800 x 1024 halved is 400 x 512. Row 20 lies above the middle row 256, so it is
        // TOP, and row 500 lies below it, so it is BOTTOM.
        start(800, 1024); // the test screen is 320 x 470 pixels: halved once
        assertEquals(400, shown().getWidth());
        assertEquals(512, shown().getHeight());
        assertNear(TOP, shown().getPixel(20, 20));
        assertNear(BOTTOM, shown().getPixel(20, 500));
    }

    @Test
    public void filterGridShowsOneItemPerCurveAndATapAppliesThatCurve() throws Exception {
        start(96, 96);
        click(R.id.view_edit_image_tv_filter);
        GridView filters = activity.findViewById(R.id.edit_gridview_filter);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // Only the two curve filters are in this grid. In EditActivity's list the same curves sit
        // at positions 13 and 14, after 13 photo filters.
        assertEquals(2, filters.getAdapter().getCount());

        // Pixel (10, 10) is in the top half, so it starts as TOP (128, 0, 128). Green 0 passes the
        // curve unchanged.
        pick(R.id.edit_gridview_filter, 0); // warm: red 128 -> 160, blue 128 -> 100
        assertNear(Color.rgb(160, 0, 100), shown().getPixel(10, 10));
        // Pixel (10, 80) is in the bottom half, so it starts as BOTTOM (64, 192, 255). Blue 255
        // stays at the curve's end point.
        pick(R.id.edit_gridview_filter, 1); // contrast: 64 -> 40, 192 -> 215
        assertNear(Color.rgb(40, 215, 255), shown().getPixel(10, 80));
    }

    @Test
    public void effectGridBlendsAndTheEffectStaysOnAfterAFilter() throws Exception {
        start(96, 96);
        click(R.id.view_edit_image_tv_effect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_gridview_Effect).getVisibility());
        pick(R.id.edit_gridview_Effect, 1); // a white disc on black
        // The centre of the 96 px square is inside the disc, which blends to exact white even over
        // JPEG input.
        assertEquals(Color.WHITE, shown().getPixel(48, 48));
        // The corner is outside the disc, so the photo colour comes through.
        assertNear(TOP, shown().getPixel(1, 1));

        // A filter is picked while the effect is on. The centre staying white and the bottom-left
        // pixel (1, 94) showing the contrast curve show that the filter is applied under the
        // effect and the effect is kept.
        pick(R.id.edit_gridview_filter, 1);
        assertEquals(Color.WHITE, shown().getPixel(48, 48));
        assertNear(Color.rgb(40, 215, 255), shown().getPixel(1, 94));
    }

    @Test
    public void backgroundDrawsColourPatternNoneAndWidth() throws Exception {
        start(96, 96);
        click(R.id.view_edit_image_tv_background);
        pick(R.id.layout_pattern_hlv_color, 2); // #000000, 7 / 100 of 96 px on each side
        // 110 - 96 = 14, so the border is 7 px on each side.
        assertEquals(110, shown().getWidth());
        assertEquals(Color.BLACK, shown().getPixel(0, 0));
        // Picking a pattern replaces the border colour at the corner pixel.
        pick(R.id.layout_pattern_hlv_pattern, 0);
        assertEquals(Color.rgb(0xC0, 0x39, 0x2B), shown().getPixel(0, 0));
        ((SeekBar) activity.findViewById(R.id.seekBar_border_bitmap)).setProgress(12);
        assertEquals(120, shown().getWidth());

        // None removes the border, so the width is back to the photo's 96.
        click(R.id.layout_pattern_bt_none);
        assertEquals(96, shown().getWidth());
    }

    @Test
    public void shapeGridHasFourColumnsAndATapShowsTheShape() throws Exception {
        start(96, 96);
        click(R.id.view_edit_image_tv_shape);
        // isShown is true only if the view and all of its ancestors are visible, so this checks
        // that the whole panel opened.
        assertTrue(activity.findViewById(R.id.acti_edit_layout_shape).isShown());
        GridView shapes = activity.findViewById(R.id.view_shape_gv);
        assertEquals(4, shapes.getNumColumns());

        // Picking a shape hides the plain image view and shows the shape processing layout in its
        // place.
        pick(R.id.view_shape_gv, 0);
        assertTrue(activity.findViewById(R.id.view_editor_layout_shape_processing).isShown());
        assertFalse(activity.findViewById(R.id.viewediter_cropedImageview).isShown());
    }

    @Test
    public void shapeArtShowsTheLensAndHidesTheNoBorderChoice() throws Exception {
        start(96, 96);
        click(R.id.view_edit_image_tv_shape_art);
        assertTrue(activity.findViewById(R.id.acti_edit_layout_shape_art).isShown());
        pick(R.id.view_shape_art_gv, 0);
        // A shape art item shows the lens processing layout in place of the plain image view.
        assertTrue(activity.findViewById(R.id.view_editor_layout_lens_processing).isShown());
        assertFalse(activity.findViewById(R.id.viewediter_cropedImageview).isShown());

        click(R.id.view_edit_image_tv_background);
        // With shape art on screen, the background tab is expected to hide both the no-border
        // button and the border controls.
        assertFalse(activity.findViewById(R.id.layout_pattern_bt_none).isShown());
        assertFalse(activity.findViewById(R.id.view_crop_ll_Border).isShown());
    }

    @Test
    public void doneSavesWhatIsShownAndReturnsItsPath() throws Exception {
        start(96, 96);
        click(R.id.view_edit_image_tv_background);
        pick(R.id.layout_pattern_hlv_color, 2);
        // The done handler is called directly with a null view and does not wait for a click.
        activity.onDoneClicked(null);
        // Idling lets the save finish and the result be set before it is read.
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(EditActivityHorizon.EXTRA_RESULT);
        File dir = new File(Environment.getExternalStorageDirectory(), "Ixvato");
        // The result is a PNG in the Ixvato folder of external storage, named by exactly 14
        // digits.
        assertTrue(path, path.matches(Pattern.quote(dir.getPath()) + "/\\d{14}\\.png"));
        // The saved file keeps the 7 px border on each side, as the screen showed: 96 + 14 = 110.
        assertEquals(110, ImageUtils.decodeBitmapFile(path).getWidth());
    }
}
