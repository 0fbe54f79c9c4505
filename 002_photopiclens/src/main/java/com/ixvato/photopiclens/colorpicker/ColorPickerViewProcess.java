/*
 * Inflates the color picker layout into a given ViewGroup, wires its touch handling and reports
 * each picked color through OperationListener as a '#'-prefixed hex ARGB string. The layout holds
 * two panels, a banded grid and a hue bar, and a button swaps which one is visible. In the grid,
 * touching a base color in ColorPickerStyle loads its shades into ColorPicker and marks both;
 * touching a shade marks only that shade. Colors are read back from drawing-cache pixels, except
 * on the hue bar's parent, where the hue is computed from the touch x and kept in currentColorHsv.
 */
package com.ixvato.photopiclens.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvato.photopiclens.R;

public class ColorPickerViewProcess {
	View convertView;
	Context mContext;

	public ColorPickerViewProcess(Context mContext, ViewGroup viewGroup) {
		this.mContext = mContext;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		convertView = inflater.inflate(R.layout.view_color_picker, null);
		viewGroup.addView(convertView);

		mLayoutColorHue = (LinearLayout) convertView
				.findViewById(R.id.layout_color_picker_Hue);
		mLayoutColorGrid = (LinearLayout) convertView
				.findViewById(R.id.layout_color_picker_main);

		// grid
		Color.colorToHSV(color, currentColorHsv);
		// color is Color.RED here, so currentColorHsv starts as hue 0 with full saturation and
		// value, and alpha is 255.
		alpha = Color.alpha(color);

		viewColorGridParent = (ColorPickerStyle) convertView
				.findViewById(R.id.color_picker_main_color);
		viewColorGridChild = (ColorPicker) convertView
				.findViewById(R.id.color_picker_child_color);
		// Shows the shades of the first base color before any touch.
		viewColorGridChild.setTypeColor(0);

		viewColorGridParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Other actions, such as cancel, return false and are not consumed.
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
				} else {
					return false;
				}

				try {
					int x = (int) event.getX();
					int y = (int) event.getY();

					// The parent's cache bitmap is fetched once and kept in bmPixel for later
					// touches.
					if (bmPixel == null) {
						viewColorGridParent.setDrawingCacheEnabled(true);
						bmPixel = viewColorGridParent.getDrawingCache();
					}
					// A touch outside the bitmap makes getPixel throw; the catch swallows it and
					// the event is still consumed.
					int pixel = bmPixel.getPixel(x, y);

					// toHexString drops leading zeros, so opaque red becomes "#ffff0000". A pixel
					// with alpha below 0x10 gives fewer than eight digits; the listener still
					// receives that string, but parseColor below throws and the catch absorbs it.
					String strColor = "#" + Integer.toHexString(pixel);
					
					if (operationListener != null) {
						operationListener.getColor(strColor);
					}

					viewColorGridParent.setSelectColor(Color
							.parseColor(strColor));
					viewColorGridChild.setSelectColor(Color
							.parseColor(strColor));

					// show the shades belonging to the touched base color
					for (int i = 0; i < viewColorGridParent.arrayColor.length; i++) {
						// The matching index goes to setTypeColor, so the order of the style
						// palette must line up with the type_1 to type_11 arrays; a color not in
						// the palette leaves the shades unchanged.
						if (Color.parseColor(strColor) == viewColorGridParent.arrayColor[i]) {
							viewColorGridChild.setTypeColor(i);
							break;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		viewColorGridChild.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
				} else {
					return false;
				}

				try {
					int x = (int) event.getX();
					int y = (int) event.getY();

					viewColorGridChild.setDrawingCacheEnabled(true);
					Bitmap bmPixel = viewColorGridChild.getDrawingCache();

					int pixel = bmPixel.getPixel(x, y);

					String strColor = "#" + Integer.toHexString(pixel);

					viewColorGridChild.setSelectColor(Color
							.parseColor(strColor));

					if (operationListener != null) {
						operationListener.getColor(strColor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		// Hue
		setUpColorPickerHue();
	}

	/**
	 * Besides the swap button, this wires the hue bar: the parent maps x to a hue, and the child
	 * ColorPickerHue is sampled by pixel.
	 */
	public void setUpColorPickerHue() {
		convertView.findViewById(R.id.color_picker_iv_exchange)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// isShown decides the direction: the visible panel is hidden with
							// slide_out_left and the other is shown with slide_in_left.
							if (mLayoutColorHue.isShown()) {
								mLayoutColorHue.setVisibility(View.GONE);
								mLayoutColorHue
										.setAnimation(AnimationUtils
												.loadAnimation(mContext,
														R.anim.slide_out_left));

								mLayoutColorGrid.setVisibility(View.VISIBLE);
								mLayoutColorGrid
										.setAnimation(AnimationUtils
												.loadAnimation(mContext,
														R.anim.slide_in_left));
							} else {
								mLayoutColorGrid.setVisibility(View.GONE);

								mLayoutColorGrid
										.setAnimation(AnimationUtils
												.loadAnimation(mContext,
														R.anim.slide_out_left));

								mLayoutColorHue.setVisibility(View.VISIBLE);
								mLayoutColorHue
										.setAnimation(AnimationUtils
												.loadAnimation(mContext,
														R.anim.slide_in_left));
							}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}

					}
				});

		// Hue
		this.imageColorHueParent = (ImageView) convertView
				.findViewById(R.id.color_picker_main_color_HUE);
		this.imageColorHueChild = (ColorPickerHue) convertView
				.findViewById(R.id.color_picker_child_color_HUE);

		this.imageColorHueParent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the other handlers, this one does not consume ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN) {
				} else {
					return false;
				}

				float x = event.getX();
				if (x < 0) {
					x = 0;
				}
				// x is clamped to the child's measured width, just below the edge, so the computed
				// hue stays above 0.
				if (x > imageColorHueChild.getMeasuredWidth()) {
					x = imageColorHueChild.getMeasuredWidth() - 0.001f;
				}

				// map the horizontal position to a hue from 360 down to 0
				float hue = 360f - 360f / imageColorHueChild.getMeasuredWidth()
						* x;

				// With a width of 360, x 90 gives hue 270, and x 0 gives 360, which folds to the
				// same hue 0, keeping the value in the range 0 to under 360.
				if (hue == 360f)
					hue = 0f;
				setHue(hue);
				imageColorHueChild.setHue(getHue());

				// getColor rebuilds the ARGB from currentColorHsv, so hue 120 gives "#ff00ff00".
				String strColor = "#" + Integer.toHexString(getColor());
				if (operationListener != null) {
					operationListener.getColor(strColor);
				}

				return true;
			}
		});

		imageColorHueChild.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
				} else {
					return false;
				}

				try {
					int x = (int) event.getX();
					int y = (int) event.getY();

					imageColorHueChild.setDrawingCacheEnabled(true);
					// Dropping the cache first makes the sampled bitmap reflect the hue most
					// recently set on the child.
					imageColorHueChild.destroyDrawingCache();
					Bitmap bmPixel = imageColorHueChild.getDrawingCache();
					int pixel = bmPixel.getPixel(x, y);
					String strColor = "#" + Integer.toHexString(pixel);

					if (operationListener != null) {
						operationListener.getColor(strColor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	// grid
	Bitmap bmPixel;
	private ColorPickerStyle viewColorGridParent;
	private ColorPicker viewColorGridChild;

	// Hue
	private float[] currentColorHsv = new float[3];
	private ColorPickerHue imageColorHueChild;
	private ImageView imageColorHueParent;

	int alpha;
	int color = Color.RED;

	/**
	 * & binds tighter than |, so the low 24 bits of the HSV color are ORed with alpha shifted into
	 * the top byte; alpha 255 and pure green give 0xff00ff00.
	 */
	private int getColor() {
		int argb = Color.HSVToColor(currentColorHsv);
		return alpha << 24 | argb & 0x00ffffff;
	}

	private float getHue() {
		return currentColorHsv[0];
	}

	private void setHue(float hue) {
		currentColorHsv[0] = hue;
	}

	// variable
	LinearLayout mLayoutColorHue;
	LinearLayout mLayoutColorGrid;

	// interface
	OperationListener operationListener;

	/**
	 * Only one listener is held; a later call replaces it, and null stops reporting.
	 */
	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/**
	 * Receives each picked color as '#' followed by the lowercase hex of the ARGB int.
	 */
	public interface OperationListener {
		void getColor(String color);
	}
}
