/*
 * TextView that loads the MYRIADAT.TTF font from the app's assets and applies it in every
 * constructor. The context field is assigned before applyTypeface because that method reads it.
 * Each new view loads the font file again rather than sharing one Typeface.
 */
package com.ixvato.photopiclens.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MenuTextView extends TextView {

	public Context context;

	public MenuTextView(final Context context) {
		super(context);
		this.context = context;
		applyTypeface();
	}

	public MenuTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyTypeface();
	}

	public MenuTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		applyTypeface();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}


	public void applyTypeface() {
		final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "MYRIADAT.TTF");
		setTypeface(typeface);
	}

}
