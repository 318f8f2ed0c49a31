/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with a radius of half the
 * shorter side. A 200×100 view, for example, shows a circle of radius 50 centred at (100, 50).
 */
package com.pelsatra.lotu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture inside the largest circle that fits the view (head photos).
 */
public class RcCircleImageView extends ImageView {

    private final Path clip = new Path();

    public RcCircleImageView(Context context) {
        super(context);
    }

    public RcCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        clip.reset();
        clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // The save/restore pair keeps the clip from applying to anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
