/*
 * An empty marker event; only its type is the signal, and it carries no data.
 */
package net.fenrezo.android.common.event;

public class ChangeAchieveShowEvent {

    public ChangeAchieveShowEvent() {
    }
}
