/*
 * Event carrying the edited guidance resource after an update; the nullable marking means
 * listeners should check it before use.
 */
package net.fenrezo.space.events;

import androidx.annotation.Nullable;

import net.fenrezo.space.model.M_GuidanceResource;

public class GuidanceUpdateEvent {
    @Nullable
    public final M_GuidanceResource mEditGuidanceRes;

    public GuidanceUpdateEvent(M_GuidanceResource editGuidanceRes) {
        mEditGuidanceRes = editGuidanceRes;
    }
}
