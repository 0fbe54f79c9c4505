/*
 * Drives the caption screen under Robolectric with native graphics, so bitmaps hold real pixels.
 * Each test gets a fresh activity and a cleared ImageUtils.textBitmap, the static slot through
 * which the screen hands back its result. The tests cover the font list, the colour dialog, the
 * Done result, and blank text being turned away.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.model.TextStyle;
import com.ixvato.photopiclens.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextActivityTest {

    private AddTextActivity activity;
    private EditText text;

    @Before
    public void start() {
        // Cleared because the field is static: a bitmap left over from an earlier test would hide
        // a Done that set nothing.
        ImageUtils.textBitmap = null;
        activity = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        text = (EditText) activity.findViewById(R.id.edtText);
    }

    @Test
    public void listsTheBundledFontsEachInItsTypefaceAndATapSetsIt() {
        ListView list = (ListView) activity.findViewById(R.id.lvFont);
        assertTrue(list.getCount() >= 2);
        TextStyle second = (TextStyle) list.getAdapter().getItem(1);
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.view_font_tv);
        assertEquals(second.getText(), row.getText().toString());
        // A row drawn in the default typeface would mean the row did not apply its own font.
        assertNotSame(Typeface.DEFAULT, row.getTypeface());

        list.performItemClick(null, 1, 1);
        // The check is for the same instance, not just an equal one: the tap must hand over the
        // style's own Typeface.
        assertSame(second.getTypeface(), text.getTypeface());
    }

    @Test
    public void colourDialogOkColoursTheText() {
        text.setText("Hello");
        activity.findViewById(R.id.btnColor).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work before the colour is read.
        shadowOf(Looper.getMainLooper()).idle();
        // OK pressed without touching the picker must leave the text opaque blue, 0xff0000ff.
        assertEquals(0xff0000ff, text.getCurrentTextColor());
    }

    @Test
    public void doneHandsBackTheTextAsABitmap() {
        text.setText("Hello");
        activity.findViewById(R.id.btnDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap bitmap = ImageUtils.textBitmap;
        // The bitmap is as wide as the EditText, so the text is rendered at its on-screen width.
        assertEquals(text.getWidth(), bitmap.getWidth());
        int white = 0;
        // At least one white pixel shows that text was actually drawn; a blank bitmap would have
        // none.
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == Color.WHITE) white++;
        assertTrue(white > 0);
    }

    @Test
    public void blankTextIsRefusedByFontColourAndDone() {
        // Spaces only: all three buttons must treat this as empty, and each assertion below checks
        // that one of them did nothing.
        text.setText("   ");
        activity.findViewById(R.id.btnFont).performClick();
        activity.findViewById(R.id.btnColor).performClick();
        activity.findViewById(R.id.btnDone).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.layout_font).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
        assertNull(ImageUtils.textBitmap);
    }
}
