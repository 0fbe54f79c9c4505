package com.chinhnguyen.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.chinhnguyen.photopicker.PhotoPickerActivity;
import com.chinhnguyen.photopicker.SelectModel;

/**
 * Stand-in for the photo picker library's intent: opens {@link PhotoPickerActivity}.
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.name());
    }
}
