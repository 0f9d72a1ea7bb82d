/*
 * Holds the views of one participant tile: a container for a video render view, name labels,
 * microphone icons and an avatar. The constructor inflates the tile without a parent and never
 * adds it to this FrameLayout, so callers use getView(). setVideoEnable switches between the video
 * layout and the no-video layout. setAudioEnable and setMicAudioVolume update the microphone icons
 * in both layouts together, so whichever layout is showing is correct.
 */
package net.fenrezo.third.woshizaixian.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.third.woshizaixian.R;

public class VideoLayout extends FrameLayout {

    private LinearLayout lyVideo;//视频view显示的容器
    private ImageView ivAudio;
    private TextView tvUserName;//带视频时显示的名字
    private TextView tvNoVideoUserName;//不带视频时显示的名字
    /**
     * Set by setAudioEnable; while it is false, volume updates are ignored so the closed-mic icon
     * stays.
     */
    private boolean isAudioEnable;//声音是否开启
    private ImageView ivNoVideoAudio;//不带视频时候显示的声音图标
    private View canvas;//渲染的view
    private View mView;//加载的layout
    private LinearLayout llAudioShow;//视频底部声音图标布局(带视频时)
    private LinearLayout llNoVideoAudioShow;//没有视频时候 声音图标布局
    private CircleImageView ivAvatar;

    private String uid;
    /**
     * Public and also set by setVideoEnable; writing it directly changes no visibility.
     */
    public boolean isVideoEnable;//摄像头是否开启

    public VideoLayout(@NonNull Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.live_video_item, null);
        tvUserName = mView.findViewById(R.id.tv_user_name);
        tvNoVideoUserName = mView.findViewById(R.id.tv_no_video_user_name);
        ivAudio = mView.findViewById(R.id.iv_audio);
        lyVideo = mView.findViewById(R.id.ly_video);
        llAudioShow = mView.findViewById(R.id.ll_audio_show);
        ivAvatar = mView.findViewById(R.id.iv_no_video_header);
        llNoVideoAudioShow = mView.findViewById(R.id.ll_no_video_audio_show);
        ivNoVideoAudio = mView.findViewById(R.id.iv_no_video_audio);
    }

    public View getView() {
        return mView;
    }

    public void setUserName(String username) {
        tvUserName.setText(username);
        tvNoVideoUserName.setText(username);
    }

    public void setAudioEnable(boolean audioEnable) {
        isAudioEnable = audioEnable;
        ivNoVideoAudio.setImageResource(audioEnable ? R.mipmap.ic_mic_normal : R.mipmap.ic_mic_close);
        ivAudio.setImageResource(isAudioEnable ? R.mipmap.ic_video_mic_normal : R.mipmap.ic_video_mic_close);
    }

    /**
     * 根据音量大小设置对应图标
     *
     * @param audioVolume 音量大小
     */
    public void setMicAudioVolume(int audioVolume) {
        // Volume is bucketed: 0 shows the plain mic, values up to 25, 50 and 75 pick those icons,
        // and anything higher picks the full one. For example, 30 selects the 50 icon and a
        // negative value selects the 25 icon.
        if (!isAudioEnable) {
            return;
        }
        if (audioVolume == 0) {
            ivNoVideoAudio.setImageResource(R.mipmap.ic_mic_normal);
            ivAudio.setImageResource(R.mipmap.ic_video_mic_normal);
        } else if (audioVolume <= 25) {
            ivNoVideoAudio.setImageResource(R.mipmap.ic_mic_volume_percent_25);
            ivAudio.setImageResource(R.mipmap.ic_video_mic_volume_percent_25);
        } else if (audioVolume <= 50) {
            ivNoVideoAudio.setImageResource(R.mipmap.ic_mic_volume_percent_50);
            ivAudio.setImageResource(R.mipmap.ic_video_mic_volume_percent_50);
        } else if (audioVolume <= 75) {
            ivNoVideoAudio.setImageResource(R.mipmap.ic_mic_volume_percent_75);
            ivAudio.setImageResource(R.mipmap.ic_video_mic_volume_percent_75);
        } else {
            ivNoVideoAudio.setImageResource(R.mipmap.ic_mic_volume_percent_100);
            ivAudio.setImageResource(R.mipmap.ic_video_mic_volume_percent_100);
        }
    }


    public View getCanvas() {
        return canvas;
    }

    /**
     * Any previous render view is removed first, so the container holds at most one.
     */
    public void setVideoView(View canvas) {
        lyVideo.removeAllViews();
        this.canvas = canvas;
        lyVideo.addView(canvas);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoEnable(boolean videoEnable) {
        isVideoEnable = videoEnable;
        lyVideo.setVisibility(isVideoEnable ? View.VISIBLE : View.GONE);
        llAudioShow.setVisibility(isVideoEnable ? View.VISIBLE : View.GONE);
        llNoVideoAudioShow.setVisibility(isVideoEnable ? View.GONE : View.VISIBLE);
        // The background, translucent black with a 15 dp top-right corner, is rebuilt on every
        // call.
        llAudioShow.setBackground(XLRoundDrawable.backGroundColor(0x99000000).setRightTopDp(15).build());
    }


    /**
     * Removes the render view and forgets it, so getCanvas returns null afterwards.
     */
    public void clearLyVideoView() {
        lyVideo.removeAllViews();
        canvas = null;
    }

    /**
     * Loading is handed to ImageManager, with the avatar view as the target.
     */
    public void setUserAvatar(String avatarUrl) {
        ImageManager.bindImage(ivAvatar, avatarUrl);
    }
}
