/*
 * A placeholder view that stores mirror, render mode, rotation and z-order settings and forwards
 * them to a target view that may be supplied later. Until a target exists, the settings are only
 * stored. setTarget replays them, so settings made before or after attaching a target both reach
 * it.
 */
package org.jaltavia.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;

/**
 * 占位视频View，将渲染设置转发给之后设置的目标View。
 */
public class ForwardingVideoView extends BRTCVideoView {

    private BRTCVideoView target = null;
    /**
     * Written only while no target is attached. setTarget replays it.
     */
    private boolean zOrderOverlay = false;

    public ForwardingVideoView(Context context) {
        super(context);
    }

    /**
     * Passing null detaches the view. Later settings are then only stored until a new target
     * arrives.
     */
    public void setTarget(BRTCVideoView target) {
        this.target = target;
        if (target == null) {
            return;
        }
        target.setMirror(horizontalMirror, verticalMirror);
        target.setRenderMode(renderMode);
        target.setRenderRotation(renderRotation);
        target.setZOrderMediaOverlay(zOrderOverlay);
    }

    public Context getAppContext() {
        return context;
    }

    @Override
    protected void init() {
        // Creates a FrameLayout that fills its parent and is centered.
        view = new FrameLayout(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void setMirror(boolean horizontalMirror, boolean verticalMirror) {
        this.horizontalMirror = horizontalMirror;
        this.verticalMirror = verticalMirror;
        if (target != null) {
            target.setMirror(horizontalMirror, verticalMirror);
        }
    }

    @Override
    public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {
        this.renderMode = mode;
        if (target != null) {
            target.setRenderMode(mode);
        }
    }

    @Override
    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
        if (target != null) {
            target.setRenderRotation(rotation);
        }
    }

    /**
     * When a target is attached, the value goes straight to it and is not stored. A later
     * setTarget with another view therefore replays the last value set while detached.
     */
    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (target != null) {
            target.setZOrderMediaOverlay(isMediaOverlay);
        } else {
            zOrderOverlay = isMediaOverlay;
        }
    }

    public BRTCVideoView getTarget() {
        return target;
    }
}
