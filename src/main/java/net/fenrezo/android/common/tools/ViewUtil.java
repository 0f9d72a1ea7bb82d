/*
 * Guards views against rapid repeat clicks in two independent ways. isDoubleClick keeps the last
 * accepted click time in a view tag. singleClick wraps a listener in AntiDoubleClickListener,
 * which keeps its own time and drops early clicks. canClick and setCanClick share a separate
 * Boolean tag as a manual flag. refreshText shortens text to fit a pixel width.
 */
package net.fenrezo.android.common.tools;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import net.fenrezo.android.common.R;

public class ViewUtil {

    private static final int DEFAULT_DOUBLE_DURATION = 400;// 默认防重复点击时间间隔
    private static final int ALL_ID = 0;

    /**
     * A missing or non-Boolean tag counts as clickable.
     */
    public static boolean canClick(View view) {
        Object tag = view.getTag(R.id.xl_singleClick_tag);
        if (tag == null) {
            return true;
        }

        if (!(tag instanceof Boolean)) {
            return true;
        }

        return (Boolean) view.getTag(R.id.xl_singleClick_tag);
    }

    /**
     * 防双击对所有的view都生效
     */
    public static boolean isDoubleClick(View view) {
        return isDoubleClick(view, ALL_ID);
    }

    /**
     * ALL_ID matches any view. An empty id list matches nothing, so isDoubleClick then returns
     * false.
     */
    private static boolean isTargetView(@NonNull View view, @IdRes int... targetViewIds) {
        for (int targetViewId : targetViewIds) {
            if (targetViewId == ALL_ID || targetViewId == view.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 防双击对指定view（targetViewIds）生效
     */
    public static boolean isDoubleClick(@NonNull View view, @IdRes int... targetViewIds) {
        boolean needHandle = isTargetView(view, targetViewIds);
        if (!needHandle) {
            return false;
        }

        Object tag = view.getTag(R.id.anti_double_click_tag);
        long lastClickTime = tag != null ? (long) tag : 0;
        long currentTime = System.currentTimeMillis();
        // Only accepted clicks update the tag. If a click is accepted at 1000 ms, a click at 1300
        // is a double click and keeps 1000 stored, while one at 1450 is accepted and stores 1450.
        // With no tag the last time is 0, so the first click passes.
        boolean result = (currentTime - lastClickTime) >= DEFAULT_DOUBLE_DURATION;
        if (result) {
            view.setTag(R.id.anti_double_click_tag, currentTime);
        }
        return !result;
    }

    /**
     * Returns null for an empty source. Otherwise returns source plus parentString, fitted into
     * maxWidth pixels as measured by paint.
     */
    public static String refreshText(Paint paint, int maxWidth, String sourceString, String parentString, String slash) {
        if (TextUtils.isEmpty(sourceString)) {
            return null;
        }
        int textViewWidth = maxWidth;
        if (parentString == null) {
            parentString = "";
        }

        if (!TextUtils.isEmpty(parentString)) {
            textViewWidth = (int) (maxWidth - paint.measureText(parentString));
        }

        float strWidth = paint.measureText(sourceString);
        if (strWidth <= textViewWidth) {
            return sourceString + parentString;
        }
        // For example, with maxWidth 100, parentString 20 px wide and slash 10 px, the source must
        // shrink to 70 px. The loop drops one character per pass, always at least one, and stops
        // at an empty string.
        int breakTextColWidth = (int) (textViewWidth - paint.measureText(slash));
        String suffix = slash + parentString;
        // 逐字截断直到宽度放得下
        do {
            sourceString = sourceString.substring(0, sourceString.length() - 1);
        } while (sourceString.length() > 0 && paint.measureText(sourceString) > breakTextColWidth);
        return sourceString + suffix;
    }

    public static void setCanClick(View view, boolean canClick) {
        view.setTag(R.id.xl_singleClick_tag, canClick);
    }

    public static void singleClick(View view, View.OnClickListener listener) {
        singleClick(view, listener, DEFAULT_DOUBLE_DURATION);
    }

    public static void singleClick(View view, View.OnClickListener listener, int duration) {
        view.setOnClickListener(new AntiDoubleClickListener(listener, duration));
    }

    /**
     * Each singleClick call makes a new wrapper with its own time. mLastClickTime starts at 0, so
     * the first click passes.
     */
    public static class AntiDoubleClickListener implements View.OnClickListener {
        private final View.OnClickListener mDelegate;
        private final int mDuration; //毫秒
        private long mLastClickTime;

        public AntiDoubleClickListener(View.OnClickListener delegate, int duration) {
            mDelegate = delegate;
            mDuration = duration;
        }

        @Override
        public void onClick(View v) {
            long currTime = System.currentTimeMillis();
            boolean canClick = (currTime - mLastClickTime) >= mDuration;
            if (!canClick) {
                return;
            }
            //重新计时
            mLastClickTime = currTime;
            if (mDelegate != null) {
                mDelegate.onClick(v);
            }
        }

    }
}
