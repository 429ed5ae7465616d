/*
 * Draws a horizontal slider from a thumb bitmap and two nine-patch bars, and reports integer
 * progress from 0 to maxProgress. progress and thumbX, the thumb's left edge in pixels, are kept
 * in step. Layout and setProgress derive thumbX from progress, while touches derive progress from
 * thumbX and notify the listener. The view is as tall as the thumb image.
 */
package com.norvetra.flashalert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomSeekBar extends View {

    private int progress = 0, maxProgress = 100;
    private Bitmap thumbBitmap;
    private NinePatchDrawable filledDrawable, notFilledDrawable;
    /**
     * Left edge of the thumb, kept between 0 and the view width minus the thumb width.
     */
    private float thumbX = 0;
    private OnProgressChangedListener progressListener;

    public CustomSeekBar(Context context) {
        super(context);

        initDrawables();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawables();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDrawables();
    }

    // Setup required drawables.
    private void initDrawables() {
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flash_test_slider_thumb);
        notFilledDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.flash_test_slider_not_filled);
        filledDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.flash_test_slider_filled);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The unfilled bar spans 33% to 67% of the height and the filled bar 35% to 65%, so the
        // filled bar sits just inside the unfilled one.
        super.onDraw(canvas);

        // Draw the unfilled part over whole width.
        notFilledDrawable.setBounds(0, 33 * getHeight() / 100, getWidth(), 67 * getHeight() / 100);
        notFilledDrawable.draw(canvas);

        // Draw the filled section over filled portion.
        filledDrawable.setBounds(0, 35 * getHeight() / 100, (int) (thumbX + (thumbBitmap.getWidth() / 2)), 65 * getHeight() / 100);
        // The filled bar ends at the thumb's center, at thumbX plus half the thumb width.
        filledDrawable.draw(canvas);

        // Draw the thumb.
        canvas.drawBitmap(thumbBitmap, thumbX, 0, null);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Integer math: width 500, thumb 100 and progress 50 give (400 * 50) / 100 = 200.
        thumbX = (getWidth() - thumbBitmap.getWidth()) * progress / maxProgress;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is fixed to the thumb image, whatever the parent allows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), thumbBitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {

            // The touch x becomes the thumb's left edge, clamped so the thumb stays inside the
            // view.
            thumbX = event.getX();
            if (thumbX < 0) {
                thumbX = 0;
            } else if (thumbX > getWidth() - thumbBitmap.getWidth()) {
                thumbX = getWidth() - thumbBitmap.getWidth();
            }
            // Inverse of the layout formula: thumbX 200 over a 400 pixel track gives 100 * 200 /
            // 400 = 50. The listener is called on every down or move, even when progress is
            // unchanged.
            progress = (int) (maxProgress * thumbX / (getWidth() - thumbBitmap.getWidth()));

            if (progressListener != null) {
                progressListener.onProgressChanged(progress);
            }
            invalidate();
        }
        // Returning true for every event keeps the view receiving the move events of a drag.
        return true;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    // Sets the slider progress programmatically.
    public void setProgress(int progress) {
        this.progress = progress;

        // Before the first layout the width is 0; onLayout later recomputes thumbX from the stored
        // progress.
        thumbX = (getWidth() - thumbBitmap.getWidth()) * progress / maxProgress;

        invalidate();
    }

    public interface OnProgressChangedListener {
        public void onProgressChanged(int value);
    }

}
