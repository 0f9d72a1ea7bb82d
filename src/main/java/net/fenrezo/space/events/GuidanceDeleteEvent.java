package net.fenrezo.space.events;

import androidx.annotation.k0;

import net.fenrezo.space.model.M_GuidanceResource;

public class GuidanceDeleteEvent {
    @k0
    public final M_GuidanceResource mEditGuidanceRes;

    public GuidanceDeleteEvent(M_GuidanceResource guidanceResource) {
        mEditGuidanceRes = guidanceResource;
    }
}
