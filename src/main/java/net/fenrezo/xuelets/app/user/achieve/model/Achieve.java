/*
 * Wraps a ServerAchieve with whether the user has completed it and a list row type. Every getter
 * reads through to the wrapped object, and setShowStatus writes into it, so other holders of that
 * object see the change.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

/**
 * One row of the achievement list: the server's achievement, whether the user has earned it, and
 * the row type (2 heads a group, 1 is a plain row).
 */
public class Achieve {
    /**
     * Must be non-null: every getter except isComplete, getType and setType dereferences it.
     */
    private final ServerAchieve mServerAchieve;
    private final boolean mComplete;
    /**
     * Starts at 1 for a plain row; setType(2) makes the row a group header.
     */
    private int mType = 1;

    public Achieve(ServerAchieve serverAchieve, boolean complete) {
        mServerAchieve = serverAchieve;
        mComplete = complete;
    }

    public String getId() {
        return mServerAchieve.id;
    }

    public String getTitle() {
        return mServerAchieve.title;
    }

    public String getBigIcon() {
        return mServerAchieve.getBigIcon();
    }

    public String getSummary() {
        return mServerAchieve.getSummary();
    }

    public long getCreateTime() {
        return mServerAchieve.createTime;
    }

    public String getEndTime() {
        return mServerAchieve.endTime;
    }

    public int getBackGround() {
        return mServerAchieve.backGround;
    }

    public boolean isCumulate() {
        return mServerAchieve.cumulate;
    }

    public int getLevel() {
        return mServerAchieve.level;
    }

    public int getScore() {
        return mServerAchieve.score;
    }

    public boolean isComplete() {
        return mComplete;
    }

    public boolean isShowStatus() {
        return mServerAchieve.showStatus;
    }

    /**
     * Changes the shared ServerAchieve itself, not a copy held by this row.
     */
    public void setShowStatus(boolean showStatus) {
        mServerAchieve.showStatus = showStatus;
    }

    public int getType() {
        return mType;
    }

    /**
     * Not checked; callers keep to 1 and 2 as described above.
     */
    public void setType(int type) {
        mType = type;
    }
}
