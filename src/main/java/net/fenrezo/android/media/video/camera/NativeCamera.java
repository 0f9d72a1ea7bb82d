package net.fenrezo.android.media.video.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Thin wrapper over the back-facing android.hardware.Camera, so that the recorder can be tested
 * without one.
 */
@SuppressWarnings("deprecation")
public class NativeCamera {

    private Camera mCamera;
    private Camera.Parameters mParams;

    public Camera getNativeCamera() {
        return mCamera;
    }

    public void openNativeCamera() throws RuntimeException {
        mCamera = Camera.open(getBackFacingCameraId());
    }

    public void unlockNativeCamera() {
        mCamera.unlock();
    }

    public void releaseNativeCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public void setNativePreviewDisplay(SurfaceHolder holder) throws IOException {
        mCamera.setPreviewDisplay(holder);
    }

    public void startNativePreview() {
        mCamera.startPreview();
    }

    public void stopNativePreview() {
        mCamera.stopPreview();
    }

    public void clearNativePreviewCallback() {
        mCamera.setPreviewCallback(null);
    }

    /**
     * Cached until the next update, so several changes can be made on one copy.
     */
    public Camera.Parameters getNativeCameraParameters() {
        if (mParams == null) {
            mParams = mCamera.getParameters();
        }
        return mParams;
    }

    public void updateNativeCameraParameters(Camera.Parameters params) {
        mParams = null;
        mCamera.setParameters(params);
    }

    public void setDisplayOrientation(int degrees) {
        mCamera.setDisplayOrientation(degrees);
    }

    /**
     * Angle in degrees by which the back camera's image is turned from the device's natural
     * orientation.
     */
    public int getCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getBackFacingCameraId(), info);
        return info.orientation;
    }

    private int getBackFacingCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }
}
