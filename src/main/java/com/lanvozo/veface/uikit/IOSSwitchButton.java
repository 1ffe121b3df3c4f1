/*
 * Draws an iOS-style switch entirely in onDraw, with no drawables. A single progress value from 0
 * to 1 sets the track colour, the size of the white inner face and the thumb position. setChecked
 * is the only place that changes that value: it animates it when the view is attached and jumps
 * straight to the end otherwise. onMeasure supplies a default size of 51 by 31 dp plus padding.
 */
package com.lanvozo.veface.uikit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * iOS 风格的开关。A click toggles it as CompoundButton does; the thumb slides to the new side and
 * the track fades from grey to green.
 */
public class IOSSwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;
    private static final int BORDER_WIDTH_DP = 2;
    private static final int ANIMATION_DURATION = 200;

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
    private static final int COLOR_BACKGROUND = Color.WHITE;
    private static final int COLOR_THUMB = Color.WHITE;
    private static final int COLOR_THUMB_SHADOW = Color.parseColor("#33000000");

    private Paint mPaint;
    private RectF mRect;
    private float mBorderWidth;
    /**
     * 0 is fully off (thumb left), 1 fully on (thumb right).
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public IOSSwitchButton(Context context) {
        super(context);
        init();
    }

    public IOSSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRect = new RectF();
        mBorderWidth = UIUtils.dip2px(getContext(), BORDER_WIDTH_DP);
        // The checked state set from XML arrives in the super constructor before init runs, so
        // progress is synced to it here.
        mProgress = isChecked() ? 1 : 0;
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default plus padding unless the parent's spec is EXACTLY, or
        // AT_MOST with a smaller limit.
        int width = resolveSize(UIUtils.dip2px(getContext(), DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(UIUtils.dip2px(getContext(), DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The listener is told by CompoundButton before the slide starts. The slide goes to the state
     * the button holds afterwards, because a listener may set it back from inside this call.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // CompoundButton's constructor calls this before init has run.
        if (mPaint == null) {
            return;
        }
        // Cancelling keeps mProgress wherever the last slide stopped, so a quick second toggle
        // reverses from there instead of jumping.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = isChecked() ? 1 : 0;
        // A view that is not on screen yet jumps straight to the end.
        if (mProgress == target || getWindowToken() == null) {
            mProgress = target;
            invalidate();
            return;
        }
        // The slide starts from the current progress, so a reversal at 0.6 runs from 0.6 back to 0
        // rather than from 1.
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the content height as the corner radius gives the track semicircular ends.
        float radius = height / 2;
        float border = mBorderWidth;

        // 轨道：关时灰色描边的白底，开时绿色填满
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blendColor(COLOR_OFF, COLOR_ON, mProgress));
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The white face shrinks about the centre as progress rises, so at 0 only a grey ring of
        // border width shows; at 0.5 it covers half the inner size, and at 1 it vanishes and the
        // track is fully green.
        float innerScale = 1 - mProgress;
        if (innerScale > 0) {
            float innerWidth = (width - border * 2) * innerScale;
            float innerHeight = (height - border * 2) * innerScale;
            float centerX = left + width / 2;
            float centerY = top + height / 2;
            mPaint.setColor(COLOR_BACKGROUND);
            mRect.set(centerX - innerWidth / 2, centerY - innerHeight / 2, centerX + innerWidth / 2, centerY + innerHeight / 2);
            canvas.drawRoundRect(mRect, innerHeight / 2, innerHeight / 2, mPaint);
        }

        // 滑块
        float thumbRadius = radius - border;
        // The thumb travels width minus height: at the default 51 by 31 dp that is 20 dp, so at
        // progress 0.5 its centre sits 10 dp right of its off position.
        float thumbCenterX = left + radius + (width - height) * mProgress;
        float thumbCenterY = top + radius;
        mPaint.setColor(COLOR_THUMB_SHADOW);
        // The shadow circle is drawn first and shifted down by half the border, so only its lower
        // edge shows beneath the thumb.
        canvas.drawCircle(thumbCenterX, thumbCenterY + border / 2, thumbRadius, mPaint);
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(thumbCenterX, thumbCenterY, thumbRadius, mPaint);
    }

    /**
     * Blends each ARGB channel linearly and truncates the result; a channel going from 200 to 100
     * at ratio 0.25 gives 175.
     */
    private static int blendColor(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
