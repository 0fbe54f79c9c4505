/*
 * Draws a vertical strip of equal-height color bands from an int array loaded from resources. Any
 * band whose color equals the selected color gets a white 2-pixel outline. setTypeColor picks
 * which of eleven arrays to show, and setSelectColor sets the highlighted color; both call
 * invalidate so onDraw repaints with the new state.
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

public class ColorPicker extends View {
	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// variable
	Paint paint;
	Paint paintSelect;

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Runs on the first draw only, so the white outline paint is built once and reused on
		// every later frame.
		if (paint == null) {
			paint = new Paint();
			paintSelect = new Paint();
			paintSelect.setStyle(Paint.Style.STROKE);
			paintSelect.setStrokeWidth(2);
			paintSelect.setColor(Color.WHITE);
		}

		// With no array or with a single color nothing is drawn, so the view stays blank until
		// setTypeColor loads two or more colors.
		if (arrayColor != null && arrayColor.length > 1) {
			// Each band gets an equal share of the height; for a 220-pixel view and 11 colors,
			// heightColor is 20 and band 3 spans 60 to 80.
			float heightColor = getMeasuredHeight() / (float) arrayColor.length;
			for (int i = 0; i < arrayColor.length; i++) {
				paint = new Paint();
				paint.setColor(arrayColor[i]);
				canvas.drawRect(0f, heightColor * i, getMeasuredWidth(),
						heightColor * i + heightColor, paint);
				// Exact int comparison, alpha included; if the array holds the selected color
				// twice, both bands are outlined.
				if (colorSelect == arrayColor[i]) {
					canvas.drawRect(0f, heightColor * i, getMeasuredWidth(),
							heightColor * i + heightColor, paintSelect);
				}
			}
		}
	}

	/**
	 * Starts at 0, so before setSelectColor only a band whose int value is 0 would be outlined.
	 */
	int colorSelect;
	int[] arrayColor;

	/**
	 * Positions 0 to 10 select type_1 to type_11; any other position keeps the current array but
	 * still repaints.
	 */
	public void setTypeColor(int position) {
		switch (position) {
		case 0:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_1);

			break;
		case 1:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_2);

			break;
		case 2:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_3);

			break;
		case 3:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_4);

			break;
		case 4:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_5);

			break;
		case 5:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_6);

			break;
		case 6:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_7);

			break;
		case 7:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_8);

			break;
		case 8:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_9);

			break;
		case 9:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_10);

			break;
		case 10:
			this.arrayColor = getContext().getResources().getIntArray(
					R.array.array_color_picker_type_11);

			break;

		default:
			break;
		}

		invalidate();
	}

	public void setSelectColor(int color) {
		this.colorSelect = color;
		invalidate();
	}

}
