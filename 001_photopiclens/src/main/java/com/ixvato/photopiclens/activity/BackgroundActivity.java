/*
 * Hosts three background sources (local, pattern, online) as fragment pages in a ViewPager tied to
 * a tab strip, with a banner ad below. The last viewed page is kept in the static selectedPage, so
 * reopening the screen returns to it. The gallery button starts a single-select photo picker with
 * request 1006. On RESULT_OK the first chosen path is decoded at screen size, filtered and stored
 * in Constants.bitmapBackground, then this screen finishes with RESULT_OK. The ad view is created
 * in onCreate and destroyed in onDestroy.
 */
package com.ixvato.photopiclens.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.chinhnguyen.photopicker.SelectModel;
import com.chinhnguyen.photopicker.intent.PhotoPickerIntent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.ixvato.photopiclens.R;
import com.astuetz.PagerSlidingTabStrip;
import com.ixvato.photopiclens.fragment.BackgroundsFragment;
import com.ixvato.photopiclens.fragment.LocalBackgroundsFragment;
import com.ixvato.photopiclens.fragment.RemoteBackgroundsFragment;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.Constants;
import com.ixvato.photopiclens.utils.ImageUtils;

import java.util.ArrayList;

/*
 * Screen for choosing a background for the current image, shown as pages in a tab layout.
 * A photo picked from the gallery is returned as the result.
 */
public class BackgroundActivity extends BaseActivity {

    //indicate current selected page for retaining previous state when this screen open again.
    public static int selectedPage = 0;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    /**
     * Set by setupAdView during onCreate; onDestroy calls destroy on it without a null check.
     */
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The ad is set up outside the try block, so an exception there is not caught by the
        // handler below.
        setupAdView();
        try {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                  @Override
                                                  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                                  }

                                                  @Override
                                                  public void onPageSelected(int position) {
                                                      // Because the field is static, the position outlives
                                                      // this activity instance and is restored on the next
                                                      // onCreate.
                                                      selectedPage = position;
                                                  }

                                                  @Override
                                                  public void onPageScrollStateChanged(int state) {

                                                  }
                                              }
            );

            // The adapter is set first, because setCurrentItem needs the pages to exist.
            if (selectedPage >= 0)
                viewPager.setCurrentItem(selectedPage);
            tabStrip.setTextColorResource(R.color.white);
            // The strip is bound after the adapter is set, since it reads the page count and
            // titles from it.
            tabStrip.setViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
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
                // On load failure the container's background is cleared to transparent.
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

    public void onCloseClicked(View v) {
        finish();
    }

    public void onGalleryClicked(View v) {
        PhotoPickerIntent intentPhoto= new PhotoPickerIntent(this);
        intentPhoto.setSelectModel(SelectModel.SINGLE);
        // Request code 1006 must match the check in onActivityResult; BaseActivity's override also
        // sets launchingActivity.
        startActivityForResult(intentPhoto, 1006);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Page order is fixed: 0 local, 1 pattern, 2 online. getItem, getPageTitle and getCount must
     * stay in step when pages are added or moved.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            switch (index) {
                case 0:
                    return LocalBackgroundsFragment.newInstance();
                case 1:
                    return BackgroundsFragment.newInstance();
                case 2:
                    return RemoteBackgroundsFragment.newInstance();
            }
            // Reached only for an index outside 0 to 2, which the pager does not request while
            // getCount returns 3.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Local";
                case 1:
                    return "Pattern";
                case 2:
                    return "Online";
            }
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or any other request code leaves the screen open. On success, data must carry
        // the "select_result" list with at least one path.
        if(resultCode==RESULT_OK && requestCode==1006){
            ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
            // Only the first selection is used (single-select mode). The photo is decoded scaled
            // to the screen size, filter 7 is applied, and the result is left in
            // Constants.bitmapBackground for the caller.
            Constants.bitmapBackground = PhotoProcessing.filterPhoto(ImageUtils.decodeSampledBitmap(selectedPhotos.get(0),getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels), 7, false);
            setResult(RESULT_OK);
            finish();
        }
    }
}
