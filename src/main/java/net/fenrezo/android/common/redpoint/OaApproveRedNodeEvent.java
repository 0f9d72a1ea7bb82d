package net.fenrezo.android.common.redpoint;

import androidx.annotation.j0;

/**
 * Posted on the event bus after each successful approval red node fetch.
 */
public class OaApproveRedNodeEvent {
    @j0
    public final RE_OaRedNode.WrapperDTO mRedDto;

    public OaApproveRedNodeEvent(@j0 RE_OaRedNode.WrapperDTO redDto) {
        mRedDto = redDto;
    }
}
