package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad network SDK's banner view. There is no ad network here: the view stays
 * empty (no height) and every load reports {@link AdListener#onError}, as the real banner does
 * when no ad can be had.
 */
public class AdView extends View implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError("No ad network"));
        }
    }

    public void destroy() {
        adListener = null;
    }
}
