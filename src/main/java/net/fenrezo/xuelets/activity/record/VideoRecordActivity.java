/*
 * Runs a full-screen portrait screen that records MP4 video from the camera and hands the file to
 * a preview screen. When the surface is created, the camera is opened. When the surface changes, a
 * preview size is picked, the camera is configured and the preview starts. The start button
 * unlocks the camera to a MediaRecorder that writes into the video cache directory, and a 100 ms
 * timer shows the elapsed time. Stop hands the camera back, releases it and opens the preview. The
 * preview's result is either returned to the caller as a resource list or resets the screen for
 * another take. The camera, recorder, chosen size and isRecording flag are shared by all of these
 * steps and by the cleanup paths.
 */
package net.fenrezo.xuelets.activity.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.VideoPreviewActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.utils.ConstantHelper;

public class VideoRecordActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private MediaRecorder mediarecorder;// 录制视频的类
    private SurfaceView surfaceView = null;// 显示视频的控件
    // 用来显示视频的一个接口
    private SurfaceHolder mSurfaceHolder;
    /**
     * Serves both as the request code for the preview screen and as the result code that screen
     * and this one return on acceptance.
     */
    private final static int PREVIEW = 1;
    public int defaultRotateDegree = 90;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private Handler handler = new Handler();
    private Camera camera = null;
    /**
     * Screen height divided by width, set in initViewParams.
     */
    private float previewRate = -1f;
    /**
     * Cached after the first pick in initCamera, so later surface changes reuse it. It also sets
     * the recorder's video size.
     */
    private Camera.Size size = null;
    /**
     * Empty until startVideo names the output file; stopVideo opens the preview only when it is
     * set.
     */
    private String mp4Name = "";
    /**
     * -1 means no recording has started, and the timer task skips its update.
     */
    long start_time = -1;
    /**
     * True while the camera is unlocked and attached to the recorder. Cleanup paths check it to
     * know whether lock() is needed before release.
     */
    private boolean isRecording = false;
    TextView time;
    TextView cancel;
    private ImageButton startBtn;
    ImageButton stopBtn;
    /**
     * Starts the screen for a result. On acceptance the caller gets result code PREVIEW with a
     * "path" extra and an "imagehelpers" list.
     */
    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Returns the default display's size in pixels. If the window manager or display is missing,
     * it shows a short toast and returns a Point of 0,0.
     */
    private static Point getScreenMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Toast.makeText(context, "WMGR", Toast.LENGTH_SHORT).show();
            return new Point();
        } else {
            Display display = windowManager.getDefaultDisplay();
            if (display == null) {
                Toast.makeText(context, "Display", Toast.LENGTH_SHORT).show();
                return new Point();
            } else {
                int w_screen = display.getWidth();
                int h_screen = display.getHeight();
                return new Point(w_screen, h_screen);
            }
        }

    }

    /**
     * With the 0,0 fallback this is a float 0/0, which gives NaN rather than throwing.
     */
    private static float getScreenRate(Context context) {
        Point P = getScreenMetrics(context);
        float H = P.y;
        float W = P.x;
        return H / W;
    }

    /**
     * Picks a preview size, sets the focus mode and applies the display rotation. It returns at
     * once if no camera is open.
     */
    private void initCamera() {
        if (camera == null)
            return;
        final CameraSizeComparator sizeComparator = new CameraSizeComparator(this);
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        // 从相机支持的分辨率中计算出最适合的预览界面尺寸
        Collections.sort(sizeList, sizeComparator);
        if (size == null) {
            // In width order, the first size is taken. A later size replaces it only if it is at
            // least as wide and as tall, and the loop stops once the current pick reaches 640x480.
            // For 320x240, 640x480, 1280x720 the loop takes 320x240, then 640x480, then stops.
            for (int i = 0; i < sizeList.size(); i++) {
                if (size == null || sizeList.get(i).width >= size.width && sizeList.get(i).height >= size.height) {
                    size = sizeList.get(i);
                    if (size.width >= 640 && size.height >= 480) {
                        break;
                    }
                }
            }
        }
        if (size == null) {
            size = sizeList.get(0);
        }
        List<String> mSupportedFocusMode = parameters.getSupportedFocusModes();
        // Continuous video focus is preferred, then auto. If neither is supported, the camera's
        // current focus mode is left in place.
        if (mSupportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (mSupportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        parameters.set("orientation", "portrait");
        // The same degree value is also given to the recorder as its orientation hint, so preview
        // and file rotate alike.
        camera.setDisplayOrientation(mCameraRotateDegree);
        camera.setParameters(parameters);
    }

    /**
     * Set in onCreate to 270 for device models in VIDEO_ROTATION_LIST, and to 90 otherwise.
     */
    private int mCameraRotateDegree;

    /**
     * The start and stop listeners are attached in onCreate after this returns, because startBtn
     * and stopBtn are only found here.
     */
    private void initUI() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        startBtn = (ImageButton) findViewById(R.id.start_btn);
        stopBtn = (ImageButton) findViewById(R.id.stop_btn);
        stopBtn.setVisibility(View.GONE);
        SurfaceHolder holder = surfaceView.getHolder();// 取得holder
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);// 一直工作
        holder.addCallback(this); // holder加入回调接口
        cancel = (TextView) findViewById(R.id.back_txt);
        cancel.setOnClickListener(this);
        time = (TextView) findViewById(R.id.time_txt);
    }

    /**
     * Fits the view to the screen width and scales its height by the camera size's width/height
     * ratio, since the landscape camera frame is shown rotated. For a 1080 px wide screen and
     * 640x480, the height is 1080*640/480 = 1440.
     */
    private void initViewParams() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = getScreenMetrics(this);
        params.width = p.x;
        if (size != null) {
            params.height = p.x * size.width / size.height;
        } else {
            params.height = p.y;
        }
        previewRate = getScreenRate(this);
        surfaceView.setLayoutParams(params);
    }

    /**
     * A RuntimeException while stopping or releasing is swallowed. The finally block always clears
     * the field, so repeat calls only clear the holder.
     */
    private void releaseCamera() {
        mSurfaceHolder = null;
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            }
        } catch (RuntimeException e) {
            return;
        } finally {
            camera = null;
        }
    }

    // 释放资源方法
    private void releaseMediaRecorder() {
        if (mediarecorder != null) {
            mediarecorder.release();
            mediarecorder = null;
        }
    }

    /**
     * stopTimer runs first so that only one timer runs. The task runs on the Timer thread, which
     * is why it goes through uploadTime to reach the view.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (start_time != -1L) {
                    long time = System.currentTimeMillis() - start_time;
                    uploadTime(time);
                }
            }

        };
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * The camera must stop its preview and be unlocked before setCamera, or the recorder cannot
     * take it over. Any failure here is reported as a missing permission and closes the screen.
     */
    final void startVideo() {
        try {
            mediarecorder = new MediaRecorder();
            if (camera != null) {
                camera.stopPreview();
                camera.unlock();
                mediarecorder.setCamera(camera);
                isRecording = true;
            }
            // 这两项需要放在setOutputFormat之前
            mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediarecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediarecorder.setOrientationHint(mCameraRotateDegree);
            // 视频录制格式
            mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 这两项需要放在setOutputFormat之后
            mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (size != null)
                mediarecorder.setVideoSize(size.width, size.height);
            // The bit rate is 720*480*30 = 10,368,000 bits per second, whatever size was chosen.
            mediarecorder.setVideoEncodingBitRate(720 * 480 * 30);
            mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The current time in milliseconds is the file name, so each take gets its own file in
            // the cache root.
            mp4Name = CacheFileUtils.getCacheVideoRootPath() + "/" + System.currentTimeMillis() + ".mp4";
            mediarecorder.setOutputFile(mp4Name);
            // 准备、开始
            mediarecorder.prepare();
            mediarecorder.start();
            // The start time is recorded only after start() succeeds, so the timer counts from the
            // actual start of recording.
            start_time = System.currentTimeMillis();
            startTimer();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Utils.showToast(this,"你的拍照、录像权限未开启，请到设置页面开启示例课堂拍照、录像权限");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(this,"你的拍照、录像权限未开启，请到设置页面开启示例课堂拍照、录像权限");
            finish();
        }
    }

    // 停止计时器
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (time != null)
            time.setVisibility(View.GONE);


    }

    // 停止录像
    final void stopVideo() {
        // stop() must come before release(). lock() takes the camera back from the recorder before
        // it is released. An exception at any step cleans up, shows a message and closes the screen.
        try {
            // Stop recording
            if (mediarecorder != null) {
                mediarecorder.stop();
                mediarecorder.release();
                mediarecorder = null;
            }
            if (camera != null) {
                camera.lock();
                releaseCamera();
                isRecording = false;
            }
            if (!TextUtils.isEmpty(mp4Name)) {
                // The preview's answer arrives in onActivityResult under request code PREVIEW.
                VideoPreviewActivity.show(this, PREVIEW, "", mp4Name, true);
            }
            stopTimer();
            releaseCamera();
        } catch (RuntimeException e) {
            // Includes the IllegalStateException that stop() throws.
            e.printStackTrace();
            abortVideo();
        }
    }

    /**
     * Frees the recorder first, then takes the camera back only if it was handed to the recorder.
     * A failing lock() is ignored so the rest of the cleanup still runs. The screen then closes
     * with a message that the recording was too short.
     */
    private void abortVideo() {
        releaseMediaRecorder();
        if (isRecording && camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
        isRecording = false;
        stopTimer();
        releaseCamera();
        Utils.showToast(this, "录制时间太短，请重新录制");
        finish();
    }

    /**
     * Posts to the handler created with the activity on the main thread, because only that thread
     * may touch the TextView. For 125400 ms this gives 125 s, shown as "02:05".
     */
    final void uploadTime(final long ms) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (time != null) {
                    int seconds = (int) ms / 1000 % 60;
                    int minutes = (int) ms / 1000 / 60;

                    time.setText(String.format("%02d:%02d", minutes, seconds));
                    time.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the preview, resets the clock and shows the
        // start button again for a new take.
        if (PREVIEW == requestCode) {
            if (resultCode != PREVIEW) {
                time.setText("00:00");
                startBtn.setVisibility(View.VISIBLE);
            } else if (resultCode == PREVIEW) {
                // The recorded path is wrapped as one resource of file type "4" and added back
                // into the same intent as the "imagehelpers" list, which is returned to the
                // caller.
                String path = data.getStringExtra("path");
                if (!TextUtils.isEmpty(path)) {
                    M_Resource mResource = new M_Resource();
                    mResource.setPath(new File(path));
                    mResource.setFiletype("4");
                    List<ResourceHelper> imageHelpers = new ArrayList<>();
                    ResourceHelper resource = new ResourceHelper();
                    resource.setResource(mResource);
                    imageHelpers.add(resource);
                    data.putExtra("imagehelpers", (ArrayList) imageHelpers);
                }
                setResult(PREVIEW, data);// 返回其他页面
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_txt:
                // The back text leaves without a result, so the caller sees RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //隐藏底部虚拟按键
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().setAttributes(params);

        setContentView(R.layout.activity_video_preview_record);
        mCameraRotateDegree = Utils.isContains(ConstantHelper.VIDEO_ROTATION_LIST, Build.MODEL) ? 270 : 90;
        initUI();
        startBtn.setOnClickListener(new ButtonClickListener(this));
        stopBtn.setOnClickListener(new ButtonClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
        stopTimer();
    }

    @Override
    public void onPause() {
        // Only the timer stops here; the camera and recorder are freed when the surface is
        // destroyed.
        stopTimer();
        super.onPause();
    }

    /**
     * Runs after surfaceCreated has opened the camera. It configures the camera, attaches this
     * surface, starts the preview, then resizes the view to the chosen size. Any failure frees the
     * camera and closes the screen.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                initCamera();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                initViewParams();
            } catch (Exception e) {
                e.printStackTrace();
                releaseCamera();
                Utils.showToast(this,"你的拍照、录像权限未开启，请到设置页面开启示例课堂拍照、录像权限");
                finish();
            }
            this.mSurfaceHolder = holder;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        try {
            // Frees any camera left from an earlier surface before opening a new one, since an
            // open camera cannot be opened again.
            releaseCamera();
            // With exactly two cameras, the camera is opened by the back-facing constant.
            // Otherwise Camera.open() takes the first back-facing camera.
            if (Camera.getNumberOfCameras() == 2) {//有前后摄像头
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                camera = Camera.open();
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            releaseCamera();
            finish();
            Utils.showToast(this,"你的拍照、录像权限未开启，请到设置页面开启示例课堂拍照、录像权限");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // During a take, the camera is still held by the recorder, so it is locked back before the
        // recorder and camera are released in that order.
        if (isRecording && camera != null)
            camera.lock();
        releaseMediaRecorder();
        releaseCamera();

    }
}
