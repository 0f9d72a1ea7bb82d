/*
 * A player cover that shows either a play-error message with retry and back buttons, or an idle
 * text pushed through the receiver group's shared values. Timer updates keep the last position so
 * that a retry can resume there. A new data source resets that position and hides the cover. Views
 * and the group listener are set up on bind, and the listener is removed on unbind.
 */
package net.fenrezo.android.media.play2.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

import net.fenrezo.android.common.R;

/**
 * Covers the picture with a message: after a play error (with a retry from where it stopped), or
 * the group value "idle_text" when there is no video to show. A new source hides it.
 */
public class ErrorCover extends BaseCover implements View.OnClickListener {

    private TextView mTvMessage;
    private TextView mTvRetry;
    /**
     * Last position from a timer update. It is reset to 0 by a new data source and sent with the
     * retry request.
     */
    private int mErrorPosition;

    /**
     * Only the "idle_text" key arrives here. An empty or null string hides the cover; any other
     * text is shown with retry hidden, since there is nothing to retry.
     */
    private final IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"idle_text"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            // The value must be a String; any other type throws ClassCastException here.
            String text = (String) value;
            if (TextUtils.isEmpty(text)) {
                setCoverVisibility(View.GONE);
                return;
            }
            mTvMessage.setText(text);
            mTvRetry.setVisibility(View.GONE);
            setCoverVisibility(View.VISIBLE);
        }
    };

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    public int getCoverLevel() {
        // The high level keeps this cover above LoadingCover's medium level, so the spinner cannot
        // sit over the message.
        return levelHigh(0);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_error_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        mTvMessage = (TextView) findViewById(R.id.tv_videoCover_errorMessage);
        mTvRetry = (TextView) findViewById(R.id.tv_videoCover_errorRetry);
        mTvRetry.setOnClickListener(this);
        findViewById(R.id.iv_videoCover_errorBack).setOnClickListener(this);
        // The cover stays hidden until an error or an idle text arrives. Registering here pairs
        // with the unregister in onReceiverUnBind.
        setCoverVisibility(View.GONE);
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_videoCover_errorRetry) {
            setCoverVisibility(View.GONE);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", mErrorPosition);
            // The cover is hidden first, then a pooled bundle carries the saved position; after a
            // timer update of 42000, the retry asks for 42000 under "int_data".
            requestRetry(bundle);
        } else if (v.getId() == R.id.iv_videoCover_errorBack) {
            notifyReceiverEvent(-100, null);
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET) {
            mErrorPosition = 0;
            setCoverVisibility(View.GONE);
        } else if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE && bundle != null) {
            mErrorPosition = bundle.getInt("int_arg1");
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Every error code shows the same message with retry visible, and the bundle is not read.
        mTvMessage.setText(R.string.media_video_play_error);
        mTvRetry.setVisibility(View.VISIBLE);
        setCoverVisibility(View.VISIBLE);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
}
