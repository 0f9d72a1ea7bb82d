/*
 * Binds the rows of a teacher's per-question student list and adds a quick-correction action that
 * scores, in one request, every answer to the question not yet marked. Position 0 is a group
 * header built by GroupViewHolder, and every later position is a NormalViewHolder. The work and
 * question ids, the header count, the score type and the score drawable all live in the base
 * adapter. readyForWork must run before showQuickCheck, because the request and the loading dialog
 * read mContext, mWorkId and mQueId, which it sets. A successful quick correction refreshes the
 * host activity, posts a correction event on the RxBus and empties the list.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.TeacherQuestionDetailActivity;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkCorrectEvent;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.CircleTextRadioList;

public class StudentSubjectiveDetailAdapter extends TeacherStudentHomeWorkBaseAdapter
{

    public StudentSubjectiveDetailAdapter(List<M_StudentInfos> data)
    {
        super(data);
    }

    // 快速批改主观题
    final void showQuickCheck(View view)
    {
        // Opens the quick-check popup anchored at the tapped view. The callback receives the
        // popup's CircleTextRadioList, and nothing is sent unless the positive button was pressed
        // and a value is selected.
        UIUtils.alertQuickCheckWindow(mContext, view, "为所有尚未批改的 “主观题” 打分", new UIUtils.IDialogClickCallback()
        {
            @Override
            public void onClick(View view, boolean isPositive)
            {
                CircleTextRadioList circleTextRadioList = (CircleTextRadioList) view;
                if (isPositive && !TextUtils.isEmpty(circleTextRadioList.getSelectedValue()))
                {
                    // The selected value is a string. It becomes the integer score sent to the
                    // server, and the same integer is later passed to ScoreType.parseFromTypeIndex
                    // for the event.
                    final int score = ConvertUtil.toInt(circleTextRadioList.getSelectedValue());
                    // Both request callbacks dismiss this dialog, so it closes whether the request
                    // succeeds or fails.
                    mContext.displayLoadingDlg("正在批改");
                    XLApiHelper.getInstance(mContext)
                            .teacherWorkQuickCorrectionsQuestion(
                                    mWorkId,
                                    mQueId,
                                    score,
                                    new ReqCallBack<RE_Result>()
                                    {
                                        @Override
                                        public void onReqFailed(String errorMsg)
                                        {
                                            mContext.dismissLoadingDlg();
                                            ToastUtil.shortShow(mContext, "操作失败");
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result result)
                                        {
                                            mContext.dismissLoadingDlg();
                                            // Only a TeacherQuestionDetailActivity host gets its
                                            // score list refreshed. This runs before mDataSize is
                                            // reset below, so refreshScoreList receives the count
                                            // of students just corrected, for example 12 rather
                                            // than 0.
                                            if (mContext instanceof TeacherQuestionDetailActivity)
                                            {
                                                ((TeacherQuestionDetailActivity) mContext).refreshScoreList(score, mDataSize);
                                            }

                                            // 发送event
                                            RxBusManager.getInstance().post(
                                                    new HomeWorkCorrectEvent(
                                                            HomeWorkCorrectEvent.CorrectType.OneQuestionAllStudent,
                                                            mWorkId,
                                                            mQueId,
                                                            null,
                                                            null,
                                                            ScoreType.parseFromTypeIndex(score)));

                                            // The header count is zeroed before the list is
                                            // cleared, so any later redraw of the group row reads
                                            // 0 学生.
                                            mDataSize = 0;
                                            emptyRecyclerView();
                                            ToastUtil.shortShow(mContext, "快速批改成功");
                                        }
                                    });
                }
            }
        });
    }

    @Override
    protected int getMyLayoutResId(int viewType)
    {
        // View type 0 (NORMAL_ITEM) uses item_teacher_student_work, and every other type, which in
        // practice is GROUP_ITEM at position 0, uses item_student_homework.
        return viewType == 0 ? R.layout.item_teacher_student_work : R.layout.item_student_homework;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType)
    {
        // Only the two types produced by getMyItemViewType are mapped, and any other value gets
        // null. The empty row is served separately through getEmptyViewHolderClass.
        switch (viewType)
        {
            case NORMAL_ITEM:
                return NormalViewHolder.class;
            case GROUP_ITEM:
                return GroupViewHolder.class;
        }
        return null;
    }

    /**
     * Binds one student row with the avatar, name, class, usage time, comment and praise counts,
     * and the adapter's shared score drawable.
     */
    public static class NormalViewHolder extends EfficientViewHolder<M_StudentInfos>
    {

        final StudentSubjectiveDetailAdapter mAdapter;

        public NormalViewHolder(StudentSubjectiveDetailAdapter adapter, View itemView)
        {
            super(itemView);
            mAdapter = adapter;

            {
                // Clears the margins of the root RelativeLayout. GroupViewHolder passes through
                // this constructor too, so its row gets the same reset.
                View rlRoot = findViewByIdEfficient(R.id.rl_teacher_student_root);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                rlRoot.setLayoutParams(params);
            }
        }

        @Override
        protected void updateView(Context context, M_StudentInfos data)
        {
            ImageView ivIcon = findViewByIdEfficient(R.id.img_student_head);
            // An empty head URL falls back to the bundled default avatar without any load request.
            // Otherwise the image is loaded at 32 by 32.
            if (TextUtils.isEmpty(data.getUserHead()))
            {
                ivIcon.setImageResource(R.drawable.img_header_default);
            }
            else
            {
                ImageLoadManager.getInstance(context).disPlay(ivIcon, data.getUserHead(), 32, 32);
            }
            setText(R.id.txt_student_name, data.getStudentName());
            setText(R.id.txt_student_class, data.getClassName());
            // Usage time is stored as a string. It is converted to an int, formatted by
            // formatMillionSecondsForClock and wrapped in big tags, so Html.fromHtml enlarges only
            // the time after the label.
            String strTime = DatetimeUtils.formatMillionSecondsForClock(ConvertUtil.toInt(data.getUsageTime()));
            setText(R.id.tv_student_usage,
                    Html.fromHtml(String.format("用时  <big>%s</big>", strTime)));
            // Comment and praise counts are stored as strings, and toInt followed by
            // String.valueOf turns each into a plain integer for display.
            setText(R.id.txt_teacher_comment, String.valueOf(ConvertUtil.toInt(data.getCommentAmount())));
            setText(R.id.txt_teacher_score, String.valueOf(ConvertUtil.toInt(data.getPraiseAmount())));


            // Every row receives the same Drawable set through setScoreDrawable, so all rows show
            // one score marker.
            setImageDrawable(R.id.iv_teacher_checker, mAdapter.mScoreDrawable);
        }
    }

    public static class GroupViewHolder extends NormalViewHolder
    {
        /**
         * Holds the same adapter reference as NormalViewHolder.mAdapter, which this field hides.
         */
        final StudentSubjectiveDetailAdapter mAdapter;

        public GroupViewHolder(StudentSubjectiveDetailAdapter adapter, View itemView)
        {
            super(adapter, itemView);
            mAdapter = adapter;

            // 仅该评分类型显示快速批改入口
            if (mAdapter.mScoreType == 7)
            {
                // Looked up with plain findViewById. This icon becomes the anchor for the popup
                // that showQuickCheck opens.
                final ImageView iconRight = (ImageView) itemView.findViewById(R.id.iv_right_icon);
                iconRight.setVisibility(View.VISIBLE);
                iconRight.setImageResource(R.drawable.icon_quick_correction);
                iconRight.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mAdapter.showQuickCheck(iconRight);
                    }
                });
            }
        }

        @Override
        protected void updateView(Context context, M_StudentInfos data)
        {
            super.updateView(context, data);

            // The header shows mDataSize as set through setDataSize, not the size of the bound
            // list. With mDataSize 12 it reads 12 学生.
            String strCount = String.format("%d 学生", mAdapter.mDataSize);
            setText(R.id.tv_correct_des, strCount);
        }
    }

}
