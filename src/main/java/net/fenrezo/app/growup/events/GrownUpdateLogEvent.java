/*
 * Wraps one GrowRecordDTO, set in the constructor and held in a public field, as an update
 * payload.
 */
package net.fenrezo.app.growup.events;

import net.fenrezo.app.growup.model.GrowRecordDTO;

public class GrownUpdateLogEvent {

    public GrowRecordDTO mGrowRecordDTO;

    public GrownUpdateLogEvent(GrowRecordDTO growRecordDTO) {
        mGrowRecordDTO = growRecordDTO;
    }
}
