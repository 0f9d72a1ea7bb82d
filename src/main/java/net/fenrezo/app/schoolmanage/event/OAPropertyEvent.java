/*
 * Immutable event carrying an OA properties wrapper, declared non-null, plus the mIsCache flag set
 * by the sender.
 */
package net.fenrezo.app.schoolmanage.event;

import androidx.annotation.NonNull;

import net.fenrezo.app.schoolmanage.model.re.RE_OAProperties;

public class OAPropertyEvent {

    @NonNull
    public final RE_OAProperties.WarpperDTO mOAProperty;
    public final boolean mIsCache;

    public OAPropertyEvent(@NonNull RE_OAProperties.WarpperDTO oaProperty, boolean isCache) {
        mOAProperty = oaProperty;
        mIsCache = isCache;
    }
}
