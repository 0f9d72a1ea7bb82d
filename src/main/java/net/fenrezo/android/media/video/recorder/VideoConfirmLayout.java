/*
 * Plays back a recorded video for confirmation, beside two text buttons, and fades an overlay view
 * from opaque to transparent at each start and loop. show makes the layout visible and plays a
 * file path. The host then calls pause, resume, hide and release, which forward to the player.
 * Clicks on both text views go to the hosting Context when it implements View.OnClickListener.
 */
package net.fenrezo.android.media.video.recorder;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import net.fenrezo.android.common.R;

public class VideoConfirmLayout extends FrameLayout {

    private AlphaAnimation mAlphaAnimation;
    private View mAlphaView;
    private BaseVideoView mVideoView;

    public VideoConfirmLayout(Context context) {
        this(context, null, 0);
    }

    public VideoConfirmLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. initView inflates with attachToRoot true, so the children
     * are added directly to this layout before the background color resource is applied.
     */
    public VideoConfirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.Grey_700));
    }

    private void initView(Context context,
                          AttributeSet attr) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_video_confirm, this, true);
        TextView tvVideoLeftText = root.findViewById(R.id.tv_video_leftText);
        TextView tvVideoRightText = root.findViewById(R.id.tv_video_rightText);
        // The attributes override the layout's own texts only when they are non-empty. With no
        // AttributeSet, as from the one-argument constructor, the inflated texts stay.
        if (attr != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.VideoConfirmLayout);

            String videoLeftText = typedArray.getString(R.styleable.VideoConfirmLayout_xlLeftText);
            if (!TextUtils.isEmpty(videoLeftText)) {
                tvVideoLeftText.setText(videoLeftText);
            }

            String videoRightText = typedArray.getString(R.styleable.VideoConfirmLayout_xlRightText);
            if (!TextUtils.isEmpty(videoRightText)) {
                tvVideoRightText.setText(videoRightText);
            }

            // Returns the TypedArray to the framework, so it must come after the last attribute
            // read.
            typedArray.recycle();
        }

        // Both buttons share one listener, so the host must tell them apart by view id.
        if (context instanceof OnClickListener) {
            tvVideoLeftText.setOnClickListener((OnClickListener) context);
            tvVideoRightText.setOnClickListener((OnClickListener) context);
        }

        //初始化播放器
        mVideoView = root.findViewById(R.id.vv_video_player);
        // The fade runs from fully opaque to fully transparent over 500 ms. setFillAfter keeps the
        // overlay transparent after the animation ends instead of snapping back.
        mAlphaAnimation = new AlphaAnimation(1f, 0f);
        mAlphaAnimation.setFillAfter(true);
        mAlphaAnimation.setDuration(500);
        mAlphaView = root.findViewById(R.id.view_video_alpha);
        // On event code -99016 the overlay fade restarts and playback begins again from position
        // 0, so the clip repeats until it is paused, hidden or released.
        mVideoView.setOnPlayerEventListener((eventCode, bundle) -> {
            if (eventCode == -99016) {
                mAlphaView.startAnimation(mAlphaAnimation);
                //播放完成
                mVideoView.rePlay(0);
            }
        });
    }

    /**
     * Calling this again swaps the data source and restarts the fade from opaque.
     */
    public void bindData(String videoFilePath) {
        //动画
        mAlphaView.startAnimation(mAlphaAnimation);

        mVideoView.setDataSource(new DataSource(videoFilePath));
        mVideoView.start();
    }

    public void hide() {
        // Pausing before setting GONE stops playback that would otherwise keep running while the
        // view is hidden.
        mVideoView.pause();
        setVisibility(GONE);
    }

    /****************  各种回调，由外部控制，最小化VideoConfirmLayout***************/

    public void pause() {
        // The isPlaying check makes repeated pause calls do nothing.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    /************************ functions ***********************/

    public void release() {
        mVideoView.setOnReceiverEventListener(null);
        mVideoView.stopPlayback();
    }

    public void resume() {
        // Resumes only when the player is not already playing, so repeated calls do nothing.
        if (!mVideoView.isPlaying()) {
            mVideoView.resume();
        }
    }

    public void show(String videoFilePath) {
        // Visibility is set before bindData, so the fade and playback start on a visible view.
        setVisibility(VISIBLE);
        bindData(videoFilePath);
    }
}
