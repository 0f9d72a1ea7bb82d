/*
 * Carries a position index; currentPos stays -1 when the no-argument constructor is used.
 */
package net.fenrezo.xuelets.challenge.event;

public class ChallengePosChangeEvent {

    public int currentPos = -1;

    public ChallengePosChangeEvent(int currentPos) {
        this.currentPos = currentPos;
    }

    public ChallengePosChangeEvent() {
    }
}
