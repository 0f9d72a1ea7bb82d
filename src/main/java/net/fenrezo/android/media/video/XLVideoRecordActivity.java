/*
 * Runs a full-screen in-app video recorder that writes to one timestamped .mp4 file, shows a live
 * preview with a blinking-dot timer, and then shows a confirm layout to keep or retake the clip.
 * Callers go through start(), which asks for camera and audio permission before launching for a
 * result. onResume builds the VideoRecorder through bindData, and onPause stops and releases it,
 * so every resume must rebuild it. The record button toggles recording, and the recorder's
 * callbacks move the screen between the idle, recording and finished states. The result is
 * RESULT_OK with ARG_VIDEO_PATH, RESULT_CANCELED after a non-empty file is deleted, or -3301 when
 * recording fails.
 */
package net.fenrezo.android.media.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.video.camera.CameraWrapper;
import net.fenrezo.android.media.video.camera.NativeCamera;
import net.fenrezo.android.media.video.preview.IOrientationProvider;
import net.fenrezo.android.media.video.recorder.AlreadyUsedException;
import net.fenrezo.android.media.video.recorder.VideoConfirmLayout;
import net.fenrezo.android.media.video.recorder.VideoRecorder;
import net.fenrezo.android.media.video.recorder.VideoRecorderInterface;

public class XLVideoRecordActivity extends XLBaseActivity implements VideoRecorderInterface, IOrientationProvider {
    private VideoRecorder mVideoRecorder;
    private VideoConfirmLayout mConfirmLayout;
    private String mVideoPath;
    private SurfaceView mSurfaceView;
    private ImageView mRecordBtnIv;
    private TextView mTimerTv;
    private View mRecordDotView;
    private View mTimerContainer, mActionContainer;
    private OrientationManager mOrientationManager;

    /**
     * Launches for a result only when every requested permission is granted; on denial nothing
     * happens.
     */
    public static void start(final XLBaseActivity context, final int requestCode) {
        XLPermissionHelper.requestCameraAndRecordAudioPermission(context.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllPermissionGet) {
                if (isAllPermissionGet) {
                    Intent intent = new Intent(context, XLVideoRecordActivity.class);
                    context.startActivityForResult(intent, requestCode);
                }
            }
        });

    }

    /**
     * Fragment variant, so the result is delivered to the fragment's onActivityResult rather than
     * the host activity's.
     */
    public static void start(final Fragment fragment, final int requestCode) {
        XLPermissionHelper.requestCameraAndRecordAudioPermission(fragment.getView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllPermissionGet) {
                if (isAllPermissionGet) {
                    Intent intent = new Intent(fragment.getContext(), XLVideoRecordActivity.class);
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        });

    }

    @Override
    protected void initParams() {
        // The name comes from the current millis, e.g. "<millis>.mp4", and stays fixed for this
        // activity, so a retake writes over the same path.
        mVideoPath = XLFileManager.getVideoFile(XLDataType.Public, System.currentTimeMillis() + ".mp4");
    }

    @Override
    protected void initViews() {
        mSurfaceView = (SurfaceView) bindView(R.id.sv_video_preview);
        mTimerContainer = bindView(R.id.ll_video_timerContainer);
        mTimerTv = (TextView) bindView(R.id.tv_video_time);
        mRecordDotView = bindView(R.id.view_video_recordDot);
        mActionContainer = bindView(R.id.rl_video_recordContainer);
        mRecordBtnIv = (ImageView) bindViewWithClick(R.id.iv_video_recordBtn);
        mConfirmLayout = (VideoConfirmLayout) bindView(R.id.fl_video_confirmLayout);
        View cancelTv = bindViewWithClick(R.id.tv_video_cancel);
        UIUtils.trySetRippleBg(cancelTv, R.drawable.selector_transparent_gray_circle);
        change2Idle();
    }

    /**
     * Builds a fresh recorder on the same path, using the display rotation read at this moment and
     * the preview's surface holder. It is called on resume, on retake and after
     * AlreadyUsedException, because the old recorder has been released each time.
     */
    private void bindData() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mVideoRecorder = new VideoRecorder(this, mVideoPath,
                new CameraWrapper(new NativeCamera(), display.getRotation()),
                mSurfaceView.getHolder());
        mVideoRecorder.setOrientationProvider(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.hideStatusBar(this);
        setContentView(R.layout.activity_xlvideo_record);

        mOrientationManager = new OrientationManager(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_video_recordBtn) {
            toggleRecord();
        } else if (id == R.id.tv_video_cancel) {
            finishCancel();
        } else if (id == R.id.tv_video_leftText) {
            // Retake: a new recorder is needed because onRecordingSuccess released the previous
            // one.
            bindData();
            change2Idle();
        } else if (id == R.id.tv_video_rightText) {
            finishOK();
        }
    }

    private void finishCancel() {
        File file = new File(mVideoPath);
        // Only a file that exists and has content is deleted; an empty file is left in place.
        if (file.exists() && file.length() > 0) {
            file.delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishError() {
        // tells the caller that in-app recording failed
        setResult(-3301);
        finish();
    }

    private void finishOK() {
        Intent intent = new Intent();
        // XLVideoRecordEnterActivity reads this key for both in-app and system results.
        intent.putExtra("ARG_VIDEO_PATH", mVideoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishCancel();
    }

    private void toggleRecord() {
        try {
            // If the recorder cannot be reused it throws AlreadyUsedException; a new one is then
            // bound and started directly. In both paths the button icon follows isRecording()
            // after the call.
            mVideoRecorder.toggleRecording();
        } catch (AlreadyUsedException e) {
            bindData();
            mVideoRecorder.startRecording();
        }
        mRecordBtnIv.setImageResource(mVideoRecorder.isRecording() ? R.mipmap.btn_video_record_stop : R.mipmap.btn_video_record_start);
    }

    @Override
    protected void onResume() {
        mOrientationManager.start();
        // A visible confirm layout means a finished clip is being reviewed, so only its playback
        // resumes and no camera recorder is built.
        if (mConfirmLayout.getVisibility() == View.VISIBLE) {
            mConfirmLayout.resume();
        } else {
            bindData();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        mOrientationManager.stop();
        // An active recording is stopped here, and the timer and recorder are torn down, so that
        // onResume can rebuild them from scratch.
        if (mVideoRecorder.isRecording()) {
            mVideoRecorder.stopRecording(null);
        }

        customHandler.removeCallbacks(updateTimerThread);
        mVideoRecorder.releaseAllResources();
        mConfirmLayout.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mConfirmLayout.release();
        super.onStop();
    }

    @Override
    public void onRecordingFailed(String message) {
        finishError();
    }

    @Override
    public void onRecordingStarted() {
        change2Recording();
    }

    @Override
    public void onRecordingSuccess() {
        // Frees the camera as soon as the file is written, before the confirm layout starts
        // playing it.
        mVideoRecorder.releaseAllResources();
        change2Finish();
    }

    private Handler customHandler = new Handler();
    private long startTime = 0;

    private int mCount = 0;
    /**
     * Reposts itself every second on the main-thread handler until removed. For example, 125 s
     * elapsed gives 125/60 = 2 and 125%60 = 5, which shows as "02:05".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            final int secondTime = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            updateRecordingTime(secondTime / 60, secondTime % 60);
            customHandler.postDelayed(this, 1000);
        }

    };

    private void updateRecordingTime(int min, int second) {
        // The dot shows on even ticks and hides on odd ones, so it blinks once per second; mCount
        // is never reset.
        final boolean showDot = (mCount % 2 == 0);
        mCount++;
        mRecordDotView.setVisibility(showDot ? View.VISIBLE : View.INVISIBLE);
        mTimerTv.setText(String.format("%02d:%02d", min, second));
    }

    void change2Finish() {
        mTimerContainer.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.GONE);
        mActionContainer.setVisibility(View.GONE);
        // Stops the ticks so that the timer no longer updates hidden views.
        customHandler.removeCallbacks(updateTimerThread);
        mConfirmLayout.show(mVideoPath);
    }

    void change2Idle() {
        mTimerContainer.setVisibility(View.VISIBLE);
        mConfirmLayout.hide();
        mActionContainer.setVisibility(View.VISIBLE);
        mRecordDotView.setVisibility(View.VISIBLE);
        mTimerTv.setText("00:00");
        customHandler.removeCallbacks(updateTimerThread);
        mRecordBtnIv.setImageResource(R.mipmap.btn_video_record_start);

        mRecordBtnIv.setVisibility(View.VISIBLE);
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    void change2Recording() {
        mConfirmLayout.hide();
        mSurfaceView.setVisibility(View.VISIBLE);
        mActionContainer.setVisibility(View.VISIBLE);
        mRecordBtnIv.setImageResource(R.mipmap.btn_video_record_stop);
        mTimerTv.setVisibility(View.VISIBLE);
        // The first tick is posted 500 ms after startTime, so it shows 500/1000 = 0 → "00:00", and
        // later ticks land mid-second.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 500);
    }

    @Override
    public int getScreenOrientation() {
        // Given to VideoRecorder through setOrientationProvider in bindData.
        return mOrientationManager.getScreenOrientation();
    }

}
