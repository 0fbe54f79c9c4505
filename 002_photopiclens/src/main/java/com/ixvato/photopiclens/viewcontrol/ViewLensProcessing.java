/*
 * Builds a picture-in-picture lens inside a given parent. An SVG asset is scaled to fit the
 * parent, and each of its paths becomes a clipped R_MyCollageView showing the user's bitmap. A
 * lens image is then laid over them all. SubmitNewLens is the entry point: it rebuilds the views
 * only when the SVG path changes and otherwise swaps the bitmap in the existing ones. Touches on
 * any collage view go to the EventLensOnTouch callback, and getDrawingCache renders the finished
 * parent to a bitmap.
 */
package com.ixvato.photopiclens.viewcontrol;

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

import com.ixvato.photopiclens.Lenscustomview.R_MyCollageView;
import com.ixvato.photopiclens.Lenscustomview.SSRect;
import com.ixvato.photopiclens.utils.ProcessBitmap;
import com.svgandroid.SVG;
import com.svgandroid.SVGParseException;
import com.svgandroid.SVGParserCollage;
import com.svgandroid.SVGParserCollageData;

import java.io.IOException;

public class ViewLensProcessing {

    private Context mContext;
    private ViewGroup parent;
    private Bitmap mBitmap;
    private EventLensOnTouch mEventLensOnTouch;

    public ViewLensProcessing(Context context,ViewGroup parent, Boolean isEditor, EventLensOnTouch eventLensOnTouch) {
        this.mContext = context;
        this.parent = parent;
        this.mEventLensOnTouch = eventLensOnTouch;
        // True centers the parent in its container and false pins it to the bottom-right corner;
        // both the first layout and the resized layout apply this.
        isEditorForOverlap = isEditor;
    }

    /**
     * Starts empty so the first call with a non-empty SVG path is treated as a new layout.
     */
    String oldPathSvg = "";
    Boolean isNewPip = true;
    Boolean isEditorForOverlap = true;
    /**
     * The full layout is only rebuilt when the SVG path changes; for the same SVG only the image
     * in every built collage view is swapped.
     */
    public void SubmitNewLens( final Bitmap bitmap,
            final String pathBitmapLens, final String pathSvg) {
        if (!oldPathSvg.equals(pathSvg))
            isNewPip= true;
        else
            isNewPip = false;
        oldPathSvg = pathSvg;
        mBitmap = bitmap;
        mPathBitmapLens = pathBitmapLens;
        if (isNewPip){
            parent.removeAllViews();
            RelativeLayout.LayoutParams lpParent = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (isEditorForOverlap)
                lpParent.addRule(RelativeLayout.CENTER_IN_PARENT);
            else {
                lpParent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpParent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            parent.setLayoutParams(lpParent);

            // Posted so sizing runs after the parent has been laid out with MATCH_PARENT; measured
            // sizes read before that pass could still be zero.
            parent.post(new Runnable() {

                @Override
                public void run() {
                    processSizeLayout(parent,pathSvg);
                }
            });
        }
        else {
            // Every collage view of the earlier build gets the new bitmap.
            for (int i = 0; i < parent.getChildCount(); i++)
                if (parent.getChildAt(i) instanceof R_MyCollageView)
                    ((R_MyCollageView) parent.getChildAt(i)).setImageView(mBitmap);
        }        
    }

    int widthSVG = 0;
    int heightSVG = 0;
    int newWidthLayout = 0;
    int newHeightLayout = 0;
    String mPathBitmapLens = "";
    private void processSizeLayout(ViewGroup layout, String pathSvg) {

        int widthLayout = 0;
        int heightLayout = 0;

        // get size SVG

        try {
            // This first parse only supplies the picture size; the paths are parsed again below
            // once the scale is known.
            SVG svgTemp = SVGParserCollage.getSVGFromAsset(
                    mContext.getAssets(), pathSvg, 0, 0, 0, 0);

            // get size layout parent
            widthLayout = layout.getMeasuredWidth();
            heightLayout = layout.getMeasuredHeight();

            widthSVG = svgTemp.getPicture().getWidth();
            heightSVG = svgTemp.getPicture().getHeight();

            float xScale = (float) widthLayout / widthSVG;
            float yScale = (float) heightLayout / heightSVG;

            // Keeps the SVG aspect ratio by using the smaller scale. For example, a 1000x800
            // layout and a 500x500 SVG give xScale 2.0 and yScale 1.6, so the height stays 800 and
            // the width becomes 500 * 1.6 = 800.
            if (xScale > yScale) {
                newHeightLayout = heightLayout;
                newWidthLayout = (int) (widthSVG * yScale);
            } else {
                newWidthLayout = widthLayout;
                newHeightLayout = (int) (heightSVG * xScale);
            }

            RelativeLayout.LayoutParams lpParent = new RelativeLayout.LayoutParams(
                    newWidthLayout, newHeightLayout);

            if (isEditorForOverlap)
                lpParent.addRule(RelativeLayout.CENTER_IN_PARENT);
            else {
                lpParent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpParent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            layout.setLayoutParams(lpParent);

            // These match the chosen scale except for int truncation of the new size; the second
            // parse uses them so the paths come out in layout pixels.
            float scaleXDataSVG = (float) newWidthLayout / widthSVG;
            float scaleYDataSVG = (float) newHeightLayout / heightSVG;

            // create objects collage

            SVG svg = SVGParserCollageData.getSVGFromAsset(
                    mContext.getAssets(), pathSvg, scaleXDataSVG, scaleYDataSVG);
            // Collage views are added in SVG path order, each placed and clipped to its own path's
            // bounding box.
            for (int i = 0; i < svg.getPath().size(); i++) {
                R_MyCollageView collageView = ConvertPath(svg.getPath().get(i));
                if (mBitmap !=null)
                    collageView.setImageView(mBitmap);
                layout.addView(collageView);
            }

            // add image lens

            ImageView ivLens = new ImageView(mContext);
            RelativeLayout.LayoutParams paramImage = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ivLens.setScaleType(ImageView.ScaleType.FIT_XY);
            ivLens.setLayoutParams(paramImage);
            ivLens.setImageBitmap(ProcessBitmap.getBitmapFromAsset(mContext,
                    mPathBitmapLens));
            layout.addView(ivLens);

        } catch (SVGParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Bounds are truncated to int, so a path spanning 12.7 to 110.2 gets a view at x 12 with width
     * 98. The view is placed with margins, and its clip is the path shifted to that view's origin.
     */
    private R_MyCollageView ConvertPath(Path path) {
        int minx = 10000, miny = 10000, maxx = 0, maxy = 0;
        R_MyCollageView collageView = new R_MyCollageView(mContext, 0, 0, 0,
                new R_MyCollageView.EventOnTouch() {

                    @Override
                    public void onTouch() {
                        mEventLensOnTouch.onTouch();
                    }
                });
        RectF rectF = new RectF();
        
        path.computeBounds(rectF, true);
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
     * Only translates by minus left and minus top; the path passed in is changed in place and
     * returned, so the SVG's own path object moves too.
     */
    private Path scalePathToView(int left, int top, Path path,
            int w, int h) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-left, -top);
        
        path.transform(matrix);
        return path;
    }
    
    private void setViewRect(View vf, SSRect rec) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                rec.width, rec.height);
        // Margins are measured from the parent's top-left corner, the same origin the scaled SVG
        // paths use.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = rec.x;
        lp.topMargin = rec.y;
        lp.height = rec.height;
        lp.width = rec.width;
        vf.setLayoutParams(lp);
    }

    /**
     * Draws the parent at its current width and height into a new ARGB_8888 bitmap, so the collage
     * views and the lens overlay all appear. The parent needs a nonzero laid-out size, since
     * Bitmap.createBitmap rejects zero dimensions.
     */
    public Bitmap getDrawingCache (){
        Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        parent.draw(canvas);
        return bitmap;
    }
    
    /**
     * Called each time any collage view built here reports a touch.
     */
    public static abstract class EventLensOnTouch {
        public abstract void onTouch();
    }
}
