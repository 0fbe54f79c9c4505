/*
 * Explicit Intent that launches StickerActivity and carries two ad-identifier strings as extras.
 */
package com.ixvato.photopiclens.intent;

import android.content.Context;
import android.content.Intent;

import com.ixvato.photopiclens.activity.StickerActivity;

public class StickerIntent extends Intent {

    public StickerIntent(Context packageContext) {
        super(packageContext, StickerActivity.class);
    }

    /**
     * Stored under the fixed key "id_fb"; a repeat call replaces the earlier value.
     */
    public void setFacebookAdsId(String adsButtonFacebook) {
        putExtra("id_fb",adsButtonFacebook);
    }


    public void setStartAppAdsId(String adsButtonStartApp) {
        putExtra("id_startApp",adsButtonStartApp);
    }
}
