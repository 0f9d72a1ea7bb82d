/*
 * Inflates its layout, wires the close, pick and capture views to listener fields, and drives the
 * shared CameraInterface through the view and surface lifecycles. Attaching opens the camera, and
 * the preview starts from whichever comes second, the attach or the surface creation. Destroying
 * the surface stops the preview. A capture disables the button until CameraInterface hands back a
 * bitmap, then reports the bitmap or an error. All listeners are optional, and with one missing
 * its event is dropped.
 */
package net.fenrezo.android.media.camera.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import net.fenrezo.android.media.R;
import net.fenrezo.android.media.camera.core.listener.ClickListener;
import net.fenrezo.android.media.camera.core.listener.ErrorListener;
import net.fenrezo.android.media.camera.core.listener.JCameraListener;
import net.fenrezo.android.media.widget.ShapeImageView;

/**
 * Camera screen: the preview of CameraInterface's camera, a capture button, a left (close) and a right (pick)
 * button. The camera opens when the view is attached; a camera that can't open or gives no picture is an error.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Only BUTTON_STATE_ONLY_RECORDER changes anything in setFeatures; the other two leave capture
     * shown.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final View mCaptureButton;
    private final ShapeImageView mIvRight;
    private SurfaceHolder mSurfaceHolder;
    private ClickListener mLeftClickListener;
    private ClickListener mRightClickListener;
    private ErrorListener mErrorListener;
    private JCameraListener mJCameraListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this frame, so the views found below are its children.
        LayoutInflater.from(context).inflate(R.layout.media_j_camera_view, this);
        ((SurfaceView) findViewById(R.id.sv_jCamera_preview)).getHolder().addCallback(this);
        mCaptureButton = findViewById(R.id.v_jCamera_capture);
        mIvRight = findViewById(R.id.iv_jCamera_pick);
        findViewById(R.id.iv_jCamera_close).setOnClickListener(v -> {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick();
            }
        });
        mIvRight.setOnClickListener(v -> {
            if (mRightClickListener != null) {
                mRightClickListener.onClick();
            }
        });
        mCaptureButton.setOnClickListener(v -> capture());
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        mRightClickListener = listener;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        mJCameraListener = jCameraListener;
    }

    /**
     * Which of capture and record the button offers; only capture is written, so a record-only view hides it.
     */
    public void setFeatures(int features) {
        mCaptureButton.setVisibility(features == BUTTON_STATE_ONLY_RECORDER ? GONE : VISIBLE);
    }

    public ShapeImageView getRightImageView() {
        return mIvRight;
    }

    private void capture() {
        // Disabled so a second tap can't start another capture while one is pending; the callback
        // enables it again whatever the result.
        mCaptureButton.setEnabled(false);
        CameraInterface.getInstance().takePicture(bitmap -> {
            mCaptureButton.setEnabled(true);
            // null covers a camera that is not open, that takes no picture, or whose data can't be
            // decoded.
            if (bitmap == null) {
                onError();
            } else if (mJCameraListener != null) {
                mJCameraListener.captureSuccess(bitmap);
            }
        });
    }

    private void onError() {
        if (mErrorListener != null) {
            mErrorListener.onError();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach; doOpenCamera keeps a camera that is already open instead of opening
        // it again.
        if (!CameraInterface.getInstance().doOpenCamera()) {
            onError();
            return;
        }
        // The surface can exist before a repeat attach; doStartPreview ignores calls while a
        // preview runs, so starting from both here and surfaceCreated starts it once.
        if (mSurfaceHolder != null) {
            CameraInterface.getInstance().doStartPreview(mSurfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // If the camera isn't open yet, doStartPreview returns at once and onAttachedToWindow
        // starts the preview later with the saved holder.
        CameraInterface.getInstance().doStartPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Forgets the holder so a later attach doesn't preview onto a destroyed surface; the
        // camera itself stays open.
        mSurfaceHolder = null;
        CameraInterface.getInstance().doStopPreview();
    }
}
