/*
 * Shows one tag's detail page: its name as the title, its rich-text description, and, when the tag
 * has videos, a player with a row of selectable video tags. initViews starts fetchData, which
 * loads the detail by tid. An empty detail switches to the empty state. Otherwise the description
 * is bound, and if there are videos generateTag adds one TextView per video and the first one is
 * preselected without playing. Tapping a tag selects the video at that view's child index, which
 * matches its list index because the container is cleared and filled in list order. Player state
 * callbacks change the header's scroll flags, and a play action reported through doAction sends a
 * view record for mBookId.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseVideoActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.play2.CoverVideoLayout;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicTagDetail;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class MoocVideoTextDetailActivity extends XLBaseVideoActivity {

    private XLActionbarLayout mXlActionbarLayout;
    private MagicImageTextView mTvMoocContent;
    private AppBarLayout mLlHeadContainer;
    private CoverVideoLayout mPlayer;
    private LinearLayout mLlTagContainer;
    private List<RE_ImproveBasicTagDetail.ImproveBasicMoocsDTO> mVideoTagList;
    private LoadingIndicatorView mLoadingIndicatorView;


    /**
     * Intent keys written by start and read back in initParams.
     */
    private static final String PARAMS_TAG_TID = "PARAMS_TAG_TID";
    private static final String PARAMS_BOOK_ID = "PARAMS_BOOK_ID";

    private String mTid;
    private String mBookId;
    /**
     * -1 means no video is highlighted yet, so the first selectVideo(0) is not skipped by the
     * same-position check and has no earlier tag to clear.
     */
    private int mPreviousPlayVideoPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        StatusBarUtil.setTransparent(this);
        //状态栏字体黑色
        StatusBarUtil.setStatusBarTextDark(this);
        setContentView(R.layout.activity_mooc_video_text_detail);
    }

    @Override
    protected void initParams() {
        mTid = getIntent().getStringExtra(PARAMS_TAG_TID);
        mBookId = getIntent().getStringExtra(PARAMS_BOOK_ID);
    }

    @Override
    protected void initViews() {
        mXlActionbarLayout = bindView(R.id.xl_action_bar_moocVideo);
        mTvMoocContent = bindView(R.id.mitv_mooc_content);
        mLoadingIndicatorView = bindView(R.id.ll_moocVideo_loading);
        mPlayer = bindView(R.id.fl_mooc_video);
        mLlHeadContainer = bindView(R.id.ll_mooc_headContainer);
        mLlTagContainer = bindView(R.id.ll_mooc_tagContainer);
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }

        // Only the TextViews built in generateTag carry a true value under this key, so other
        // clicks fall through without effect.
        Object tag = v.getTag(R.id.lr_moockTagPos);
        if (tag instanceof Boolean && ((Boolean) tag)) {
            selectVideo(mLlTagContainer.indexOfChild(v), false);
        }
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.tagsDetail(mTid).requestV2(this, new ReqCallBackV2<RE_ImproveBasicTagDetail>() {
            @Override
            public void onReqSuccess(RE_ImproveBasicTagDetail result) {
                mXlActionbarLayout.setTitle(result.wrapper.tName);
                // The title is set before this check, so an empty detail still shows its name
                // above the empty state.
                if (result.wrapper.isEmptyTagDetail()) {
                    mLoadingIndicatorView.empty();
                    return;
                }

                mLoadingIndicatorView.success();

                // 处理图文 和 获取视频信息
                mTvMoocContent.bindData(result.wrapper.tDescription);
                if (CommonUtil.isEmpty(result.wrapper.moocs)) {
                    // With no videos, the header that holds the player is collapsed to zero height
                    // and no tags are built.
                    mLlHeadContainer.getLayoutParams().height = 0;
                } else {
                    mVideoTagList = result.wrapper.moocs;
                    generateTag();
                    // Preselects the first video without autoplay, then applies the idle scroll
                    // flags so the header can scroll with the content.
                    selectVideo(0, false);
                    onVideoStatusIdle();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    private void generateTag() {
        mLlTagContainer.removeAllViews();

        // Sizes are converted from dp once, and a single LayoutParams object is passed for every
        // tag: match-parent width, 16dp right margin, 10dp top and bottom margins.
        int paddingH = DisplayUtil.dip2px(8);
        int paddingV = DisplayUtil.dip2px(6);
        int marginV = DisplayUtil.dip2px(10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.rightMargin = DisplayUtil.dip2px(16);
        layoutParams.topMargin = marginV;
        layoutParams.bottomMargin = marginV;

        for (RE_ImproveBasicTagDetail.ImproveBasicMoocsDTO video : mVideoTagList) {
            TextView tv = new TextView(this);
            tv.setPadding(paddingH, paddingV, paddingH, paddingV);
            tv.setText(video.moocName);
            tv.setTextSize(12);
            tv.setTag(R.id.lr_moockTagPos, true);
            // Every new tag starts in the unselected style; selectVideo highlights one of them
            // afterwards.
            clearSelectTag(tv);

            mLlTagContainer.addView(tv, layoutParams);
            tv.setOnClickListener(this);
        }
    }

    /**
     * @param playight 切换视频后是否立即播放
     */
    private void selectVideo(int pos, boolean playight) {
        // Guards against calls before any video list has been loaded.
        if (CommonUtil.isEmpty(mVideoTagList)) {
            return;
        }
        // Tapping the tag that is already selected does nothing, so its source is not bound again.
        if (mPreviousPlayVideoPos == pos) {
            return;
        }
        if (mPreviousPlayVideoPos >= 0) {
            clearSelectTag((TextView) mLlTagContainer.getChildAt(mPreviousPlayVideoPos));
        }

        String moocUrl = mVideoTagList.get(pos).moocUrl;
        if (TextUtils.isEmpty(moocUrl)) {
            ToastUtil.xToast("无效播放地址");
            return;
        }
        // The position is recorded only once the URL is known to be non-empty.
        mPreviousPlayVideoPos = pos;
        selectTag((TextView) mLlTagContainer.getChildAt(pos));

        mPlayer.bindData(moocUrl, mVideoTagList.get(pos).moocName);
        // Every call in this class passes false, so switching videos stops playback instead of
        // starting the new source.
        if (playight) {
            mPlayer.play();

        } else {
            mVideoPlayHelper.stop();
        }
    }

    private void clearSelectTag(TextView selectTv) {
        selectTv.setBackgroundDrawable(
                XLRoundDrawable
                        .backGroundColor(0xFFF2F2F2)
                        .setAllRoundDp(11.5f)
                        .build()
        );
        selectTv.setTextColor(0xFF3C4351);
    }

    /**
     * Same shape and corner radius as clearSelectTag; only the fill and text colors differ.
     */
    private void selectTag(TextView selectTv) {
        selectTv.setBackgroundDrawable(
                XLRoundDrawable
                        .backGroundColor(0xFF228AFF)
                        .setAllRoundDp(11.5f)
                        .build()
        );
        selectTv.setTextColor(0xFFFFFFFF);
    }

    /**
     * Applies the same flag to every direct child of the app bar, replacing whatever flags they
     * had before.
     */
    private void changeScrollStatus(int flag) {
        for (int i = 0; i < mLlHeadContainer.getChildCount(); i++) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mLlHeadContainer.getChildAt(i).getLayoutParams();
            layoutParams.setScrollFlags(flag);
        }
    }

    @Override
    protected void onVideoStatusIdle() {
        //播放器处于停止状态时，头部可随内容滚动
        changeScrollStatus(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
    }

    /**
     * In AppBarLayout the snap flag does nothing unless the scroll flag is also set, so with only
     * this flag the header stays pinned.
     */
    @Override
    protected void onVideoStatusPlay() {
        //播放器处于播放状态时，去掉SCROLL_FLAG_SCROLL，头部不随内容滚动
        changeScrollStatus(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
    }

    /**
     * Sends a view record with fixed first argument 2, null for the next two, and this page's book
     * id; both callbacks are empty, so neither success nor failure reaches the user.
     */
    private void doPoint(String resourceType) {
        LearnRecordApi.ready.viewParsing(2, null, null, mBookId, resourceType)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {

                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * The base class handles the action first and its return value is ignored; only the play-video
     * action is consumed here, reporting resource type "1203".
     */
    @Override
    public boolean doAction(String action, Object withObj) {
        super.doAction(action, withObj);
        if (TextUtils.equals(action, "ACTION_ACTIVITY_PLAY_VIDEO")) {
            doPoint("1203");
            return true;
        }
        return false;
    }

    /**
     * Entry point that passes the tag id and the book id under the keys that initParams reads.
     */
    public static void start(Context context, String tid, String bookId) {
        Intent intent = new Intent(context, MoocVideoTextDetailActivity.class);
        intent.putExtra(PARAMS_TAG_TID, tid);
        intent.putExtra(PARAMS_BOOK_ID, bookId);
        context.startActivity(intent);
    }
}
