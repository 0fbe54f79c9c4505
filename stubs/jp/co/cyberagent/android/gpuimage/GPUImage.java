package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the GPU image renderer (it needs OpenGL ES, which no machine here has). The image
 * is filtered on the CPU by the filter that was set.
 */
public class GPUImage {
    private Bitmap image;
    private GPUImageToneCurveFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageToneCurveFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap; with no filter set, an unchanged copy. */
    public Bitmap getBitmapWithFilterApplied() {
        if (filter == null) {
            return image.copy(Bitmap.Config.ARGB_8888, true);
        }
        return filter.apply(image);
    }
}
