package net.fenrezo.commons.protocol;

/**
 * The reply type of a callback that wants no body: ReqHelper hands it the shared instance.
 */
public final class ReqCallBack$Void {
    private static final ReqCallBack$Void INSTANCE = new ReqCallBack$Void();

    private ReqCallBack$Void() {
    }

    public static ReqCallBack$Void instance() {
        return INSTANCE;
    }
}
