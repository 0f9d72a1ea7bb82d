/*
 * Shows one guidance resource in detail in a vertical white panel. The panel holds the author's
 * avatar and name, the type, the time, the book and chapter, the summary, optional audio, an
 * embedded detail item view, and like and collect counters. bindData stores the resource in
 * mResource and fills the child views, and the like listener and collect requests later write
 * their results back into that same object, so bindData must run before any tap or like
 * submission. Collecting first opens a folder-picking MoveResourceDialog, whose confirmation
 * reaches onConfirm with the target state saved beforehand, while uncollecting sends its request
 * at once. mCollectCall tracks the collect request in flight so that repeated taps are ignored.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.dialog.GuidanceLikeUserListDialog;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceDetailLayout extends LinearLayout implements View.OnClickListener, MoveResourceDialog.onConfirmListener {

    private ImageView mIvUserIcon;

    private TapePlayView mTpvAudio;
    private TextView mTvUserName;
    private TextView mTvCreateTime;
    private TextView mTvBookAndChapterName;
    private TextView mTvBookInfo;
    private MagicImageTextView mTvContent;
    private MagicImageTextView mTvGuidanceDetailTitle;
    private TextView mTvGuidanceDetailType;

    private GuidanceDetailItemView mRlDetailView;

    private M_GuidanceResource mResource;

    private TextView mTvCollectCount;
    private LikeTextView mLtvLikeCount;

    /**
     * Set when performCollect starts a collect or cancel-collect request, and reset to null in
     * both callbacks; onClick returns early while it is non-null.
     */
    private XLCall mCollectCall;

    public GuidanceDetailLayout(Context context) {
        super(context);
        initViews(context);
    }

    public GuidanceDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GuidanceDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view itself, so the ids
     * below are found among its own children.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.guidance_detail_layout, this);
        setBackgroundColor(Color.WHITE);

        mTpvAudio = findViewById(R.id.tpv_guidance_audio);

        mIvUserIcon = findViewById(R.id.iv_guidanceDetail_userIcon);
        mTvUserName = findViewById(R.id.tv_guidanceDetail_userName);
        mTvCreateTime = findViewById(R.id.tv_guidanceDetail_createTime);
        mTvBookAndChapterName = findViewById(R.id.tv_guidanceDetail_bookUnitName);
        mTvContent = findViewById(R.id.tv_guidanceDetail_content);

        mRlDetailView = findViewById(R.id.rl_guidanceDetail_view);

        mTvCollectCount = findViewById(R.id.tv_guidanceDetail_collect);
        mLtvLikeCount = findViewById(R.id.tv_guidanceDetail_like);

        mTvGuidanceDetailTitle = findViewById(R.id.tv_guidanceDetail_title);
        mTvGuidanceDetailTitle.setMaxLines(2);
        mTvGuidanceDetailType = findViewById(R.id.tv_guidanceDetail_type);

        mTvBookInfo = findViewById(R.id.tv_guidance_book);

        mIvUserIcon.setOnClickListener(this);

        // Only students get a click listener on the collect counter; for any other role the
        // listener is cleared and the count is display only.
        boolean isStudent = LoginManager.getInstance().isStudent();
        mTvCollectCount.setOnClickListener(isStudent ? this : null);

    }

    /**
     * Given to mLtvLikeCount in bindData. submitLike receives the requested state and the count to
     * show afterwards, and isLike picks the praise or cancel-praise request. On success the model
     * fields and the view take the new values; on failure the same values go back to the view
     * through onReqFailed.
     */
    LikeTextView.IListener mLikeListener = new LikeTextView.IListener() {
        @Override
        public void submitLike(final boolean isLike, final int likeCount) {
            //api
            (isLike ? Api.ready.guidancePraise(mResource.resourceId) : Api.ready.guidanceCancelPraise(mResource.resourceId))
                    .requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mLtvLikeCount.doneRequest();
                    mResource.isPraise = isLike ? 1 : 0;
                    mResource.praisesNumber = likeCount;
                    mLtvLikeCount.bindData(isLike, likeCount);
                }

                @Override
                public void onReqFailed(String errorMessage, String errorCode) {
                    mLtvLikeCount.onReqFailed(isLike, likeCount, errorMessage);
                }
            });
        }
    };

    /**
     * isCollect picks the collect request, which carries the folder, or the cancel request, which
     * ignores folderId and folderName. collectCount is the count to show after success and is
     * computed by the caller, for example 5 becomes 6 when collecting and 4 when cancelling. The
     * returned call handle is kept in mCollectCall until a callback fires.
     */
    private void performCollect(boolean isCollect, final int collectCount, String folderId, String folderName) {
        //api
        mCollectCall = (isCollect ?
                        Api.ready.guidanceCollect(mResource.resourceId, folderId, folderName) :
                        Api.ready.guidanceCancelCollect(mResource.resourceId))
                .requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                mCollectCall = null;
                mResource.isCollect = isCollect ? 1 : 0;
                mResource.collectNumber = collectCount;
                refreshCollectUI(isCollect, collectCount);

                ToastUtil.xToastGreen("收藏成功");
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mCollectCall = null;
                ToastUtil.toastOnError(errorMessage, errorCode);
            }
        });
    }

    // folder选择成功（确认）
    private boolean mIsLike = true;
    /**
     * mIsLike and mLikeCount hold the collect target saved by onClick before the folder dialog
     * opens, and onConfirm reads them back. Despite its name, mLikeCount is a collect count, for
     * example collectNumber 3 stores 4.
     */
    private int mLikeCount;

    /**
     * Called back by MoveResourceDialog once a folder is confirmed; only here does a new collect
     * request start.
     */
    @Override
    public void onConfirm(String folderId, String folderName) {
        performCollect(mIsLike, mLikeCount, folderId, folderName);
    }


    /**
     * Picks the red or white star icon to the left of the counter and writes the state into
     * mResource, so the model and the display match. It runs from bindData with server values and
     * after a successful collect request.
     */
    private void refreshCollectUI(boolean isCollect, int collectCount) {
        mTvCollectCount.setCompoundDrawablesWithIntrinsicBounds(isCollect ? R.mipmap.sp_red_circle_gray_star : R.mipmap.sp_white_circle_gray_star, 0, 0, 0);
        mResource.isCollect = isCollect ? 1 : 0;
        mResource.collectNumber = collectCount;
        mTvCollectCount.setText(collectCount + "");
    }

    /**
     * With a praise count of zero or less only a toast appears; otherwise a dialog keyed by
     * resourceId lists the users who liked it.
     */
    private void showLikeList() {
        if (mResource.praisesNumber <= 0) {
            ToastUtil.xToast("暂无点赞用户");
        } else {
            GuidanceLikeUserListDialog likeUserListDialog = new GuidanceLikeUserListDialog(getContext(), mResource.resourceId);
            likeUserListDialog.show();
        }
    }

    /**
     * Keeps the given object as mResource, so later like and collect results change the caller's
     * model too.
     */
    public void bindData(M_GuidanceResource resource) {
        mResource = resource;

        mTvGuidanceDetailTitle.bindData(resource.title);

        // Passes the same limit of 4 that GuidanceHeadView names MAX_SINGLE_SHOW_LENGTH.
        mTvUserName.setText(StringUtil.ellipsize(resource.userName, 4));
        mTvGuidanceDetailType.setText(GuidanceHelper.getGuidanceTypeName(resource.guidanceType));
        mTvCreateTime.setText(DateTimeUtil.friendlyTimeVariant2(resource.updateTime));

        // An empty or null unitName shows only bookName; otherwise both names are joined, for
        // example "Math - Unit 3".
        mTvBookAndChapterName.setText(TextUtils.isEmpty(resource.unitName) ? resource.bookName :
                String.format("%s - %s", resource.bookName, resource.unitName));

        ImageManager.bindImage(mIvUserIcon, resource.iconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());

        mTvContent.bindData(resource.summary);

        // The int flags isCollect and isPraise are turned into booleans with CommonUtil.isOne
        // before they reach the views.
        refreshCollectUI(CommonUtil.isOne(resource.isCollect), resource.collectNumber);

        // Tapping the like count, as opposed to liking, opens the list of users who liked it
        // through showLikeList.
        mLtvLikeCount.bindData(mLikeListener, CommonUtil.isOne(resource.isPraise), resource.praisesNumber, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikeList();
            }
        });

        // Reuses the static helper of GuidanceHeadView to show or hide the book info line.
        GuidanceHeadView.refreshBook(mResource, mTvBookInfo);

        mRlDetailView.bindData(resource);

        // With no voice file the audio player is hidden; otherwise it gets the duration and URL.
        if (resource.voiceFile == null) {
            mTpvAudio.setVisibility(GONE);
        } else {
            mTpvAudio.setVisibility(VISIBLE);
            mTpvAudio.bindData(resource.voiceFile.totalTime, resource.voiceFile.fileUrl);
        }
    }

    public GuidanceResBaseLayout getGuidanceBaseLayout() {
        return mRlDetailView.getGuidanceResBaseLayout();
    }

    /**
     * Handles the avatar, which opens the author's space, and the collect counter, which only has
     * this listener for students.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_guidanceDetail_userIcon) {
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mResource.userId, false);
        } else if (i == R.id.tv_guidanceDetail_collect) {
            // Drops taps while a collect request is pending, so a second request cannot overlap
            // it.
            if (mCollectCall != null) {
                return;
            }
            // Already collected: cancel straight away with no dialog, lowering the count by one,
            // for example 7 becomes 6.
            if (CommonUtil.isOne(mResource.isCollect)) {
                performCollect(false, mResource.collectNumber - 1, null, null);
                return;
            }
            // Not yet collected: store the target state and count plus one, then open the folder
            // dialog. The request starts only if the dialog confirms.
            mIsLike = true;
            mLikeCount = mResource.collectNumber + 1;
            MoveResourceDialog dialog = new MoveResourceDialog(getContext());
            dialog.setOnConfirmListener(this);
            dialog.show(null);
        }
    }
}
