// Stands in for the hedgehog RatingBar (com.hedgehog.ratingbar, not served here): a View that draws
// a row of five stars, the first ones filled up to the rating; while enabled a touch sets the rating
// (whole stars) and tells the OnRatingChangeListener.
package com.hedgehog.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    /**
     * The number of stars and the two colours are fixed. The hedgehog RatingBar takes its star
     * count and its empty and filled star images from XML attributes.
     */
    private static final int STAR_COUNT = 5;
    private static final int FILLED = 0xffffb300;
    private static final int EMPTY = 0xffd6d6d6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * attrs is only passed on to View. None of the hedgehog RatingBar's own attributes, such as
     * star size, star images or half stars, are read here.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Clamped to 0..5. */
    public void setStar(float starCount) {
        rating = Math.max(0f, Math.min(STAR_COUNT, starCount));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    /** For tests. */
    public float getStar() {
        return rating;
    }

    /** For tests. */
    public int getStarCount() {
        return STAR_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int starSize = Math.round(28 * density);
        int width = resolveSize(starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(cell, height) * 0.45f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            starPath(cx, cy, radius);
            paint.setColor(EMPTY);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                // a part-filled star is filled from the left
                canvas.save();
                canvas.clipRect(cx - radius, cy - radius, cx - radius + 2 * radius * fill, cy + radius);
                paint.setColor(FILLED);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star around (cx, cy), its inner points at 0.4 of the radius. */
    private void starPath(float cx, float cy, float radius) {
        star.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = cellWidth();
            int touched = cell <= 0 ? 0 : (int) Math.ceil((event.getX() - getPaddingLeft()) / cell);
            float newRating = Math.max(1, Math.min(STAR_COUNT, touched));
            if (newRating != rating) {
                setStar(newRating);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(newRating);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
