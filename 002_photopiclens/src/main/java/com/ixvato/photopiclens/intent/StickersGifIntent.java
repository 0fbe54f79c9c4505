/*
 * Explicit Intent that opens StickersGifActivity, attaching ad-identifier strings as extras under
 * the same keys the other sticker intents use.
 */
package com.ixvato.photopiclens.intent;

import android.content.Context;
import android.content.Intent;

import com.ixvato.photopiclens.activity.StickersGifActivity;

public class StickersGifIntent extends Intent {

    public StickersGifIntent(Context packageContext) {
        super(packageContext, StickersGifActivity.class);
    }

    public void setFacebookAdsId(String adsButtonFacebook) {
        putExtra("id_fb",adsButtonFacebook);
    }


    /**
     * A repeat call replaces the earlier value stored under "id_startApp".
     */
    public void setStartAppAdsId(String adsButtonStartApp) {
        putExtra("id_startApp",adsButtonStartApp);
    }
}
