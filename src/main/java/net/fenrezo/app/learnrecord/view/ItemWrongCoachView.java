/*
 * Renders one wrong-question subject row with an optional avatar, a pending-count line and a start
 * button, and launches the question practice screen when the button is tapped. Either bindData
 * overload fills the row: the task overload shows the avatar and keeps the task bean, while the
 * self overload hides the avatar and keeps the self bean. mIsSelf records which overload ran last,
 * so onClick builds the matching LearnQuestionParam. Before launching, a host that is a
 * StudentSelfWrongQuestionActivity must pass its membership check.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfWrongQuestionActivity;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachStuSubject;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class ItemWrongCoachView extends LinearLayout implements View.OnClickListener {

    /**
     * Values passed to the start button background's setLevel, so a level-aware drawable can draw
     * the coach and practice modes differently.
     */
    private static final int WRONG_COACH = 0;
    private static final int WRONG_PRACTICE = 1;

    /**
     * Set by whichever bindData ran last. onClick reads it to choose between mTaskData and
     * mSelfData, because the other field still holds any bean bound earlier.
     */
    private boolean mIsSelf;

    private View mFlAvatar;
    private ImageView mIvAvatar;
    private TextView mTvCoachItemSubject;
    private TextView mTvCoachCount;
    private Button mBtnStart;

    private RE_WrongCoachStuSubject.SubjectTaskBean mTaskData;
    private RE_WrongCoachStuSubject.SubjectSelfBean mSelfData;

    public ItemWrongCoachView(Context context) {
        this(context, null);
    }

    public ItemWrongCoachView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets horizontal orientation, 13dp left and right padding, 15dp top and bottom padding
     * (converted through DisplayUtil.dip2px) and vertical centering in code, so the inflated
     * layout needs none of these. The start button's clicks reach onClick through
     * ViewUtil.singleClick.
     */
    private void init() {
        inflate(getContext(), R.layout.lr_item_wrong_coach_parent_view, this);

        setOrientation(HORIZONTAL);
        int p1 = DisplayUtil.dip2px(13.0F);
        int p2 = DisplayUtil.dip2px(15.0F);
        setPadding(p1, p2, p1, p2);
        setGravity(Gravity.CENTER_VERTICAL);

        mFlAvatar = findViewById(R.id.fl_avatar);
        mIvAvatar = (ImageView) findViewById(R.id.iv_coach_item_head);
        mTvCoachItemSubject = (TextView) findViewById(R.id.tv_coach_item_name);
        mTvCoachCount = (TextView) findViewById(R.id.tv_coach_item_count);
        mBtnStart = (Button) findViewById(R.id.iv_coach_item_start);
        ViewUtil.singleClick(mBtnStart, this);
    }

    /**
     * bean must be non-null because its fields are read directly. When isCorrect() is true,
     * uncorrectedCount drives the "to correct" text and the coach button at level 0. Otherwise
     * correctedCount drives the "to consolidate" text and the practice button at level 1. For
     * example, isCorrect() false with correctedCount 2 shows a highlighted 2 and a visible
     * practice button; a count of 0 hides the button and prints a plain 0.
     */
    public void bindData(RE_WrongCoachStuSubject.SubjectTaskBean bean) {
        mIsSelf = false;

        mTaskData = bean;

        mFlAvatar.setVisibility(VISIBLE);
        ImageManager.bindImage(mIvAvatar, bean.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());

        mTvCoachItemSubject.setText(bean.subjectName);

        Drawable background = mBtnStart.getBackground();
        if (bean.isCorrect()) {
            if (bean.uncorrectedCount > 0) {
                mTvCoachCount.setText(HtmlUtil.fromHtml("待订正错题：" + HtmlUtil.wrapColor(String.valueOf(bean.uncorrectedCount), "#ffcd20")));
                mBtnStart.setVisibility(VISIBLE);
                mBtnStart.setText("错题辅导");
                background.setLevel(WRONG_COACH);
            } else {
                mTvCoachCount.setText("待订正错题：0");
                mBtnStart.setVisibility(GONE);
            }
        } else {
            if (bean.correctedCount > 0) {
                mTvCoachCount.setText(HtmlUtil.fromHtml("待巩固错题：" + HtmlUtil.wrapColor(String.valueOf(bean.correctedCount), "#ffcd20")));
                mBtnStart.setVisibility(VISIBLE);
                mBtnStart.setText("错题巩固");
                background.setLevel(WRONG_PRACTICE);
            } else {
                mTvCoachCount.setText("待巩固错题：0");
                mBtnStart.setVisibility(GONE);
            }
        }
    }

    /**
     * Same branching as the task overload but without the avatar. In the not-correct branch the
     * corrected count appears after the "already corrected" label as plain text, without the color
     * highlight.
     */
    public void bindData(RE_WrongCoachStuSubject.SubjectSelfBean bean) {
        mIsSelf = true;

        mSelfData = bean;

        mFlAvatar.setVisibility(GONE);

        mTvCoachItemSubject.setText(bean.subjectName);

        Drawable background = mBtnStart.getBackground();
        if (bean.isCorrect()) {
            if (bean.uncorrectedCount > 0) {
                mTvCoachCount.setText(HtmlUtil.fromHtml("待订正错题：" + HtmlUtil.wrapColor(String.valueOf(bean.uncorrectedCount), "#ffcd20")));
                mBtnStart.setVisibility(VISIBLE);
                mBtnStart.setText("错题辅导");
                background.setLevel(WRONG_COACH);
            } else {
                mTvCoachCount.setText("待订正错题：0");
                mBtnStart.setVisibility(GONE);
            }
        } else {
            if (bean.correctedCount > 0) {
                mTvCoachCount.setText("已订正错题：" + bean.correctedCount);
                mBtnStart.setVisibility(VISIBLE);
                mBtnStart.setText("错题巩固");
                background.setLevel(WRONG_PRACTICE);
            } else {
                mTvCoachCount.setText("已订正错题：0");
                mBtnStart.setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing when the bean for the current mode was never bound. The context is cast to
     * Activity for the launch, so this view must sit in an Activity context. The request code 132
     * is passed unchanged to LearnHelper.startSmartQuestionActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnStart) {
            LearnQuestionActivity.LearnQuestionParam param;
            if (mIsSelf) {
                if (mSelfData == null) {
                    return;
                }
                param = LearnQuestionActivity.LearnQuestionParam.createWrongCoachSelf(String.valueOf(mSelfData.questNum), mSelfData.coachType, mSelfData.subjectId);
            } else {
                if (mTaskData == null) {
                    return;
                }
                param = LearnQuestionActivity.LearnQuestionParam.createWrongCoachTask(mTaskData.taskId, String.valueOf(mTaskData.questNum), mTaskData.coachType, mTaskData.subjectId);
            }

            // Only this host gates the launch; inside any other Activity the question screen opens
            // without a membership check.
            if (getContext() instanceof StudentSelfWrongQuestionActivity) {
                // 当前在自主错题练习界面 需通过会员校验
                if (!((StudentSelfWrongQuestionActivity) getContext()).isCheckVipSuccess()) {
                    return;
                }
            }
            LearnHelper.startSmartQuestionActivity((Activity) getContext(), param, 132);
        }
    }
}
