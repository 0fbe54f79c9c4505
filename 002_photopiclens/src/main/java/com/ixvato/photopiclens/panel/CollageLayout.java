/*
 * Builds a collage frame in a container from an SVG asset: one clipped image view per SVG path,
 * each showing the same bitmap, with a full-size overlay holding the rendered border on top.
 * setContent chooses between a full rebuild when the asset path changes, posted to the container
 * so it reads a measured size, and an in-place refresh of bitmap and border. loadSvgLayout fits
 * the SVG's aspect ratio into the container, resizes and centers the container, and records
 * layoutWidth and layoutHeight, which renderBorder reuses later. Edits inside any clip view are
 * forwarded to the CollageListener, and captureBitmap draws the whole container into a new bitmap.
 */
package com.ixvato.photopiclens.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvato.photopiclens.clip.Bounds;
import com.ixvato.photopiclens.clip.ClipImageView;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.ImageUtils;
import com.svgandroid.SVG;
import com.svgandroid.SVGParseException;
import com.svgandroid.SVGParserCollage;
import com.svgandroid.SVGParserCollageData;

import java.io.IOException;

public class CollageLayout {

    /**
     * Receives a call whenever any clip view reports a change.
     */
    public abstract static class CollageListener {
        public abstract void onChanged();
    }
    private CollageListener listener;
    private ViewGroup container;
    private Context context;
    private Bitmap bitmap;
    public CollageLayout(Context context,ViewGroup container,CollageListener listener){
        this.context = context;
        this.container = container;
        this.listener = listener;
    }
    /**
     * The path given to the last setContent call; compared on each call to choose rebuild or
     * refresh.
     */
    String assetPath = "";
    Boolean changed = true;
    String borderPattern;
    /**
     * Defaults only until the first setContent call overwrites them.
     */
    int borderColor = -1;
    int borderWidth = 10;

    /**
     * A new asset path rebuilds every child view; the same path only refreshes the existing clip
     * views and overlay. The first call must use a new path, because imageView is null until a
     * rebuild has run.
     */
    public void setContent(Bitmap b,final String assetpath,int borderColor,String borderPattern, int borderWidth){

        if(!this.assetPath.equals(assetpath))
        {
            changed = true;
        }
        else
            changed = false;

        this.assetPath = assetpath;
        bitmap = b;
        this.borderColor = borderColor;
        this.borderPattern = borderPattern;
        this.borderWidth = borderWidth;

        // load content for SVG if frames changed
        if( changed){
            // Drops the previous clip views and overlay before the new frame is built.
            container.removeAllViews();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The container is reset to fill its parent so loadSvgLayout can measure the full
            // space before shrinking it to the SVG's ratio.
            container.setLayoutParams(param);

            // Posted so the build runs later on the UI thread, when the measured size can reflect
            // the match-parent params set above.
            container.post(new Runnable() {
                @Override
                public void run() {
                    loadSvgLayout(container,assetpath);
                }
            });
        }
        else {
            // Every clip view of the frame gets the new bitmap; the overlay is the only other child.
            for (int i = 0; i < container.getChildCount(); i++)
                if (container.getChildAt(i) instanceof ClipImageView)
                    ((ClipImageView) container.getChildAt(i)).setImageBitmap(bitmap);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The overlay keeps the size from the last rebuild; only its border image is
            // re-rendered with the new settings.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(param);
            imageView.setImageBitmap(renderBorder());
        }
    }

    /**
     * The frame's border drawn from the SVG at assetPath. With no border pattern and colour 0, the
     * user bitmap itself is drawn into the border in place of a pattern asset.
     */
    private Bitmap renderBorder() {
        String svgContent = ImageUtils.readAssetText(context, assetPath);
        Bitmap patternBitmap = !borderPattern.equals("") || borderColor != 0 ? AppUtils.loadAssetBitmap(context, borderPattern) : bitmap;
        // Renders at layoutWidth by layoutHeight from the last loadSvgLayout; both stay 0 until a
        // build has run.
        return ImageUtils.renderSvg(context, layoutWidth, layoutHeight, svgContent, borderWidth, true, patternBitmap, borderColor);
    }
    int svgWidth = 0;
    int svgHeight = 0;
    int layoutWidth = 0;
    int layoutHeight = 0;
    ImageView imageView;

    private void loadSvgLayout(ViewGroup container,String assetPath) {
        try {
            // This first parse is unscaled and only supplies the SVG's own width and height.
            SVG svgcollage = SVGParserCollage.getSVGFromAsset(context.getAssets(), assetPath, 0,
                    0, 0f, 0f);

            int containerWidth = container.getMeasuredWidth();
            int containerHeight = container.getMeasuredHeight();

            svgWidth = svgcollage.getPicture().getWidth();
            svgHeight = svgcollage.getPicture().getHeight();
            float scaleWidth = (float)containerWidth / svgWidth;
            float scaleHeight = (float)containerHeight / svgHeight;

            // The smaller scale wins so the whole frame fits. Container 1000x800 with SVG 500x500
            // gives scales 2 and 1.6, so layout is 800x800; a 500x1000 SVG in the same container
            // gives scales 2 and 0.8, so layout is 400x800.
            if(scaleWidth > scaleHeight) {
                layoutWidth = (int) ((float)svgWidth * scaleHeight);
                layoutHeight = containerHeight;
            }
            else {
                layoutWidth = containerWidth;
                layoutHeight = (int) ((float)svgHeight * scaleWidth);
            }

            // centers the layout
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    layoutWidth,
                    layoutHeight
            );
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(param);

            // Recomputed from the truncated layout size so the scaled paths match the container
            // exactly; in the first example above both become 1.6.
            scaleWidth = (float)layoutWidth / svgWidth;
            scaleHeight = (float)layoutHeight / svgHeight;

            // The second parse yields the frame's paths already in layout pixels.
            SVG svgData = SVGParserCollageData.
                getSVGFromAsset(context.getAssets(), assetPath,  scaleWidth, scaleHeight);
            Bitmap borderBitmap = renderBorder();

            // Clip views are added in path order and the overlay last, so the border draws above
            // every photo cell.
            for (int i = 0; i < svgData.getPath().size(); i++) {
                ClipImageView clipView = createClipView(svgData.getPath().get(i));
                // With no bitmap the clip views are added empty.
                if(bitmap != null)
                    clipView.setImageBitmap(bitmap);
                container.addView(clipView);
            }

            imageView = new ImageView(context);
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(overlayParams);
            imageView.setImageBitmap(borderBitmap);
            container.addView(imageView);
        } catch (SVGParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates one photo cell: the path's bounds place the view, and the path, moved to the view's
     * own origin, becomes its clip shape.
     */
    private ClipImageView createClipView(Path path) {
        ClipImageView clipView = new ClipImageView(context, 0, 0, 0, new ClipImageView.ClipListener() {
            @Override
            public void onChanged() {
                listener.onChanged();
            }
        });

        RectF rect = new RectF();
        path.computeBounds(rect, true);

        // Bounds are truncated toward zero, so a left of 12.7 places the view at 12.
        int left = (int) rect.left;
        int top = (int) rect.top;
        int right = (int) rect.right;
        int bottom = (int) rect.bottom;
        int width = right - left;
        int height = bottom - top;

        Bounds bounds = new Bounds(left, top, width, height);
        clipView.setClip(translatePath(left, top, path, width, height));

        applyBounds(clipView, bounds);

        return clipView;
    }
    /**
     * Shifts the given path in place by the bounds' top-left corner and returns that same object.
     */
    private Path translatePath(int left, int top, Path path, int width, int height) {

        Matrix m = new Matrix();
        m.postTranslate(-left, -top);
        path.transform(m);

        return path;
    }
    private void applyBounds(View view, Bounds bounds) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                bounds.width,
                bounds.height
        );
        // Positions the view by margins from the parent's top-left corner.
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        param.leftMargin = bounds.x;
        param.topMargin = bounds.y;

        param.height = bounds.height;
        param.width = bounds.width;

        view.setLayoutParams(param);
    }
    /**
     * The container must already be laid out: Bitmap.createBitmap throws IllegalArgumentException
     * for a width or height of 0.
     */
    public Bitmap captureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(),container.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        container.draw(canvas);
        return bitmap;
    }
}
