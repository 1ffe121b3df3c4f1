/*
 * Counts a TextView up from 0 to a target. A Timer thread ticks every 32 ms, advances by a fixed
 * step, and posts each value through the given Handler. It stops once the next step would pass the
 * target.
 */
package com.lanvozo.veface.uikit.anim;

import android.os.Handler;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class ScrollNumberAnimator {
    final int STEP_TIME = 32;// ms

    Handler mUIHandler;

    TextView mTextView;

    SetTextRunnable mUIRunnable;

    long mStepNum;

    long mTargetNum;

    /**
     * The value shown on the next tick; the first tick shows 0.
     */
    long mNextStepNum = 0;

    public ScrollNumberAnimator(Handler uiHandler, TextView textView, long num, int time) {
        mUIHandler = uiHandler;
        mTextView = textView;
        mTargetNum = num;
        // time must be at least 32 ms, or the integer division by zero throws. Example: num 1000
        // and time 320 give 10 steps of 100; a step is at least 1, so small targets are reached too.
        mStepNum = Math.max(1, num / (time / STEP_TIME));
        mUIRunnable = new SetTextRunnable();
    }

    public void start() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                long nextStepNum = mNextStepNum + mStepNum;
                // With target 1000 and step 100, the ticks show 0, 100 … 900. On the eleventh tick
                // 1100 passes the target, so 1000 is shown and the timer is cancelled.
                if (nextStepNum > mTargetNum) {
                    setText(mTargetNum);
                    timer.cancel();
                } else {
                    setText(mNextStepNum);
                }
                mNextStepNum = nextStepNum;
            }
        };
        timer.schedule(task, 0, STEP_TIME);
    }

    protected void setText(long num) {
        // One runnable is reused, so if the UI thread lags, a pending post shows whichever value
        // was set last.
        mUIRunnable.setNum(num);
        mUIHandler.post(mUIRunnable);
    }

    class SetTextRunnable implements Runnable {
        long mNum;

        public void run() {
            mTextView.setText(String.valueOf(mNum));
        }

        public void setNum(long num) {
            this.mNum = num;
        }
    }
}
