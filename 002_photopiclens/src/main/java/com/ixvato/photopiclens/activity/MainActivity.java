/*
 * Runs a pick-then-crop loop: the photo picker opens in single-select mode, the chosen file is
 * decoded into ImageUtils.cachedBitmap for CropActivity to read, and however the crop screen
 * closes, the picker opens again. Cancelling the picker finishes the activity and ends the loop.
 */
package com.ixvato.photopiclens.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chinhnguyen.photopicker.SelectModel;
import com.chinhnguyen.photopicker.intent.PhotoPickerIntent;
import com.ixvato.photopiclens.utils.ImageUtils;

/**
 * The launcher: picks one photo, hands it to the crop screen in ImageUtils.cachedBitmap, and picks
 * again when the crop screen closes. Leaving the picker closes the app.
 */
public class MainActivity extends Activity {
    private static final int REQUEST_PICK = 1001;
    private static final int REQUEST_CROP = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks only on a fresh start. After recreation the picker already running delivers its
        // result here, so launching again would start a second picker.
        if (savedInstanceState == null) {
            pickPhoto();
        }
    }

    private void pickPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.SINGLE);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            // The picker was opened in single-select mode, so the first path in the list is the
            // chosen photo.
            ImageUtils.cachedBitmap = ImageUtils.decodeBitmapFile(data.getStringArrayListExtra("select_result").get(0));
            startActivityForResult(new Intent(this, CropActivity.class), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            pickPhoto();
        } else {
            finish();
        }
    }
}
