package net.fenrezo.space.events;

/**
 * The number of followed spaces changed by changeCount (1 or -1).
 */
public class FansCountChangeEvent {

    private int changeCount;

    public FansCountChangeEvent(int changeCount) {
        this.changeCount = changeCount;
    }

    public int getChangeCount() {
        return changeCount;
    }
}
