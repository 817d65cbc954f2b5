/*
 * Wraps CountDownTimer to track whether a countdown is running and to expose the remaining whole
 * seconds. Each tick and the finish are forwarded to one optional Callback.
 */
package cn.valrevia.hmbank.libs.utils;

import android.os.CountDownTimer;

public class CountingTimer extends CountDownTimer {
    /**
     * Becomes true on the first onTick, not in startCounting, and becomes false after onFinish.
     */
    private boolean isCounting = false;

    public CountingTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }


    @Override
    public void onTick(long millisUntilFinished) {
        isCounting = true;
        // Truncates to whole seconds, so 59,400 ms left gives 59.
        this.remain = (int) (millisUntilFinished / 1000);
        if (this.callback != null) {
            this.callback.onTick(this.remain);
        }
    }

    @Override
    public void onFinish() {
        if (this.callback != null) {
            this.callback.onFinish();
        }
        // Cleared after the callback runs, so callback code still sees isCounting as true.
        isCounting = false;
    }

    public void startCounting() {
        if (!isCounting()) {
            this.start();
        }
    }

    public boolean isCounting() {
        return isCounting;
    }

    private int remain;

    public int getRemain() {
        return remain;
    }

    private CountingTimer.Callback callback;

    public void setCallback(CountingTimer.Callback callback) {
        this.callback = callback;
    }

    public void removeCallback() {
        // After this, ticks and the finish still update the state but notify no one.
        this.callback = null;
    }

    public interface Callback {
        void onTick(int remain);

        void onFinish();
    }
}
