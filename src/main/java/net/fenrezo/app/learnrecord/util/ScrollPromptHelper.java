/*
 * Feeds queued prompts to a listener one at a time on the UI thread. The constructor starts a
 * self-rescheduling loop: every 500 the runnable takes at most one entry from the queue and passes
 * it on if it is non-empty, then schedules itself again. addPrompt may be called from any thread,
 * as LinkedBlockingQueue is thread-safe. On ON_DESTROY isStop is set, so the loop ends at its next
 * reschedule.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.LinkedBlockingQueue;

import net.fenrezo.android.core.concurrent.XLExecutor;

public class ScrollPromptHelper implements LifecycleObserver {
    private boolean isStop;

    private OnPromptListener mOnPromptListener;
    private LinkedBlockingQueue<CharSequence> mQueue = new LinkedBlockingQueue<>();

    /**
     * poll returns null on an empty queue, which isEmpty treats as empty, so idle ticks only
     * reschedule. Three prompts added together come out over three ticks.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            CharSequence poll = mQueue.poll();
            if (!TextUtils.isEmpty(poll)) {
                if (mOnPromptListener != null) {
                    mOnPromptListener.onPrompt(poll);
                }
            }
            // reschedule the next poll
            ScrollPromptHelper.this.run();
        }
    };

    private LifecycleOwner lifecycleOwner;

    public ScrollPromptHelper(LifecycleOwner owner, OnPromptListener onPromptListener) {
        lifecycleOwner = owner;
        lifecycleOwner.getLifecycle().addObserver(this);
        mOnPromptListener = onPromptListener;
        isStop = false;
        run();
    }

    /**
     * Checking isStop before scheduling is what ends the loop after stop.
     */
    private void run() {
        if (isStop) {
            return;
        }
        XLExecutor.runOnUiThread(mRunnable, 500, lifecycleOwner);
    }

    public void addPrompt(CharSequence charSequence) {
        mQueue.add(charSequence);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop(LifecycleOwner owner) {
        isStop = true;
        owner.getLifecycle().removeObserver(this);
    }

    public interface OnPromptListener {
        void onPrompt(CharSequence chars);
    }

}
