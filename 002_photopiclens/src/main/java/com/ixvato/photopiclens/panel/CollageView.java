/*
 * Turns an SVG asset into a collage inside a container. Each path becomes a ClipImageView clipped
 * to that shape and showing the shared bitmap, and an image asset is stretched over all of them as
 * an overlay. setCollage rebuilds the pieces only when the SVG path changes and otherwise just
 * swaps the bitmap. The build is posted so that it reads the container's measured size, and
 * snapshot later renders the finished container into a bitmap.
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
import com.svgandroid.SVG;
import com.svgandroid.SVGParseException;
import com.svgandroid.SVGParserCollage;
import com.svgandroid.SVGParserCollageData;

import java.io.IOException;

public class CollageView {
	private Context context;
	private ViewGroup container;
	private CollageListener listener;
	private Bitmap bitmap;

	/**
	 * Fires whenever any piece reports a change through its ClipListener.
	 */
	public abstract static class CollageListener {
		public abstract void onChanged();
	}

	public CollageView(Context context, ViewGroup container, Boolean centered,
			CollageListener listener) {
		this.context = context;
		this.container = container;
		this.listener = listener;
		this.centered = centered;
	}

	/**
	 * These fields persist between calls. lastPath decides whether the next setCollage rebuilds,
	 * and centered fixes where the container sits in its parent for both the reset and the fitted
	 * layout.
	 */
	String lastPath = "";
	Boolean changed = true;
	Boolean centered = true;

	public void setCollage(Bitmap bitmap, String imagePath,
			final String path) {
		// If the path has not changed, only the bitmap is swapped in every piece, and no layout is
		// rebuilt.
		if (!lastPath.equals(path)) {
			changed = true;
		} else {
			changed = false;
		}
		lastPath = path;
		this.bitmap = bitmap;
		this.imagePath = imagePath;

		if (changed) {
			// The container is first reset to MATCH_PARENT. This lets it be measured at the full
			// space available, not at the fitted size the previous build gave it.
			container.removeAllViews();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			if (centered) {
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			container.setLayoutParams(params);
			// Build once the container has been measured
			container.post(new Runnable() {
				@Override
				public void run() {
					// buildCollage reads bitmap and imagePath from the fields when it runs, so the
					// posted build uses the values from the latest setCollage call.
					buildCollage(container, path);
				}
			});
		} else {
			// Every piece of the earlier build gets the new bitmap.
			for (int i = 0; i < container.getChildCount(); i++)
				if (container.getChildAt(i) instanceof ClipImageView)
					((ClipImageView) container.getChildAt(i)).setImageBitmap(this.bitmap);
		}
	}

	int svgWidth = 0;
	int svgHeight = 0;
	int layoutWidth = 0;
	int layoutHeight = 0;
	String imagePath = "";
	private void buildCollage(ViewGroup container, String path) {
		try {
			SVG svg = SVGParserCollage
					.getSVGFromAsset(context.getAssets(), path, 0, 0, 0, 0);
			int containerWidth = container.getMeasuredWidth();
			int containerHeight = container.getMeasuredHeight();
			svgWidth = svg.getPicture().getWidth();
			svgHeight = svg.getPicture().getHeight();

			// Take a 1080 by 1200 container and a 500 by 400 SVG: scaleW is 2.16 and scaleH is
			// 3.0. The width fills, giving layoutWidth 1080 and layoutHeight (int)(400 * 2.16) =
			// 864.
			float scaleW = ((float) containerWidth) / svgWidth;
			float scaleH = ((float) containerHeight) / svgHeight;

			// Fit the SVG into the container keeping its aspect ratio
			if (scaleW > scaleH) {
				layoutHeight = containerHeight;
				layoutWidth = (int) (svgWidth * scaleH);
			} else {
				layoutWidth = containerWidth;
				layoutHeight = (int) (svgHeight * scaleW);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
			if (centered) {
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			container.setLayoutParams(params);
			// In the example above both scales come out at 2.16, so the pieces keep the SVG's
			// proportions.
			float scaleX = ((float) layoutWidth) / svgWidth;
			float scaleY = ((float) layoutHeight) / svgHeight;

			// The same asset is parsed a second time with these scales. The paths it yields are
			// used directly as pixel positions and sizes inside the resized container.
			SVG svgData = SVGParserCollageData.getSVGFromAsset(
					context.getAssets(), path, scaleX, scaleY);

			for (int i = 0; i < svgData.getPath().size(); i++) {
				ClipImageView currentShape = createShapeView(svgData.getPath().get(i));

				if (bitmap != null) {
					currentShape.setImageBitmap(bitmap);
				}
				container.addView(currentShape);
			}
			// This overlay is added after all pieces, so it draws above them and covers the whole
			// fitted area.
			ImageView iv = new ImageView(context);

			RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(overlayParams);
			iv.setImageBitmap(AppUtils.loadAssetBitmap(context, imagePath));
			container.addView(iv);
		} catch (SVGParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private ClipImageView createShapeView(final Path path) {
		ClipImageView clipImageView = new ClipImageView(context, 0, 0, 0,
				new ClipImageView.ClipListener() {

					@Override
					public void onChanged() {
						listener.onChanged();
					}
				});
		RectF rectF = new RectF();
		path.computeBounds(rectF, true);
		// Bounds come from truncated coordinates. For example, a path spanning 10.7 to 110.2
		// horizontally gives x = 10 and width 110 - 10 = 100.
		int x = (int) rectF.left, y = (int) rectF.top, w = (int) rectF.right
				- (int) rectF.left, h = (int) rectF.bottom - (int) rectF.top;
		Bounds bounds = new Bounds(x, y, w, h);
		// Move the path so it starts at the view's origin
		Path p = translatePath(x, y, path, w, h);
		clipImageView.setClip(p);
		applyBounds(clipImageView, bounds);
		return clipImageView;
	}
	
	private Path translatePath(int left, int top, Path path,
			int clipWidth, int clipHeight) {
		// path.transform changes the given Path in place. The returned path is the same object,
		// now starting at the piece's origin.
		Matrix matrixTranslate = new Matrix();
		matrixTranslate.postTranslate(-left, -top);
		path.transform(matrixTranslate);
		return path;
	}
	
	private void applyBounds(View view, Bounds bounds) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				bounds.width, bounds.height);
		// Aligning to the parent's top and applying left and top margins places each piece at its
		// SVG position within the container.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		params.leftMargin = bounds.x;
		params.topMargin = bounds.y;
		params.height = bounds.height;
		params.width = bounds.width;
		view.setLayoutParams(params);
	}

	public Bitmap snapshot() {
		// Must run after layout, because a zero width or height makes createBitmap throw an
		// IllegalArgumentException.
		Bitmap b = Bitmap.createBitmap(container.getWidth(),
				container.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		container.draw(c);
		return b;
	}
}
