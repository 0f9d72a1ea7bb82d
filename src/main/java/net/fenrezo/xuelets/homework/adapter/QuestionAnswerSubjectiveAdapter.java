/*
 * Shows every student's answer to one subjective question as a mixed list of header rows, rows for
 * students who have not finished, and answer rows. getItemType picks a row type from the entry's
 * tittle, its finishStatus (or the next entry's, for a header), the public workType and the login
 * role. convert then sends each type to a binder. Teacher rows show the answer, times and a
 * correction view. Other roles get the answer, a comment area, a like button and a correction view
 * that opens a marking dialog. workType is read on every type lookup, so set it before rows are
 * bound.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.MarkSubjectiveDialogActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.HomeWorkTeacherCorrectView;
import net.fenrezo.xuelets.homework.view.RequireView;
import net.fenrezo.xuelets.homework.view.TeacherCommentLayout;
import net.fenrezo.xuelets.homework.view.TeacherCorrectView;

public class QuestionAnswerSubjectiveAdapter extends BaseQuestionAnswerAdapter {
    /**
     * Each binder reassigns this, so it only ever points to the answer view of the row bound most
     * recently, not to any particular row.
     */
    private RequireView mRequireView;
    private final String mWorkId;
    /**
     * Stays 0 until a caller sets it; only the value 14, combined with a teacher login, produces
     * type 6 rows.
     */
    public int workType;

    /**
     * Types 1 and 3 share one header layout. The type 0 layout is chosen by the role at
     * construction time, and convert later picks the matching binder by checking the role again.
     */
    public QuestionAnswerSubjectiveAdapter(String workId, List<StuWorkDetailDTO> datas) {
        super(datas);
        mWorkId = workId;
        registerMultiItem(1, R.layout.header_sub_obj_question_answer_detail);
        registerMultiItem(3, R.layout.header_sub_obj_question_answer_detail);
        if (LoginManager.getInstance().isTeacher()) {
            registerMultiItem(0, R.layout.hw_item_sub_question_answer_detail_teacher);
        } else {
            registerMultiItem(0, R.layout.item_sub_question_answer_detail);
        }
        registerMultiItem(6, R.layout.hw_item_sub_question_answer_detail_teacher_jiaofu);
        registerMultiItem(2, R.layout.item_obj_question_undo);
    }

    @Override
    protected int getItemType(StuWorkDetailDTO k) {
        // indexOf searches the whole list with equals, so each lookup costs a linear scan, and
        // with equal duplicates it returns the first match.
        int currentPosition = getData().indexOf(k);
        if (!TextUtils.isEmpty(k.tittle)) {
            // the header type depends on whether the following entry is unfinished
            if (CommonUtil.isZero(getData().get(currentPosition + 1).finishStatus + "")) {
                return 3;
            }
            return 1;
        }

        // Non-header entries whose finishStatus is zero become type 2 and are drawn by the base
        // adapter.
        if (CommonUtil.isZero(k.finishStatus + "")) {
            return 2;
        }

        if (workType == 14 && LoginManager.getInstance().isTeacher()) {
            return 6;
        }else {
            return 0;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, StuWorkDetailDTO item) {
        // The type is worked out again from the item here, and it matches the layout that the
        // constructor registered for that type.
        switch (getItemType(item)) {
            case 2:
                super.convert(holder, item);
                break;
            case 1:
            case 3:
                // Both header types only set the header text; the 1-or-3 choice affects nothing
                // but the registered type.
                TextView tvCount = holder.getView(R.id.tv_teacherQuestion_stu_count);
                tvCount.setText(item.tittle);
                break;
            case 6:
                bindNormalFiaoFuByTeacher(holder, item);
                break;
            default:
                if (LoginManager.getInstance().isTeacher()) {
                    bindNormalByTeacher(holder, item);
                } else {
                    bindNormal(holder, item);
                }
                break;
        }
    }

    private void bindNormal(XLBaseViewHolder holder, final StuWorkDetailDTO item) {
        // The top divider is hidden only at index 1, the row right after index 0, and shown
        // everywhere else.
        int position = getData().indexOf(item);

        final LikeTextView mLikeTextView = holder.getView(R.id.like_answer_detail);
        final TeacherCorrectView correctView = holder.getView(R.id.rl_correct_view);
        final Context context = mLikeTextView.getContext();

        if (position == 1) {
            holder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.GONE);
        } else {
            holder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.VISIBLE);
        }

        //头像
        holder.bindImage(R.id.iv_student_head, item.stuIcon);

        //姓名与班级
        holder.setText(R.id.tv_stu_name, item.stuName).setText(R.id.tv_stu_class, item.className);

        //答案 语音附件
        mRequireView = holder.getView(R.id.require_view_stu_answer);
        // Students cannot open the pop menu. Preview is turned off whenever scoreLevel is 0.
        mRequireView.setDisablePopMenu(LoginManager.getInstance().isStudent());
        mRequireView.setDisablePreview(item.scoreLevel == 0);

        //评论区
        TeacherCommentLayout ll_Comment = holder.getView(R.id.ll_sub_comment);
        ll_Comment.bindData(mWorkId, item);
        // When hideSign is one, the answer and like button are hidden and a tip is shown instead,
        // so the answer view is neither filled nor given its ids.
        if (CommonUtil.isOne(item.hideSign)) {
            holder.setVisibility(R.id.tv_answer_hideTips, View.VISIBLE);
            mRequireView.setVisibility(View.GONE);
            mLikeTextView.setVisibility(View.GONE);
        } else {
            holder.setVisibility(R.id.tv_answer_hideTips, View.GONE);
            mRequireView.setVisibility(View.VISIBLE);
            mLikeTextView.setVisibility(View.VISIBLE);

            mRequireView.setCanEditImage(LoginManager.getInstance().isTeacher());
            mRequireView.setWorkId(mWorkId);
            mRequireView.setRequireId(item.answerId);
            // The audio duration is passed as a string, and the answer is shown under a fixed
            // attachment label.
            mRequireView.bindDataRes("", item.answerContent, item.answerAudioUrl, item.answerAudioDuration + "", "作业附件", item.answerFileList);
        }

        // Parents see the like state and count, but a tap only shows a "not allowed" toast.
        if (LoginManager.getInstance().isParent()) {
            mLikeTextView.bindData(item.hasPraise, item.praise);
            mLikeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.xToast(R.string.parent_can_not_do);
                }
            });
        } else {
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(boolean originPraise, int originCount) {
                    // The request carries the current hasPraise, so the server is told the state
                    // to toggle from.
                    HomeWorkHelper.praiseOrUnPraise(mWorkId, item.answerId, item.hasPraise, new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            mLikeTextView.doneRequest();
                            // doneRequest runs first, then the local flag is flipped to match the
                            // server; item.praise is not changed here.
                            item.hasPraise = !item.hasPraise;

                            if (context instanceof QuestionAnswerDetailActivity) {
                                ((QuestionAnswerDetailActivity) context).setCorrectChange(true);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // The message depends on the unchanged hasPraise: true means
                            // cancelling failed, false means liking failed. A non-empty server
                            // message takes precedence.
                            String temp = item.hasPraise ? context.getResources().getString(R.string.cancel_praise_failure) : context.getResources().getString(R.string.praise_failure);
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.shortShow(context, temp);
                            } else {
                                ToastUtil.shortShow(context, errorMsg);
                            }
                            // The button is rebound from the unchanged item, so the display
                            // reverts to the state before the tap.
                            mLikeTextView.bindData(item.hasPraise, item.praise);
                            mLikeTextView.doneRequest();
                        }
                    });
                }
            }, item.hasPraise, item.praise);
        }

        //已完成
        correctView.bindData(ConvertUtil.toInt(item.finishStatus), item.scoreLevel + "", item.useTime, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkSubjectiveDialogActivity.start((Activity) context, mWorkId, item, 100);
            }
        });
    }

    private void bindNormalByTeacher(XLBaseViewHolder holder, final StuWorkDetailDTO item) {
        int position = getData().indexOf(item);

        mRequireView = holder.getView(R.id.require_view_stu_answer);

        if (position == 1) {
            holder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.GONE);
        } else {
            holder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.VISIBLE);
        }
        // For teachers, hideSign only shows a marker icon; the answer is still bound in full.
        if (CommonUtil.isOne(item.hideSign)) {
            holder.setVisibility(R.id.iv_teacherSubQuestion_hided, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_teacherSubQuestion_hided, View.GONE);
        }
        //头像
        holder.bindImage(R.id.iv_student_head, item.stuIcon);
        //姓名与班级
        holder.setText(R.id.tv_stu_name, item.stuName).setText(R.id.tv_stu_class, item.className);
        mRequireView.setCanEditImage(LoginManager.getInstance().isTeacher());
        mRequireView.setWorkId(mWorkId);
        mRequireView.setRequireId(item.answerId);
        mRequireView.bindDataRes("", item.answerContent, item.answerAudioUrl, item.answerAudioDuration + "", "作业附件", item.answerFileList);
        // The answer view receives the whole list along with this student's id.
        mRequireView.setDataList(getData(), item.studentId);

        TextView tvAnswerTime = holder.getView(R.id.tv_teacherSubQuestion_answerTime);
        // Taps on the more button go to the adapter's child click listener, not to a handler here.
        holder.addOnClickListener(R.id.iv_teacherSubQuestion_more);
        // useTime is parsed to a long and narrowed to int before formatting, so values beyond int
        // range wrap around. The label and the time are separated by a tab.
        tvAnswerTime.setText(String.format("答题时间\t%s", DateTimeUtil.smartFormatMillionForClock((int) ConvertUtil.toLong(item.useTime))));

        HomeWorkTeacherCorrectView correctView = holder.getView(R.id.view_teacherSubQuestion_correct);
        correctView.bindData(mWorkId, item);

    }

    /**
     * Same binding as bindNormalByTeacher, with separate time and accuracy fields. The labels here
     * use a newline instead of a tab.
     */
    private void bindNormalFiaoFuByTeacher(XLBaseViewHolder holder, final StuWorkDetailDTO item) {
        int position = getData().indexOf(item);
        mRequireView = holder.getView(R.id.require_view_stu_answer);

        if (position == 1) {
            holder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.GONE);
        } else {
            holder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.VISIBLE);
        }
        if (CommonUtil.isOne(item.hideSign)) {
            holder.setVisibility(R.id.iv_teacherSubQuestion_hided, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_teacherSubQuestion_hided, View.GONE);
        }
        //头像
        holder.bindImage(R.id.iv_student_head, item.stuIcon);
        //姓名与班级
        holder.setText(R.id.tv_stu_name, item.stuName).setText(R.id.tv_stu_class, item.className);
        mRequireView.setCanEditImage(LoginManager.getInstance().isTeacher());
        mRequireView.setWorkId(mWorkId);
        mRequireView.setRequireId(item.answerId);
        mRequireView.bindDataRes("", item.answerContent, item.answerAudioUrl, item.answerAudioDuration + "", "作业附件", item.answerFileList);
        mRequireView.setDataList(getData(), item.studentId);

        TextView tvAnswerTime = holder.getView(R.id.tv_teacherSubQuestion_answerTime);
        holder.addOnClickListener(R.id.iv_teacherSubQuestion_more);
        tvAnswerTime.setText(String.format("答题用时\n%s", DateTimeUtil.smartFormatMillionForClock((int) ConvertUtil.toLong(item.useTime))));

        //强基用时
        TextView tvSbItemUseTime = holder.getView(R.id.tv_teacherSubQuestion_sbItemUseTime);
        tvSbItemUseTime.setText(String.format("强基用时\n%s", DateTimeUtil.smartFormatMillionForClock((int) item.sbItemUseTime)));

        //正确率
        TextView tvSbItemAccuracy = holder.getView(R.id.tv_teacherSubQuestion_sbItemAccuracy);
        // %% prints a literal percent sign, so sbItemAccuracy 85 shows as "正确率", a newline, then
        // "85%".
        tvSbItemAccuracy.setText(String.format("正确率\n%s%%", item.sbItemAccuracy));

        HomeWorkTeacherCorrectView correctView = holder.getView(R.id.view_teacherSubQuestion_correct);
        correctView.bindData(mWorkId, item);
    }
}
