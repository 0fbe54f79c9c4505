/*
 * Explicit Intent that opens StickersActivity, carrying the Facebook and StartApp ad ids as string
 * extras.
 */
package com.ixvato.photopiclens.intent;

import android.content.Context;
import android.content.Intent;

import com.ixvato.photopiclens.activity.StickersActivity;

public class StickersIntent extends Intent {

    public StickersIntent(Context packageContext) {
        super(packageContext, StickersActivity.class);
    }

    public void setFacebookAdsId(String adsButtonFacebook) {
        putExtra("id_fb",adsButtonFacebook);
    }


    /**
     * Each setter writes its own key, so they can be called in any order, as long as it is before
     * the intent is sent.
     */
    public void setStartAppAdsId(String adsButtonStartApp) {
        putExtra("id_startApp",adsButtonStartApp);
    }
}
