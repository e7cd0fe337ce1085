/*
 * Draws a centred row of dotCount filled circles, one in the active colour, and animates that
 * highlight by reposting a Runnable on a Handler every 300 ms. The highlight walks to one end and
 * bounces back. restart clears any pending tick and starts from the left, and onDetachedFromWindow
 * stops the chain.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class WPChatLockDotsProgressBar extends View {

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler();
    private int width;
    private float dotRadius;
    private int activeDot = 0;
    private int height;

    /**
     * Gap in pixels between neighbouring dots; onDraw uses it for centring and for each step to
     * the next dot.
     */
    private int dotSpacing = 7;
    private int dotCount = 6;
    /**
     * Direction of travel of the highlight, +1 or -1, flipped at the ends by DotsAnimationTask.
     */
    private int step = 1;

    private Runnable ticker = new DotsAnimationTask();

    public WPChatLockDotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    public WPChatLockDotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WPChatLockDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        dotRadius = 8;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.parseColor("#000000"));
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(Color.parseColor("#F0E8D0"));
        restart();
    }

    public void restart() {
        // -1 makes the first tick land on dot 0 while step is 1.
        activeDot = -1;
        // Removing before posting keeps a single ticker chain alive, so restart never speeds up
        // the animation.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // centerX starts at the first dot's centre. For width 200, 6 dots of radius 8 and
        // spacing 7: (200 - 96 - 35) / 2 + 8 = 42.5.
        float centerX = (width - dotRadius * 2 * dotCount - (dotCount - 1) * dotSpacing) / 2 + dotRadius;
        // Integer division: a height of 17 gives y = 8.
        float y = height / 2;
        for (int i = 0; i < dotCount; i++) {
            canvas.drawCircle(centerX, y, dotRadius, (i == activeDot) ? activePaint : inactivePaint);
            centerX = centerX + dotRadius * 2 + dotSpacing;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is set to the dot diameter plus vertical padding, whatever the height spec
        // allows; width takes the full spec size.
        height = (int) (dotRadius * 2) + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(width, height);
    }

    /**
     * Nothing is invalidated or remeasured here, so the new count first shows on the next tick's
     * redraw.
     */
    public void setDotsCount(int numOfDots) {
        dotCount = numOfDots;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(ticker);
    }

    // moves the active dot back and forth across the row
    class DotsAnimationTask implements Runnable {

        @Override
        public void run() {
            // With 6 dots the highlight runs 0,1,2,3,4,5; the step to 6 exceeds 5, so it jumps to
            // 4 with step -1 and falls to 0; the step to -1 resets it to 1 with step 1.
            activeDot += step;
            if (activeDot < 0) {
                activeDot = 1;
                step = 1;
            } else if (activeDot > dotCount - 1) {
                // With fewer than two dots the highlight stays on 0 instead of bouncing.
                if ((dotCount - 2) >= 0) {
                    activeDot = dotCount - 2;
                    step = -1;
                } else {
                    activeDot = 0;
                    step = 1;
                }
            }
            invalidate();
            // Reposts itself every 300 ms until the view leaves its window.
            handler.postDelayed(ticker, 300);
        }
    }
}
