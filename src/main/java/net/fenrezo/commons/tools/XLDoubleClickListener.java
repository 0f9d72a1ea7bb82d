/*
 * Turns triggerClick calls into single or double clicks: a click within mDuration ms of an armed
 * single click becomes a double and disarms. With 300 ms, clicks at 0, 200 and 400 ms give single,
 * double, single.
 */
package net.fenrezo.commons.tools;

public abstract class XLDoubleClickListener {

    public static final long TIME_SHORT = 300;
    public static final long TIME_MIDDLE = 1000;
    public static final long TIME_LONG = 2 * 1000;


    private boolean mIsClickedBefore;
    private long mLastClickTime = 0;
    private long mDuration;

    public XLDoubleClickListener() {
        this(TIME_SHORT);
    }

    public XLDoubleClickListener(long dur) {
        this.mDuration = dur;
    }

    protected abstract void onSingleClick();

    protected abstract void onDoubleClick();

    public void triggerClick() {
        long currentClickTime = System.currentTimeMillis();
        if (!mIsClickedBefore || currentClickTime - mLastClickTime >= mDuration) {
            mIsClickedBefore = true;
            onSingleClick();
        } else {
            mIsClickedBefore = false;
            onDoubleClick();
        }
        mLastClickTime = currentClickTime;
    }


}
