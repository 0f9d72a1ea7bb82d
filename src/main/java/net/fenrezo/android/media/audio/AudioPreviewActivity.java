/*
 * Screen that plays one audio file from a URL passed in the launch intent and mirrors player
 * events in a play/pause button, a loading spinner and an elapsed-time label. show() packs the
 * name, URL, resource id and file key into extras; initParams reads them back, and onCreate starts
 * playback through the shared XLAudioController with this activity as listener. The right title
 * button can hand playback to AudioBackgroundService and close the screen, first offering to open
 * the app settings when notifications are turned off. On destroy the resource and file key are
 * passed to GuidanceResDotManager.
 */
package net.fenrezo.android.media.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.audio.background.AudioBackgroundService;
import net.fenrezo.android.media.utils.GuidanceResDotManager;

public class AudioPreviewActivity extends XLBaseActivity implements View.OnClickListener, IAudioControllerListener {

    private static final String PARAM_FILE_NAME = "PARAM_FILE_NAME";
    private static final String PARAM_FILE_URL = "PARAM_FILE_URL";
    private static final String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";
    private static final String PARAM_FILE_KEY = "PARAM_FILE_KEY";

    private ImageButton mIbBtn;
    private TextView mTvTime;
    private ProgressBar mPbLoading;

    private String mFileName;
    private String mAudioUrl;
    private String mResourceId;
    private String mFileKey;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and closes the activities above
     * it, instead of stacking a second preview.
     */
    public static void show(Context context, String fileName, String fileUrl, String resourceId, String fileKey) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAM_FILE_NAME, fileName);
        intent.putExtra(PARAM_FILE_URL, fileUrl);
        intent.putExtra(PARAM_RESOURCE_ID, resourceId);
        intent.putExtra(PARAM_FILE_KEY, fileKey);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_preview_audio);
        setStatusBarColor();
        // Uses mAudioUrl, which only initParams fills from the intent, so initParams has to have
        // run before this call.
        XLAudioController.getInstance().play(mAudioUrl, this);
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit path, whether by back, by the cancel button or after the hand-off to
        // background playback, so the resource is marked whenever the screen closes.
        GuidanceResDotManager.getInstance().consumeRes(mResourceId, mFileKey);
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mFileName = intent.getStringExtra(PARAM_FILE_NAME);

        if (!TextUtils.isEmpty(mFileName)) {
            // Strips the extension for display: "lesson.mp3" becomes "lesson". The check
            // pointIndex > 0 leaves a name with no dot (index -1) or one that starts with its only
            // dot, such as ".mp3" (index 0), as it is.
            int pointIndex = mFileName.lastIndexOf('.');
            if (pointIndex > 0) {
                mFileName = mFileName.substring(0, pointIndex);
            }
        }

        mAudioUrl = intent.getStringExtra(PARAM_FILE_URL);

        mResourceId = intent.getStringExtra(PARAM_RESOURCE_ID);
        mFileKey = intent.getStringExtra(PARAM_FILE_KEY);
    }

    @Override
    public void initViews() {
        mIbBtn = bindViewWithClick(R.id.ib_audioPreview_btn);
        mTvTime = bindView(R.id.time);
        mPbLoading = bindView(R.id.pb_audioPreview_loading);
        // The title is set only for a non-empty name; otherwise the layout's own title text stays.
        if (!TextUtils.isEmpty(mFileName)) {
            TextView mTvTitle = (TextView) findViewById(R.id.title_text);
            mTvTitle.setText(String.format("试听 %s", mFileName));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.title_right_image) {
            // An empty or missing URL is stopped here with a toast, so the background service
            // never starts without a source.
            if (TextUtils.isEmpty(mAudioUrl)) {
                ToastUtil.xToast("无效音频地址");
                return;
            }
            checkNotifyOpen();
        } else if (id == R.id.ib_audioPreview_btn) {
            // The same controller call that onCreate used, so the button toggles the playback
            // started there.
            XLAudioController.getInstance().playOrPause(mAudioUrl, this);
        }
    }

    private void checkNotifyOpen() {
        // With notifications enabled the popup is skipped and background playback starts at once.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            startListen();
            return;
        }

        new XLAlertPopup.Builder(this, getRootView())
                .setTitle("试听提示")
                .setContent("小云姐姐发现您关闭了通知，这样将无法显示试听进度，建议您打开！")
                .setNegativeText("知道了")
                .setPositiveText("去打开")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        // Positive only opens the app settings and leaves this screen open without
                        // starting background playback; negative starts it anyway, without
                        // notifications.
                        if (isPositive) {
                            DoAction.jumpToAppSettingView(AudioPreviewActivity.this);
                        } else {
                            startListen();
                        }
                    }
                }).build().show();
    }

    private void startListen() {
        // Only the display name and URL go to the service; the resource id and file key stay here
        // for onDestroy.
        AudioBackgroundService.start(this, mFileName, mAudioUrl);
        ToastUtil.xToastGreen("已切换到后台试听");
        // Closing here triggers onDestroy, which reports the resource.
        finish();
    }

    @Override
    public void onMediaStart() {
        mIbBtn.setImageResource(R.mipmap.ic_audio_pause_big);
    }

    @Override
    public void onMediaPrepared() {
        // Reverses onMediaPreparing: the spinner goes away and the button returns.
        mPbLoading.setVisibility(View.GONE);
        mIbBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaPause() {
        mIbBtn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    @Override
    public void onMediaStop() {
        mIbBtn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    @Override
    public void onMediaTimeUpdate(int currentTimeMills, int currentBufferPercentage) {
        // Integer division from milliseconds: 3725000 gives seconds 3725, minutes 62, hours "1"
        // padded to "01", then minutes 2 and seconds 5, shown as "01:02:05". Hours are padded only
        // to two digits, so 100 hours or more show three.
        long seconds = currentTimeMills / 1000;
        long minutes = seconds / 60;
        String hours = minutes / 60 + "";
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        minutes = minutes % 60;
        seconds = seconds % 60;
        mTvTime.setText(String.format("%s:%02d:%02d", hours, minutes, seconds));
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        // Hands this activity's lifecycle to the controller as the owner of this playback.
        return this;
    }

    @Override
    public void onMediaPreparing() {
        mPbLoading.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space in the layout while the spinner
        // shows.
        mIbBtn.setVisibility(View.INVISIBLE);
    }
}
