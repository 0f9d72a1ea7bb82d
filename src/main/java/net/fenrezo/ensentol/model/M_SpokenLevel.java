package net.fenrezo.ensentol.model;

/**
 * One score level of a speaking practice (e.g. A to D) and how many answers reached it.
 */
public class M_SpokenLevel {

    private String levelName;
    private int count;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Share of the done answers at this level, in percent like M_PracticeResult.getRightPercent:
     * truncated, and 0 with nothing done.
     */
    public int getPercent(int doneCount) {
        return doneCount == 0 ? 0 : count * 100 / doneCount;
    }
}
