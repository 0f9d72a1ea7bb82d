/*
 * Dialog card for one student: name, school, avatar and score come from the given user info, and
 * rank and showcased achievement come from a server request. Each setUserInfo call fills the local
 * fields and starts a new request. A response is dropped unless the dialog still shows the same
 * user. A loading indicator covers the achievement area until the request succeeds, returns
 * nothing, or fails. Tapping the card, the detail link or close routes elsewhere or dismisses.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeServerAchieve;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import net.fenrezo.xuelets.challenge.model.ReShowAchieve;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;

public class StudentAchieveCardDialog extends XLDialog implements View.OnClickListener, LoadingIndicatorView.IListener {
    LinearLayout mLlStudentInfo;
    ImageView mIvUserPhoto;
    TextView mIvUserName;
    TextView mIvUserSchool;
    TextView mTvTotalScore;
    TextView mTvRank;
    ImageView mIvShowAchieveIcon;
    TextView mTvRankType;
    TextView mTvShowDetail;
    TextView mTvAchieveTotalCount;
    TextView mTvAchieveContent;
    ImageView mIvDetailClose;
    LoadingIndicatorView mLoadingIndicatorView;
    private ChallengeUserInfo mUserInfo;
    /**
     * Sent with the achievement request; its format is set by the caller.
     */
    private String subjectMonth;

    public StudentAchieveCardDialog(Context context) {
        super(context, R.style.dialog);

        setContentView(R.layout.dialog_student_achieve_card);

        initView();
    }

    private void initView() {
        mIvDetailClose = (ImageView) findViewById(R.id.iv_detail_close);
        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mIvUserName = (TextView) findViewById(R.id.iv_user_name);
        mIvUserSchool = (TextView) findViewById(R.id.iv_user_school);
        mLlStudentInfo = (LinearLayout) findViewById(R.id.ll_student_info);

        mTvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        mTvRank = (TextView) findViewById(R.id.tv_rank);
        mIvShowAchieveIcon = (ImageView) findViewById(R.id.iv_show_achieve_icon);
        mTvShowDetail = (TextView) findViewById(R.id.tv_show_detail);
        mTvShowDetail.setOnClickListener(this);
        mTvAchieveTotalCount = (TextView) findViewById(R.id.tv_achieve_total_count);
        mTvAchieveContent = (TextView) findViewById(R.id.tv_achieve_content);
        mTvRankType = (TextView) findViewById(R.id.tv_rank_type);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);
        // The listener and achievement views are handed to the indicator, which drives the
        // loading, empty and success states below.
        mLoadingIndicatorView.readyForWork(this, mTvShowDetail, mTvAchieveTotalCount, mTvAchieveContent, mIvShowAchieveIcon);
        mIvDetailClose.setOnClickListener(this);
        mLlStudentInfo.setOnClickListener(this);
    }

    private void updateUI() {
        mIvUserName.setText(mUserInfo.getStudentName());
        mTvTotalScore.setText(mUserInfo.getScore() + "");
        mIvUserSchool.setText(mUserInfo.getSchoolName());
        ImageManager.bindImage(getContext(), mIvUserPhoto, mUserInfo.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // Rank is blank until a successful response fills it; after a failure it stays blank.
        mTvRank.setText("");
        mLoadingIndicatorView.loading();
        // Captured so the callbacks can compare by identity and ignore a reply for a user that a
        // later setUserInfo call has replaced.
        final ChallengeUserInfo requestedUser = mUserInfo;
        ChallengeApi.ready.getShowAchieve(mUserInfo.getId(), subjectMonth).request(new ReqCallBack<ReShowAchieve>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (requestedUser != mUserInfo) {
                    return;
                }
                mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_none_achieve);
                mLoadingIndicatorView.setEmptyText(errorMsg);
                mLoadingIndicatorView.empty();
            }

            @Override
            public void onReqSuccess(ReShowAchieve result) {
                if (requestedUser != mUserInfo) {
                    return;
                }
                // An achievement with an empty summary is shown the same way as no achievement.
                if (result.getAchieve() == null || TextUtils.isEmpty(result.getAchieve().getSummary())) {
                    mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_none_achieve);
                    mLoadingIndicatorView.setEmptyText("还没有成就");
                    mLoadingIndicatorView.empty();
                } else {
                    ChallengeServerAchieve chooseAchieve = result.getAchieve();
                    mIvShowAchieveIcon.setVisibility(View.VISIBLE);
                    ImageManager.bindImage(getContext(), mIvShowAchieveIcon, chooseAchieve.getBigIcon(), ChallengeConstant.IMAGE_OPTION_ACHIEVE_BIG_ICON);
                    mTvAchieveContent.setText(chooseAchieve.getSummary());
                    mTvAchieveContent.setVisibility(View.VISIBLE);
                    mTvAchieveTotalCount.setText(String.format("总成就数: %d", result.getAchievedCount()));
                    mTvAchieveTotalCount.setVisibility(View.VISIBLE);
                    mLoadingIndicatorView.success();
                }
                // Set in both branches, since rank comes with the response even when there is no
                // achievement.
                mTvRank.setText(String.valueOf(result.getRank()));
            }
        });
    }

    /**
     * Reload requests from the indicator are ignored; only a new setUserInfo call retries.
     */
    @Override
    public void onErrorReLoadData() {
    }

    @Override
    public void onClick(View v) {
        // Only three views have this listener, so the final branch handles the show-detail link.
        // Every branch uses mUserInfo, so setUserInfo must have been called before any click.
        if (v.getId() == R.id.iv_detail_close) {
            dismiss();
        } else if (v.getId() == R.id.ll_student_info) {
//            跳转到用户界面
            HashMap<String, String> extraData = new HashMap<>(1);
            extraData.put("PARAM_SPACE_USER_ID", mUserInfo.getId());
            XLRouteHelper.want("space/userDetail", extraData).by(getContext()).go();
            dismiss();
        } else {
//            跳转到个人成就
            Map<String, String> extra = new HashMap<>();
            extra.put("PARAM_USER_ID", mUserInfo.getId());
            extra.put("PARAM_USER_NAME", mUserInfo.getStudentName());
            extra.put("PARAM_USER_ICON_URL", mUserInfo.getStudentIcon());
            extra.put("PARAM_USER_SCHOOL_NAME", mUserInfo.getSchoolName());
            // The route is started with the clicked view's context, and the dialog closes once it
            // has been launched.
            XLRouteHelper.want("user/achieveList", extra).by(v.getContext()).go();
            dismiss();
        }

    }

    /**
     * Every call replaces the shown user and starts a fresh request, even for the same user.
     */
    public void setUserInfo(ChallengeUserInfo challengeUserInfo, String subjectMonth) {
        this.mUserInfo = challengeUserInfo;
        this.subjectMonth = subjectMonth;
        updateUI();
    }
}
