/*
 * Event carrying a student apply count and a flag for refreshing the main student list; both have
 * setters, so a sender can change them after construction.
 */
package net.fenrezo.space.events;

public class StudentApplyCountChangeEvent {
    private int mApplyCount;
    //是否刷新主界面的学生列表
    private boolean mIsNeedRefresh;

    /**
     * Leaves the refresh flag false; use the two-argument constructor or setNeedRefresh to ask for
     * a refresh.
     */
    public StudentApplyCountChangeEvent(int applyCount) {
        mApplyCount = applyCount;
    }

    public int getApplyCount() {
        return mApplyCount;
    }

    public boolean isNeedRefresh() {
        return mIsNeedRefresh;
    }

    public void setApplyCount(int applyCount) {
        mApplyCount = applyCount;
    }

    public void setNeedRefresh(boolean needRefresh) {
        mIsNeedRefresh = needRefresh;
    }

    public StudentApplyCountChangeEvent(int applyCount, boolean isNeedRefresh) {
        mApplyCount = applyCount;
        mIsNeedRefresh = isNeedRefresh;
    }
}
