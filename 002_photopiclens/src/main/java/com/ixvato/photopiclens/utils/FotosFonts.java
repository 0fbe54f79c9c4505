/*
 * Sets typefaces on TextViews, either by loading fixed font files from the app assets on each call
 * or by applying a Typeface the caller supplies.
 */
package com.ixvato.photopiclens.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FotosFonts {
    /**
     * Never assigned.
     */
    private static Typeface FONT1;

    public enum TYPE {
        FONT1, FONT2, FONT3, FONT4, FONT5, FONT6, FONT7, FONT8, FONT9, FONT10, FONT11, FONT12, FONT13, FONT14
    }

    private static FotosFonts ourInstance;

    public static void init(Context context) {
        ourInstance = new FotosFonts(context);
    }

    private FotosFonts(Context context) {
    }

    public static void applyFontNameApp(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Tenderness.otf"));
    }

    public static void applyFontLogo(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Typewriter_Condensed.otf"));
    }

    /**
     * One typeface is loaded and shared by every view in the array. Null entries are skipped.
     */
    public static void applyFontMenuScreen(Context context,TextView[] textViews){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Typewriter_Condensed.otf");
        for (int i = 0; i < textViews.length; i++) {
            if(textViews[i] != null){
                textViews[i].setTypeface(typeface);

            }
        }
    }


    /**
     * Unlike applyFontMenuScreen, this method does not skip nulls, so a null view throws a
     * NullPointerException.
     */
    public static void apply(Typeface typeface, TextView... textViews) {
        for (TextView tv : textViews) {
            tv.setTypeface(typeface);
        }
    }

    /**
     * Only FONT1 has a case here; every other type leaves the views untouched. FONT1 is a static
     * field, so reading it through ourInstance works even if init has not run.
     */
    public static void apply(TYPE type, TextView... textViews) {
        switch (type) {
            case FONT1:
                apply(ourInstance.FONT1, textViews);
                break;
        }
    }
}
