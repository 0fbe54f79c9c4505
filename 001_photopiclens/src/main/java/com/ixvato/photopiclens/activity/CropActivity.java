package com.ixvato.photopiclens.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.ImageUtils;

/*
 * Crop image, then go to the edit screen
 */

public class CropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows ImageUtils.cachedBitmap and writes the crop back to it before opening
     * the editor.
     */
    CropImageView cropView;
    Bitmap rotatedBitmap;
    Bitmap originalBitmap;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropImageView) findViewById(R.id.viewCrop_CropImageView);
        setupAdView();
        try {
            // rotateBitmap makes a new bitmap, so rotating here leaves the shared bitmap untouched if
            // the user backs out.
            originalBitmap = Bitmap.createBitmap(ImageUtils.cachedBitmap);
            rotatedBitmap = originalBitmap;
            cropView.setImageBitmap(originalBitmap);
            cropView.setGuidelines(2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    private void setupAdView() {
        //Banner ad
        adView = new AdView(this, AppUtils.firstPlacementId, AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        final LinearLayout container = (LinearLayout) findViewById(R.id.adViewArea);

        // Add the ad view to your activity layout
        container.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                container.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Request an ad
        adView.loadAd();
    }

    public void onBackClicked(View view) {
        finish();
    }

    public void onRotateClicked(View view) {
        // Each tap turns the image another 90 degrees from the last one; the crop uses the rotated
        // image.
        rotatedBitmap=ImageUtils.rotateBitmap(rotatedBitmap,90);
        cropView.setImageBitmap(rotatedBitmap);
    }

    public void onNextClicked(View view) {
        // The crop is stored before the editor starts, because EditActivity reads
        // ImageUtils.cachedBitmap.
        ImageUtils.cachedBitmap = cropView.getCroppedImage();
        startActivityForResult(new Intent(this, EditActivity.class), 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2000 from the editor is passed up and this screen closes, whatever the request
        // code.
        if(resultCode==2000){
            setResult(2000);
            finish();
            return;
        }
        // A normal finish in the editor also closes the crop screen and returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
