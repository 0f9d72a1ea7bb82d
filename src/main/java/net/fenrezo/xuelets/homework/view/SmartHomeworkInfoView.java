/*
 * Shows one student's smart-homework statistics: avatar, name, class, best level, total time,
 * challenge count, and a like control. bindData stores the record and fills the views; a status of
 * 0 shows dashes and hides the like control. A like tap is refused for parents. Otherwise it sends
 * a praise or unpraise request, chosen by the stored praise status. On success the record's status
 * and count are updated; on failure the control is rebound to its previous state. Call setWorkId
 * before any like is sent, because the work id is part of the request.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.SmartWorkStatisticsDTO;
import net.fenrezo.xuelets.homework.util.Api;

public class SmartHomeworkInfoView extends FrameLayout {

    private ImageOption mImageOption;
    private SmartWorkStatisticsDTO mStatisticsDTO;
    private LikeTextView mLikeTextView;
    ImageView mIvClassDetailHeader;
    TextView mTvClassDetailName;
    TextView mTvClassDetailClassName;
    TextView mTvClassDetailCompleteTime;
    TextView mTvClassDetailLevel;
    TextView mTvClassDetailChallengeTimes;

    private String mWorkId;

    public SmartHomeworkInfoView(Context context) {
        super(context);
        init();
    }


    public SmartHomeworkInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartHomeworkInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.hw_class_smart_work_info, this);

        mIvClassDetailHeader = findViewById(R.id.iv_class_detail_header);
        mTvClassDetailName = findViewById(R.id.tv_class_detail_name);
        mTvClassDetailLevel = findViewById(R.id.tv_class_detail_level);

        mTvClassDetailClassName = findViewById(R.id.tv_class_detail_class_name);
        mTvClassDetailCompleteTime = findViewById(R.id.tv_class_detail_complete_time);
        mTvClassDetailChallengeTimes = findViewById(R.id.tv_class_detail_challenge_times);
        mLikeTextView = findViewById(R.id.like_smartWork);

        mLikeTextView.setMax(99);
        // The same corner-shaped drawable serves as both the loading and the error placeholder.
        // The avatar gets a 4dp rounded corner on all sides.
        mImageOption = new ImageOption();
        mImageOption.setLoadingDrawableId(R.drawable.shape_corners_5890fd);
        mImageOption.setErrorDrawableId(R.drawable.shape_corners_5890fd);
        mImageOption.setRound(RoundedCornersTransformation.CornerType.ALL, DisplayUtil.dip2px(4));
        mImageOption.setFilterEnum(ImageOption.FilterEnum.Round);

    }

    public void bindData(SmartWorkStatisticsDTO item) {
        mStatisticsDTO = item;
        ImageManager.bindImage(mIvClassDetailHeader, item.getStudentIcon(), mImageOption);
        mTvClassDetailName.setText(item.getStudentName());
        mTvClassDetailClassName.setText(item.getClassName());
        // A status of 0 fills every statistic with a dash and hides the like control, but keeps
        // its space, which GONE would not.
        if (item.getStatus() == 0) {
            mTvClassDetailLevel.setText("—");
            mTvClassDetailCompleteTime.setText("—");
            mTvClassDetailChallengeTimes.setText("—");

            mLikeTextView.setVisibility(INVISIBLE);
        } else {
            mLikeTextView.setVisibility(VISIBLE);
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(boolean like, int number) {
                    if (LoginManager.getInstance().isParent()) {
                        // A parent's tap is undone by rebinding as not liked, using the count
                        // captured when bindData ran.
                        mLikeTextView.bindData(false, item.getPraiseNum());
                        ToastUtil.shortShow(getContext(), "家长无法点赞!");
                        mLikeTextView.doneRequest();
                        return;
                    }
                    // The request reads mStatisticsDTO at tap time, so it uses the record from the
                    // most recent bindData.
                    praiseOrUnPraise(mLikeTextView, mStatisticsDTO);
                }
            }, CommonUtil.isOne(item.getPraiseStatus()), item.getPraiseNum());

            // A best score of 0 shows empty text instead of a level label.
            mTvClassDetailLevel.setText(item.getBestScore() == 0 ? "" : PracticeResultConfig.getLevelText(item.getBestScore()));
            //完成用时
            mTvClassDetailCompleteTime.setText(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(item.getTotalTime()));
            //挑战次数
            if (item.getTimes() > 999) {
                mTvClassDetailChallengeTimes.setText("999");
            } else {
                mTvClassDetailChallengeTimes.setText(String.valueOf(item.getTimes()));
            }
        }
    }


    /**
     * The stored status picks the direction. A record already marked as praised sends an unpraise,
     * anything else sends a praise.
     */
    private void praiseOrUnPraise(final LikeTextView likeTextView, SmartWorkStatisticsDTO ownerClass) {
        if (CommonUtil.isOne(ownerClass.getPraiseStatus())) {
            unPraise(likeTextView);
        } else {
            praise(likeTextView);
        }
    }

    private void praise(final LikeTextView likeTextView) {
        // The praise is keyed by the best challenge id and mWorkId.
        Api.ready.praise(mStatisticsDTO.getBestChallengeId(), mWorkId).request(new ReqCallBack<RE_Result>() {

            @Override
            public void onReqFailed(String errMsg) {
                likeTextView.doneRequest();
                ToastUtil.xToast(errMsg, "操作失败，请重试");
                // The record changes only on success, so the rollback rebinds as not liked with
                // the unchanged count.
                likeTextView.bindData(false, mStatisticsDTO.getPraiseNum());
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                likeTextView.doneRequest();
                // Updating the status here makes the next tap send the opposite request. For
                // example, a count of 5 becomes 6 with status "1", and the next tap sends an
                // unpraise.
                mStatisticsDTO.setPraiseStatus("1");
                mStatisticsDTO.setPraiseNum(mStatisticsDTO.getPraiseNum() + 1);
            }
        });
    }

    private void unPraise(final LikeTextView likeTextView) {
        Api.ready.unPraise(mStatisticsDTO.getBestChallengeId(), mWorkId).request(new ReqCallBack<RE_Result>() {

            @Override
            public void onReqFailed(String errMsg) {
                likeTextView.doneRequest();
                ToastUtil.xToast(errMsg, "操作失败，请重试");
                // The rollback restores the liked state with the count that the failed request
                // left untouched.
                likeTextView.bindData(true, mStatisticsDTO.getPraiseNum());
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                likeTextView.doneRequest();
                mStatisticsDTO.setPraiseStatus("0");
                // A count of 6 with status "1" becomes 5 with status "0", so the next tap sends a
                // praise again.
                mStatisticsDTO.setPraiseNum(mStatisticsDTO.getPraiseNum() - 1);
            }
        });
    }

    public void setWorkId(String workId) {
        mWorkId = workId;
    }
}
