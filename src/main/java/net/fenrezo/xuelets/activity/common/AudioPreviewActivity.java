/*
 * Previews one audio clip through the XLMediaPlayerHelper singleton. The caller passes "url" and
 * "path" extras. onCreate registers this activity as the media listener and hands the helper the
 * url when it is non-empty, otherwise the local path. The play button does nothing but show a
 * toast until onPrepared sets isPrepared, and after that it toggles between pause and start.
 * onTimeUpdate shows the current position, and onDestroy stops playback so the shared player does
 * not keep playing after the screen closes.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.xuelets.common.MediaPlayerBase.MediaPlayerBaseListener;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;

/**
 * 音频预览
 */
public class AudioPreviewActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayerBaseListener {

    /**
     * Shows ic_pause after a pause or when playback completes, and ic_play after playback starts.
     */
    private ImageButton btn;

    private TextView time;
    private String url;
    private String path;
    /**
     * Set only in onPrepared, and it guards the play button against a player that is not ready
     * yet.
     */
    private boolean isPrepared = false;
    /**
     * Kept so the tv_right2 branch can hand the original extras back to the caller.
     */
    private Intent intent;

    /**
     * @param requestCode Activity调用的请求代码
     * @param activity     调用的Activity
     * @param url          预览的音频路径
     */
    public static void show(Activity activity, int requestCode, String url, String path) {
        Intent intent = new Intent(activity, AudioPreviewActivity.class);
        // With CLEAR_TOP, an existing instance of this screen in the task has the activities above
        // it cleared, instead of a second preview being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This variant uses startActivity, so the caller gets no result back.
     */
    public static void show(Context context, String url, String path) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        url = intent.getStringExtra("url");
        path = intent.getStringExtra("path");
    }

    @Override
    public void initViews() {
        TextView tv_title = (TextView) bindView(R.id.tv_title);
        ImageButton ib_cancel = (ImageButton) bindViewWithClick(R.id.ib_cancel);

        tv_title.setText("试听");
        ib_cancel.setImageResource(R.mipmap.ic_navigation_arrow_white_back);

        tv_title.setVisibility(View.VISIBLE);
        ib_cancel.setVisibility(View.VISIBLE);

        btn = (ImageButton) bindViewWithClick(R.id.btn);
        time = (TextView) bindView(R.id.time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (!isPrepared) {
                    showToast("还在加载中");
                } else {
                    // The helper's current playing state decides the direction of the toggle, so
                    // the button stays correct even if playback was changed elsewhere.
                    if (XLMediaPlayerHelper.getInstance(this).getMediaPlayerBase().isPlaying()) {
                        XLMediaPlayerHelper.getInstance(this).pauseMedia();
                        btn.setImageResource(R.mipmap.ic_pause);
                    } else {
                        XLMediaPlayerHelper.getInstance(this).startMedia();
                        btn.setImageResource(R.mipmap.ic_play);
                    }
                }
                break;
            case R.id.tv_right2:
                // Result code 1 together with the launching intent returns the same url and path
                // to the caller.
                setResult(1, intent);
                finish();
                break;
            case R.id.ib_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplayer_preview);
        XLMediaPlayerHelper.getInstance(this).setMediaListener(this);
        // TextUtils.isEmpty treats both null and "" as absent, so a blank url falls back to the
        // local path.
        if (!TextUtils.isEmpty(url)) {
            XLMediaPlayerHelper.getInstance(this).setMediaUrl(url);
        } else {
            XLMediaPlayerHelper.getInstance(this).setMediaPath(path);
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy tears the activity down.
        XLMediaPlayerHelper.getInstance(this).stopMedia();
        super.onDestroy();
    }


    @Override
    public void onBufferingUpdate(MediaPlayerBase mediaPlayerBase, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayerBase mediaPlayerBase) {
        // When a clip ends, the icon is reset to the same one the paused state uses.
        btn.setImageResource(R.mipmap.ic_pause);
    }

    @Override
    public void onPrepared(MediaPlayerBase mediaPlayerBase) {
        isPrepared = true;
    }

    @Override
    public void onSeekComplete(MediaPlayerBase mediaPlayerBase) {
    }

    @Override
    public void onStoped() {

    }

    /**
     * Positions arrive in milliseconds. For 3725000 ms the hour is "1", padded to "01", minute =
     * 62 % 60 = 2 and second = 3725 % 60 = 5, giving "01:02:05". Hours are not wrapped, so 100
     * hours or more prints three digits.
     */
    @Override
    public void onTimeUpdate(int nCurrentTime, int nTotalTime) {
        String hour = "" + nCurrentTime / 1000 / 60 / 60;
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        long minute = (nCurrentTime / 1000 / 60) % 60;
        long second = (nCurrentTime / 1000) % 60;

        time.setText(String.format("%s:%02d:%02d", hour, minute, second));
        time.setVisibility(View.VISIBLE);
    }
}
