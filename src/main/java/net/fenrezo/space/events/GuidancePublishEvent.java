/*
 * Event carrying the guidance resource involved in publishing; because the field is marked
 * nullable, readers must allow for null.
 */
package net.fenrezo.space.events;

import androidx.annotation.Nullable;

import net.fenrezo.space.model.M_GuidanceResource;

public class GuidancePublishEvent {
    @Nullable
    public final M_GuidanceResource mEditGuidanceRes;

    public GuidancePublishEvent(M_GuidanceResource guidanceResource) {
        mEditGuidanceRes = guidanceResource;
    }
}
