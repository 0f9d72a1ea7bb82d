/*
 * Immutable event carrying one fans user info object, stored as the reference given.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.FansUserInfo;

public class FansInfoChangeEvent {

    public final FansUserInfo mFansUserInfo;

    public FansInfoChangeEvent(FansUserInfo fansUserInfo) {
        mFansUserInfo = fansUserInfo;
    }
}
