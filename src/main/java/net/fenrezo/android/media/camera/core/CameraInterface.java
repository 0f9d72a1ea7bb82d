package net.fenrezo.android.media.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the app (android.hardware.Camera): opened by JCameraView, released by the screen that
 * shows it through doStopPreview and destroyCameraInterface.
 */
public class CameraInterface {

    private static CameraInterface sInstance;

    private Camera mCamera;
    private boolean mIsPreviewing;

    public static synchronized CameraInterface getInstance() {
        if (sInstance == null) {
            sInstance = new CameraInterface();
        }
        return sInstance;
    }

    public static synchronized void destroyCameraInterface() {
        if (sInstance != null) {
            sInstance.doDestroyCamera();
            sInstance = null;
        }
    }

    /**
     * Opens the back camera; false when there is none or it is in use.
     */
    public boolean doOpenCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                mCamera = null;
            }
        }
        return mCamera != null;
    }

    public void doStartPreview(SurfaceHolder holder) {
        if (mCamera == null || mIsPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            mIsPreviewing = true;
        } catch (IOException e) {
            mIsPreviewing = false;
        }
    }

    public void doStopPreview() {
        if (mCamera != null && mIsPreviewing) {
            mCamera.stopPreview();
            mIsPreviewing = false;
        }
    }

    /**
     * Takes a photo and hands it over upright (the sensor lies 90 degrees to the portrait screen); null when the
     * camera is not open or takes none (its preview stopped after the last photo), or its data is no picture.
     */
    public void takePicture(final TakePictureCallback callback) {
        if (mCamera == null) {
            callback.captureResult(null);
            return;
        }
        try {
            mCamera.takePicture(null, null, (data, camera) -> {
                mIsPreviewing = false;
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                callback.captureResult(bitmap);
            });
        } catch (RuntimeException e) {
            callback.captureResult(null);
        }
    }

    private void doDestroyCamera() {
        doStopPreview();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public interface TakePictureCallback {
        void captureResult(Bitmap bitmap);
    }
}
