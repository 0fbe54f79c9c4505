/*
 * Checks that the crop screen survives opening with no cached photo, and how it handles each
 * result from the editor it starts. A blank 40×20 bitmap is enough input, since only the Next tap
 * and the returned code matter. RESULT_OK and 2000 are passed up as the screen finishes, and a
 * cancel keeps the screen open.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void opensWithNoPhoto() {
        // A null static slot must not make the screen close at once.
        ImageUtils.cachedBitmap = null;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertFalse(crop.isFinishing());
    }

    /** Hands the editor's result code back to a crop screen that opened it; returns the crop screen. */
    private CropActivity editorReturns(int resultCode) {
        ImageUtils.cachedBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.findViewById(R.id.crop_bt_next).performClick();
        Intent editIntent = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(editIntent, resultCode, null);
        return crop;
    }

    @Test
    public void editorResultsArePassedUpAndBackFromTheEditorStays() {
        CropActivity saved = editorReturns(Activity.RESULT_OK);
        assertTrue(saved.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());

        CropActivity closed = editorReturns(2000);
        assertTrue(closed.isFinishing());
        assertEquals(2000, shadowOf(closed).getResultCode());

        // RESULT_CANCELED, as Back in the editor gives, leaves the crop screen open.
        assertFalse(editorReturns(Activity.RESULT_CANCELED).isFinishing());
    }
}
