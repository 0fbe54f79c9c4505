package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad network SDK's banner view. There is no ad network here: the view stays
 * empty and every load reports {@link AdListener#onError}, as the real banner does when no ad
 * can be had.
 */
public class AdView extends View implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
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
