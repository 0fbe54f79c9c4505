/*
 * Button whose text is passed through Iconify on every setText, which turns icon markup in the
 * text into icon glyphs. At runtime the constructors also register the button with Iconify, while
 * in the layout editor they only run the current text through setText again.
 */
package com.ixvato.photopiclens.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.joanzapata.android.iconify.Iconify;

public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
        applyIconFont();
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont();
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIconFont();
    }

    private void applyIconFont() {
        if (!isInEditMode()) {
            Iconify.addIcons(this);
        } else {
            this.setText(this.getText());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(Iconify.compute(text), type);
    }
}
