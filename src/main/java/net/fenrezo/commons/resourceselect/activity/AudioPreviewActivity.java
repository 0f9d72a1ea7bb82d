/*
 * Plays one audio clip on a full-screen preview, using a local path when one is given and the URL
 * otherwise. Playback runs through the shared XLAudioController singleton. onCreate registers this
 * activity as its listener and starts playing at once. The listener callbacks then track
 * readiness, swap the play/pause icon and render elapsed time, while the button toggles playback.
 * Playback pauses whenever the screen leaves the foreground, and the controller is released in
 * onDestroy.
 */
package net.fenrezo.commons.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.tools.media.XLAudioController;

public class AudioPreviewActivity extends XLBaseActivity
        implements View.OnClickListener, XLAudioController.IXLAudioListener {
    private ImageButton btn;

    /**
     * Filled by initParams and read by both onCreate and play, so it must be set before either
     * runs.
     */
    private String mAudioUrl;// 播放地址（优先本地路径）

    /**
     * Becomes true in onMediaPrepared and false in onMediaPreparing; until then a button tap only
     * shows a toast.
     */
    private boolean isPrepared = false;
    private TextView time;
    private Intent intent;

    public static void show(Activity activity, int requestCode, String url, String path) {
        Intent intent = new Intent(activity, AudioPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);

    }

    public static void show(Context context, String url, String path) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        // A non-empty path wins over the URL; if both are empty, mAudioUrl holds whatever the URL
        // extra was, possibly null.
        intent = getIntent();
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        mAudioUrl = !TextUtils.isEmpty(path) ? path : url;
    }

    @Override
    public void initViews() {
        btn = (ImageButton) bindViewWithClick(R.id.btn);
        time = (TextView) bindView(R.id.time);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) { //返回
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn) {
            if (!isPrepared) {
                showToast("还在加载中");
                return;
            }
            // The choice between pause and play goes by the controller's own isPlaying state
            // rather than a local flag, so it stays correct after onPause has paused playback.
            if (XLAudioController.getInstance().isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commons_ac_preview_audio);
        // The listener is registered before play so the preparing, prepared and start callbacks
        // reach this screen.
        XLAudioController.getInstance().setListener(this);
        XLAudioController.getInstance().play(mAudioUrl);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared controller when this screen is destroyed.
        XLAudioController.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onMediaPause() {
    }

    @Override
    public void onMediaPrepared() {
        isPrepared = true;
    }

    @Override
    public void onMediaPreparing() {
        isPrepared = false;
    }

    @Override
    public void onMediaStart() {
        btn.setImageResource(R.mipmap.ic_audio_pause_big);
    }

    @Override
    public void onMediaStop() {
        btn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    @Override
    public void onMediaTimeUpdate(int ms, int s) {
        // Elapsed milliseconds are cut to whole seconds first; for example ms = 3725000 gives 3725
        // s, so hour "1" is padded to "01", minute 62 % 60 = 2 and second 5, showing "01:02:05".
        // Hours of 10 or more keep all their digits.
        String hour = (ms / 1000) / 60 / 60 + "";
        if (hour.length() == 1)
            hour = "0" + hour;
        long minute = (ms / 1000) / 60 % 60;
        long second = (ms / 1000) % 60;
        time.setText(String.format("%s:%02d:%02d", hour, minute, second));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground pauses the clip; the icon is left as is until the controller
        // reports a stop.
        XLAudioController.getInstance().pause();
    }

    // 暂停播放
    void pause() {
        XLAudioController.getInstance().pause();
        // The icon changes right away instead of waiting for a listener callback.
        btn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    // 播放
    void play() {
        XLAudioController.getInstance().play(mAudioUrl);
        btn.setImageResource(R.mipmap.ic_audio_pause_big);
    }
}
