/*
 * Draws a grey ring, then a coloured arc over it, then an optional centred text. The arc sweeps
 * 360 × progress / max degrees clockwise from twelve o'clock. Every size scales with the shorter
 * side of the view. setProgress, setText and setCricleProgressColor store their value and call
 * postInvalidate, so the next draw picks it up.
 */
package com.pelsatra.lotu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with a text in its
 * middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int roundColor = Color.rgb(0xE0, 0xE0, 0xE0);
    private int roundProgressColor = Color.rgb(0x2D, 0xB7, 0xF5);
    private int textColor = Color.rgb(0x33, 0x33, 0x33);
    private int max = 100;
    private int progress = 0;
    private String text = "";

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // For a 120-pixel view the stroke is 10 and the radius 50. The stroke is centred on the
        // radius, so the ring's outer edge sits at 55, inside the view.
        float roundWidth = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2 - roundWidth;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(roundProgressColor);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress 25 of 100 sweeps 90 degrees, from the top to three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        if (text != null && text.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(size / 7);
            float textWidth = paint.measureText(text);
            // Adding a third of the text size to the baseline brings the glyphs roughly to the
            // vertical centre.
            canvas.drawText(text, cx - textWidth / 2, cy + paint.getTextSize() / 3, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * The current progress is not clamped again here and no redraw is posted, so set max before
     * progress.
     */
    public synchronized void setMax(int max) {
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Kept between 0 and max. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setCricleProgressColor(int color) {
        this.roundProgressColor = color;
        postInvalidate();
    }
}
