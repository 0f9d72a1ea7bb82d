/*
 * Immutable pair of long start and end values sent as one event.
 */
package net.fenrezo.app.learnrecord.event;

public class SmartCompetDateEvent {

    public final long start;
    public final long end;

    public SmartCompetDateEvent(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
