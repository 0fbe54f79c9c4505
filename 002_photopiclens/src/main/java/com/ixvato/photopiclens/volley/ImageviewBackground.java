package com.ixvato.photopiclens.volley;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley network image view whose height always follows its own measured width.
 */
public class ImageviewBackground extends NetworkImageView {

    public ImageviewBackground(Context context) {
        super(context);
    }

    public ImageviewBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageviewBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Images are set on it directly (Picasso), never by URL: the URL load that NetworkImageView
    // starts on layout would clear them, so layout does no more than ImageView's.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    // height is 3/2 of the measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width must be read after super.onMeasure has run. Integer math truncates, so a width of
        // 301 gives a height of 451; the incoming height spec is ignored.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 3 / 2);
    }
}
