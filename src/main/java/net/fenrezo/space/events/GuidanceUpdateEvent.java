package net.fenrezo.space.events;

import androidx.annotation.k0;

import net.fenrezo.space.model.M_GuidanceResource;

public class GuidanceUpdateEvent {
    @k0
    public final M_GuidanceResource mEditGuidanceRes;

    public GuidanceUpdateEvent(M_GuidanceResource editGuidanceRes) {
        mEditGuidanceRes = editGuidanceRes;
    }
}
