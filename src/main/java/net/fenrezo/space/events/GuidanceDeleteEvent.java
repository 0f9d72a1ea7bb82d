/*
 * Event carrying the guidance resource involved in a deletion; the field is marked nullable, so
 * listeners must handle null.
 */
package net.fenrezo.space.events;

import androidx.annotation.Nullable;

import net.fenrezo.space.model.M_GuidanceResource;

public class GuidanceDeleteEvent {
    @Nullable
    public final M_GuidanceResource mEditGuidanceRes;

    public GuidanceDeleteEvent(M_GuidanceResource guidanceResource) {
        mEditGuidanceRes = guidanceResource;
    }
}
