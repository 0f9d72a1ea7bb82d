package net.fenrezo.android.media.video.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens, previews and hands over the back camera for recording. displayRotation is a
 * Surface.ROTATION_* value: 0, 1, 2, 3 for 0, 90, 180, 270 degrees.
 */
@SuppressWarnings("deprecation")
public class CameraWrapper {

    private final NativeCamera mNativeCamera;
    private final int mDisplayRotation;

    public CameraWrapper(NativeCamera nativeCamera, int displayRotation) {
        mNativeCamera = nativeCamera;
        mDisplayRotation = displayRotation;
    }

    public Camera getCamera() {
        return mNativeCamera.getNativeCamera();
    }

    /**
     * Throws when the camera is missing or used by another app.
     */
    public void openCamera() throws RuntimeException {
        mNativeCamera.openNativeCamera();
        if (mNativeCamera.getNativeCamera() == null) {
            throw new RuntimeException("No camera found");
        }
    }

    /**
     * Unlocks the camera so that a MediaRecorder can use it.
     */
    public void prepareCameraForRecording() throws RuntimeException {
        mNativeCamera.unlockNativeCamera();
    }

    public void releaseCamera() {
        if (getCamera() == null) {
            return;
        }
        mNativeCamera.releaseNativeCamera();
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        mNativeCamera.setNativePreviewDisplay(holder);
        mNativeCamera.startNativePreview();
    }

    public void stopPreview() {
        mNativeCamera.stopNativePreview();
        mNativeCamera.clearNativePreviewCallback();
    }

    /**
     * Uses the supported preview size closest to the view's shape and turns the preview upright.
     */
    public void configureForPreview(int viewWidth, int viewHeight) {
        Camera.Parameters params = mNativeCamera.getNativeCameraParameters();
        Camera.Size previewSize = getOptimalSize(params.getSupportedPreviewSizes(), viewWidth, viewHeight);
        if (previewSize != null) {
            params.setPreviewSize(previewSize.width, previewSize.height);
        }
        mNativeCamera.updateNativeCameraParameters(params);
        mNativeCamera.setDisplayOrientation(getRotationCorrection());
    }

    public void enableAutoFocus() {
        Camera.Parameters params = mNativeCamera.getNativeCameraParameters();
        if (params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mNativeCamera.updateNativeCameraParameters(params);
        }
    }

    /**
     * 720p when the device records it, else 480p, else its high or low quality.
     */
    public CamcorderProfile getBaseRecordingProfile() {
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        }
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        return profile != null ? profile : CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
    }

    /**
     * The supported video size nearest to width x height; the requested size when the camera lists
     * none.
     */
    public int[] getSupportedRecordingSize(int width, int height) {
        Camera.Parameters params = mNativeCamera.getNativeCameraParameters();
        List<Camera.Size> sizes = params.getSupportedVideoSizes();
        if (sizes == null) {
            sizes = params.getSupportedPreviewSizes();
        }
        Camera.Size size = getOptimalSize(sizes, width, height);
        return size == null ? new int[]{width, height} : new int[]{size.width, size.height};
    }

    /**
     * Degrees to turn the camera image for the display's current rotation.
     */
    public int getRotationCorrection() {
        return getRotationCorrection(mDisplayRotation);
    }

    public int getRotationCorrection(int displayRotation) {
        return (mNativeCamera.getCameraOrientation() - displayRotation * 90 + 360) % 360;
    }

    /**
     * Closest aspect ratio first, then closest height; sizes are compared in landscape.
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int targetWidth = Math.max(width, height);
        int targetHeight = Math.min(width, height);
        double targetRatio = targetHeight == 0 ? 0 : (double) targetWidth / targetHeight;
        Camera.Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
            int heightDiff = Math.abs(size.height - targetHeight);
            if (ratioDiff < bestRatioDiff - 0.01 || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return best;
    }
}
