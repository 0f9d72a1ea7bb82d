/*
 * Binds a student's homework question list to rows of four layouts: an opening header, group-title
 * rows and plain question rows. The row type comes from getItemType, from each item's position and
 * the item class of the row before it. Each add method re-runs setQuestionTittles, so every
 * question's number restarts whenever the item class changes from the row before. The setters hold
 * shared state that the binders and click handlers read later. setWorkDetail supplies mWorkType
 * and the detail the headers and clicks read, and finishStatus picks the header layout. release()
 * frees the summary layout held from the last header bind.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.DoHomeworkQuestionActivity;
import net.fenrezo.xuelets.homework.activity.FamilyHomeworkDetailActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkRequireActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.model.WorkBaseDTO;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;
import net.fenrezo.xuelets.homework.view.RequireView;
import net.fenrezo.xuelets.homework.view.StudentCheckSituationLayout;
import net.fenrezo.xuelets.homework.view.StudentQuestionSummaryLayout;
import net.fenrezo.xuelets.jiaofuwork.answer.JiaoFuQuestionActivity;

/**
 * Row layouts are picked per item by getItemType, which the base adapter calls; convert then fills
 * each row.
 */
public class QuestionStudentListAdapter extends XLBaseAdapter<M_Question, XLBaseViewHolder> {

    /**
     * These ids are registered in the constructor and returned by getItemType; convert sends both
     * TYPE_HEADER_TITTLE and TYPE_NORMAL to bindNormal.
     */
    final int TYPE_NORMAL = 0;
    //未做的题目
    final int TYPE_HEADER = 1;
    //做完的题目
    final int TYPE_FINISHED_HEADER = 2;
    //每组题的题头
    final int TYPE_HEADER_TITTLE = 3;

    /**
     * Holds the same list as getData(), refreshed each time setQuestionTittles runs.
     */
    List<M_Question> mMQuestions;
    RE_GetWorkDetail mWorkDetail;
    /**
     * When 0, the first row uses TYPE_HEADER; any other value gives TYPE_FINISHED_HEADER. It also
     * picks score icons through HomeWorkHelper.getScoreIcon.
     */
    int finishStatus;
    /**
     * With mWorkType 14, a value of 0 picks the JiaoFu score icon and click path; it is also
     * passed on to DoHomeworkQuestionActivity.
     */
    int mSubmitStatus;
    String mWorkId;
    /**
     * Set by bindHead only, so release() can free the summary view of the most recent
     * unfinished-header bind.
     */
    private StudentQuestionSummaryLayout mSummaryLayout;

    /**
     * Every value getItemType can return must be registered here with its layout.
     */
    public QuestionStudentListAdapter() {
        registerMultiItem(TYPE_HEADER, R.layout.header_item_student_question);
        registerMultiItem(TYPE_FINISHED_HEADER, R.layout.header_finished_student_situation);
        registerMultiItem(TYPE_HEADER_TITTLE, R.layout.header_tittle_student_question);
        registerMultiItem(TYPE_NORMAL, R.layout.item_student_answer_question);
    }

    /**
     * Besides keeping the detail, this copies workType into mWorkType, which every binder checks;
     * until it is called, mWorkType keeps its default of 0.
     */
    public void setWorkDetail(RE_GetWorkDetail re_getWorkDetail) {
        mWorkDetail = re_getWorkDetail;
        mWorkType = mWorkDetail.wrapper.workBase.workType;
    }

    /**
     * Read when the first row's type is worked out and when normal rows choose a score icon, so it
     * affects only rows bound afterwards.
     */
    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setSubmitStatus(int status) {
        mSubmitStatus = status;
    }

    public void setWorkId(String mWorkId) {
        this.mWorkId = mWorkId;
    }

    /**
     * Each data change re-runs the numbering over the whole list, not just over the new items.
     */
    @Override
    public void addAll(List<M_Question> data) {
        super.addAll(data);
        setQuestionTittles();
    }

    @Override
    public void clearAndAddAll(List<M_Question> data) {
        super.clearAndAddAll(data);
        setQuestionTittles();
    }

    @Override
    public void add(M_Question item) {
        super.add(item);
        setQuestionTittles();
    }

    /**
     * Numbering restarts at each change of item class between neighbours, not once per distinct
     * class: classes A, A, B, A give 1, 2, 1, 1. Each title is the count, a dot and
     * getTypeString(), such as "2." followed by the type text.
     */
    public void setQuestionTittles() {
        mMQuestions = getData();
        // With no data there is nothing to number, and existing titles are left alone.
        if (CommonUtil.isEmpty(mMQuestions)) {
            return;
        }
        int count = 0;
        String type = "0";
        for (int i = 0, size = mMQuestions.size(); i < size; i++) {
            M_Question m_question = mMQuestions.get(i);
            if (!m_question.getItemClass().equals(type)) {
                count = 1;
                type = m_question.getItemClass();
            } else {
                count++;
            }
            m_question.setQueTittle(count + "." + m_question.getTypeString());
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Question item) {

        // TYPE_HEADER_TITTLE has no case of its own and is bound by the default branch.
        switch (getItemType(item)) {
            case TYPE_FINISHED_HEADER:
                bindFinishHead(holder, item);
                break;
            case TYPE_HEADER:
                bindHead(holder, item);
                break;
            default:
                bindNormal(holder, item);
                break;
        }
    }

    /**
     * 完成作业的数据绑定
     *
     * @param holder
     * @param item
     */
    private void bindFinishHead(XLBaseViewHolder holder, M_Question item) {
        // The question part is bound first so the header-specific visibility set below overrides
        // what bindNormal set, such as the shadow it shows for title rows.
        bindNormal(holder, item);
        StudentCheckSituationLayout summary = holder.getView(R.id.ll_studentSituation_summary);
        final RequireView mRequireView = holder.getView(R.id.require_studentQuestion);
        holder.setVisibility(R.id.fl_stuQuestion_shadow, View.GONE);
        // The listener reads mWorkDetail when tapped, so it uses whatever detail was last set.
        holder.getView(R.id.tv_check_require).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //要求跳转
                WorkBaseDTO workBaseDTO = mWorkDetail.wrapper.workBase;
                HomeWorkRequireActivity.show(mRequireView.getContext(), workBaseDTO.workCLaim,
                        workBaseDTO.workCLaimUrl, workBaseDTO.workCLaimDuration + "", mWorkDetail.wrapper.workBase.fileList);
            }
        });

        //绑定数据
        summary.bindData(mWorkDetail);
        // Work type 9 hides the requirement link; all others show it.
        if (mWorkType != 9) {
            holder.setVisibility(R.id.tv_check_require, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_check_require, View.GONE);
        }

        // Only work type 3 changes these two views here.
        if (3 == mWorkDetail.wrapper.workBase.workType) {
            holder.setVisibility(R.id.iv_stuGame_bg, View.VISIBLE);
            holder.setVisibility(R.id.shadow_studentQuestion, View.GONE);
        }
        //绑定总评
        if (TextUtils.isEmpty(mWorkDetail.wrapper.workBase.workComments) && TextUtils.isEmpty(mWorkDetail.wrapper.workBase.workCommentsUrl)) {
            // The overall-comment view is hidden only when both the comment text and its URL are
            // empty.
            mRequireView.setVisibility(View.GONE);
        } else {
            WorkBaseDTO workBaseDTO = mWorkDetail.wrapper.workBase;
            mRequireView.bindDataRes("总评", workBaseDTO.workComments, workBaseDTO.workCommentsUrl,
                    mWorkDetail.wrapper.workBase.workCommentsDuration + "", "", null);
        }
    }

    /**
     * 普通头部数据绑定
     *
     * @param holder
     * @param item
     */
    private void bindHead(XLBaseViewHolder holder, M_Question item) {
        bindNormal(holder, item);

        // Kept in a field so release() can reach it after binding.
        mSummaryLayout = holder.getView(R.id.ll_studentQuestion_summary);
        // Without a work detail the summary is hidden and left unbound.
        if (mWorkDetail == null) {
            mSummaryLayout.setVisibility(View.GONE);
        } else {
            mSummaryLayout.setVisibility(View.VISIBLE);
        }
        TextView tv = holder.getView(R.id.tv_check_require);

        holder.setVisibility(R.id.fl_stuQuestion_shadow, View.GONE);

        if (mWorkDetail != null) {
            mSummaryLayout.bindData(mWorkDetail);
        }

        //家务不显示查看要求
        if (mWorkType == 9) {
            holder.setVisibility(R.id.require_view_student, View.GONE);
        } else {
            holder.setVisibility(R.id.require_view_student, View.VISIBLE);
        }
        // The unfinished header always hides this link; require_view_student shows the requirement
        // instead, except for work type 9.
        tv.setVisibility(View.GONE);
    }

    /**
     * 普通 数据绑定
     *  @param holder
     * @param item
     */
    private void bindNormal(final XLBaseViewHolder holder, final M_Question item) {
        MagicImageTextView magicTv = holder.getView(R.id.magic_studentQuestion_content);
        FileTypeIconLayout fileView = holder.getView(R.id.ll_studentQuestion_icons);
        TapePlayView tapePlayView = holder.getView(R.id.tpv_studentQuestion_listen);

        // Resolved from the content view so click handlers can start activities from it.
        final Activity activity = UIUtils.getActivity(magicTv);

        // Both header and group-title rows show the item class heading in this row.
        if (TYPE_NORMAL != getItemType(item)) {
            holder.setText(R.id.tv_studentQuestion_tittle, item.getItemClassString());
        }

        if (getItemType(item) == TYPE_HEADER_TITTLE) {
            holder.setVisibility(R.id.fl_stuQuestion_shadow, View.VISIBLE);
        }

        // For type 14 with status 0, a tap opens the JiaoFu screen only when the item's own finish
        // status is 1; other taps do nothing.
        if (mWorkType == 14 && mSubmitStatus == 0) {
            ((ImageView) holder.getView(R.id.iv_studentQuestion_score)).setImageResource(HomeWorkHelper.getScoreIconJiaoFu(item));

            holder.getView(R.id.ll_studentQuestion_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getFinishStatus() != 1) {
                        return;
                    }
                    JiaoFuQuestionActivity.start(activity, mWorkId, item.getAnswerId(), 10086);
                }
            });
        } else {
            holder.getView(R.id.ll_studentQuestion_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 未订正 或未提交 -> 订正
                    if (!(ConvertUtil.toInt(mWorkDetail.wrapper.workBase.finishStatus) == 1 ||
                            mWorkDetail.wrapper.overView.submitStatus == 1)) {
                        // The full list and the item's index in it are passed, so the screen opens
                        // on this question.
                        DoHomeworkQuestionActivity.start(activity, mWorkId, (ArrayList<M_Question>) getData()
                                , getData().indexOf(item), 10086, mSubmitStatus);
                        return;
                    }
                    if (mWorkType == 9) {
                        //家务
                        FamilyHomeworkDetailActivity.show(activity, mWorkId, item);
                    } else {//订正后  已订正的或已提交的（未订正）-> 查看
                        // The detail screen gets a filtered list, so the position is looked up in
                        // that list, not in getData().
                        List<M_Question> questionList = HomeWorkHelper.filterEmpty(getData());
                        ArrayList<SimplifyQuestion> questions = HomeWorkHelper.simplifyQuestionWithScore(questionList);
                        int currentPosition = questionList.indexOf(item);
                        QuestionAnswerDetailActivity.start((Activity) mContext, mWorkDetail.wrapper.workBase.workId, questions, mWorkDetail.wrapper.workBase.workType + "", currentPosition, 110);
                    }
                }
            });
            ((ImageView) holder.getView(R.id.iv_studentQuestion_score)).setImageResource(HomeWorkHelper.getScoreIcon(item, finishStatus));
        }

        // The numbered title comes from setQuestionTittles, run when the data changed.
        holder.setText(R.id.tv_studentQuestion_type, item.getQueTittle());

        fileView.bindData(item.getItemFiles());

        if (mWorkType == 9) {
            // INVISIBLE keeps the row's layout space, unlike GONE.
            holder.setVisibility(R.id.tv_studentQuestion_desc, View.INVISIBLE);
        } else {
            // All four counts are read from the item through ConvertUtil.toInt before being
            // compared with zero.
            int comment = ConvertUtil.toInt(item.getCommentsNum());
            int praise = ConvertUtil.toInt(item.getPraiseNum());
            int answerNum = ConvertUtil.toInt(item.getAnsweredNum());
            int rightNum = ConvertUtil.toInt(item.getRightNum());

            // When no count is positive the description is hidden, but its space is kept.
            if (!(comment > 0 || praise > 0 || answerNum > 0 || rightNum > 0)) {
                holder.setVisibility(R.id.tv_studentQuestion_desc, View.INVISIBLE);
            } else {
                // Each count above zero is prefixed with the separator, and the leading separator
                // is stripped afterwards. For example, answered 3 and praise 2 give
                // "回答人数&nbsp;<font…>3</font>&nbsp;&nbsp;|&nbsp;&nbsp;点赞&nbsp;<font…>2</font>". The
                // order is fixed: answered, right, comments, praise.
                StringBuilder stringBuilder = new StringBuilder();
                if (answerNum > 0) {
                    stringBuilder.append(localFormatSplit);
                    stringBuilder.append(String.format(localFormat, "回答人数", answerNum));
                }

                if (rightNum > 0) {
                    stringBuilder.append(localFormatSplit);
                    stringBuilder.append(String.format(localFormat, "正确人数", rightNum));
                }

                if (comment > 0) {
                    stringBuilder.append(localFormatSplit);
                    stringBuilder.append(String.format(localFormat, "评论", comment));
                }

                if (praise > 0) {
                    stringBuilder.append(localFormatSplit);
                    stringBuilder.append(String.format(localFormat, "点赞", praise));
                }
                String localData = stringBuilder.toString();
                if (localData.startsWith(localFormatSplit)) {
                    localData = localData.substring(localFormatSplit.length());
                }

                holder.setVisibility(R.id.tv_studentQuestion_desc, View.VISIBLE);
                // Html.fromHtml turns the &nbsp; entities into spaces and colours each number.
                holder.setText(R.id.tv_studentQuestion_desc, Html.fromHtml(localData));
            }
        }

        //绑定音频
        if (!TextUtils.isEmpty(item.getAudioUrl())) {
            tapePlayView.setVisibility(View.VISIBLE);
            tapePlayView.bindData(ConvertUtil.toLong(item.getAudioDuration()), item.getAudioUrl());
        } else {
            tapePlayView.setVisibility(View.GONE);
        }

        // Item type "52" hides the rich text view; the content is still bound below.
        if (item.getItemType().equals("52")) {
            magicTv.setVisibility(View.GONE);
        } else {
            magicTv.setVisibility(View.VISIBLE);
        }

        // Item type "53" shows the translation in place of the item content.
        if (item.getItemType().equals("53")) {
            magicTv.bindData(item.getTranslation());
        } else {
            magicTv.bindData(item.getItemContent());
        }
    }

    /**
     * %s takes the label and %d the count, wrapped in a blue font tag; the split string is the
     * spaced bar put between entries.
     */
    private final String localFormat = "%s&nbsp;<font color='#1567f0'>%d</font>";
    private final String localFormatSplit = "&nbsp;&nbsp;|&nbsp;&nbsp;";

    /**
     * Position comes from List.indexOf, which finds the first equal element. Index 0 is always a
     * header. Otherwise, for classes A, A, B the second row is TYPE_NORMAL and the third
     * TYPE_HEADER_TITTLE, because its class differs from the row before.
     */
    @Override
    protected int getItemType(M_Question item) {
        List<M_Question> data = getData();
        int index = getData().indexOf(item);
        if (index == 0) {
            //判断是否做完作业
            if (finishStatus == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_FINISHED_HEADER;
            }
        }
        M_Question items = data.get(index);
        M_Question preItem = data.get(index - 1);

        if (!preItem.getItemClass().equals(items.getItemClass())) {
            return TYPE_HEADER_TITTLE;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Set only through setWorkDetail.
     */
    int mWorkType;

    /**
     * Frees only the summary layout from the latest bindHead; nothing happens if no unfinished
     * header was bound.
     */
    public void release() {
        if (mSummaryLayout != null) {
            mSummaryLayout.release();
        }
    }
}
