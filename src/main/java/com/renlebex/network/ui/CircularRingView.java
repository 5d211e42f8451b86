/*
 * Draws a ring whose outer glow pulses: a handler loop moves mRingAlpha by 0.01 every 20 ms and
 * calls invalidate, and onDraw paints a glow stroke and then the main ring, solid blue when isOk
 * is true and radially shaded otherwise. While isClicked is true, onDraw also draws two arcs of
 * five dots. startDotAnimation reveals those dots one step every 100 ms and then starts
 * startRotationAnimation, which turns them by mRotationAngle until stopRotation clears isRotating.
 * All loops post to the one mHandler, so detaching from the window cancels them together and
 * resets the animation state.
 */
package com.renlebex.network.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class CircularRingView extends View {
    private Paint mRingPaint, mDotPaint, mGlowPaint;
    /**
     * Dots with index up to this value are visible, so -1 hides all five; startDotAnimation raises
     * it to 5.
     */
    private int mCurrentDotIndex = -1;
    private boolean isRotating = false;
    /**
     * Degrees added to every dot angle in drawLightPoints; the rotation loop wraps it back to 0 at
     * 360.
     */
    private float mRotationAngle = 0f;
    /**
     * Kept so startRotationAnimation can remove the loop it posted before.
     */
    private Runnable mRotationRunnable;

    private static final int DOT_COUNT_PER_SIDE = 5; // 单边 5 个点
    private static final float DOT_RADIUS = 12f;
    /**
     * Both the radius and the stroke width scale with view width: a width of 500 px gives a radius
     * of 200 and a stroke of 25.
     */
    private static final float RADIUS_RATIO = 0.4f;
    private static final float STROKE_WIDTH_RATIO = 0.05f;
    /**
     * onDraw draws the dots only while this is true; stopRotation sets it back to false.
     */
    public boolean isClicked = false;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the view, so every
     * loop here runs on that thread.
     */
    private Handler mHandler = new Handler();

    // 颜色定义
    private static final int DOT_COLOR = Color.parseColor("#28F3CA"); // 球心颜色
    private static final int RING_COLOR = Color.parseColor("#0177D6"); // 外圈发光颜色

    /**
     * Breathing value in 0..1 that sets both the glow colour alpha and the glow paint alpha.
     */
    private float mRingAlpha = 0.3f;
    private boolean isBreathingUp = true;

    public CircularRingView(Context context) {
        super(context);
        init();
    }

    public CircularRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Chooses the solid ring colour over the gradient in onDraw.
     */
    public boolean isOk = false;
    private void init() {
        mRingPaint = new Paint();
        mRingPaint.setColor(Color.parseColor("#10478E")); // 外圈初始颜色
        mRingPaint.setStyle(Paint.Style.STROKE);
        // onDraw sets the real stroke width on every frame, because the view size is not known
        // yet.
        mRingPaint.setStrokeWidth(0); // 初始宽度为 0
        mRingPaint.setAntiAlias(true);

        mDotPaint = new Paint();
        mDotPaint.setColor(DOT_COLOR); // 球心颜色
        mDotPaint.setAntiAlias(true);

        mGlowPaint = new Paint();
        mGlowPaint.setAntiAlias(true);
        mGlowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 启动呼吸闪烁效果
        startBreathingAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        // The radius uses width only, so in a view 500 by 800 the ring is centred at (250, 400)
        // with radius 200.
        float baseRadius = getWidth() * RADIUS_RATIO;
        mRingPaint.setStrokeWidth(getWidth() * STROKE_WIDTH_RATIO);
        int glowColor = adjustGlowColor(mRingAlpha);
        int glowGradientColor = Color.TRANSPARENT;
        float glowRadius = baseRadius * 1.25f;
        // With base radius 200 the gradient stays at glowColor out to 150 px (0.6 of 250) and
        // fades to transparent at 250, so the glow stroke at 224 lies in the fading band.
        Shader glowGradient = new RadialGradient(centerX, centerY, glowRadius, new int[]{glowColor, glowGradientColor}, new float[]{0.6f, 1f}, Shader.TileMode.CLAMP);
        mGlowPaint.setShader(glowGradient);
        // Paint alpha also scales the shader output, so the breathing value applies twice: 0.5
        // gives about a quarter of full opacity.
        mGlowPaint.setAlpha((int) (mRingAlpha * 255));
        mGlowPaint.setStyle(Paint.Style.STROKE);
        mGlowPaint.setStrokeWidth(getWidth() * STROKE_WIDTH_RATIO);
        canvas.drawCircle(centerX, centerY, baseRadius * 1.12f, mGlowPaint);

        // Clearing the shader is what lets the solid colour show, since a shader overrides the
        // paint colour; the else branch installs a fresh shader on each frame.
        if (isOk) {
            mRingPaint.setAlpha(255);
            mRingPaint.setShader(null);
            mRingPaint.setColor(Color.parseColor("#0A6FEE"));
        } else {
            int gradientStartColor = Color.parseColor("#FF1F7FF7");
            int gradientEndColor = Color.parseColor("#0F1F7FF7");
            float gradientRadius = baseRadius * 1.2f;
            // The ring stroke sits at 1/1.2 ≈ 0.83 of the gradient radius, two thirds of the way
            // from stop 0.5 to 1, so its alpha is about 255 − 0.67 × 240 ≈ 95.
            Shader gradientShader = new RadialGradient(centerX, centerY, gradientRadius, new int[]{gradientStartColor, gradientEndColor}, new float[]{0.5f, 1f}, Shader.TileMode.CLAMP);
            mRingPaint.setShader(gradientShader);
        }
        canvas.drawCircle(centerX, centerY, baseRadius, mRingPaint);

        // Offsets -90 and 90 place the two arcs at the top and the bottom of the ring.
        if (isClicked) {
            drawLightPoints(canvas, centerX, centerY, baseRadius, -90);
            drawLightPoints(canvas, centerX, centerY, baseRadius, 90);
        }
    }

    // 启动呼吸闪烁效果
    public void startBreathingAnimation() {
        // First tick after 50 ms, then every 20 ms; rising from 0.3 to 0.9 takes about 60 ticks,
        // and each later half cycle between 0.4 and 0.9 takes about 50, roughly one second.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBreathingUp) {
                    mRingAlpha += 0.01f;
                    // The ≥ and ≤ tests keep the reversal working even though repeated float
                    // additions never land exactly on 0.9 or 0.4.
                    if (mRingAlpha >= 0.9f) {
                        isBreathingUp = false;
                    }
                } else {
                    mRingAlpha -= 0.01f;
                    if (mRingAlpha <= 0.4f) {
                        isBreathingUp = true;
                    }
                }
                invalidate();
                mHandler.postDelayed(this, 20);
            }
        }, 50);
    }

    // 根据透明度调整发光颜色
    private int adjustGlowColor(float alpha) {
        int baseColor = RING_COLOR;
        // Maps 0..1 onto 0..255, so 0.5 becomes 127.
        int newAlpha = (int) (alpha * 255);
        return Color.argb(newAlpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the breathing, dot and rotation loops together. Breathing starts again on the next
        // attach.
        mHandler.removeCallbacksAndMessages(null);
        // Restores the starting values so the breathing started on the next attach begins again
        // from 0.3 and rising.
        isBreathingUp = true;
        mRingAlpha = 0.3f;
        mCurrentDotIndex = -1;
        isRotating = false;
        mRotationAngle = 0f;
        invalidate();
    }

    private void drawLightPoints(Canvas canvas, float centerX, float centerY, float baseRadius, int startAngleOffset) {
        for (int i = 0; i < DOT_COUNT_PER_SIDE; i++) {
            // Canvas y grows downward, so angles run clockwise: offset -90 gives -90, -75, …, -30
            // from the top toward the right, and offset 90 gives 90 to 150 from the bottom toward
            // the left.
            int angle = i * 15 + startAngleOffset; // 间隔为 15 度
            double radian = Math.toRadians(angle + mRotationAngle);
            float pointX = centerX + (float) Math.cos(radian) * baseRadius;
            float pointY = centerY + (float) Math.sin(radian) * baseRadius;
            // Alpha ramps with the index: i = 0 gives 51 and i = 4 gives 255, so each arc
            // brightens toward its leading dot.
            int dotAlpha = (int) (((float) (i + 1) / DOT_COUNT_PER_SIDE) * 255);
            // Dots not yet revealed are still drawn, with alpha 0, so they do not show.
            if (i <= mCurrentDotIndex) {
                mDotPaint.setAlpha(dotAlpha);
            } else {
                mDotPaint.setAlpha(0);
            }
            canvas.drawCircle(pointX, pointY, DOT_RADIUS, mDotPaint);
        }
    }

    public void startDotAnimation() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starting from -1, six ticks raise the index to 0, 1, 2, 3, 4 and 5; the tick
                // after that finds 5 and starts the rotation instead of reposting.
                if (mCurrentDotIndex < DOT_COUNT_PER_SIDE) {
                    mCurrentDotIndex++;
                    invalidate();
                    mHandler.postDelayed(this, 100);
                } else {
                    startRotationAnimation();
                }
            }
        }, 150);
    }

    public void startRotationAnimation() {
        isRotating = true;
        // A running rotation loop is replaced, not joined by a second one.
        mHandler.removeCallbacks(mRotationRunnable);
        // The runnable keeps its own counters, so each new rotation loop starts at full speed with
        // a count of zero.
        mHandler.postDelayed(mRotationRunnable = new Runnable() {
            private int rotationCount = 0;
            private float rotationSpeed = 5f;
            private float slowDownAngle = 0f;
            private boolean isSlowingDown = false;
            private final float SLOWDOWN_SPEED = 0.05f;

            @Override
            public void run() {
                // When isRotating is false the runnable does not post itself again, which ends the
                // loop.
                if (isRotating) {
                    // At 5 degrees per 10 ms tick one turn takes 72 ticks; 360 is a multiple of 5,
                    // so the angle reaches exactly 360 and resets to 0.
                    mRotationAngle += rotationSpeed;
                    if (mRotationAngle >= 360) {
                        mRotationAngle = 0;
                        rotationCount++;
                    }

                    // The slowdown begins right after the second wrap, so slowDownAngle is 0.
                    if (rotationCount == 2 && !isSlowingDown) {
                        isSlowingDown = true;
                        slowDownAngle = mRotationAngle;
                    }

                    if (isSlowingDown) {
                        float currentAngle = mRotationAngle - slowDownAngle;
                        // Relative to slowDownAngle, 0° gives speed 4, 20° gives 3, and from 40°
                        // on the floor of 2 holds; after 90° the speed returns to 5 and the count
                        // restarts, so the slowdown repeats every two wraps.
                        rotationSpeed = Math.max(2f, 4f - SLOWDOWN_SPEED * currentAngle);
                        if (currentAngle >= 90) {
                            isSlowingDown = false;
                            rotationSpeed = 5f;
                            rotationCount = 0;
                        }
                    }

                    invalidate();
                    mHandler.postDelayed(this, 10);
                }
            }
        }, 10);
    }

    public void stopRotation() {
        isClicked = false;
        // mCurrentDotIndex is left at its value, so a later startDotAnimation that finds 5 starts
        // the rotation after 150 ms without revealing the dots again.
        isRotating = false;
    }
}
