/*
 * Tests EditActivity's shape and shape-art tabs on a 60 x 60 photo of one solid colour. The photo
 * is handed over through ImageUtils.cachedBitmap, so the activity is built without an intent. Each
 * test picks items, saves with done, and decodes the saved PNG to see where the photo, the border,
 * transparency and filtered colour end up. Because the photo is one colour, any pixel that shows
 * PHOTO, or its inverse after filter 3, must have come from the photo.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityShapeTest {
    /**
     * After filter 3 this colour becomes (225, 165, 55), as the inversion checks compute.
     */
    private static final int PHOTO = Color.rgb(30, 90, 200);
    private EditActivity activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The cache is filled before the activity is built. With no path extra, EditActivity shows
        // the cached bitmap, as EditActivityTest's first test shows.
        ImageUtils.cachedBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        ImageUtils.cachedBitmap.eraseColor(PHOTO);
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
    }

    private void pick(int tab, int grid, int position) {
        // The tab is clicked first so that its grid is shown before the item click.
        activity.findViewById(tab).performClick();
        ((AdapterView<?>) activity.findViewById(grid)).performItemClick(null, position, 0);
        // Advancing the clock by 100 ms lets posted work that is due within that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Calls the done handler, idles until the save has written its file, and decodes the file at
     * the returned path.
     */
    private Bitmap save() {
        activity.onDoneClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        return ImageUtils.decodeBitmapFile(shadowOf(activity).getResultIntent().getStringExtra(EditActivity.EXTRA_RESULT));
    }

    @Test
    public void shapeTabCutsThePhotoToTheShapeAndDoneSavesIt() {
        pick(R.id.view_edit_image_tv_shape, R.id.view_shape_gv, 0); // circle.svg
        assertTrue(activity.findViewById(R.id.acti_edit_layout_shape).isShown());
        View piece = ((ViewGroup) activity.findViewById(R.id.view_editor_layout_shape_processing)).getChildAt(0);
        // A touch at (5, 5) on the first shape piece is expected to close the shape panel.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(activity.findViewById(R.id.acti_edit_layout_shape).isShown());

        Bitmap saved = save();
        int w = saved.getWidth();
        // The circle's output is square.
        assertEquals(w, saved.getHeight());
        assertEquals(PHOTO, saved.getPixel(w / 2, w / 2));
        assertEquals(Color.WHITE, saved.getPixel(w / 2, w / 50)); // the border on the circle's edge
        // The corner lies outside the circle, so it is fully transparent.
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
    }

    @Test
    public void shapeArtShowsThePhotoUnderItsOverlayAndDoneSavesIt() {
        pick(R.id.view_edit_image_tv_shape, R.id.view_shape_gv, 0);
        pick(R.id.view_edit_image_tv_shape_art, R.id.view_shape_art_gv, 0); // lens_1: a disc in a pink frame
        // Shape art replaces the shape: the shape processing layout is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.view_editor_layout_shape_processing).getVisibility());

        Bitmap saved = save();
        int w = saved.getWidth(), h = saved.getHeight();
        // The output is 1.5 times as tall as it is wide, within 1 px for rounding.
        assertEquals(w * 3 / 2, h, 1);
        // A point two fifths of the way down the middle lies in the disc, so it shows the photo.
        assertEquals(PHOTO, saved.getPixel(w / 2, h * 2 / 5));
        // The corner lies in the frame, so it has the frame colour and not the photo's.
        assertEquals(Color.rgb(233, 30, 99), saved.getPixel(2, 2));
    }

    @Test
    public void aFilterReachesEveryPieceOfAShape() {
        pick(R.id.view_edit_image_tv_shape, R.id.view_shape_gv, 2); // tiles.svg: square, triangle, ellipse
        // Filter position 3 in the list inverts the photo.
        pick(R.id.view_edit_image_tv_filter, R.id.viewCrop_hrz_listview_filter, 3); // inverts the photo

        Bitmap saved = save();
        int w = saved.getWidth(), inverted = Color.rgb(255 - 30, 255 - 90, 255 - 200);
        // The two sample points lie in different places of the tile layout, and both must show the
        // inverted colour, so the filter reached more than one piece.
        assertEquals(inverted, saved.getPixel(w / 4, w / 4));
        assertEquals(inverted, saved.getPixel(w / 2, w * 3 / 4));
    }

    @Test
    public void aFilterReachesEveryPieceOfShapeArt() {
        pick(R.id.view_edit_image_tv_shape, R.id.view_shape_gv, 0);
        pick(R.id.view_edit_image_tv_shape_art, R.id.view_shape_art_gv, 1); // lens_2: two rectangles
        pick(R.id.view_edit_image_tv_filter, R.id.viewCrop_hrz_listview_filter, 3);

        Bitmap saved = save();
        int w = saved.getWidth(), h = saved.getHeight(), inverted = Color.rgb(255 - 30, 255 - 90, 255 - 200);
        // Points at 40 / 150 and 110 / 150 of the height, one in each rectangle, must both be
        // inverted.
        assertEquals(inverted, saved.getPixel(w / 2, h * 40 / 150));
        assertEquals(inverted, saved.getPixel(w / 2, h * 110 / 150));
    }
}
