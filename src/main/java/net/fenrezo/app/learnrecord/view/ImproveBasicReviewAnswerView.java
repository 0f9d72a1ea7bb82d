/*
 * Renders the review card for one answered practice question: the user's answer, the right answer,
 * the time spent, and tappable knowledge-point tags. bindData stores the question DTO with the
 * book and unit ids, and the click paths read them later. A tag tap opens the video/text detail
 * screen for that tag. A tap on the warning text builds a QuestionFeedBack dialog whose callback
 * turns the stored answers into report entries through getReportUserAnswer. bindData must run
 * before any click, because both click paths read mData and mBookId.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.MoocVideoTextDetailActivity;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;
import net.fenrezo.app.learnrecord.model.TagsDTO;
import net.fenrezo.app.learnrecord.util.ImproveBasicHelper;

public class ImproveBasicReviewAnswerView extends LinearLayout implements View.OnClickListener {

    private FlowLayoutV2 mFlowLayoutV2;
    private View mDivideLine;
    private TextView mTvSelfAnswer;
    private TextView mTvRightAnswer;
    private TextView mTvTime;

    /**
     * Kept from the last bindData call so the feedback dialog and tag clicks can use them. They
     * stay null until bindData runs.
     */
    private RE_ImproveBasicPractise.ImproveBasicPractiseDTO mData;
    private String mBookId;
    private String mUnitId;

    public ImproveBasicReviewAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public ImproveBasicReviewAnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImproveBasicReviewAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor calls this, so the orientation, background, 20dp padding and child lookups
     * are set up for any construction path.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.lr_round_square_white_8);

        int padding = DisplayUtil.dip2px(20);
        setPadding(padding, padding, padding, padding);

        LayoutInflater.from(context).inflate(R.layout.lr_view_answer_review_basic_improve, this);
        TextView tvWarning = findViewById(R.id.tv_answerReview_warning);
        tvWarning.setOnClickListener(this);

        mTvSelfAnswer = findViewById(R.id.tv_answerReview_selfAnswer);
        mTvRightAnswer = findViewById(R.id.tv_answerReview_RightAnswer);
        mTvTime = findViewById(R.id.tv_answerReview_answerTime);

        mFlowLayoutV2 = findViewById(R.id.fl_answerReview_knowledge);
        mDivideLine = findViewById(R.id.line_answerReview_knowledge);
        // The padding variable is reused here as a 10dp gap between tags, both within a row and
        // between rows of the flow layout.
        padding = DisplayUtil.dip2px(10);
        mFlowLayoutV2.setChildSpacing(padding);
        mFlowLayoutV2.setRowSpacing(padding);
    }

    /**
     * Each call replaces the stored question and ids. The answer strings are built by
     * ImproveBasicHelper as HTML and parsed before display. customUserTime is formatted as a
     * clock-style duration.
     */
    public void bindData(RE_ImproveBasicPractise.ImproveBasicPractiseDTO data, String bookId, String unitId) {
        mData = data;
        mBookId = bookId;
        mUnitId = unitId;

        mTvSelfAnswer.setText(HtmlUtil.fromHtml(ImproveBasicHelper.getUserAnswerStr(data)));
        mTvRightAnswer.setText(HtmlUtil.fromHtml(ImproveBasicHelper.getRightAnswerStr(data.answers, data.qType)));
        mTvTime.setText(DurationUtil.formatMillionForClock(data.customUserTime));
        // 知识点标签
        if (CommonUtil.isEmpty(data.qTags)) {
            // With no tags, both the flow layout and its divider line are hidden, so no empty
            // knowledge section is left on screen.
            mFlowLayoutV2.setVisibility(GONE);
            mDivideLine.setVisibility(GONE);
        } else {
            mFlowLayoutV2.setVisibility(VISIBLE);
            mDivideLine.setVisibility(VISIBLE);

            // Old children are cleared first, so rebinding a reused view does not pile up tags.
            // The label always comes first. For example, two tags give three children: the label
            // followed by the two tag views.
            mFlowLayoutV2.removeAllViews();
            mFlowLayoutV2.addView(getKnowledgeLabel());

            for (final TagsDTO dto : data.qTags) {
                mFlowLayoutV2.addView(getKnowledgeTextView(dto));
            }
        }

    }

    private TextView getKnowledgeLabel() {
        TextView knowledgeTV = new TextView(getContext());
        knowledgeTV.setText("【知识点】");
        knowledgeTV.setTextColor(Color.parseColor("#515B71"));
        knowledgeTV.setTextSize(14);
        return knowledgeTV;
    }

    /**
     * Each tag view captures its own DTO. A tap starts the detail activity with that tag's tId and
     * the book id current at tap time.
     */
    private TextView getKnowledgeTextView(final TagsDTO dto) {
        TextView knowledgeTV = new TextView(getContext());
        knowledgeTV.setText(dto.tName);
        knowledgeTV.setTextColor(Color.parseColor("#80848D"));
        knowledgeTV.setTextSize(12);
        int px = DisplayUtil.dip2px(10);
        int p = DisplayUtil.dip2px(2);
        knowledgeTV.setPadding(px, p, px, p);
        knowledgeTV.setBackgroundResource(R.drawable.lr_round_rect_white_cc999999_10);
        knowledgeTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MoocVideoTextDetailActivity.start(ImproveBasicReviewAnswerView.this.getContext(), dto.tId, mBookId);
            }
        });
        return knowledgeTV;
    }

    /**
     * A solution counts as present if either the text solution or the video URL is non-empty.
     */
    private boolean isHasSolution() {
        return !TextUtils.isEmpty(mData.solution) || !TextUtils.isEmpty(mData.videoUrl);
    }

    @Override
    public void onClick(View v) {
        // The view's activity or context is cast to XLBaseContext, so this view must be hosted
        // where UIUtils resolves to that type.
        if (v.getId() == R.id.tv_answerReview_warning) {
            XLBaseContext context = (XLBaseContext) UIUtils.getActivityOrContext(v);

            QuestionFeedBack.CommonCallBack callBack;
            // When ConfigManager reports app type "7", the C2CallBack subclass is used. Otherwise
            // the plain CommonCallBack is used. Both delegate createUserAnswer to
            // getReportUserAnswer.
            if ("7".equals(ConfigManager.getAppType())) {
                // C2应用
                callBack = new QuestionFeedBack.C2CallBack() {
                    @Override
                    protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean isHasSolution) {
                        return getReportUserAnswer(isHasSolution);
                    }
                };
            } else {
                callBack = new QuestionFeedBack.CommonCallBack() {
                    @Override
                    protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean isHasSolution) {
                        return getReportUserAnswer(isHasSolution);
                    }
                };
            }
            // The dialog is keyed by question type, the fixed source "STRENGTHEN", the wrapped
            // question id, and the book and unit ids. It also gets the full DTO and the solution
            // flag.
            QuestionFeedBack.Builder.by(context, v, mData.qType, "STRENGTHEN", mData.wrappedQID, mBookId, mUnitId)
                    .setHasSolution(isHasSolution())
                    .setQuestionDto(mData)
                    .build(callBack)
                    .show();
        }
    }

    /**
     * Builds one report entry per answer that qualifies, carrying its id, content and correctness.
     */
    private List<FeedBackDTO.UserAnswer> getReportUserAnswer(boolean isHasSolution) {
        List<FeedBackDTO.UserAnswer> list = new ArrayList<>();

        boolean isTiankong = mData.qType == 3;

        for (RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO answerDTO : mData.answers) {
            // When isTiankong is set, every answer slot is reported. Otherwise only the answers
            // the student chose are reported. For example, with four options where the student
            // picked a single wrong option, the list holds one entry for that option with correct
            // set to false.
            if (answerDTO.customIsStuAnswer || isTiankong) {
                FeedBackDTO.UserAnswer answer = new FeedBackDTO.UserAnswer();
                answer.setAnswerId(answerDTO.answerId);
                // For isTiankong questions, customIsStuAnswer supplies the correctness value. For
                // other types, correctness comes from customIsRight.
                boolean isCorrect = isTiankong ? answerDTO.customIsStuAnswer : answerDTO.customIsRight;
                answer.setCorrect(isCorrect);
                answer.setUserAnswer(answerDTO.customUserContent);
                list.add(answer);
            }
        }
        return list;
    }
}
