/*
 * Runs one recording session from the back camera. The constructor opens the camera through the
 * wrapper and starts a preview. toggleRecording switches between startRecording and stopRecording,
 * and failures while opening, starting, stopping or previewing go to onRecordingFailed instead of
 * being thrown. Each start builds a new MediaRecorder from the fixed CaptureConfiguration, the
 * camera's recording size and its base profile, and registers this object for info events so the
 * duration and file-size limits end the capture through onInfo. releaseAllResources nulls the
 * camera wrapper, and that null is what makes toggleRecording throw afterwards.
 */
package net.fenrezo.android.media.video.recorder;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.IOException;

import net.fenrezo.android.media.video.OrientationManager;
import net.fenrezo.android.media.video.camera.CameraWrapper;
import net.fenrezo.android.media.video.configuration.CaptureConfiguration;
import net.fenrezo.android.media.video.preview.CapturePreview;
import net.fenrezo.android.media.video.preview.CapturePreviewInterface;
import net.fenrezo.android.media.video.preview.IOrientationProvider;

/**
 * Records one video from the back camera into outputPath, with the preview on previewHolder.
 * Once its resources are released it can't record again: toggleRecording then throws
 * AlreadyUsedException and a new recorder is needed.
 */
public class VideoRecorder implements MediaRecorder.OnInfoListener, CapturePreviewInterface {

    /**
     * Receives every started, success and failure callback; it is used without a null check, so it
     * must be non-null.
     */
    private final VideoRecorderInterface mRecorderInterface;
    private final String mOutputPath;
    /**
     * Created with its defaults and final, so every recording from this object uses the same
     * sizes, encoders, bitrate and limits.
     */
    private final CaptureConfiguration mCaptureConfiguration = new CaptureConfiguration();
    /**
     * Set to null only by releaseAllResources; toggleRecording reads a null here as a used-up
     * recorder.
     */
    private CameraWrapper mCameraWrapper;
    private CapturePreview mVideoCapturePreview;
    /**
     * Rebuilt on each startRecording and released before the next one, on a failed start, or in
     * releaseAllResources.
     */
    private MediaRecorder mRecorder;
    /**
     * True only between a start() that returned normally and the next stop attempt.
     */
    private boolean mRecording;
    private IOrientationProvider mOrientationProvider;

    public VideoRecorder(VideoRecorderInterface recorderInterface, String outputPath,
                         CameraWrapper cameraWrapper, SurfaceHolder previewHolder) {
        mRecorderInterface = recorderInterface;
        mOutputPath = outputPath;
        mCameraWrapper = cameraWrapper;
        try {
            // If the camera can't be opened, the failure is reported and the constructor returns
            // before building a preview, so mVideoCapturePreview stays null.
            mCameraWrapper.openCamera();
        } catch (RuntimeException e) {
            e.printStackTrace();
            mRecorderInterface.onRecordingFailed("Unable to open camera");
            return;
        }
        // The preview reports its own failures back to this object through onCapturePreviewFailed.
        mVideoCapturePreview = new CapturePreview(this, mCameraWrapper, previewHolder);
    }

    /**
     * Supplies the device orientation for the video's rotation hint; without it the display
     * rotation is used.
     */
    public void setOrientationProvider(IOrientationProvider orientationProvider) {
        mOrientationProvider = orientationProvider;
    }

    /**
     * The released check comes first; a stop from here passes a null message, which marks it as a
     * user stop.
     */
    public void toggleRecording() throws AlreadyUsedException {
        if (mCameraWrapper == null) {
            throw new AlreadyUsedException();
        }
        if (isRecording()) {
            stopRecording(null);
        } else {
            startRecording();
        }
    }

    /**
     * The flag is cleared before trying, so any failed start leaves isRecording false; it is set
     * only after start() returns.
     */
    public void startRecording() {
        mRecording = false;
        if (mCameraWrapper == null || mCameraWrapper.getCamera() == null) {
            mRecorderInterface.onRecordingFailed("Unable to record video");
            return;
        }
        try {
            // The camera is readied first, then any earlier recorder is released and a new one is
            // configured; MediaRecorder needs prepare before start.
            mCameraWrapper.prepareCameraForRecording();
            releaseRecorderResources();
            mRecorder = new MediaRecorder();
            configureMediaRecorder(mRecorder);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Frees the half-configured recorder so the next attempt begins with a new instance.
            releaseRecorderResources();
            mRecorderInterface.onRecordingFailed("Unable to record video with given settings");
            return;
        }
        mRecording = true;
        mRecorderInterface.onRecordingStarted();
    }

    /**
     * message tells why recording stopped (a limit reached); null when the user stopped it.
     */
    public void stopRecording(String message) {
        // With no running capture this returns at once, so a repeated stop or a second limit event
        // has no effect.
        if (!isRecording()) {
            return;
        }
        // Cleared before stop(), so isRecording is already false if stop throws.
        mRecording = false;
        try {
            // The recorder is not released here; it stays until the next start or
            // releaseAllResources.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid video.
            e.printStackTrace();
            // For a user stop the message is null, so the failure callback then gets null.
            mRecorderInterface.onRecordingFailed(message);
            return;
        }
        mRecorderInterface.onRecordingSuccess();
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * The camera and both sources are set before the profile or output format, as MediaRecorder
     * requires; the file, limits and listener are set before prepare runs in startRecording.
     */
    @SuppressWarnings("deprecation")
    private void configureMediaRecorder(MediaRecorder recorder) {
        CaptureConfiguration config = mCaptureConfiguration;
        recorder.setCamera(mCameraWrapper.getCamera());
        recorder.setAudioSource(config.getAudioSource());
        recorder.setVideoSource(config.getVideoSource());

        // size[0] is used as the frame width and size[1] as the height on both paths.
        int[] size = mCameraWrapper.getSupportedRecordingSize(config.getVideoWidth(), config.getVideoHeight());
        // With a base profile, its format, size, bitrate and codecs are overwritten and applied in
        // one setProfile call, so fields left untouched, such as frame rate and audio bitrate,
        // keep the profile's values; without one, each setting is applied one by one.
        CamcorderProfile profile = mCameraWrapper.getBaseRecordingProfile();
        if (profile != null) {
            profile.fileFormat = config.getOutputFormat();
            profile.videoFrameWidth = size[0];
            profile.videoFrameHeight = size[1];
            profile.videoBitRate = config.getVideoBitrate();
            profile.audioCodec = config.getAudioEncoder();
            profile.videoCodec = config.getVideoEncoder();
            recorder.setProfile(profile);
        } else {
            recorder.setOutputFormat(config.getOutputFormat());
            recorder.setVideoSize(size[0], size[1]);
            recorder.setVideoEncodingBitRate(config.getVideoBitrate());
            recorder.setAudioEncoder(config.getAudioEncoder());
            recorder.setVideoEncoder(config.getVideoEncoder());
        }
        recorder.setMaxDuration(config.getMaxCaptureDuration());
        recorder.setOutputFile(mOutputPath);
        recorder.setOrientationHint(getOrientationHint());
        // A failure to set the size limit is only logged, so recording goes on without that limit.
        try {
            recorder.setMaxFileSize(config.getMaxCaptureFileSize());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Reaching either limit then calls onInfo, which stops the capture.
        recorder.setOnInfoListener(this);
    }

    /**
     * Uses the provider's orientation when a provider is set and it reports something other than
     * ORIENTATION_NONE; in every other case the wrapper's own correction is used.
     */
    private int getOrientationHint() {
        if (mOrientationProvider != null) {
            int orientation = mOrientationProvider.getScreenOrientation();
            if (orientation != OrientationManager.ORIENTATION_NONE) {
                return mCameraWrapper.getRotationCorrection(orientation);
            }
        }
        return mCameraWrapper.getRotationCorrection();
    }

    /**
     * The field is nulled after release, so later calls do nothing.
     */
    private void releaseRecorderResources() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Stops the preview, frees the camera and the recorder. Safe to call more than once.
     */
    public void releaseAllResources() {
        // The preview is released before the camera it draws from, and the recorder last.
        if (mVideoCapturePreview != null) {
            mVideoCapturePreview.releasePreviewResources();
            mVideoCapturePreview = null;
        }
        if (mCameraWrapper != null) {
            mCameraWrapper.releaseCamera();
            // From here on toggleRecording throws AlreadyUsedException.
            mCameraWrapper = null;
        }
        releaseRecorderResources();
    }

    @Override
    public void onCapturePreviewFailed() {
        // Only reports the failure with a fixed message; recording state and resources are left as
        // they are.
        mRecorderInterface.onRecordingFailed("Unable to show camera preview");
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Other info codes are ignored; both limits end the capture through stopRecording, which
        // reports success unless stop() throws.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording("Capture stopped - Max duration reached");
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stopRecording("Capture stopped - Max file size reached");
        }
    }
}
