package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;

/**
 * Stand-in for the native photo filter library. Each index is a colour transform computed from
 * the pixels on the CPU: 0 returns an unchanged copy, 1..12 each give a different look.
 */
public class PhotoProcessing {

    /**
     * Returns a new bitmap; the source is left as it is. The flag of the native call (whether it
     * may reuse its buffers) has no meaning here. An index outside 0..12 gives an unchanged copy.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int index, boolean reuse) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = filterPixel(px[i], index);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    static int filterPixel(int c, int index) {
        int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        int gray = (r * 77 + g * 151 + b * 28) >> 8;
        int nr = r, ng = g, nb = b;
        switch (index) {
            case 1: // black and white
                nr = ng = nb = gray;
                break;
            case 2: // sepia
                nr = (r * 101 + g * 197 + b * 48) >> 8;
                ng = (r * 89 + g * 176 + b * 43) >> 8;
                nb = (r * 70 + g * 137 + b * 34) >> 8;
                break;
            case 3: // negative
                nr = 255 - r; ng = 255 - g; nb = 255 - b;
                break;
            case 4: // warm
                nr = r + 30; nb = b - 30;
                break;
            case 5: // cool
                nr = r - 30; nb = b + 30;
                break;
            case 6: // contrast
                nr = (r - 128) * 3 / 2 + 128; ng = (g - 128) * 3 / 2 + 128; nb = (b - 128) * 3 / 2 + 128;
                break;
            case 7: // brighten
                nr = r + 40; ng = g + 40; nb = b + 40;
                break;
            case 8: // darken
                nr = r * 2 / 3; ng = g * 2 / 3; nb = b * 2 / 3;
                break;
            case 9: // saturate
                nr = gray + (r - gray) * 2; ng = gray + (g - gray) * 2; nb = gray + (b - gray) * 2;
                break;
            case 10: // faded
                nr = gray + (r - gray) / 2 + 20; ng = gray + (g - gray) / 2 + 20; nb = gray + (b - gray) / 2 + 20;
                break;
            case 11: // posterize to four levels a channel
                nr = (r >> 6) * 85; ng = (g >> 6) * 85; nb = (b >> 6) * 85;
                break;
            case 12: // green tint
                nr = r * 3 / 4; ng = g + 25; nb = b * 3 / 4;
                break;
            default:
                break;
        }
        return (a << 24) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
