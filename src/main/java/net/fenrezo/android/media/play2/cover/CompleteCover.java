/*
 * Shows an overlay when the player reports event -99016 and hides it on events -99001 and -99015.
 * While it is shown, a tap on the root asks for a replay, and the back icon sends receiver event
 * -100. Its visibility is written to the shared group value "complete_show", so other receivers in
 * the group can react to it, and a reattach restores it from that key. Updates to "data_source"
 * switch between an end icon and a live text label, and updates to "controller_top_enable" show or
 * hide the close icon. The click and value listeners touch views that are looked up in
 * onReceiverBind.
 */
package net.fenrezo.android.media.play2.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

import net.fenrezo.android.common.R;
import net.fenrezo.android.media.play2.util.PlayerTools;

public class CompleteCover extends BaseCover {

    /**
     * Routes taps by view id: the root replays, and the back icon forwards receiver event -100
     * with no bundle.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_completeCover_root) {
                DataSource playDataSource = (DataSource) getGroupValue().get("data_source");
                // Live sources are never replayed, so for them a tap on the root leaves the cover
                // on screen.
                if (PlayerTools.isLive(playDataSource)) {
                    return;
                }
                requestReplay(null);
                // Hides the cover and writes false to "complete_show" right after the replay
                // request.
                setPlayCompleteState(false);
            } else if (id == R.id.iv_videoCover_completeBack) {
                notifyReceiverEvent(-100, null);
            }
        }
    };

    /**
     * Hears only the two filtered keys. Each value is cast straight to its type, so
     * "controller_top_enable" must hold a Boolean and "data_source" a DataSource or null.
     */
    private IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{
                    "controller_top_enable"
                    , "data_source"
            };
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            switch (key) {
                case "controller_top_enable":
                    boolean controllerTopEnable = (boolean) value;
                    mIvClose.setVisibility(controllerTopEnable ? View.VISIBLE : View.GONE);
                    break;
                case "data_source":
                    DataSource dataSource = (DataSource) value;
                    boolean isLive = PlayerTools.isLive(dataSource);
                    switchLiveRender(isLive);
                    break;
                default:
                    break;
            }
        }
    };

    private ImageView mIvClose;
    private ImageView mIvEnd;
    private TextView mTvLiveEnd;

    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(20);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // Restores the cover on attach when the shared flag is still true, for example after a
        // detach while it was showing.
        boolean complete_show = getGroupValue().getBoolean("complete_show");
        if (complete_show) {
            setPlayCompleteState(true);
        }
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        // Detach only hides the view and leaves "complete_show" as it is, which is what lets the
        // next attach bring the cover back.
        setCoverVisibility(View.GONE);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_complete_cover, null);
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // -99016 shows the cover, and -99001 and -99015 hide it. Each of these also updates
        // "complete_show".
        switch (eventCode) {
            case -99001:
                setPlayCompleteState(false);
                break;
            case -99016:
                setPlayCompleteState(true);
                break;
            case -99015:
                setPlayCompleteState(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        mIvClose = (ImageView) findViewById(R.id.iv_videoCover_completeBack);
        mIvClose.setOnClickListener(mOnClickListener);
        mIvEnd = (ImageView) findViewById(R.id.iv_videoCover_completeIcon);
        mTvLiveEnd = (TextView) findViewById(R.id.tv_videoCover_completeLiveIcon);
        findViewById(R.id.rl_completeCover_root).setOnClickListener(mOnClickListener);
        // Registered here, after the views that onValueUpdate changes have been found. Unbind
        // removes it.
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
    }

    /**
     * Single place where the cover's visibility and the shared flag change together.
     * ControllerCover listens to "complete_show" to hide its controls and block taps while this
     * cover is up.
     */
    private void setPlayCompleteState(boolean complete) {
        int visibility = complete ? View.VISIBLE : View.GONE;
        setCoverVisibility(visibility);
        getGroupValue().putBoolean("complete_show", complete);
    }

    /**
     * The icon and the live label are exclusive: exactly one of the two is visible.
     */
    private void switchLiveRender(boolean isLive) {
        if (isLive) {
            mIvEnd.setVisibility(View.GONE);
            mTvLiveEnd.setVisibility(View.VISIBLE);
        } else {
            mIvEnd.setVisibility(View.VISIBLE);
            mTvLiveEnd.setVisibility(View.GONE);
        }
    }
}
