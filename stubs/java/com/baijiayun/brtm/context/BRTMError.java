// Stand-in for the live-class messaging SDK's error (com.baijiayun.brtm.context.BRTMError).
package com.baijiayun.brtm.context;

public class BRTMError extends RuntimeException {
    public BRTMError(String message) {
        super(message);
    }
}
