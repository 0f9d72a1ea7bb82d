/*
 * Lists homework items in a RecyclerView and shows a placeholder row when there is no data. Parsed
 * to an int, the work type picks the view type: 10 gets the coach layout, any other value gets the
 * general layout. Whether the user is a student or parent, as opposed to a teacher, is read once
 * at construction. That role decides the status icon and the empty-state text. The holders also
 * ask LoginManager on every bind when choosing teacher-only widgets.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_TapeFile;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;

public class UnDoWorkListAdapter extends EmptyRecyclerViewAdapter<M_WorkInfos> {
    /**
     * 辅导作业状态 - 已完成
     */
    public static final int STATUS_COACH_FINISH = 2;

    /**
     * Read only by the empty holder. Setting it does not rebind, so the new text appears on the
     * next bind.
     */
    private boolean mIsSwitchAll = false;
    public static final String STATUS_OVER_DUE = "2";

    //是否是家长或者学生 老师作为布尔值 false
    private boolean mIsStudentOrParent = false;
    private M_WorkInfos mWorkInfos;


    public UnDoWorkListAdapter(List<M_WorkInfos> list) {
        super(list);
        // Captured once; a role change later is not seen by the icon rules or the empty text,
        // which use this field.
        mIsStudentOrParent = LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent();
        // The one placeholder instance returned by getEmptyItem; the isDataEmpty flag marks it as
        // the empty-state item.
        mWorkInfos = new M_WorkInfos();
        mWorkInfos.setIsDataEmpty(true);
    }

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.lr_view_work_list_empty_student;
    }

    @Override
    protected M_WorkInfos getEmptyItem() {
        return mWorkInfos;
    }

    public void setSwitchAll(boolean switchAll) {
        mIsSwitchAll = switchAll;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_WorkInfos>> getEmptyViewHolderClass() {
        return WorkListEmptyViewHolder.class;
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        if (10 == viewType) {
            return R.layout.item_work_info_coach_learn_record;
        }
        return R.layout.item_work_info_learn_record;
    }

    @Override
    protected int getMyItemViewType(int pos) {
        // The work type string becomes the view type, so "10" routes to the coach layout and
        // holder below, and "9" to the general ones.
        return ConvertUtil.toInt(get(pos).getWorkType());
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_WorkInfos>> getMyViewHolderClass(int viewType) {
        if (10 == viewType) {
            return WorkCoachViewHolder.class;
        }
        return WorkListViewHolder.class;
    }


    /**
     * Returns 0 when no rule matches. Rules are tried in order and the first match wins. For a
     * student, type 9 is handled alone: subStatus "0" gives the uncommitted icon, and anything
     * else gives 0. Otherwise subStatus "2" gives overdue, then correctStatus 1 gives
     * waiting-for-correction. After that, subStatus 0 gives overdue if finishStatus is 1, and
     * uncommitted otherwise. Example: subStatus "0" with correctStatus "1" yields the
     * waiting-for-correction icon, because that rule comes before the subStatus 0 rule.
     */
    private int getResourcesIdByWorkStatus(M_WorkInfos workInfos) {
        int rid = 0;
        if (workInfos != null) {
            if (mIsStudentOrParent) {
                //FIXME 删除这些状态 的 常数判断
                if (9 == ConvertUtil.toInt(workInfos.getWorkType())) {
                    if ("0".equals(workInfos.getSubStatus())) {
                        rid = R.mipmap.ic_work_uncommit;
                    }
                } else if (!TextUtils.isEmpty(workInfos.getSubStatus())
                        && "2".equals(workInfos.getSubStatus())) {
                    rid = R.mipmap.ic_work_overdue;
                } else if (!TextUtils.isEmpty(workInfos.getCorrectStatus())
                        && CommonUtil.isOne(workInfos.getCorrectStatus())) {
                    rid = R.mipmap.ic_work_wait_to_corrected;
                } else if (!TextUtils.isEmpty(workInfos.getSubStatus())
                        && CommonUtil.isZero(workInfos.getSubStatus())) {
                    if (!TextUtils.isEmpty(workInfos.getFinishStatus())
                            && CommonUtil.isOne(workInfos.getFinishStatus())) {
                        rid = R.mipmap.ic_work_overdue;
                    } else {
                        rid = R.mipmap.ic_work_uncommit;
                    }
                }
            } else {
                // Teacher order: unpublished beats not-yet-collected, which beats uncorrected. A
                // row with pubStatus 0 and correctStatus 0 shows the wait-to-publish icon.
                if (!TextUtils.isEmpty(workInfos.getPubStatus())
                        && CommonUtil.isZero(workInfos.getPubStatus())) {
                    rid = R.mipmap.ic_work_wait_to_publish;
                } else if (!TextUtils.isEmpty(workInfos.getTakeWorkStatus())
                        && CommonUtil.isZero(workInfos.getTakeWorkStatus())) {
                    rid = R.mipmap.ic_work_wait_to_commit;
                } else if (!TextUtils.isEmpty(workInfos.getCorrectStatus())
                        && CommonUtil.isZero(workInfos.getCorrectStatus())) {
                    rid = R.mipmap.ic_work_wait_to_correct;
                }
            }
        }
        return rid;
    }


    /**
     * The bar is shown only for teachers. A non-numeric amount throws and is caught, and the bar's
     * value is then reset to 0. The max is set before the value.
     */
    private void refreshWorkStatusProgressBar(HorizontalProgressBar bar, M_WorkInfos workInfos) {
        if (!LoginManager.getInstance().isParent() && !LoginManager.getInstance().isStudent()) {
            bar.setVisibility(View.VISIBLE);
            try {
                bar.setMax(Integer.parseInt(workInfos.getStudentAmount()));
                bar.setValue(Integer.parseInt(workInfos.getSubmitAmout()));
            } catch (Exception e) {
                e.printStackTrace();
                // If only the submit amount fails to parse, the new max stays. If the student
                // amount fails, the max left from the recycled row stays.
                bar.setValue(0);
            }
        } else {
            bar.setVisibility(View.GONE);
        }
    }

    public class WorkListViewHolder extends EfficientViewHolder<M_WorkInfos> {
        TapePlayView tapePlayView = (TapePlayView) findViewByIdEfficient(R.id.tapPlayView);
        HorizontalProgressBar progressBar =
                (HorizontalProgressBar) findViewByIdEfficient(R.id.work_status_progress);

        public WorkListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_WorkInfos data) {

            String username = "";
            if (data.getPublisher() != null && !TextUtils.isEmpty(data.getPublisher().getUserName())) {
                // Publisher label with the teacher suffix and a friendly publish time; empty when
                // there is no publisher name.
                username = String.format("%s老师   于%s布置", data.getPublisher().getUserName(), DateTimeUtil.friendlyTime2(data.getPubTime()));
            }

            // Type "11" shows the unit name and a blank count; other types show the subject and
            // the question count with the 题 suffix.
            if ("11".equals(data.getWorkType())) {
                setText(R.id.tv_workname_work_info, data.getUnitName());
                setText(R.id.tv_duty_work_count, "");
            } else {
                setText(R.id.tv_workname_work_info, data.getSubjectName());
                setText(R.id.tv_duty_work_count, data.getQuestionAmount() + "题");
            }

            setText(R.id.tv_username_work_info, username);
            // Html.fromHtml strips the markup and String.valueOf keeps only the plain text; null
            // content becomes "".
            setText(R.id.tv_content_work_info, String.valueOf(Html.fromHtml(data.getWorkContent() == null ? "" : data.getWorkContent())));
            setImageResource(R.id.iv_state_work_info, getResourcesIdByWorkStatus(data));

            // Type "6" is checked before the subject, so it shows the 课外 header even when a
            // subject name exists. Otherwise the header is the subject's first character.
            if ("6".equals(data.getWorkType())) {
                setVisible(R.id.tv_workname_work_info, false);
                setText(R.id.tv_head_work_info, "课外");
            } else if (TextUtils.isEmpty(data.getSubjectName())) {
                setVisible(R.id.tv_workname_work_info, false);
                setText(R.id.tv_head_work_info, "课外");
            } else {
                setVisible(R.id.tv_workname_work_info, true);
                setText(R.id.tv_head_work_info, data.getSubjectName().charAt(0) + "");
            }

            //恢复可见 防止复用
            setVisible(R.id.iv_type_work_info, true);

            // Every branch sets ll_flip_class and the content view's visibility explicitly,
            // because a recycled row may carry another type's state.
            if ("7".equals(data.getWorkType())) {
                setVisible(R.id.ll_flip_class, true);
                //翻转课堂 Item不显示内容，所以用 隐藏
                setVisible(R.id.tv_content_work_info, false);
                setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_flip_class);

                setText(R.id.tv_resource_amount, "附件数量  (" + data.getResourceAmount() + ")");
                setText(R.id.tv_discuss_que_amount, "讨论题数量  (" + data.getDiscussQueAmount() + ")");
                setText(R.id.tv_exercise_que_amount, "习题数量  (" + data.getExerciseQueAmount() + ")");
            } else if ("9".equals(data.getWorkType())) {
                setVisible(R.id.ll_flip_class, false);
                setVisible(R.id.tv_content_work_info, false);
                setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_family_work);
                // Family work shows neither total_result nor the progress bar, for any role.
                setVisible(R.id.total_result, false);
                setVisible(R.id.work_status_progress, false);
                // Family work rebuilds the label without the teacher suffix; it takes effect
                // through the second setText below.
                if (data.getPublisher() != null && !TextUtils.isEmpty(data.getPublisher().getUserName())) {
                    username = String.format("%s   于%s布置", data.getPublisher().getUserName(), DateTimeUtil.friendlyTime2(data.getPubTime()));
                }
            } else if ("6".equals(data.getWorkType())) {
                setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_class_out);
                setVisible(R.id.ll_flip_class, false);
                setVisible(R.id.tv_content_work_info, !TextUtils.isEmpty(data.getWorkContent()));
            } else {
                setVisible(R.id.ll_flip_class, false);
                setVisible(R.id.tv_content_work_info, !TextUtils.isEmpty(data.getWorkContent()));
                if ("8".equals(data.getWorkType())) {
                    setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_class_in);
                } else if ("11".equals(data.getWorkType())) {
                    setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_blue_smart_homework);
                } else {
                    // Types with no icon of their own hide the type icon; the reset above brings
                    // it back for the next bind.
                    setVisible(R.id.iv_type_work_info, false);
                }
            }

            // Set again so that the type "9" label replaces the one written earlier.
            setText(R.id.tv_username_work_info, username);

            // Teachers see the submitted-to-total count, except on family work. Example: 12
            // submitted of 40 gives "12 参与/40 ".
            if (!LoginManager.getInstance().isParent() && !LoginManager.getInstance().isStudent() && !"9".equals(data.getWorkType())) {
                setVisible(R.id.total_result, true);
                setText(R.id.total_result, String.format("%s 参与/%s ", data.getSubmitAmout(), data.getStudentAmount()));
            } else {
                setVisible(R.id.total_result, false);
            }
            // Family work hides the bar for every role; the refresh method makes the role decision
            // for the other types.
            if ("9".equals(data.getWorkType())) {
                setVisible(R.id.work_status_progress, false);
            } else {
                refreshWorkStatusProgressBar(progressBar, data);
            }
            M_TapeFile tapeFile = data.getTapeFile();

            if (tapeFile == null || TextUtils.isEmpty(tapeFile.getUrl())) {
                tapePlayView.setVisibility(View.GONE);
            } else {
                int playTime = ConvertUtil.toIntForServer(tapeFile.getTotalTime());
                // A zero or negative duration hides the player, so only a URL with a positive
                // duration is bound.
                if (playTime <= 0) {
                    tapePlayView.setVisibility(View.GONE);
                } else {
                    tapePlayView.setVisibility(View.VISIBLE);
                    tapePlayView.bindData(playTime, tapeFile.getUrl(), false);
                }
            }
        }
    }

    /**
     * Row for coach work (view type 10): subject, question and done counts, parent publisher, a
     * progress bar and a cloud reward badge.
     */
    public class WorkCoachViewHolder extends EfficientViewHolder<M_WorkInfos> {

        HorizontalProgressBar progressBar = (HorizontalProgressBar) findViewByIdEfficient(R.id.progress_workCoach);

        TextView mTextView = (TextView) findViewByIdEfficient(R.id.tv_workCoach_cloud);

        public WorkCoachViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_WorkInfos data) {

            setText(R.id.tv_coachWork_subject, data.getSubjectName());

            setText(R.id.tv_workCoach_count, String.format("共%s题", data.getQuestionAmount()));

            // %d requires getSubmitQuestNum to be an integer type; the question amount uses %s
            // because it is used as a string.
            setText(R.id.tv_workCoach_submit, String.format("已做%d题", data.getSubmitQuestNum()));

            // An empty subject overwrites the subject text set above with 课外, and also sets the
            // header.
            if (TextUtils.isEmpty(data.getSubjectName())) {
                setText(R.id.tv_coachWork_subject, "课外");
                setText(R.id.tv_coachWork_info, "课外");
            } else {
                setText(R.id.tv_coachWork_info, data.getSubjectName().charAt(0) + "");
            }

            String username = "";
            if (data.getPublisher() != null && !TextUtils.isEmpty(data.getPublisher().getUserName())) {
                // Same label format as the general row, but with the parent suffix.
                username = String.format("%s家长   于%s布置", data.getPublisher().getUserName(), DateTimeUtil.friendlyTime2(data.getPubTime()));
            }
            setText(R.id.tv_workCoach_duty, username);

            // With 0 questions only the bar's value is reset to 0.
            if (ConvertUtil.toInt(data.getQuestionAmount()) > 0) {
                // Example: amount "20" with 7 done gives a max of 20 and a value of 7.
                progressBar.setMax(ConvertUtil.toInt(data.getQuestionAmount()));
                progressBar.setValue(data.getSubmitQuestNum());
            } else {
                progressBar.setValue(0);
            }

            // The badge shows only for a positive cloud count.
            if (data.getItgNum() <= 0) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
                // Finished tasks get the grey badge reading 获得N云朵; any other status gets the
                // orange badge reading N云朵奖励.
                if (STATUS_COACH_FINISH == data.getTaskStatus()) {
                    mTextView.setBackgroundResource(R.drawable.round_square_cdcdcd);
                    mTextView.setText(String.format("获得%d云朵", data.getItgNum()));
                    mTextView.setTextColor(getResources().getColor(R.color.color757575));
                } else {
                    mTextView.setBackgroundResource(R.drawable.round_square_ff5722);
                    mTextView.setText(String.format("%d云朵奖励", data.getItgNum()));
                    mTextView.setTextColor(getResources().getColor(R.color.orange_dark));
                }
            }
        }
    }

    /**
     * Empty-state row; it ignores its data and reads only the adapter's switch flag and role.
     */
    public class WorkListEmptyViewHolder extends EfficientViewHolder<M_WorkInfos> {

        TextView mEmptyTipText = (TextView) findViewByIdEfficient(R.id.tip_text);
        TextView mEmptyTipView = (TextView) findViewByIdEfficient(R.id.tip_view);

        public WorkListEmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_WorkInfos data) {
            // Examples: all-work view for a teacher shows 暂无作业 and hides the tip view; the default
            // view for a student shows 暂无未交作业.
            if (mIsSwitchAll) {
                mEmptyTipText.setText("暂无作业");
                mEmptyTipView.setVisibility(mIsStudentOrParent ? View.VISIBLE : View.GONE);
            } else {
                mEmptyTipText.setText(mIsStudentOrParent ? "暂无未交作业" : "暂无未批改作业");
                mEmptyTipView.setVisibility(View.GONE);
            }
        }
    }
}
