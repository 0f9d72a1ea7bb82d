/*
 * Shows one student's answer to one homework question: a head view chosen by the question's type
 * draws the question, and a server reply supplies the student's time, result and answer. show()
 * packs the work id and question into the intent, initParams unpacks them, initViews builds the
 * head view and wires the loading indicator, and bindDatas starts the request. The reply is kept
 * in mWrapperBean, which both handleData and the report button read. The indicator's reload
 * callback, onErrorReLoadData, restarts the whole load.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.homework.view.question.BaseObjQuestionView;
import net.fenrezo.xuelets.homework.view.question.BaseQuestionView;
import net.fenrezo.xuelets.homework.view.question.FillTextQuestionView;
import net.fenrezo.xuelets.homework.view.question.JudgeQuestionView;
import net.fenrezo.xuelets.homework.view.question.ListenQuestionView;
import net.fenrezo.xuelets.homework.view.question.SelectQuestionView;
import net.fenrezo.xuelets.homework.view.question.SpeakQuestionView;

public class FamilyHomeworkDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private FrameLayout mFrameLayout;
    /**
     * Created at most once in addHeadView from mQueType; after each successful load it is rebound
     * and re-added as the only child of mFrameLayout.
     */
    private BaseQuestionView mHeadView;

    private TextView mTextViewTime;
    private TextView mTextViewAnswer;
    private LinearLayout mLinearLayoutResult;
    private LoadingIndicatorView mLoadingIndicatorView;
    private ImageView mImageView;
    private TextView mTextViewDesc;
    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTextViewSpeak;
    private TapePlayView mTapePlayView;


    private String mQueId;//题目的Id
    private String mWorkId;
    private String mQueTittle;
    /**
     * Numeric question type; it picks the head view class and the branch of handleData that
     * renders the student's answer.
     */
    private int mQueType;

    private M_Question mCurrentQuestion;
    /**
     * Payload of the last successful load; null before then, so the report button does nothing
     * until data has arrived.
     */
    private RE_V3GetQuestionAnswerDetail.WrapperBean mWrapperBean;

    /**
     * The extra keys here must match those read in initParams; the question is read back there
     * with getSerializableExtra.
     */
    public static void show(Activity activity, String workId, M_Question question) {
        Intent intent = new Intent();
        intent.setClass(activity, FamilyHomeworkDetailActivity.class);
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra("PARAM_WORK_QUESTION", question);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // Back closes the page; the right title button reports a problem with the question, but
        // only once a reply has been loaded.
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            //问题反馈
            if (mWrapperBean != null) {
                HomeWorkHelper.reportQuestion(this, v, mWrapperBean, "", "");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_question_detail);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
            // Expects the question extra that show() puts in; the item id, title and type are all
            // taken from it.
            mCurrentQuestion = (M_Question) getIntent().getSerializableExtra("PARAM_WORK_QUESTION");
            mQueId = mCurrentQuestion.getItemId();
            mQueTittle = mCurrentQuestion.getQueTittle();
            // ConvertUtil.toInt turns the item type into the number matched in addHeadView and
            // handleData, e.g. "11" becomes 11 and picks SelectQuestionView.
            mQueType = ConvertUtil.toInt(mCurrentQuestion.getItemType());
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_familyQuestion_detail);
        mImageView = (ImageView) bindView(R.id.iv_familyQuestion_score);
        mTextViewDesc = (TextView) bindView(R.id.tv_familyQuestion_desc);
        mTextViewTime = (TextView) bindView(R.id.tv_familyQuestion_time);
        mTextViewAnswer = (TextView) bindView(R.id.tv_familyQuestion_answer);
        mTapePlayView = (TapePlayView) bindView(R.id.tpv_familyQuestion);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_familyQuestion);
        mTextViewSpeak = (TextView) bindView(R.id.tv_familyQuestion_speak);
        mFrameLayout = (FrameLayout) bindView(R.id.fl_familyQuestion);
        mLinearLayoutResult = (LinearLayout) bindView(R.id.ll_familyQuestion_result);

        // The indicator gets this activity as its reload listener, plus the content container,
        // mFrameLayout and the divider view; the title and head view below need initParams to have
        // run already.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.ll_familyQuestion), mFrameLayout, findViewById(R.id.spilt_familyQuestion));
        mXLActionbarLayout.setTitle(mQueTittle);
        addHeadView(mQueType);
        View viewReport = findViewById(R.id.title_right_image);
        // Parents do not get the report button; other users see it and it is wired to onClick.
        if (LoginManager.getInstance().isParent()) {
            viewReport.setVisibility(View.GONE);
        } else {
            viewReport.setVisibility(View.VISIBLE);
            viewReport.setOnClickListener(this);
        }
    }


    @Override
    public void bindDatas() {
        // Switches the indicator to loading before every request, including retries from
        // onErrorReLoadData.
        mLoadingIndicatorView.loading();
        fetchData();
    }


    private void fetchData() {
        // A parent views the linked child's answer, so the child's student and school ids are
        // sent; for any other user both are null. The request is also scoped by the class picked
        // in the homework class filter.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String studentSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;

        String classId = HomeworkUtils.getHomeWorkClassFilterClassId();

        Api.ready.v3_getItemDetail(mWorkId, classId, mQueId, studentId, studentSchoolId)
                .requestV2(this, new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_V3GetQuestionAnswerDetail re_v3GetQuestionAnswerDetail) {
                        mLoadingIndicatorView.success();
                        mWrapperBean = re_v3GetQuestionAnswerDetail.wrapper;
                        if (mHeadView != null) {
                            // The head view is rebound with the new wrapper; removeAllViews first
                            // detaches it from an earlier load, since adding a view that already
                            // has a parent throws.
                            mHeadView.bindData("", re_v3GetQuestionAnswerDetail.wrapper, mWorkId, "9", null);
                            mFrameLayout.removeAllViews();
                            mFrameLayout.addView(mHeadView);
                        }
                        // With no student details the indicator goes to its empty state after the
                        // head view is already shown; handleData is skipped because it reads the
                        // first entry.
                        if (CommonUtil.isEmpty(re_v3GetQuestionAnswerDetail.wrapper.stuWorkDetailDTOs)) {
                            mLoadingIndicatorView.empty();
                        } else {
                            handleData();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });

    }


    /**
     * Does nothing if a head view exists. Types 11 and 12 share SelectQuestionView, and any type
     * not listed falls back to BaseObjQuestionView.
     */
    private void addHeadView(int queType) {
        if (mHeadView == null) {
            BaseObjQuestionView questionView;
            // the question type decides which head view shows the question
            switch (queType) {
                case 11:
                case 12:
                    questionView = new SelectQuestionView(this);
                    break;
                case 2:
                    questionView = new JudgeQuestionView(this);
                    break;
                case 3:
                    questionView = new FillTextQuestionView(this);
                    break;
                case 51:
                    questionView = new SpeakQuestionView(this);
                    break;
                case 52:
                    questionView = new ListenQuestionView(this);
                    break;
                default:
                    questionView = new BaseObjQuestionView(this);
                    break;
            }
            questionView.setXLBaseContext(this);
            mHeadView = questionView;
        }

    }


    private void handleData() {
        List<StuWorkDetailDTO> list = mWrapperBean.stuWorkDetailDTOs;
        // Only the first student detail is shown; fetchData calls this only when the list is
        // non-empty.
        StuWorkDetailDTO stuWorkDetailDTO = list.get(0);
        // useTime is parsed to an int and formatted as a clock string after the time label.
        mTextViewTime.setText(String.format("答题用时 %s", DateTimeUtil.formatMillionForClock(ConvertUtil.toInt(stuWorkDetailDTO.useTime))));

        // finishStatus is turned into a string for CommonUtil.isZero; a zero status hides the
        // result block and the icon and shows only the description in color757575.
        if (CommonUtil.isZero("" + stuWorkDetailDTO.finishStatus)) {
            //未作答
            mLinearLayoutResult.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mTextViewDesc.setVisibility(View.VISIBLE);
            mTextViewDesc.setTextColor(getResources().getColor(R.color.color757575));
            mTextViewDesc.setText("未作答");
        } else {
            mLinearLayoutResult.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            // Type 51 is rated by level rather than marked right or wrong: the icon comes from
            // scoreLevel, the speak label replaces the answer text, and the description is left as
            // it is.
            if (mQueType == 51) {
                //分数图标
                mImageView.setImageResource(HomeWorkHelper.getScoreIcon(stuWorkDetailDTO.scoreLevel + ""));

                //跟读题正确答案
                mTextViewSpeak.setVisibility(View.VISIBLE);
                mTextViewAnswer.setVisibility(View.GONE);

                // The player only appears when there is a recording URL; it gets the recorded
                // duration and the URL.
                if (TextUtils.isEmpty(stuWorkDetailDTO.answerAudioUrl)) {
                    mTapePlayView.setVisibility(View.GONE);
                } else {
                    //我的答题语音
                    mTapePlayView.setVisibility(View.VISIBLE);
                    mTapePlayView.bindData(stuWorkDetailDTO.answerAudioDuration, stuWorkDetailDTO.answerAudioUrl);
                }
            } else {

                //作答结果
                mTextViewDesc.setVisibility(View.VISIBLE);
                // A correct answer shows the right-answer text, colour and icon, and the wrapper's
                // right answer below.
                if (stuWorkDetailDTO.isCorrect) {
                    //回答正确
                    mTextViewDesc.setText("回答正确");
                    mTextViewDesc.setTextColor(0XFF57B42A);
                    mImageView.setImageResource(R.mipmap.ic_green_right);
                    mTextViewAnswer.setText(mWrapperBean.getRightAnswer());
                } else {
                    List<AnswerOptionDTO> options = stuWorkDetailDTO.answerOptionList;
                    // With no answer options there is nothing to show as the student's answer, so
                    // the method returns before the wrong-answer text and icon are set.
                    if (CommonUtil.isEmpty(options)) {
                        return;
                    }
                    //回答错误
                    mTextViewDesc.setText("回答错误");
                    mTextViewDesc.setTextColor(0XFFF03C3C);
                    mImageView.setImageResource(R.mipmap.ic_red_wrong);
                    // For type 2 the student's first option is shown whole in #f14545.
                    if (mQueType == 2) {
                        AnswerOptionDTO answerOptionDTO = options.get(0);
                        mTextViewAnswer.setText(Html.fromHtml("<font color='#f14545'>" + answerOptionDTO.getOption(mWrapperBean.itemType) + "</font>"));
                    } else if ((mQueType == 11 || mWrapperBean.itemType == 12)) {
                        StringBuilder answer = new StringBuilder();
                        AnswerOptionDTO answerOptionDTO = options.get(0);
                        String currentAnswerStr = answerOptionDTO.getOption(mQueType);
                        char[] cAnswerArray = currentAnswerStr.toCharArray();
                        for (char ch : cAnswerArray) {
                            if (!mWrapperBean.getRightAnswer().contains(String.valueOf(ch))) {
                                answer.append("<font color='#f14545'>").append(ch).append("</font>");
                            } else {
                                answer.append("<font color='#00b84c'>").append(ch).append("</font>");
                            }
                        }
                        mTextViewAnswer.setText(Html.fromHtml(answer.toString()));
                    } else if (mQueType == 3) {
                        // Each blank becomes one font span in answerOptionList order, run through
                        // TextProcessor.decorateText, coloured by its own isRight flag and
                        // followed by a space. E.g. blanks "3" (right) and "5" (wrong) give "3 5 "
                        // with 3 in #00b84c and 5 in #f14545.
                        int mCount = stuWorkDetailDTO.answerOptionList.size();
                        StringBuilder answer = new StringBuilder();
                        for (int index = 0; index < mCount; index++) {
                            AnswerOptionDTO optionDTO = options.get(index);
                            String content = TextProcessor.decorateText(optionDTO.content);
                            if (optionDTO.isRight) {
                                answer.append("<font color='#00b84c'>").append(content).append("</font>");
                                answer.append(" ");
                            } else {
                                answer.append("<font color='#f14545'>").append(content).append("</font>");
                                answer.append(" ");
                            }
                        }
                        mTextViewAnswer.setText(Html.fromHtml(answer.toString()));
                    } else {
                        // Any other type shows the first option's raw content in #f14545 through
                        // HtmlUtil.
                        AnswerOptionDTO option = stuWorkDetailDTO.answerOptionList.get(0);
                        mTextViewAnswer.setText(HtmlUtil.fromHtml("<font color='#f14545'>" + option.content + "<font>"));
                    }
                }
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
