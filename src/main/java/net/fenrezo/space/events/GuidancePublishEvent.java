package net.fenrezo.space.events;

import androidx.annotation.k0;

import net.fenrezo.space.model.M_GuidanceResource;

public class GuidancePublishEvent {
    @k0
    public final M_GuidanceResource mEditGuidanceRes;

    public GuidancePublishEvent(M_GuidanceResource guidanceResource) {
        mEditGuidanceRes = guidanceResource;
    }
}
