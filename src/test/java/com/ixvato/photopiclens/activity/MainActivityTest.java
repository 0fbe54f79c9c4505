/*
 * Tests the launcher flow end to end. MainActivity opens the photo picker, the picked photo goes
 * to CropActivity, rotate and next hand the rotated crop to EditActivity, and a save there sends
 * results back until the launcher opens the picker again. Robolectric does not link the
 * activities, so each test builds the next activity from the intent that was started and relays
 * results with receiveResult. placePhotos writes one image as PNG and one as JPEG, plus a text
 * file, so the picker list shows whether it keeps only images.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.chinhnguyen.photopicker.PhotoPickerActivity;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Places a photo, left half red and right half blue, in Pictures and in DCIM/Camera. */
    static String[] placePhotos(int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The left half stays red and the right half is set to blue, so a rotation can be seen in
        // the result.
        for (int x = width / 2; x < width; x++) for (int y = 0; y < height; y++) photo.setPixel(x, y, Color.BLUE);
        File a = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png");
        File b = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/b.jpg");
        for (File f : new File[]{a, b}) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                // a.png is written as PNG and Camera/b.jpg as JPEG, so both formats are listed.
                photo.compress(f == a ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        // An empty non-image file next to a.png; the picker is expected to leave it out of its two
        // entries.
        new File(a.getParentFile(), "notes.txt").createNewFile();
        return new String[]{a.getAbsolutePath(), b.getAbsolutePath()};
    }

    static MainActivity launch() {
        // Launcher action and category, as the system uses to start the app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the picker the launcher started, taps the photo at the position and hands the result back. */
    static PhotoPickerActivity pick(MainActivity launcher, int position) {
        // Takes the intent MainActivity started during setup, which should be the picker.
        Intent pickIntent = shadowOf(launcher).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickIntent).setup().get();
        // The position is passed as the row id as well.
        findList(picker).performItemClick(null, position, position);
        ShadowActivity shadow = shadowOf(picker);
        // Hands the picker's result code and data back to the launcher, as the system would.
        shadowOf(launcher).receiveResult(pickIntent, shadow.getResultCode(), shadow.getResultIntent());
        return picker;
    }

    static ListView findList(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Assumes the content view's first child holds the ListView as its own first child.
        return (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void pickerListsTheImageFilesAndReturnsThePickedPath() throws Exception {
        String[] photos = placePhotos(40, 20);
        MainActivity launcher = launch();
        // Position 1 returns photos[0], so a.png is listed second and b.jpg first.
        PhotoPickerActivity picker = pick(launcher, 1);

        ListView list = findList(picker);
        assertEquals(2, list.getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new ArrayList<>(Arrays.asList(photos[0])),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
        // After the result, the launcher starts CropActivity and has decoded the picked photo into
        // the cache at its full 40 px width.
        assertEquals(CropActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, ImageUtils.cachedBitmap.getWidth());
    }

    @Test
    public void cancelInThePickerClosesTheLauncher() throws Exception {
        placePhotos(40, 20);
        MainActivity launcher = launch();
        Intent pickIntent = shadowOf(launcher).getNextStartedActivity();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickIntent).setup().get();
        // Back in the picker cancels with no data. Relayed to the launcher, this finishes it
        // without starting anything.
        picker.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
        shadowOf(launcher).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void pickCropRotateNextGivesTheEditorTheRotatedCrop() throws Exception {
        // The crop and edit screens use AsyncTasks, which run on the test thread here.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        placePhotos(40, 20);
        MainActivity launcher = launch();
        pick(launcher, 0);
        Intent cropIntent = shadowOf(launcher).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_bt_rotate).performClick();
        // Idling lets the rotation finish before next hands the crop over.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.crop_bt_next).performClick();

        Intent editIntent = shadowOf(crop).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        ImageView photoView = edit.findViewById(R.id.viewediter_cropedImageview);
        Bitmap shown = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        // The 40 x 20 photo is expected to come out taller than it is wide after rotating.
        assertTrue(shown.getHeight() > shown.getWidth());
        // Turned clockwise, the red left half is on top and the blue right half below.
        int top = shown.getPixel(shown.getWidth() / 2, 1), bottom = shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 2);
        // Loose limits allow for JPEG and scaling.
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);

        // A save in the editor closes the crop screen with RESULT_OK, and the launcher picks again.
        edit.onDoneClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor's result goes to the crop screen, which finishes with RESULT_OK. Its result
        // is then relayed with null data to the launcher, which starts the picker again.
        shadowOf(crop).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(launcher).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        assertEquals(PhotoPickerActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
