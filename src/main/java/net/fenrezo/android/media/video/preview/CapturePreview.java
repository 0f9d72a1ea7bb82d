/*
 * Ties a CameraWrapper's preview to a SurfaceHolder. Each surface size change stops any running
 * preview, sets size, focus and orientation, and starts the preview again on the holder.
 * releasePreviewResources detaches the callback and stops the preview.
 */
package net.fenrezo.android.media.video.preview;

import android.view.SurfaceHolder;

import net.fenrezo.android.media.video.camera.CameraWrapper;

/**
 * Shows the camera picture on a surface while it exists; failures go to the interface.
 */
public class CapturePreview implements SurfaceHolder.Callback {

    private final CapturePreviewInterface mInterface;
    private final CameraWrapper mCameraWrapper;
    private final SurfaceHolder mHolder;
    /**
     * The flag is set only after startPreview succeeds, so a failed start is not stopped on the
     * next change.
     */
    private boolean mPreviewRunning;

    public CapturePreview(CapturePreviewInterface capturePreviewInterface, CameraWrapper cameraWrapper, SurfaceHolder holder) {
        mInterface = capturePreviewInterface;
        mCameraWrapper = cameraWrapper;
        mHolder = holder;
        holder.addCallback(this);
        // A surface that already exists sends no new callbacks, so its preview starts now.
        if (holder.getSurface() != null && holder.getSurface().isValid() && holder.getSurfaceFrame().width() > 0) {
            surfaceChanged(holder, 0, holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
        }
    }

    /**
     * Nothing happens on creation, because the platform follows a new surface with surfaceChanged,
     * which starts the preview.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (mPreviewRunning) {
                mCameraWrapper.stopPreview();
            }
            mCameraWrapper.configureForPreview(width, height);
            mCameraWrapper.enableAutoFocus();
            mCameraWrapper.startPreview(holder);
            mPreviewRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
            mInterface.onCapturePreviewFailed();
        }
    }

    /**
     * Destruction is not handled here; the preview stops only in releasePreviewResources.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void releasePreviewResources() {
        mHolder.removeCallback(this);
        if (mPreviewRunning) {
            try {
                mCameraWrapper.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mPreviewRunning = false;
        }
    }
}
