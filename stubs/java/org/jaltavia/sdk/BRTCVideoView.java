// Stand-in for the live-class RTC SDK's video view (org.jaltavia.sdk.BRTCVideoView): a plain view; no renderer.
package org.jaltavia.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class BRTCVideoView {
    protected Context context;
    protected View view;
    protected boolean horizontalMirror;
    protected boolean verticalMirror;
    protected BRTCDef.BRTCVideoFillMode renderMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fill;
    protected int renderRotation;

    public BRTCVideoView(Context context) {
        this.context = context;
        init();
    }

    protected void init() {
        view = new FrameLayout(context);
    }

    public View getView() {
        return view;
    }

    public void setMirror(boolean horizontalMirror, boolean verticalMirror) {
        this.horizontalMirror = horizontalMirror;
        this.verticalMirror = verticalMirror;
    }

    public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }
}
