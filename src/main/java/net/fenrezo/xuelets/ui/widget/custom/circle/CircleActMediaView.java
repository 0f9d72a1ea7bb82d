/*
 * Shows one media tile of a circle activity post: bindData shows an image or video thumbnail with
 * the poster's avatar, name and like state, and sets a click that opens an image preview or the
 * video player. The post and school ids of the host CircleActActivity are read once at inflation,
 * and they stay null under any other context. Like toggles from LikeTextView come back through
 * submitLike, which sends a praise or cancel request and, on failure, shows a toast and restores
 * the opposite like state. bindData must run before submitLike, which reads the bound data's key.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleActActivity;
import net.fenrezo.xuelets.ui.model.circle.CircleActFileBean;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.utils.Api;

public class CircleActMediaView extends FrameLayout implements LikeTextView.IListener {
    @BindView(R.id.iv_act_video_bg)
    ImageView mIvVideoBg;
    @BindView(R.id.iv_act_video_play)
    ImageView mIvVideoPlay;
    @BindView(R.id.iv_act_video_head)
    ImageView mIvActHead;
    @BindView(R.id.tv_act_video_name)
    TextView mTvName;
    @BindView(R.id.ltv_video)
    LikeTextView mLikeTextView;
    /**
     * The post id of the bound file, set in bindData; the like requests send this one, not
     * mPostId.
     */
    private String postId;
    private String mPostId;
    /**
     * Read from the host activity in initView and sent with each like request; null when the view
     * is not inside CircleActActivity.
     */
    private String mSchoolId;

    public CircleActMediaView(Context context) {
        this(context, null);
    }

    public CircleActMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.item_act_video, this);
        ButterKnife.bind(this);
        if (context instanceof CircleActActivity) {
            CircleActActivity activity = (CircleActActivity) context;
            mPostId = activity.getPostId();
            mSchoolId = activity.getSchoolId();
        } else {
            Log.d("测试", "不是CircleActActivity");
        }
    }

    CircleActFileBean data;

    private int type;

    public void bindData(final CircleActFileBean data) {
        postId = data.getPostId();
        final CircleActFileBean fileBean = data;
        this.data = data;
        type = fileBean.getType();
        // Type 1 is shown as an image with the play icon hidden; any other type is treated as a
        // video.
        if (type == 1) {
            ImageManager.bindImage(mIvVideoBg, fileBean.getSmallUrl(), new ImageOption(R.mipmap.ic_default_image));
            mIvVideoPlay.setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is cast to Activity, so an image tile needs an Activity context
                    // to open the preview.
                    XLImagePreviewActivity.start((Activity) getContext(), CircleActMediaView.this, fileBean.getUrl(), fileBean.getSmallUrl());
                }
            });
        } else {
            mIvVideoPlay.setVisibility(VISIBLE);
            ImageManager.bindImage(mIvVideoBg, fileBean.getSmallUrl(), new ImageOption(R.mipmap.ic_default_video));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    XLVideoActivity.configPlayer(getContext()).play(fileBean.getUrl());
                }
            });
        }
        ImageManager.bindImage(mIvActHead, fileBean.getUserIcon(), new ImageOption(R.mipmap.ic_default_head));
        // The praise flag is turned into a string for CommonUtil.isNotZero to set the first liked
        // state, and this view is the listener for later toggles.
        mLikeTextView.bindData(CircleActMediaView.this, CommonUtil.isNotZero("" + fileBean.getIsPraise()), fileBean.getPraiseCount());
        mTvName.setText(fileBean.getUserName());
    }

    @Override
    public void submitLike(final boolean isLike, final int likeCount) {
        if (isLike) {
            Api.ready().doPraise(postId,mSchoolId, data.getKey(), "3", new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mLikeTextView.doneRequest();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mLikeTextView.doneRequest();
                    // A blank message from the server falls back to a fixed text asking the user
                    // to retry.
                    if (TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(getContext(), "点赞失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    // Rolls the view back to unliked with one like fewer, so a like that showed 6
                    // goes back to 5.
                    mLikeTextView.bindData(!isLike, likeCount - 1);
                }
            });
        } else {
            Api.ready().cancelPraise(postId,mSchoolId, data.getKey(), "3", new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mLikeTextView.doneRequest();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mLikeTextView.doneRequest();
                    Toast.makeText(getContext(), "取消点赞失败", Toast.LENGTH_SHORT).show();
                    // Undoes a failed cancel by going back to liked with one like more, so 4 goes
                    // back to 5.
                    mLikeTextView.bindData(!isLike, likeCount + 1);

                }
            });
        }
    }
}
