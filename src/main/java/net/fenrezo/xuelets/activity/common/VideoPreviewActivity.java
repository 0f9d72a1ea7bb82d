/*
 * Plays one video, either from a local file or by streaming a URL, and lets the user download a
 * streamed video. initParams picks the source: a given path is kept only if the file exists;
 * otherwise the URL's last segment names a cache file, which is used if it is already present.
 * loadVideo hands the path or URI to the VideoView. onPrepared resizes the view to the video's
 * aspect ratio, and onError falls back to a download prompt or an external player. The ok button
 * returns the launching intent with result code 1.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.tools.BitmapUtils;
import net.fenrezo.commons.tools.OpenFiles;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.download.DownloadActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.Configs;
import net.fenrezo.xuelets.helper.XLApiHelper;

import org.xutils.common.Callback;

public class VideoPreviewActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    private VideoView video_view;
    private ImageButton play_video;

    /**
     * The launching intent, kept so the ok button can return it unchanged as result data.
     */
    private Intent intent;
    /**
     * Read from the intent only when no usable local path exists, so a non-empty url with an empty
     * path means the video is being streamed.
     */
    private String url;
    String path;
    /**
     * Cache location derived from the URL's last segment; it is both the file checked in
     * initParams and the download target.
     */
    String strTempPath;
    private String extension;
    /**
     * Controls visibility of the bottom bar holding the ok button; show and showCircle fill it
     * from their canDownload argument.
     */
    private boolean isOk = false;


    TextView title_right;
    ProgressBar mDownloadProgress;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Brings the play button back once playback ends so the user can start it again.
        play_video.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        play_video.setVisibility(View.VISIBLE);
        // Streaming failed and there is no local copy, so request code 41 asks whether to
        // download; onActivityResult handles the answer.
        if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(path)) {
            DialogActivity.show(this, 41, "下载确认", "", "该视频无法在线播放,您要下载吗？", "取消", -1, "确定", -1);
        } else {
            // A local file is handed to another app's player only when
            // Configs.checkWhiteListForVideo allows it and the path is an existing regular file.
            if (Configs.checkWhiteListForVideo(this) && !TextUtils.isEmpty(path) && new File(path).exists() && new File(path).isFile()) {
                try {
                    startActivity(OpenFiles.getVideoFileIntent(new File(path)));
                } catch (Exception e) {
                    showToast("该视频无法播放");
                    e.printStackTrace();
                }
            } else {
                showToast("该视频无法播放");
            }
        }

        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not go on to call onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A null player takes the same fallback as onError: offer a download when streaming,
        // otherwise try an external player.
        if (mp == null) {
            if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(path)) {
                DialogActivity.show(this, 41, "下载确认", "", "该视频无法在线播放,您要下载吗？", "取消", -1, "确定", -1);
            } else {
                if (Configs.checkWhiteListForVideo(this) && !TextUtils.isEmpty(path) && new File(path).exists() && new File(path).isFile()) {
                    try {
                        startActivity(OpenFiles.getVideoFileIntent(new File(path)));
                    } catch (Exception e) {
                        showToast("该视频无法播放");
                        e.printStackTrace();
                    }
                } else {
                    showToast("该视频无法播放");
                }
            }
        } else {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // A zero dimension is replaced by 1x1 so the ratio arithmetic below never divides by
            // zero; such a video is then treated as square.
            if (videoWidth == 0 || videoHeight == 0) {
                videoWidth = 1;
                videoHeight = 1;
            }
            int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
            // Fits the video inside the screen by cross-multiplying instead of comparing float
            // ratios. For example, a 1920x1080 video on a 1080x1920 screen compares 3686400 with
            // 1166400, so the else branch keeps width 1080 and sets height to 1080*1080/1920 = 607
            // by integer division.
            if (videoWidth * screenHeight < screenWidth * videoHeight) {
                screenWidth = videoWidth * screenHeight / videoHeight;
            } else {
                screenHeight = videoHeight * screenWidth / videoWidth;
            }
            ViewGroup.LayoutParams lp = video_view.getLayoutParams();
            // Fresh params are created when the view has none, so the computed size can still be
            // applied.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            }
            lp.width = screenWidth;
            lp.height = screenHeight;
            video_view.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left_icon:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.play_video:
                // Toggles playback; the play button is hidden while playing and shown again on
                // pause.
                if (video_view.isPlaying()) {
                    video_view.pause();
                    play_video.setVisibility(View.VISIBLE);
                } else {
                    showToast("缓存中");
                    video_view.start();
                    play_video.setVisibility(View.GONE);
                }
                break;
            case R.id.ok:
                // Result code 1 with the launch intent tells the caller that the video was
                // confirmed; VideoSelectActivity reads it for request 25.
                setResult(1, intent);
                finish();
                break;
            case R.id.title_right:
                // The download button is visible only when no local path was resolved.
                saveVideoFromUrl();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 41:
                switch (resultCode) {
                    // This is the answer from the download dialog started with code 41. Result 2
                    // passes url, path and extension to DownloadActivity with the fixed type
                    // argument "4".
                    case 2:
                        DownloadActivity.show(VideoPreviewActivity.this, url, path, extension, "4", true);
                        break;
                }
                break;
        }
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        if (intent != null) {
            extension = intent.getStringExtra("extension");
            isOk = intent.getBooleanExtra("isOk", false);
            path = intent.getStringExtra("path");
            // A path to a missing file is dropped so that the URL route is tried instead.
            if (!TextUtils.isEmpty(path) && !new File(path).exists()) {
                path = null;
            }
            if (TextUtils.isEmpty(path)) {
                url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    // The cache name is the text after the last slash; for example, a URL ending
                    // in /media/clip.mp4 is looked up as clip.mp4 in CacheFileUtils' video folder.
                    String[] strUrl = url.split("/");
                    strTempPath = CacheFileUtils.getVideosSavePath(strUrl[strUrl.length - 1]);
                }
                // An earlier download of the same URL is reused, which also hides the download
                // button in initViews.
                if (strTempPath != null && new File(strTempPath).exists()) {
                    path = strTempPath;
                }


            }

        }
    }

    @Override
    public void initViews() {
        // 标题栏
        TextView title_center = (TextView) bindView(R.id.title_center);
        title_center.setText("视频预览");
        title_center.setVisibility(View.VISIBLE);
        ImageButton left = (ImageButton) bindViewWithClick(R.id.title_left_icon);
        left.setImageResource(R.drawable.title_back);
        left.setVisibility(View.VISIBLE);


        title_right = (TextView) bindViewWithClick(R.id.title_right);
        title_right.setText("下载");

        // The download button appears only when there is nothing local to play; a local file is
        // instead passed to BitmapUtils.updateMedia.
        if (TextUtils.isEmpty(path)) {
            title_right.setVisibility(View.VISIBLE);
        } else {

            title_right.setVisibility(View.GONE);
            BitmapUtils.updateMedia(this, path);
        }

        mDownloadProgress = (ProgressBar) bindView(R.id.pb_download_progress);
        mDownloadProgress.setVisibility(View.GONE);


        // 主播放部分
        play_video = (ImageButton) bindViewWithClick(R.id.play_video);
        // 底条
        ((View) bindView(R.id.rel)).setVisibility(isOk ? View.VISIBLE : View.GONE);

        bindViewWithClick(R.id.ok);
        video_view = (VideoView) bindView(R.id.video_view);
        // Only the prepared and completion listeners are set here; loadVideo attaches the error
        // listener.
        video_view.setOnPreparedListener(this);
        video_view.setOnCompletionListener(this);
        video_view.setKeepScreenOn(true);

    }

    /**
     * Needs video_view to be bound already. Plays the resolved local path when there is one;
     * otherwise it streams url, and a null url becomes an empty URI.
     */
    private void loadVideo() {
        MediaController mediaController = new MediaController(this);
        video_view.setOnErrorListener(this);
        video_view.setMediaController(mediaController);
        //有本地路径则播放本地文件，否则在线播放
        if (!TextUtils.isEmpty(path)) {
            video_view.setVideoPath(path);
        } else {
            Uri uri = Uri.parse(url == null ? "" : url);
            video_view.setVideoURI(uri);
        }
        video_view.requestFocus();
    }

    private void saveVideoFromUrl() {
        if (!TextUtils.isEmpty(url)) {
            // Swaps the download button for a progress bar while XLApiHelper writes url into
            // strTempPath.
            title_right.setVisibility(View.GONE);
            mDownloadProgress.setVisibility(View.VISIBLE);
            XLApiHelper.getInstance(this).saveFileFromUrl(url, strTempPath, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // 下载成功
                    if (new File(strTempPath).exists()) {
                        // Success is judged by whether the target file exists, not by the result
                        // argument. path then points at that file, so the branch below hides the
                        // button; the running player keeps its stream, and path only changes later
                        // error fallbacks.
                        path = strTempPath;
                        BitmapUtils.updateMedia(VideoPreviewActivity.this, path);
                        if (TextUtils.isEmpty(path)) {
                            title_right.setVisibility(View.VISIBLE);
                        } else {
                            title_right.setVisibility(View.GONE);
                        }

                        mDownloadProgress.setVisibility(View.GONE);
                        showToast("下载成功");
                    } else {
                        // The callback reported success but no file is present, so the download
                        // button comes back for a retry.
                        title_right.setVisibility(View.VISIBLE);
                        mDownloadProgress.setVisibility(View.GONE);
                        showToast("下载失败");
                    }


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // 下载失败
                    title_right.setVisibility(View.VISIBLE);
                    mDownloadProgress.setVisibility(View.GONE);
                    showToast("下载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            showToast("下载失败");
        }


    }

    /**
     * Started for a result so requestcode reaches the caller's onActivityResult; no extension
     * extra is passed here.
     */
    public static void show(Activity activity, int requestcode, String url, String path, boolean isOk) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("isOk", isOk);
        activity.startActivityForResult(intent, requestcode);
    }

    /**
     * Started without a result; canDownload is stored under isOk, so it only controls the bottom
     * ok bar.
     */
    public static void show(Context context, String url, String path, String extension, boolean canDownload) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("extension", extension);
        intent.putExtra("isOk", canDownload);
        context.startActivity(intent);
    }

    /**
     * Same extras as the Context overload, but with FLAG_ACTIVITY_NEW_TASK instead of CLEAR_TOP,
     * which Android requires when the context is not an Activity.
     */
    public static void showCircle(Context context, String url, String path, String extension, boolean canDownload) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("extension", extension);
        intent.putExtra("isOk", canDownload);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        // loadVideo uses video_view, so it depends on the views having been bound by this point.
        loadVideo();
    }
}
