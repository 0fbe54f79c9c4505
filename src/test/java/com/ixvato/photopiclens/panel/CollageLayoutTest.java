/*
 * Places an empty RelativeLayout container inside a 200x200 frame of a plain Activity and hands it
 * to CollageLayout with a listener that does nothing. Each test loads shape/mask/tiles.svg through
 * setContent, lets the main looper run and captures the result. The tests then check the piece
 * views' layout params, reuse of the pieces when the same shape is set again, and sample pixels
 * for photo, border and transparent gaps.
 */
package com.ixvato.photopiclens.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutTest {
    private RelativeLayout container;
    private CollageLayout collage;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RelativeLayout frame = new RelativeLayout(activity);
        container = new RelativeLayout(activity);
        frame.addView(container);
        // The fixed 200x200 frame gives the collage the pixel size that the expected bounds below
        // are computed against.
        root.addView(frame, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        collage = new CollageLayout(activity, container, new CollageLayout.CollageListener() {
            @Override
            public void onChanged() {
            }
        });
    }

    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Sets the photo and border colour with tiles.svg, then idles the main looper for 100 ms so
     * posted layout and drawing run before the capture.
     */
    private Bitmap show(Bitmap photo, int borderColor) {
        collage.setContent(photo, "shape/mask/tiles.svg", borderColor, "", 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return collage.captureBitmap();
    }

    @Test
    public void eachShapeElementIsAPieceAtItsScaledBoundsUnderTheBorder() {
        Bitmap shot = show(solid(Color.BLUE), Color.RED);

        // tiles.svg: a 200-unit viewBox in a 100x100 document, fitted into 200x200 pixels.
        assertEquals(4, container.getChildCount());
        // Each row holds a piece's left margin, top margin, width and height; the loop checks the
        // first three children and leaves the fourth unchecked.
        int[][] expected = {{10, 10, 80, 80}, {110, 10, 80, 80}, {10, 110, 180, 80}};
        for (int i = 0; i < expected.length; i++) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
            assertEquals(expected[i][0], p.leftMargin);
            assertEquals(expected[i][1], p.topMargin);
            assertEquals(expected[i][2], p.width);
            assertEquals(expected[i][3], p.height);
        }
        // (50,50) and (150,70) lie inside the first two pieces, so they show the photo; (10,50) is
        // on the first piece's left edge and shows the red border.
        assertEquals(Color.BLUE, shot.getPixel(50, 50));
        assertEquals(Color.BLUE, shot.getPixel(150, 70));
        assertEquals(Color.RED, shot.getPixel(10, 50));
        // (100,100) is in the gap between pieces; (120,20) is expected transparent although it
        // lies inside the second piece's box.
        assertEquals(0, shot.getPixel(100, 100));
        assertEquals(0, shot.getPixel(120, 20));
    }

    @Test
    public void theSameShapeAgainKeepsThePiecesAndRedrawsTheBorder() {
        show(solid(Color.BLUE), Color.RED);
        Object firstPiece = container.getChildAt(0);

        Bitmap shot = show(solid(Color.GREEN), Color.YELLOW);

        assertEquals(4, container.getChildCount());
        // The identical view object shows the pieces were kept rather than rebuilt.
        assertSame(firstPiece, container.getChildAt(0));
        // Every piece takes the new photo.
        assertEquals(Color.GREEN, shot.getPixel(100, 150));
        assertEquals(Color.GREEN, shot.getPixel(50, 50));
        assertEquals(Color.YELLOW, shot.getPixel(10, 50));
    }

    @Test
    public void noBorderColourOrPatternDrawsTheBorderWithThePhotoFromTheFirstBuild() {
        Bitmap shot = show(solid(Color.BLUE), 0);
        // With border colour 0, the pixel just left of the first piece's edge takes the blue of
        // the photo.
        assertEquals(Color.BLUE, shot.getPixel(9, 50));
    }
}
