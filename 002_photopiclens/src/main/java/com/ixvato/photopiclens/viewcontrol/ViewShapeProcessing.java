/*
 * Builds a photo collage inside a parent ViewGroup from an SVG asset. Each SVG path becomes an
 * R_MyCollageView clipped to that path and placed at the path's bounds, with a full-size border
 * ImageView stacked on top. SubmitNewShape rebuilds everything, after a layout pass, only when the
 * SVG path differs from the previous call; otherwise it swaps bitmaps in the existing views.
 * processSizeLayout stores the fitted size and ivBorder in fields that the reuse branch reads
 * later, and getDrawingCache flattens the parent into one bitmap.
 */
package com.ixvato.photopiclens.viewcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvato.photopiclens.Lenscustomview.R_MyCollageView;
import com.ixvato.photopiclens.Lenscustomview.SSRect;
import com.ixvato.photopiclens.utils.ProcessBitmap;
import com.svgandroid.SVG;
import com.svgandroid.SVGParseException;
import com.svgandroid.SVGParserCollage;
import com.svgandroid.SVGParserCollageData;

import java.io.IOException;

public class ViewShapeProcessing {
    private Context mContext;
    private ViewGroup parent;
    private Bitmap mBitmap;
    private EventLensOnTouch mEventLensOnTouch;

    public ViewShapeProcessing(Context context, ViewGroup mParent, EventLensOnTouch eventLensOnTouch) {
        mContext = context;
        parent = mParent;
        mEventLensOnTouch = eventLensOnTouch;
    }

    /**
     * Remembers the previous SVG path so that repeat calls with the same shape reuse the views
     * built earlier.
     */
    String oldPathSvg = "";
    Boolean isNewPip = true;

    public void SubmitNewShape(Bitmap mbitmap, final String pathSvg, final int borderColor, final String mpathPattern, final int mborderSize) {
        // The rebuild decision depends only on the SVG path; a changed border, pattern or size
        // alone takes the cheaper branch.
        if (!oldPathSvg.equals(pathSvg)) {
            isNewPip = true;
        } else {
            isNewPip = false;
        }
        oldPathSvg = pathSvg;
        this.mBitmap = mbitmap;
        mBorderColor = borderColor;
        mPathPattern = mpathPattern;
        mBorderSize = mborderSize;
        if (isNewPip) {
            // Old pieces are removed and the parent is reset to MATCH_PARENT so the next measure
            // reports the full space available before the shape is fitted into it.
            parent.removeAllViews();
            RelativeLayout.LayoutParams lpParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lpParent.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.setLayoutParams(lpParent);
            // Posting defers the build until after layout; getMeasuredWidth and getMeasuredHeight
            // would still be zero if processSizeLayout ran here directly.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    processSizeLayout(parent, pathSvg);
                }
            });
        } else {
            // This branch uses ivBorder from the last build, so it needs an earlier rebuild to
            // have run. Every piece view receives the new bitmap.
            for (int i = 0; i < parent.getChildCount(); i++)
                if (parent.getChildAt(i) instanceof R_MyCollageView)
                    ((R_MyCollageView) parent.getChildAt(i)).setImageView(mBitmap);
            RelativeLayout.LayoutParams paramImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            ivBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            ivBorder.setLayoutParams(paramImage);
            // With no pattern asset and a border colour of 0, the photo itself is the fill source
            // for the border; otherwise the pattern bitmap from assets is used.
            if (mPathPattern.equals("") && borderColor == 0) {
                String dataSvg = ProcessBitmap.loadAssetTextAsString(mContext, pathSvg);
                // newWidthLayout and newHeightLayout still hold the size fitted by the last
                // rebuild, so the border matches the existing layout.
                Bitmap mBmBorder = ProcessBitmap.getBitmapFromStringSvgFormatFillWhite(mContext, newWidthLayout, newHeightLayout,
                        dataSvg, mBorderSize, true, mBitmap, mBorderColor);
                ivBorder.setImageBitmap(mBmBorder);
            } else {
                String dataSvg = ProcessBitmap.loadAssetTextAsString(mContext, pathSvg);
                Bitmap patternBMP = ProcessBitmap.getBitmapFromAsset(mContext, mPathPattern);
                Bitmap mBmBorder = ProcessBitmap.getBitmapFromStringSvgFormatFillWhite(mContext, newWidthLayout, newHeightLayout,
                        dataSvg, mBorderSize, true, patternBMP, mBorderColor);
                ivBorder.setImageBitmap(mBmBorder);
            }
        }
    }

    /**
     * Set by processSizeLayout and reused by the non-rebuild branch of SubmitNewShape, so they
     * must stay consistent with the views currently in the parent.
     */
    int widthSVG = 0;
    int heightSVG = 0;
    int newWidthLayout = 0;
    int newHeightLayout = 0;
    String mPathPattern;
    int mBorderColor = Color.WHITE;
    int mBorderSize = 10;
    ImageView ivBorder;

    private void processSizeLayout(ViewGroup layout, String pathSvg) {
        int widthLayout = 0;
        int heightLayout = 0;
        try {
            SVG svgTemp = SVGParserCollage.getSVGFromAsset(mContext.getAssets(),
                    pathSvg, 0, 0, 0f, 0f);
            widthLayout = layout.getMeasuredWidth();
            heightLayout = layout.getMeasuredHeight();
            widthSVG = svgTemp.getPicture().getWidth();
            heightSVG = svgTemp.getPicture().getHeight();
            // Fits the SVG into the layout while keeping its aspect ratio. Example: a 1080x1920
            // layout and a 500x500 SVG give xScale 2.16 and yScale 3.84, so the else branch picks
            // width 1080 and height 500*2.16 = 1080.
            float xScale = (float) widthLayout / widthSVG;
            float yScale = (float) heightLayout / heightSVG;
            if (xScale > yScale) {
                newHeightLayout = heightLayout;
                newWidthLayout = (int) (widthSVG * yScale);
            } else {
                newWidthLayout = widthLayout;
                newHeightLayout = (int) (heightSVG * xScale);
            }
            // The parent shrinks to the fitted size and is centred, so the piece coordinates below
            // line up with its top-left corner.
            RelativeLayout.LayoutParams lpParent = new RelativeLayout.LayoutParams(newWidthLayout, newHeightLayout);
            lpParent.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setLayoutParams(lpParent);
            float scaleXDataSVG = (float) newWidthLayout / widthSVG;
            float scaleYDataSVG = (float) newHeightLayout / heightSVG;
            // Parses the SVG again, with the paths scaled by the same factors applied to the
            // layout, so path coordinates are in layout pixels.
            SVG svg = SVGParserCollageData.getSVGFromAsset(mContext.getAssets(),
                    pathSvg, scaleXDataSVG, scaleYDataSVG);
            String dataSvg = ProcessBitmap.loadAssetTextAsString(mContext, pathSvg);
            Bitmap patternBMP = mPathPattern.equals("") && mBorderColor == 0 ? mBitmap
                    : ProcessBitmap.getBitmapFromAsset(mContext, mPathPattern);
            Bitmap mBitmapBorder = ProcessBitmap.getBitmapFromStringSvgFormatFillWhite(mContext, newWidthLayout, newHeightLayout,
                    dataSvg, mBorderSize, true, patternBMP, mBorderColor);

            // One piece view per SVG path, added in path order; the border view is added last so
            // it draws above every piece.
            for (int i = 0; i < svg.getPath().size(); i++) {
                R_MyCollageView collageView = ConvertPath(svg.getPath().get(i));
                if (mBitmap != null)
                    collageView.setImageView(mBitmap);
                layout.addView(collageView);
            }
            ivBorder = new ImageView(mContext);
            RelativeLayout.LayoutParams paramImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            ivBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            ivBorder.setLayoutParams(paramImage);
            ivBorder.setImageBitmap(mBitmapBorder);
            layout.addView(ivBorder);
        } catch (SVGParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one scaled SVG path into a piece view: its bounds give the view's position and size,
     * and the path moved to the view's origin becomes the clip.
     */
    private R_MyCollageView ConvertPath(Path path) {
        int minx = 10000;
        int miny = 10000;
        int maxx = 0, maxy = 0;
        // Each piece's touch is forwarded to the single EventLensOnTouch passed to the
        // constructor.
        R_MyCollageView collageView = new R_MyCollageView(mContext, 0, 0, 0, new R_MyCollageView.EventOnTouch() {
            @Override
            public void onTouch() {
                mEventLensOnTouch.onTouch();
            }
        });
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        // Bounds are truncated to int; for example, a left edge of 10.7 places the view at margin
        // 10.
        minx = (int) rectF.left;
        miny = (int) rectF.top;
        maxx = (int) rectF.right;
        maxy = (int) rectF.bottom;
        int w = maxx - minx;
        int h = maxy - miny;
        SSRect rec = new SSRect(minx, miny, w, h);
        Path path2 = scalePathToView(minx, miny, path, w, h);
        collageView.setClip(path2);
        setViewRect(collageView, rec);
        return collageView;
    }

    /**
     * Path.transform with a matrix changes the given path in place, so the path from the SVG list
     * is itself moved to start at (0,0).
     */
    private Path scalePathToView(int left, int top, Path path, int w, int h) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-left, -top);
        path.transform(matrix);
        return path;
    }

    private void setViewRect(View vf, SSRect rec) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rec.width, rec.height);
        // Anchoring to the parent's top and setting the left and top margins places the view at
        // rec.x, rec.y inside the parent.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = rec.x;
        lp.topMargin = rec.y;
        lp.height = rec.height;
        lp.width = rec.width;
        vf.setLayoutParams(lp);
    }

    /**
     * Renders the parent and all its pieces into a new ARGB_8888 bitmap; Bitmap.createBitmap
     * throws if the parent has not been laid out yet and its width or height is still 0.
     */
    public Bitmap getDrawingCache() {
        Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(),
                parent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        parent.draw(canvas);
        return bitmap;
    }

    /**
     * Callback raised whenever any collage piece reports a touch.
     */
    public static abstract class EventLensOnTouch {
        public abstract void onTouch();
    }

}
