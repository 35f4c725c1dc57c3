/*
 * Reuses the horizontal SeekBar by swapping its sides: measuring and size changes pass width and
 * height to the base class swapped, drawing turns the canvas so the horizontal track runs from
 * bottom to top, and touches are turned into progress here instead of by the base class.
 */
package norrarix.appl.imagenpaint.funPhotoEraser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that stands upright: it is drawn turned a quarter, and the height of a touch sets its
 * progress, the top being the maximum.
 */
public class VerticalSeekbar extends SeekBar {

    public VerticalSeekbar(Context context) {
        super(context);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 degree turn this shift puts the base's x of 0 at the bottom edge and x
        // equal to the height at the top.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float y = Math.max(0, Math.min(event.getY(), getHeight()));
                // With max 100 and height 400, a touch at y 100 gives 100 - 25 = 75; y is clamped
                // first, so a touch above or below the bar gives max or 0.
                setProgress(getMax() - (int) (getMax() * y / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                break;
        }
        return true;
    }
}
