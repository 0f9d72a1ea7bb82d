/*
 * Renders a teacher's view of a homework's questions, one row per question, and sends praise
 * toggles on students' answers to the server. When the type set by setWorkType is "13", every row
 * uses the fast layout with the student's answer, audio, files and a like control. Otherwise every
 * row uses the normal layout with question content and a timing and praise summary. The fast rows
 * share mLikeTextView with submitLike, so each row's listener points it back at its own view
 * before a praise request starts.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class QuestionTeacherCorrectAdapter extends XLBaseAdapter<M_Question, XLBaseViewHolder> implements LikeTextView.IListener {
    /**
     * Cached gray for option rows; -1 means the color has not been read from resources yet, so it
     * is loaded once, on the first such row.
     */
    private int mColorEdeded = -1;
    private String mWorkId;
    private String mWorkType;
    /**
     * Holds the like view of the row last bound or last tapped; submitLike reads the question to
     * praise from its tag.
     */
    private LikeTextView mLikeTextView;
    /**
     * Questions with item class "1" whose item type is not "51", rebuilt after each add or addAll;
     * null until data is first added.
     */
    private ArrayList<M_Question> mMQuestionSub;


    /**
     * View type keys registered in the constructor; getItemType returns one of them for every row.
     */
    private int TYPE_NORMAL = 0;
    private int TYPE_FAST_ITEM = 3;

    public QuestionTeacherCorrectAdapter() {
        registerMultiItem(TYPE_NORMAL, R.layout.item_teacher_correct_question);
        registerMultiItem(TYPE_FAST_ITEM, R.layout.hw_item_teacher_correct_ques_fast);
    }

    /**
     * Expects every question to have a non-null item class and type, since equals is called on
     * them. A null or empty list returns before the list is replaced, so the previous result, or
     * null, stays.
     */
    private void getSubQuestions(List<M_Question> list) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        mMQuestionSub = new ArrayList<>();

        for (M_Question i : list) {
            if (i.getItemClass().equals("1") &&
                    !i.getItemType().equals("51")) {
                mMQuestionSub.add(i);
            }
        }
    }

    /**
     * Depends only on the work type, not on the item, so setWorkType has to be called before rows
     * are bound.
     */
    @Override
    protected int getItemType(M_Question item) {
        if (isFastWork()) {
            return TYPE_FAST_ITEM;
        }
        return TYPE_NORMAL;

    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Question question) {
        if (isFastWork()) {
            initFastItem(helper, question);
        } else {
            initNormalItem(helper, question);
        }
    }

    private boolean isFastWork() {
        return CommonUtil.equals(mWorkType, "13");
    }

    private void initFastItem(XLBaseViewHolder helper, final M_Question question) {
        // Overwritten on every fast-row bind, so after scrolling it refers to the last bound row,
        // not necessarily the one tapped.
        mLikeTextView = helper.getView(R.id.like_imageView_card_obj);
        mLikeTextView.setMax(99);

        helper.setText(R.id.tv_teacherCorrectQuestion_type, String.format(
                "%d.%s",
                question.getItemLabelOrSort(),
                HomeWorkHelper.getQueNameByType(question.getItemClass(), question.getItemType())
        ));

        helper.setText(R.id.tv_stu_answer_time,
                DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toInt(question.getUseTime())));


        // A question without an answer id has no submitted answer, so there is nothing to praise
        // and the control is hidden.
        if (TextUtils.isEmpty(question.getAnswerId())) {
            //没有提交作业答案.获取的getAnswerId为null
            mLikeTextView.setVisibility(View.GONE);
        } else {
            mLikeTextView.setVisibility(View.VISIBLE);
            mLikeTextView.setTag(question);
            // The listener captures this row's view and restores it into mLikeTextView before
            // delegating, so submitLike reads the tag of the tapped row rather than that of
            // whichever row was bound last.
            final LikeTextView rowLikeView = mLikeTextView;
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(boolean isLike, int likeCount) {
                    mLikeTextView = rowLikeView;
                    QuestionTeacherCorrectAdapter.this.submitLike(isLike, likeCount);
                }
            }, question.isHasPraise(), question.getPraise());
        }


        MagicImageTextView answerContent = helper.getView(R.id.magic_teacherCorrectQuestion_content);
        TextView answerLabel = helper.getView(R.id.tv_correct_answer_label);
        MagicImageTextView correctAnswer = helper.getView(R.id.magic_teacherCorrectQuestion_answer);
        ImageView scoreIcon = helper.getView(R.id.iv_subject_score);

        helper.setVisibility(R.id.rv_multi_file, View.GONE);
        helper.setVisibility(R.id.tpv_file_audio, View.GONE);

        // Item type "4" shows the student's answer with a score icon, optional audio and attached
        // files, and hides the correct answer; every other type shows the student's answer beside
        // the correct one.
        if (CommonUtil.equals(question.getItemType(), "4")) {
            //主观题
            answerContent.bindData(question.getAnswerContent() == null ? "-" : question.getAnswerContent());
            answerLabel.setText("评分");
            correctAnswer.setVisibility(View.GONE);
            scoreIcon.setVisibility(View.VISIBLE);
            scoreIcon.setImageResource(HomeWorkHelper.getScoreIcon("" + question.getScoreLevel(), question.getItemClass()));
            //快速做作业展示语音
            TapePlayView audio = helper.getView(R.id.tpv_file_audio);
            if (TextUtils.isEmpty(question.getAnswerAudioUrl())) {
                audio.setVisibility(View.GONE);
            } else {
                audio.setVisibility(View.VISIBLE);
                audio.bindData(ConvertUtil.toLong(question.getAnswerAudioDuration()), question.getAnswerAudioUrl());
            }

            //展示主观题文件
            RecyclerView rv = helper.getView(R.id.rv_multi_file);
            // A new three-column grid and a new resource adapter are made on each bind, so a
            // recycled row never keeps a previous question's files. The cast requires mContext to
            // be an Activity.
            rv.setLayoutManager(new GridLayoutManager(mContext, 3));
            ResourceNotifySelectAdapter resourceAdapter = new ResourceNotifySelectAdapter(
                    ((Activity) mContext),
                    new ArrayList<>(), false, false);
            rv.setAdapter(resourceAdapter);

            if (CommonUtil.isEmpty(question.getAnswerFileList())) {
                rv.setVisibility(View.GONE);
            } else {
                rv.setVisibility(View.VISIBLE);
                resourceAdapter.clear();
                resourceAdapter.addAll(HomeWorkHelper.toM_Resource(question.getAnswerFileList()));

            }

        } else {
            // An empty student answer is shown as a dash so the field is never blank.
            String stuAnswerStr = HomeworkUtils.getStudentAnswer(question, false);

            answerContent.bindData(TextUtils.isEmpty(stuAnswerStr) ? "—" : stuAnswerStr);
            answerLabel.setText("正确答案");
            scoreIcon.setVisibility(View.GONE);
            correctAnswer.setVisibility(View.VISIBLE);
            correctAnswer.bindData(HomeworkUtils.getRightAnswer(question));
        }
        // Shown only under the final row: with five items, position 4 gives 4 + 1 == 5 and shows
        // the splitter; every other row hides it.
        helper.setVisibility(R.id.view_teacherCorrectQuestion_bottomSplit,
                (helper.getAdapterPosition() + 1) == getDataSize() ? View.VISIBLE : View.GONE);
    }

    private void initNormalItem(XLBaseViewHolder helper, M_Question question) {
        MagicImageTextView contentImageTextView = (MagicImageTextView) helper.getView(R.id.magic_teacherCorrectQuestion_content);
        helper.addOnClickListener(R.id.magic_teacherCorrectQuestion_content);

        // Item class "2" or item type 51 gets the gray background; all others are set back to
        // white so a recycled row does not keep the gray.
        if (question.getItemClass().equals("2")
                || 51 == ConvertUtil.toInt(question.getItemType())) {
            //如果是选项则显示灰色背景
            if (mColorEdeded == -1) {
                mColorEdeded = ContextCompat.getColor(mContext, R.color.color_ededed);
            }
            helper.setBackgroundColor(R.id.ll_teacherCorrectQuestion_content, mColorEdeded);
        } else {
            helper.setBackgroundColor(R.id.ll_teacherCorrectQuestion_content, Color.WHITE);
        }

        helper.setImageResource(R.id.iv_teacherCorrectQuestion_score, HomeWorkHelper.getScoreIcon(question, 1));
        // Unlike the fast layout, which numbers rows by the question's own label or sort, this
        // numbers them by position counted from one.
        helper.setText(R.id.tv_teacherCorrectQuestion_type, String.format("%d.%s",
                helper.getActualAdapterPosFromOne(this), HomeWorkHelper.getQueNameByType(question.getItemClass(), question.getItemType())));

        // For item type "53" the translation is shown instead of the question content.
        if (question.getItemType().equals("53")) {
            contentImageTextView.bindData(question.getTranslation());
        } else {
            contentImageTextView.bindData(question.getItemContent());
        }

        helper.setText(R.id.tv_teacherCorrectQuestion_desc, Html.fromHtml(String.format("答题用时&nbsp;<font color='#1567f0'>%s</font>&nbsp;&nbsp;| &nbsp;&nbsp;点赞&nbsp;<font color='#1567f0'>%d<font/>", DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toInt(question.getUseTime())), question.getPraise())));
        helper.setVisibility(R.id.view_teacherCorrectQuestion_bottomSplit, (helper.getAdapterPosition() + 1) == getDataSize() ? View.VISIBLE : View.GONE);
    }

    /**
     * Both add paths rebuild mMQuestionSub from the full data after the super call, so the
     * filtered list matches all rows added so far.
     */
    @Override
    public void addAll(List<M_Question> data) {
        super.addAll(data);
        getSubQuestions(getData());
    }

    @Override
    public void add(M_Question data) {
        super.add(data);
        getSubQuestions(getData());
    }

    public ArrayList<M_Question> getMQuestionSub() {
        return mMQuestionSub;
    }

    public void setWorkId(String workId) {
        this.mWorkId = workId;
    }

    public void setWorkType(String workType) {
        this.mWorkType = workType;
    }

    /**
     * Uses the question's stored hasPraise to choose between praise and unpraise; the question's
     * local state changes only after the server answers. A view with no tagged question returns
     * without a request.
     */
    @Override
    public void submitLike(final boolean isLike, final int likeCount) {

        // Copied to locals so the callback updates the right view and question even if
        // mLikeTextView is reassigned while the request is pending.
        final LikeTextView likeTextView = mLikeTextView;
        final M_Question praiseQuestion = (M_Question) likeTextView.getTag();
        if (praiseQuestion == null) {
            return;
        }


        HomeWorkHelper.praiseOrUnPraise(mWorkId, praiseQuestion.getAnswerId(), praiseQuestion.isHasPraise(), new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                likeTextView.doneRequest();
                // On success the new state is kept and the count moves by one: praising at 3 gives
                // 4, unpraising at 3 gives 2.
                praiseQuestion.setHasPraise(isLike);
                if (isLike) {
                    praiseQuestion.setPraise(praiseQuestion.getPraise() + 1);
                } else {
                    praiseQuestion.setPraise(praiseQuestion.getPraise() - 1);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // hasPraise is unchanged on failure, so it picks which failure message accompanies
                // the server error. The view is then rebound to the opposite of isLike with the
                // count floored at zero, so a failed praise with likeCount 5 rebinds as not liked
                // with 5.
                ToastUtil.xToast(errorMsg,
                        praiseQuestion.isHasPraise() ? likeTextView.getContext().getString(R.string.cancel_praise_failure) : likeTextView.getContext().getString(R.string.praise_failure));

                //错误之后要进行反向操作
                likeTextView.bindData(!isLike, likeCount > 0 ? likeCount : 0);
                likeTextView.doneRequest();
            }
        });

    }
}
