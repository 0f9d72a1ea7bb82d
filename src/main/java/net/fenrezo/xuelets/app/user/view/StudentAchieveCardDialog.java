/*
 * Shows a student's achievement card in a dialog. The caller passes a user and a subject month
 * through setUserInfo. The name, score, school and avatar are filled at once, and the user's
 * showcased achievement and rank are then requested from the server. While that request runs, the
 * loading indicator stands in for the achievement views. It shows an empty state when there is no
 * achievement or the request fails. Tapping the detail text opens the achievement list for the
 * user currently set.
 */
package net.fenrezo.xuelets.app.user.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.widget.custom.LoadingIndicatorView;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.activity.AchieveListActivity;
import net.fenrezo.xuelets.app.user.constant.Constant;
import net.fenrezo.xuelets.app.user.model.AchieveUserInfo;
import net.fenrezo.xuelets.app.user.model.ReShowAchieve;
import net.fenrezo.xuelets.app.user.model.ServerAchieve;
import net.fenrezo.xuelets.app.user.util.Api;

public class StudentAchieveCardDialog extends Dialog implements View.OnClickListener, LoadingIndicatorView.IListener {
    ImageView mIvUserPhoto;
    TextView mIvUserName;
    TextView mIvUserSchool;
    LinearLayout mLlStudentInfo;
    TextView mTvTotalScore;
    TextView mTvRank;
    ImageView mIvShowAchieveIcon;
    TextView mTvShowDetail;
    TextView mTvAchieveTotalCount;
    TextView mTvAchieveContent;
    LoadingIndicatorView mLoadingIndicatorView;
    TextView mTvRankType;
    private AchieveUserInfo mUserInfo;
    private String subjectMonth;

    public StudentAchieveCardDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_student_achieve_card);
        initView();
    }

    private void initView() {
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
        // Registers this dialog as the indicator's listener and passes it the achievement views
        // that the loading, empty and success calls below work with.
        mLoadingIndicatorView.readyForWork(this, mTvShowDetail, mTvAchieveTotalCount, mTvAchieveContent, mIvShowAchieveIcon);
    }

    /**
     * Needs mUserInfo to be set first, because the first line dereferences it; only setUserInfo
     * calls this method.
     */
    private void updateUI() {
        mIvUserName.setText(mUserInfo.getStudentName());
        mTvTotalScore.setText(mUserInfo.getScore());
        mIvUserSchool.setText(mUserInfo.getSchoolName());
        ImageManager.bindImage(getContext(), mIvUserPhoto, mUserInfo.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // Clears the previous user's rank so it is not shown while the new request is pending.
        mTvRank.setText("");
        mLoadingIndicatorView.loading();
        // Captures the user the request is made for, so the callbacks can check it is still the
        // one on screen.
        final AchieveUserInfo requestedUser = mUserInfo;
        Api.ready().getShowAchieve(mUserInfo.getId(), subjectMonth, new ReqCallBack<ReShowAchieve>() {
            @Override
            public void onReqSuccess(ReShowAchieve achieve) {
                // Drops replies from older requests: after setUserInfo(A) then setUserInfo(B), A's
                // late reply finds requestedUser A != mUserInfo B and returns without touching the
                // views.
                if (requestedUser != mUserInfo) {
                    return;
                }
                // A missing achievement and one with a blank summary both count as having none.
                if (achieve.getAchieve() == null || TextUtils.isEmpty(achieve.getAchieve().getSummary())) {
                    mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_none_achieve);
                    mLoadingIndicatorView.setEmptyText("还没有成就");
                    mLoadingIndicatorView.empty();
                } else {
                    ServerAchieve serverAchieve = achieve.getAchieve();
                    mIvShowAchieveIcon.setVisibility(View.VISIBLE);
                    ImageManager.bindImage(getContext(), mIvShowAchieveIcon, serverAchieve.getBigIcon(), Constant.IMAGE_OPTION_ACHIEVE_BIG_ICON);
                    mTvAchieveContent.setText(serverAchieve.getSummary());
                    mTvAchieveContent.setVisibility(View.VISIBLE);
                    // With %d and a count of 12, this shows "总成就数: 12".
                    mTvAchieveTotalCount.setText(String.format("总成就数: %d", achieve.getAchievedCount()));
                    mTvAchieveTotalCount.setVisibility(View.VISIBLE);
                    mLoadingIndicatorView.success();
                }
                // The rank is set in both branches, so it appears even when the user has no
                // achievement.
                mTvRank.setText(String.valueOf(achieve.getRank()));
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (requestedUser != mUserInfo) {
                    return;
                }
                // On failure the server's error message becomes the empty-state text, and the rank
                // stays blank.
                mLoadingIndicatorView.setEmptyText(errorMessage);
                mLoadingIndicatorView.empty();
            }
        });
    }


    @Override
    public void onErrorReLoadData() {

    }

    /**
     * Both fields are stored before updateUI runs, because the request reads subjectMonth. Each
     * call starts a new request.
     */
    public void setUserInfo(AchieveUserInfo userInfo, String subjectMonth) {
        mUserInfo = userInfo;
        this.subjectMonth = subjectMonth;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // Uses whichever user was set last; if setUserInfo was never called, this passes null.
        AchieveListActivity.show(getContext(), mUserInfo);
    }


}
