/*
 * Draws the same kind of banded strip as ColorPicker, but from one fixed palette loaded in the
 * two-argument constructor, with a thicker 6-pixel white outline around bands equal to the
 * selected color. The public arrayColor is also read by ColorPickerViewProcess to map a touched
 * color back to its band index.
 */
package com.ixvato.photopiclens.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvato.photopiclens.R;

public class ColorPickerStyle extends View {
	public int[] arrayColor;

	// variable
	Paint paint;
	Paint paintSelect;

	public ColorPickerStyle(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.arrayColor = getContext().getResources().getIntArray(
				R.array.array_color_picker_all_style);
	}

	/**
	 * Loads no palette, so arrayColor stays null and onDraw draws nothing until the field is
	 * assigned.
	 */
	public ColorPickerStyle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (paint == null) {
			paint = new Paint();
			paintSelect = new Paint();
			paintSelect.setStyle(Paint.Style.STROKE);
			paintSelect.setStrokeWidth(6);
			paintSelect.setColor(Color.WHITE);
		}

		if (arrayColor != null && arrayColor.length > 1) {
			float heightColor = getMeasuredHeight() / (float) arrayColor.length;
			for (int i = 0; i < arrayColor.length; i++) {
				paint = new Paint();
				paint.setColor(arrayColor[i]);
				canvas.drawRect(0f, heightColor * i, getMeasuredWidth(),
						heightColor * i + heightColor, paint);
				if (colorSelect == arrayColor[i]) {
					canvas.drawRect(0f, heightColor * i, getMeasuredWidth(),
							heightColor * i + heightColor, paintSelect);
				}
			}
		}
	}

	int colorSelect;

	/**
	 * Every band whose int equals color exactly is outlined on the redraw that follows.
	 */
	public void setSelectColor(int color) {
		this.colorSelect = color;
		invalidate();
	}

}
