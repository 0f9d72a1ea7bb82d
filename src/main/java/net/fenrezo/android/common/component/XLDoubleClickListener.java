/*
 * Classifies each triggerClick call as a single or double click by the time since the previous
 * call.
 */
package net.fenrezo.android.common.component;

/**
 * 双击响应类
 * 使用：
 * private XLDoubleClickListener mClickHandler = new XLDoubleClickListener() {
 *
 * protected void onSingleClick() {
 * replaceMust();
 * }
 *
 * protected void onDoubleClick() {
 * recoverMust();
 * }
 * };
 * <p>
 * switchButton.setOnClickListener(new View.OnClickListener() {
 *
 * @Override public void onClick(View view) {
 * mClickHandler.triggerClick();
 * }
 * });
 */

public abstract class XLDoubleClickListener {

    public static final long TIME_SHORT = 300;
    public static final long TIME_MIDDLE = 1000;
    public static final long TIME_LONG = 2000;

    private long mLastClickTime = 0;
    private long mDuration;

    private boolean mIsClickedBefore;

    public XLDoubleClickListener() {
        this(TIME_SHORT);
    }

    public XLDoubleClickListener(long duration) {
        this.mDuration = duration;
    }

    protected abstract void onDoubleClick();

    protected abstract void onSingleClick();

    public void triggerClick() {
        long now = System.currentTimeMillis();
        // With the default 300 ms, calls at 0, 200 and 400 ms give single, double, single, since a
        // double clears mIsClickedBefore. A double always follows its own onSingleClick, which
        // fires at once rather than after waiting.
        if (mIsClickedBefore && now - mLastClickTime < mDuration) {
            onDoubleClick();
            mIsClickedBefore = false;
        } else {
            mIsClickedBefore = true;
            onSingleClick();
        }

        // Updated on every call, so the gap is measured from the latest tap.
        mLastClickTime = now;
    }
}
