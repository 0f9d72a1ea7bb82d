package net.fenrezo.android.common.redpoint;

import androidx.annotation.NonNull;

/**
 * Posted on the event bus after each successful approval red node fetch.
 */
public class OaApproveRedNodeEvent {
    @NonNull
    public final RE_OaRedNode.WrapperDTO mRedDto;

    public OaApproveRedNodeEvent(@NonNull RE_OaRedNode.WrapperDTO redDto) {
        mRedDto = redDto;
    }
}
