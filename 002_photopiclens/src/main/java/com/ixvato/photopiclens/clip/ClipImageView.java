/*
 * Draws one collage piece. On each draw the bitmap is scaled to cover the whole view, centred,
 * shifted by the fixed offsets and rotated about the view centre, then painted only inside the
 * clip path. Nothing is drawn until both setClip and setImageBitmap have been called, and each
 * setter triggers a redraw. A press calls the listener once per gesture.
 */
package com.ixvato.photopiclens.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One collage piece: a bitmap scaled to cover the view, moved by offsetX, offsetY and turned by
 * angle degrees, cut to the clip path. A touch on the piece is reported to the listener.
 */
public class ClipImageView extends View {

    public abstract static class ClipListener {
        public abstract void onChanged();
    }

    private final int offsetX;
    private final int offsetY;
    private final int angle;
    private final ClipListener listener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Path clip;
    private Bitmap bitmap;

    public ClipImageView(Context context, int offsetX, int offsetY, int angle, ClipListener listener) {
        super(context);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.angle = angle;
        this.listener = listener;
    }

    public void setClip(Path clip) {
        this.clip = clip;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || clip == null) return;
        // Cover scaling takes the larger ratio, so the bitmap fills both sides and overflows one.
        // For example, a 200×100 view and a 100×100 bitmap give max(2, 1) = 2. That makes a
        // 200×200 image translated by (0, -50), so 50 px are cut off at the top and at the bottom.
        float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2 + offsetX,
                (getHeight() - bitmap.getHeight() * scale) / 2 + offsetY);
        // The rotation is applied after the translate, so the shifted image turns about the view
        // centre, not about its own centre.
        matrix.postRotate(angle, getWidth() / 2f, getHeight() / 2f);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onChanged();
        }
        return true;
    }
}
