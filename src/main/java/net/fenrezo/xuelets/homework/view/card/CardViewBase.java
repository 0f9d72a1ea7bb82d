/*
 * Base for answer cards. Its constructor inflates the shared layout: avatar, name, class, time
 * used, like button, answer label and top strip. It then has the subclass add its own content to
 * the content frame through initContainer. bindData stores the answer data and work id, keeps the
 * item type from non-null answer info, and calls updateUI. Subclasses extend updateUI by calling
 * super first. Parents see the like count but only get a toast when they tap it. Other users
 * toggle the like through HomeWorkHelper, and mData.hasPraise changes only after the request
 * succeeds.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public abstract class CardViewBase extends LinearLayout {

    /**
     * Top strip left to subclasses; CardSubView puts its grading controls here.
     */
    LinearLayout mFlTopContainer;
    TextView mTvStuName;
    TextView mTvStuClass;
    ImageView mIvStuHead;
    LinearLayout mLlTimeContainer;
    TextView mTvTime;
    LikeTextView mLikeTextView;
    FrameLayout mFlCardObjectiveContainer;
    TextView mTvCardLabel;

    String mWorkId;
    StuWorkDetailDTO mData;

    RE_V3GetQuestionAnswerDetail.WrapperBean mAnswerInfo;

    //题型，取自答案信息
    int mItemType;

    public CardViewBase(Context context) {
        this(context, null);
    }

    public CardViewBase(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardViewBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initContainer runs inside this constructor call, before subclass field initializers and
        // constructor bodies, so subclass fields set there must not have initializers.
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_card_objective_base, this);
        mTvStuName = (TextView) findViewById(R.id.tv_card_obj_stuName);
        mIvStuHead = (ImageView) findViewById(R.id.iv_card_obj_stuHead);
        mTvStuClass = (TextView) findViewById(R.id.tv_card_obj_stuClass);
        mLlTimeContainer = (LinearLayout) findViewById(R.id.ll_card_obj_time);
        mTvTime = (TextView) findViewById(R.id.tv_card_obj_time);
        mLikeTextView = (LikeTextView) findViewById(R.id.like_imageView_card_obj);
        mFlCardObjectiveContainer = (FrameLayout) findViewById(R.id.fl_card_objective_container);
        mTvCardLabel = findViewById(R.id.tv_card_answer_label);
        // Must be assigned before initContainer so subclasses can inflate into the strip.
        mFlTopContainer = findViewById(R.id.fl_card_objective_top_container);

        initContainer(mFlCardObjectiveContainer);
    }

    public void bindData(StuWorkDetailDTO data, RE_V3GetQuestionAnswerDetail.WrapperBean answerInfo, String workId) {
        mData = data;
        mWorkId = workId;

        // A null answerInfo keeps the earlier answer info and item type.
        if (answerInfo != null) {
            mAnswerInfo = answerInfo;
            mItemType = mAnswerInfo.itemType;
        }
        // data must be non-null, because updateUI reads it without checks.
        updateUI();
    }

    abstract void initContainer(ViewGroup viewGroup);

    void refreshLikeText() {
        Context context = mLikeTextView.getContext();
        if (LoginManager.getInstance().isParent()) {
            // This overload gets no listener, so the count is shown but tapping cannot change it.
            mLikeTextView.bindData(mData.hasPraise, mData.praise);
            mLikeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //家长端家长不能点赞
                    ToastUtil.xToast(R.string.parent_can_not_do);
                }
            });
        } else {
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, final int likeCount) {
                    // Sends the state from before this tap, because mData.hasPraise is flipped
                    // only on success.
                    HomeWorkHelper.praiseOrUnPraise(mWorkId, mData.answerId, mData.hasPraise, new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqFailed(String errorMsg) {
                            boolean praiseState = mData.hasPraise;
                            // The message follows the old state: if the answer was liked, a
                            // failure means the unlike failed.
                            String failNotice = context.getString(praiseState ? R.string.cancel_praise_failure : R.string.praise_failure);
                            // The server's message wins when it is non-empty; otherwise the local
                            // text is used.
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.shortShow(context, failNotice);
                            } else {
                                ToastUtil.shortShow(context, errorMsg);
                            }
                            // Puts the button back to its state before the tap, with the count
                            // floored at 0; for example, -1 shows as 0.
                            mLikeTextView.bindData(!isLike, likeCount <= 0 ? 0 : likeCount);
                            // Called on both the failure and success paths so the button finishes
                            // its pending request.
                            mLikeTextView.doneRequest();
                        }

                        @Override
                        public void onReqSuccess(RE_Result result) {
                            mLikeTextView.doneRequest();
                            mData.hasPraise = !mData.hasPraise;
                            // Flags the detail screen via setCorrectChange(true) when it hosts
                            // this card.
                            if (context instanceof QuestionAnswerDetailActivity) {
                                ((QuestionAnswerDetailActivity) context).setCorrectChange(true);
                            }
                        }
                    });
                }
            }, mData.hasPraise, mData.praise);
        }

    }

    public void updateUI() {
        ImageManager.bindImage(mIvStuHead, mData.stuIcon, ImageManager.getCommonProvider().getRoundOption());
        mTvStuClass.setText(mData.className);
        mTvStuName.setText(mData.stuName);
        // useTime is converted to an int before DurationUtil formats it.
        mTvTime.setText(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(ConvertUtil.toInt(mData.useTime)));
        // The like count shown is capped at 999.
        mLikeTextView.setMax(999);
        refreshLikeText();

        //更改试题标签真实角色
        if (TextUtils.equals(mData.studentId, LoginManager.getInstance().getUserId())) {
            mTvCardLabel.setText("我的答案");
        } else if (LoginManager.getInstance().isTeacher()) {
            mTvCardLabel.setText("学生答案");
        } else {
            mTvCardLabel.setText("同学答案");
        }

    }
}
