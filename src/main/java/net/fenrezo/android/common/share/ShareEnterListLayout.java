/*
 * A white vertical panel that inflates the share target list, keeps a reference to each target row
 * and to the two row groups, and turns row clicks into calls on one ICircleShareCallback. The host
 * reads the group views through the getters to hide a whole group, and must call setShareCallback
 * before any click has an effect. A setting checked once during construction can hide the Weibo
 * row.
 */
package net.fenrezo.android.common.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.setting.SettingUtil;

public class ShareEnterListLayout extends LinearLayout implements View.OnClickListener {
    private View mLLShareIn;
    private View mLlShareOut;
    private View mViewXLSpaceShare;
    private View mViewQQShare;
    private View mViewQZoneShare;
    private View mViewWXShare;
    private View mViewWXCircleShare;
    private View mViewWeiboShare;

    public ShareEnterListLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ShareEnterListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ShareEnterListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public View getViewQQShare() {
        return mViewQQShare;
    }

    public View getViewQZoneShare() {
        return mViewQZoneShare;
    }

    /**
     * The two group containers; hiding one removes all of its target rows at once.
     */
    public View getViewShareIn() {
        return mLLShareIn;
    }

    public View getViewShareOut() {
        return mLlShareOut;
    }

    public View getViewWXCircleShare() {
        return mViewWXCircleShare;
    }

    public View getViewWXShare() {
        return mViewWXShare;
    }

    public View getViewWeiboShare() {
        return mViewWeiboShare;
    }

    public View getViewXLSpaceShare() {
        return mViewXLSpaceShare;
    }

    /**
     * Runs once from every constructor; each id looked up here must exist in co_share_list, or the
     * setOnClickListener calls below throw a NullPointerException on a null view.
     */
    void initViews(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(android.R.color.white));


        View contentView = LayoutInflater.from(context).inflate(R.layout.co_share_list, this, true);
        mLLShareIn = contentView.findViewById(R.id.ll_share_in);
        mLlShareOut = contentView.findViewById(R.id.ll_share_out);

        mViewXLSpaceShare = contentView.findViewById(R.id.ll_xl_space_share);
        mViewQQShare = contentView.findViewById(R.id.ll_qq_friend_share);
        mViewQZoneShare = contentView.findViewById(R.id.ll_qzone_share);
        mViewWXShare = contentView.findViewById(R.id.ll_wx_friend_share);
        mViewWXCircleShare = contentView.findViewById(R.id.ll_wx_circle_share);
        mViewWeiboShare = contentView.findViewById(R.id.ll_weibo_share);

        // All six rows share this one listener, and onClick tells them apart by view id.
        mViewXLSpaceShare.setOnClickListener(this);
        mViewQQShare.setOnClickListener(this);
        mViewQZoneShare.setOnClickListener(this);
        mViewWXShare.setOnClickListener(this);
        mViewWXCircleShare.setOnClickListener(this);
        mViewWeiboShare.setOnClickListener(this);

        // The app type is checked only here, so a later change to it does not affect a panel that
        // is already built.
        if (TextUtils.equals(SettingUtil.getAppType(), "15")) {
            // app type 15 hides Weibo sharing
            mViewWeiboShare.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Without a callback a tap is dropped silently, so a row clicked before setShareCallback
        // does nothing.
        if (mShareCallback == null) {
            return;
        }

        // Each row id maps to exactly one callback method; a click from any other view id falls
        // through with no call.
        int viewId = v.getId();
        if (viewId == R.id.ll_xl_space_share) {
            mShareCallback.onClickXLSpaceShare();
        } else if (viewId == R.id.ll_qq_friend_share) {
            mShareCallback.onClickQQShare();
        } else if (viewId == R.id.ll_qzone_share) {
            mShareCallback.onClickQZoneShare();
        } else if (viewId == R.id.ll_wx_friend_share) {
            mShareCallback.onClickWXShare();
        } else if (viewId == R.id.ll_wx_circle_share) {
            mShareCallback.onClickWXCircleShare();
        } else if (viewId == R.id.ll_weibo_share) {
            mShareCallback.onClickWeiboShare();
        }
    }


    /**
     * The single receiver of row clicks; setting it again replaces the previous one, and setting
     * null turns click handling off.
     */
    private ICircleShareCallback mShareCallback;

    public void setShareCallback(ICircleShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    /**
     * Implemented by the host with one method per share row, each called from onClick when its row
     * is tapped.
     */
    public interface ICircleShareCallback {
        void onClickXLSpaceShare();

        void onClickQQShare();

        void onClickQZoneShare();

        void onClickWXShare();

        void onClickWXCircleShare();

        void onClickWeiboShare();
    }


}
