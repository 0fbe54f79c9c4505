package com.ixvato.photopiclens.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal row of adapter items that reports item clicks.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when inflating from XML.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
