/*
 * Defines a search callback contract and a base implementation that debounces keyword changes
 * before running a search. Each searchKey call stores the keyword and cancels any pending run.
 * Empty input then clears at once, immediate input runs on the UI thread, and other input is
 * posted after a delay, tied to the lifecycle owner when one was given. The shared Runnable reads
 * the stored keyword when it fires, so only the last keyword typed within the delay is searched.
 */
package net.fenrezo.android.extension.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.concurrent.XLExecutor;

public interface SearchListener {

    /**
     * @param immediate 立即执行
     */
    void searchKey(@Nullable String keyword, boolean immediate);

    void initSearchResultView(@NonNull SearchContentView contentView);

    /**
     * 搜索监听器简单实现
     */
    public static abstract class SimpleListener implements SearchListener {
        //单位毫秒,搜索延时500
        private static final int DELAY_TIME_SHORT = 500;

        protected String mSearchKey;

        @Nullable
        protected final LifecycleOwner mLifecycleOwner;

        /**
         * Delay for non-immediate searches, starting at 500 ms; this class offers no way to change
         * it.
         */
        private long mDelayMs = DELAY_TIME_SHORT;

        public SimpleListener() {
            this(null);
        }

        public SimpleListener(@Nullable LifecycleOwner lifecycleOwner) {
            mLifecycleOwner = lifecycleOwner;
        }

        @Override
        public final void searchKey(@Nullable String keyword, boolean immediate) {
            mSearchKey = keyword;
            // Removing the pending run first collapses a burst of input into one search; e.g. "a",
            // "ab", "abc" sent within 500 ms search only "abc".
            XLExecutor.removeCallback(mSearchRun);
            if (TextUtils.isEmpty(keyword)) {
                searchEmpty();
            } else if (immediate) {
                XLExecutor.runOnUiThread(mSearchRun);
            } else {
                if (mLifecycleOwner == null) {
                    XLExecutor.runOnUiThread(mSearchRun, mDelayMs);
                } else {
                    XLExecutor.runOnUiThread(mSearchRun, mDelayMs, mLifecycleOwner);
                }
            }
        }


        protected abstract void searchActual(@NonNull String key);

        protected abstract void searchEmpty();

        private final Runnable mSearchRun = new Runnable() {
            @Override
            public void run() {
                // Reads the field at run time rather than a captured value, so the run uses the
                // newest keyword.
                if (TextUtils.isEmpty(mSearchKey)) {
                    searchEmpty();
                } else {
                    searchActual(mSearchKey);
                }
            }
        };

    }
}
