/*
 * Sticker picker screen with three tabs, Local, Saved and Online, held in a ViewPager and labelled
 * by a PagerSlidingTabStrip, plus a Facebook Audience Network banner. The last selected tab is
 * kept in a static field, so a new instance of the screen opens on the tab chosen before. onCreate
 * builds the ad banner first, then the adapter and the page listener. onDestroy releases the
 * banner.
 */
package com.ixvato.photopiclens.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixvato.photopiclens.R;
import com.astuetz.PagerSlidingTabStrip;
import com.ixvato.photopiclens.fragment.AssetStickersFragment;
import com.ixvato.photopiclens.fragment.CategoryStickersFragment;
import com.ixvato.photopiclens.fragment.StickersFragment;
import com.ixvato.photopiclens.utils.AppUtils;

public class StickerActivity extends BaseActivity {

    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    /**
     * Static, so it outlives the activity for the life of the process; for example, choosing
     * Online stores 2 and the next onCreate opens page 2.
     */
    public static int currentPage = 0;
    private AdView adView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_sticker);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Runs before the pager setup and outside its try block, so adView is set before any pager
        // code can fail and onDestroy has a banner to destroy.
        setupAdBanner();
        try {
            StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    StickerActivity.currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The guard only excludes negative values; the indices stored by onPageSelected are 0
            // to 2.
            if (currentPage >= 0) {
                viewPager.setCurrentItem(currentPage);
            }
            tabStrip.setTextColorResource(R.color.white);
            // The strip takes its tab labels from the adapter's getPageTitle, so the adapter must
            // be attached before this call.
            tabStrip.setViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the superclass runs its own teardown.
        adView.destroy();
        super.onDestroy();
    }

    private void setupAdBanner() {
        // Instantiate an AdView view
        adView = new AdView(this, AppUtils.firstPlacementId, AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adViewArea);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Set an adListener
        adView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // On a load failure the container's background is cleared, so no coloured strip is
                // left where the ad would be.
                adContainer.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        adView.loadAd();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold the
     * fragment for a position, so each tab's fragment is built once and then reused. getItem,
     * getPageTitle and getCount must cover the same positions, 0 to 2.
     */
    class StickerPagerAdapter extends FragmentPagerAdapter {
        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return AssetStickersFragment.newInstance();
                case 1:
                    return StickersFragment.newInstance();
                case 2:
                    // The Online tab starts with an empty category argument.
                    return CategoryStickersFragment.newInstance("");
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Local";
                case 1:
                    return "Saved";
                case 2:
                    return "Online";
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Signature fits an android:onClick handler from a layout; finishing returns to the activity
     * that launched this screen.
     */
    public void onBackClicked(final View view) {
        finish();
    }
}
