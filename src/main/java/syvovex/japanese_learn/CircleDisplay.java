/*
 * Draws a ring-shaped gauge: a dimmed full disc, a full-opacity wedge for the value, and a smaller
 * filled disc on top that turns both into a ring, with the value as centered text. showValue
 * stores the value and maximum and either redraws at once or drives mPhase from 0 to 1 so the
 * wedge and number grow in. When touch is enabled, onTouchEvent maps the finger's angle around the
 * center to a stepped value and reports it to the SelectionListener. The setters only store
 * options, which take effect on the next draw.
 */
package syvovex.japanese_learn;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleDisplay extends View {

    /**
     * Called from onTouchEvent: onValueSelected on ACTION_UP and onSelectionUpdate for every other
     * touch event; both receive the stepped value and the current maximum.
     */
    public interface SelectionListener {
        void onSelectionUpdate(float val, float maxval);

        void onValueSelected(float val, float maxval);
    }

    /**
     * mPhase is the fraction from 0 to 1 that scales the drawn sweep and text; mStepSize is the
     * rounding granularity for touch selection.
     */
    private float mValue = 0f, mMaxValue = 1f, mPhase = 1f, mStepSize = 1f;
    /**
     * Ring thickness as a percent of the radius: 50 leaves an inner hole half the radius wide.
     */
    private float mValueWidthPercent = 50f;
    private int mAnimDuration = 1000, mFormatDigits = 0, mDimAlpha = 80;
    private boolean mTouchEnabled = false;
    private String mUnit = "%";
    private Paint mArcPaint, mInnerCirclePaint, mTextPaint;
    private RectF mCircleBox = new RectF();
    private SelectionListener mListener;

    public CircleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(Color.parseColor("#005a6e"));
        mInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerCirclePaint.setColor(Color.WHITE);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(24f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Uses the largest centered square that fits, so the gauge stays circular in a non-square
        // view.
        float radius = Math.min(cx, cy);
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mArcPaint.setAlpha(mDimAlpha);
        canvas.drawCircle(cx, cy, radius, mArcPaint);
        mArcPaint.setAlpha(255);
        // The sweep starts at 270°, the top, and runs clockwise, so value 30 of 120 at phase 1
        // sweeps 90°. useCenter=true draws a wedge whose middle is then covered by the inner disc.
        canvas.drawArc(mCircleBox, 270f, 360f * mValue * mPhase / mMaxValue, true, mArcPaint);
        canvas.drawCircle(cx, cy, radius * (1f - mValueWidthPercent / 100f), mInnerCirclePaint);
        // With 2 digits and value 7 at phase 0.5, this gives "3.50 %".
        String text = String.format("%." + mFormatDigits + "f", mValue * mPhase) + " " + mUnit;
        // Moving the baseline down by a third of the text size roughly centers the text
        // vertically.
        canvas.drawText(text, cx, cy + mTextPaint.getTextSize() / 3f, mTextPaint);
    }

    public void showValue(float toShow, float total, boolean animated) {
        mValue = toShow;
        mMaxValue = total;
        if (animated) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(mAnimDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            mPhase = 1f;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mTouchEnabled) {
            return super.onTouchEvent(e);
        }
        // atan2(dx, upward offset) measures clockwise from the top: a touch directly right of
        // center gives 90°, and one directly left gives −90°, which the next step turns into 270°.
        double angle = Math.toDegrees(Math.atan2(e.getX() - getWidth() / 2f, getHeight() / 2f - e.getY()));
        if (angle < 0) {
            angle += 360;
        }
        // At 90° with max 100 and step 5: 90/360*100 = 25, 25/5 = 5, rounded 5, times 5 = 25.
        mValue = Math.round(angle / 360 * mMaxValue / mStepSize) * mStepSize;
        mPhase = 1f;
        invalidate();
        if (mListener != null) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                mListener.onValueSelected(mValue, mMaxValue);
            } else {
                mListener.onSelectionUpdate(mValue, mMaxValue);
            }
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setSelectionListener(SelectionListener l) {
        mListener = l;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setAnimDuration(int durationmillis) {
        mAnimDuration = durationmillis;
    }

    public void setValueWidthPercent(float percentFromTotalWidth) {
        mValueWidthPercent = percentFromTotalWidth;
    }

    public void setFormatDigits(int digits) {
        mFormatDigits = digits;
    }

    public void setDimAlpha(int alpha) {
        mDimAlpha = alpha;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public void setStepSize(float stepsize) {
        mStepSize = stepsize;
    }

    public void setTextSize(float size) {
        // Scaled by display density, so the size is in density-independent units; the constructor
        // passes 24.
        mTextPaint.setTextSize(size * getResources().getDisplayMetrics().density);
    }
}
