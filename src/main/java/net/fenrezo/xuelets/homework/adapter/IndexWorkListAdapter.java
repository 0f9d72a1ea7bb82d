/*
 * Binds homework entries to rows of a recycler list, choosing one of two row layouts per entry.
 * getItemType maps work types 10 and 12 to their own view type and every other entry to
 * HOMEWORK_TYPE_DEFAULT, and onCreateDefViewHolder builds the matching holder for that type.
 * convert then hands each row to its holder's own convert. Both holders share the base class's
 * group time header, which compares each entry with the one before it in the adapter's data list.
 * What a row shows depends on work type, status codes and the logged-in role read from
 * LoginManager on every bind.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_TapeFile;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;

public class IndexWorkListAdapter
        extends XLBaseAdapter<M_WorkInfos, IndexWorkListAdapter.WorkListBaseViewHolder> {
    public static final String STATUS_OVER_DUE = "2";
    /**
     * View type shared by every entry whose work type is neither 10 nor 12; it is registered
     * against the plain item_work_info layout.
     */
    public static final int HOMEWORK_TYPE_DEFAULT = 654321;
    private M_WorkInfos mWorkInfos;

    /**
     * Picks the status badge by role, with separate code tables for teachers and for everyone
     * else. Parents fall into the second table too. It returns null for a null entry, an empty
     * status or a code missing from the role's table. For example, "20" gives the correcting badge
     * to a student but null to a teacher.
     */
    private Integer getResourcesIdByWorkStatus(M_WorkInfos mWorkInfos) {
        if (mWorkInfos == null || TextUtils.isEmpty(mWorkInfos.status)) {
            return null;
        }
        if (LoginManager.getInstance().isTeacher()) {
            //老师
            switch (mWorkInfos.status) {
                case "00":
                    return R.mipmap.ic_work_status_over_date;
                case "10":
                    return R.mipmap.ic_work_status_taken;
                case "11":
                    return R.mipmap.ic_work_status_wait_take;
                case "12":
                    return R.mipmap.ic_work_status_wait_publish;
            }
        } else {
            //学生
            switch (mWorkInfos.status) {
                case "00":
                    return R.mipmap.ic_work_status_over_date;
                case "10":
                    return R.mipmap.ic_work_status_not_submit;
                case "11": //批阅完成
                    return R.mipmap.ic_work_status_correct_complete;
                case "20": //批阅中
                    return R.mipmap.ic_work_status_correcting;
            }
        }
        return null;
    }

    /**
     * Parents and students never see the bar. For other roles, non-numeric counts throw, are
     * logged, and the bar's value is reset to 0.
     */
    private void refreshWorkStatusProgressBar(HorizontalProgressBar progressBar, M_WorkInfos mWorkInfos) {
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            try {
                progressBar.setMax(Integer.parseInt(mWorkInfos.getStudentAmount()));
                progressBar.setValue(Integer.parseInt(mWorkInfos.getSubmitAmout()));
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setValue(0);
            }
        }
    }

    public class WorkListViewHolder extends WorkListBaseViewHolder {

        public WorkListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(XLBaseViewHolder holder, M_WorkInfos item) {
            // Passing the adapter's full data list lets the header compare this entry with the
            // previous one and show the date only once per group.
            showWorkTime((TextView) holder.getView(R.id.tv_week_work_info), item, getData());
            // Parsed once here so both name branches below can reuse it.
            Calendar calendar = DateUtil.parseFrom(item.getPubTime());
            //作业状态
            Integer resId = getResourcesIdByWorkStatus(item);
            // With no badge the view is hidden, so a recycled row never keeps an earlier entry's
            // badge.
            if (resId != null) {
                setVisibility(R.id.iv_state_work_info, View.VISIBLE);
                setImageResource(R.id.iv_state_work_info, resId);
            }else {
                setVisibility(R.id.iv_state_work_info, View.GONE);
            }

            // The interactive marker shows unless CommonUtil.isZero reports the field as zero.
            setVisibility(R.id.iv_state_work_interactive, CommonUtil.isZero(item.interactiveGroupWork) ? View.GONE : View.VISIBLE);

            // Type "6" or an empty subject makes the round badge read "课外" and hides the subject
            // line. Otherwise the badge holds the subject's first character, so "数学" gives "数".
            boolean isClassOut = "6".equals(item.getWorkType());
            boolean noSubject = TextUtils.isEmpty(item.getSubjectName());
            setText(R.id.tv_head_work_info, isClassOut || noSubject ? "课外" : item.getSubjectName().charAt(0) + "");
            setText(R.id.tv_unit_name_work_info, item.getUnitName());
            setText(R.id.tv_workname_work_info, item.getSubjectName());
            setVisibility(R.id.tv_workname_work_info, !isClassOut && !noSubject ? View.VISIBLE : View.GONE);
            setText(R.id.tv_content_work_info, HtmlUtil.fromHtml(item.getWorkContent()));

            // name stays empty when there is no publisher or user name, which later hides the
            // username row and adds top padding.
            String name = "";
            if (item.getPublisher() != null && !TextUtils.isEmpty(item.getPublisher().getUserName())) {
                // Shortened by StringUtil.ellipsize with a limit of 6.
                String shortName = StringUtil.ellipsize(item.getPublisher().getUserName(), 6);
                //显示发布时间
                if (LoginManager.getInstance().isParent()) {
                    name = String.format("%s老师   于%s布置", shortName, DateTimeUtil.friendlyTime2(item.getPubTime()));
                } else {
                    name = String.format("%s老师   于%s布置", shortName, DateUtil.getTimeDisPlay(calendar));
                }
            }

            /*
             * 控制 icon 显示与隐藏和布局变化
             */
            holder.setVisibility(R.id.iv_type_work_info, View.VISIBLE);
            // Each branch sets the content and flip-class views explicitly, and the type icon is
            // made visible just above. A recycled row may have had them hidden by another work
            // type's branch.
            if ("7".equals(item.getWorkType())) {//翻转课堂
                holder.setVisibility(R.id.ll_flip_class, View.VISIBLE);
                holder.setVisibility(R.id.tv_content_work_info, View.GONE);
                setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_flip_class);
                // Flip-class rows swap the content text for three counters, each filled from the
                // entry with String.format.
                setText(R.id.tv_resource_amount, String.format("预习资料  (%s)", item.getResourceAmount()));
                setText(R.id.tv_discuss_que_amount, String.format("翻转讨论  (%s)", item.getDiscussQueAmount()));
                setText(R.id.tv_exercise_que_amount, String.format("习题数量  (%s)", item.getExerciseQueAmount()));
            } else if ("9".equals(item.getWorkType())) {//家校共育
                holder.setVisibility(R.id.ll_flip_class, View.GONE);
                holder.setVisibility(R.id.tv_content_work_info, View.GONE);
                setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_family_work);
                holder.setVisibility(R.id.total_result, View.GONE);
                holder.setVisibility(R.id.work_status_progress, View.GONE);
                //显示发布时间
                if (item.getPublisher() != null && !TextUtils.isEmpty(item.getPublisher().getUserName())) {
                    String name2 = StringUtil.ellipsize(item.getPublisher()
                            .getUserName(), 6);
                    //家校共育需要判断是不是家长
                    if (LoginManager.getInstance().isParent()) {
                        name = String.format("%s老师   于%s布置", name2, DateTimeUtil.friendlyTime2(item.getPubTime()));
                    } else {
                        name = String.format("%s   于%s布置", name2, DateUtil.getTimeDisPlay(calendar));
                    }
                }
            } else if ("6".equals(item.getWorkType())) {
                setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_class_out);
                holder.setVisibility(R.id.ll_flip_class, View.GONE);
                holder.setVisibility(R.id.tv_content_work_info, TextUtils.isEmpty(item.getWorkContent()) ? View.GONE : View.VISIBLE);
            } else {
                holder.setVisibility(R.id.ll_flip_class, View.GONE);
                holder.setVisibility(R.id.tv_content_work_info, TextUtils.isEmpty(item.getWorkContent()) ? View.GONE : View.VISIBLE);

                // Types 8, 11, 13 and 14 each get their own icon. Any other type hides the icon
                // set visible above.
                if ("8".equals(item.getWorkType())) {// 课内作业
                    setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_class_in);
                } else if ("11".equals(item.getWorkType())) {//智能作业
                    setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_blue_smart_homework);
                } else if ("13".equals(item.getWorkType())) {
                    setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_mark_fast_homework);
                } else if ("14".equals(item.getWorkType())) {
                    setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_mark_jiaofu_homework);
                }else {
                    holder.setVisibility(R.id.iv_type_work_info, View.GONE);
                }
            }

            // The top padding is set in both branches, so a reused row does not keep the 10dp gap
            // when a name is present.
            if (TextUtils.isEmpty(name)) {
                setVisibility(R.id.tv_username_work_info, View.GONE);
                getView(R.id.ll_workname_work_info).setPadding(0, DisplayUtil.dip2px(10), 0, 0);
            } else {
                setText(R.id.tv_username_work_info, name);
                setVisibility(R.id.tv_username_work_info, View.VISIBLE);
                getView(R.id.ll_workname_work_info).setPadding(0, 0, 0, 0);
            }

            /*
             * 老师多一步
             */
            if (LoginManager.getInstance().isTeacher() && !"9".equals(item.getWorkType())) {
                // Teachers see a summary for every type but "9". For example, 20 submitted of 30
                // with 5 uncorrected gives "20 已交/30" followed by non-breaking spaces and a red "5
                // 未改".
                holder.setVisibility(R.id.total_result, View.VISIBLE);
                //已交
                String str = String.format("%s 已交/%s", item.getSubmitAmout(), item.getStudentAmount());
                // The red uncorrected part is appended only when the count is positive.
                if (item.unCorrectStuNum > 0) {
                    //未改
                    String s = String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#EC1E1E'>%d 未改</font>",
                            item.unCorrectStuNum);
                    str = str + s;
                }
                // Rendered through HtmlUtil.fromHtml so the font tag and &nbsp; entities take
                // effect.
                setText(R.id.total_result, HtmlUtil.fromHtml(str));
            } else {
                //隐藏总结果
                holder.setVisibility(R.id.total_result, View.GONE);
            }
            //进度条
            if ("9".equals(item.getWorkType())) {
                // Type "9" always hides the bar. Other types delegate, and the bar is then hidden
                // for parents and students.
                holder.setVisibility(R.id.work_status_progress, View.GONE);
            } else {
                refreshWorkStatusProgressBar((HorizontalProgressBar) holder.getView(R.id.work_status_progress), item);
            }


            //语音播放
            M_TapeFile tapeFile = item.getTapeFile();
            // The voice player needs both a tape file and a non-empty URL.
            if (tapeFile == null || TextUtils.isEmpty(tapeFile.getUrl())) {
                holder.setVisibility(R.id.tapPlayView, View.GONE);
            } else {

                // A duration that converts to 0 or less also hides the player.
                int totalTime = ConvertUtil.toIntForServer(tapeFile.getTotalTime());
                if (totalTime <= 0) {
                    holder.setVisibility(R.id.tapPlayView, View.GONE);
                } else {
                    holder.setVisibility(R.id.tapPlayView, View.VISIBLE);
                    TapePlayView playView = (TapePlayView) holder.getView(R.id.tapPlayView);
                    // The player is bound only after it is shown, using the converted duration and
                    // the file URL.
                    playView.bindData(totalTime, tapeFile.getUrl(), false);
                }
            }
        }
    }

    public class WorkCoachViewHolder extends WorkListBaseViewHolder {
        /**
         * Both fields are looked up again from the holder on each convert, so they always refer to
         * the row being bound.
         */
        TextView mTextView;
        HorizontalProgressBar progressBar;

        public WorkCoachViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(XLBaseViewHolder holder, M_WorkInfos item) {
            // Routing sends only types 10 and 12 here, so type 12 gets the wrong-question icon and
            // type 10 the auto coaching icon.
            if (CommonUtil.equals(item.getWorkType(), String.valueOf(12))) {
                setImageResource(R.id.iv_coach_type, R.mipmap.hw_ic_blue_wrong_coach_work);
            } else {
                setImageResource(R.id.iv_coach_type, R.mipmap.hw_ic_auto_coach);
            }

            progressBar = (HorizontalProgressBar) holder.getView(R.id.progress_workCoach);
            mTextView = (TextView) holder.getView(R.id.tv_workCoach_cloud);
            Calendar mCalendar = DateUtil.parseFrom(item.getPubTime());

            showWorkTime((TextView) holder.getView(R.id.tv_coachWork_time), item, getData());

            String status = null;
            // Task status 0 reads as expired, 2 as completed, and any other value as not
            // completed.
            if (item.getTaskStatus() == 0) {
                status = "已过期";
            } else if (2 == item.getTaskStatus()) {
                status = "已完成";
            } else {
                status = "未完成";
            }

            setText(R.id.tv_workCoach_count, status);
            setText(R.id.tv_workCoach_submit, String.format("已做%d题", item.getSubmitQuestNum()));
            // An empty subject writes "课外" into both the subject line and the badge. Otherwise the
            // badge takes the subject's first character.
            if (TextUtils.isEmpty(item.getSubjectName())) {
                setText(R.id.tv_coachWork_subject, "课外");
                setText(R.id.tv_coachWork_info, "课外");
            } else {
                setText(R.id.tv_coachWork_subject, item.getSubjectName());
                setText(R.id.tv_coachWork_info, item.getSubjectName().charAt(0) + "");
            }
            setText(R.id.tv_coachWork_unit, item.getUnitName());

            String nameInfo = "";
            // The publisher name is used in full, not shortened, and is labelled "家长"; parents see
            // a friendly time, others the calendar display.
            if (item.getPublisher() != null && !TextUtils.isEmpty(item.getPublisher().getUserName())) {
                //显示发布时间
                if (LoginManager.getInstance().isParent()) {
                    nameInfo = String.format("%s家长   于%s布置", item.getPublisher().getUserName(), DateTimeUtil.friendlyTime2(item.getPubTime()));
                } else {
                    nameInfo = String.format("%s家长   于%s布置", item.getPublisher().getUserName(), DateUtil.getTimeDisPlay(mCalendar));
                }
            }
            // As in the list row, padding is set in both branches so a recycled row is restored.
            if (TextUtils.isEmpty(nameInfo)) {
                setVisibility(R.id.tv_workCoach_duty, View.GONE);
                getView(R.id.ll_coachWork).setPadding(0, DisplayUtil.dip2px(10), 0, 0);
            } else {
                setText(R.id.tv_workCoach_duty, nameInfo);
                setVisibility(R.id.tv_workCoach_duty, View.VISIBLE);
                getView(R.id.ll_coachWork).setPadding(0, 0, 0, 0);
            }
            // With a question amount of 0 or less only the bar's value is reset to 0.
            if (ConvertUtil.toInt(item.getQuestionAmount()) > 0) {
                progressBar.setMax(ConvertUtil.toInt(item.getQuestionAmount()));
                progressBar.setValue(item.getSubmitQuestNum());
            } else {
                progressBar.setValue(0);
            }

            // The cloud reward label appears only for a positive count. For example, 5 on an
            // unfinished task gives an orange "5云朵奖励", and a completed task gives a grey "获得5云朵".
            if (item.getItgNum() <= 0) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
                if (2 == item.getTaskStatus()) {
                    mTextView.setBackgroundResource(R.drawable.round_square_cdcdcd);
                    mTextView.setText(String.format("获得%d云朵", item.getItgNum()));
                    mTextView.setTextColor(mContext.getResources().getColor(R.color.color757575));
                } else {
                    mTextView.setBackgroundResource(R.drawable.round_square_ff5722);
                    mTextView.setText(String.format("%d云朵奖励", item.getItgNum()));
                    mTextView.setTextColor(mContext.getResources().getColor(R.color.orange_dark));
                }
            }
        }
    }

    /**
     * Abstract holder that owns per-entry binding. The adapter calls convert with the holder
     * itself as the first argument.
     */
    public abstract static class WorkListBaseViewHolder extends XLBaseViewHolder {

        public WorkListBaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract public void convert(XLBaseViewHolder holder, M_WorkInfos item);

        /**
         * 显示 周XX时间
         */
        void showWorkTime(TextView textView, M_WorkInfos item, List<M_WorkInfos> items) {
            // Parents never see the group time header.
            if (LoginManager.getInstance().isParent()) {
                textView.setVisibility(View.GONE);
            } else {
                //根据分组布置时间判断
                int index = items.indexOf(item);
                boolean isFirst;
                // An entry starts a group when it is first in the list or its group publish time
                // differs from the previous entry's. For times A, A, B, rows one and three show
                // the date and row two does not.
                if (index == 0) {
                    isFirst = true;
                } else {
                    M_WorkInfos lastGroupItem = items.get(index - 1);
                    isFirst = !CommonUtil.equals(item.getGroupPublishTime(), lastGroupItem.getGroupPublishTime());
                }

                // A group start with an empty group time still hides the header. INVISIBLE rather
                // than GONE keeps the column width, so rows stay aligned.
                if (isFirst && !TextUtils.isEmpty(item.getGroupPublishTime())) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(formatWorkTime(item.getPubTime()));
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Treats pubTime as epoch milliseconds and returns "" when it converts to 0. Same day
         * gives "今天". Same week gives the weekday name over a small "M月d日" line. Same year gives
         * "M月d日", and anything older gives the year above the date on two lines.
         */
        static CharSequence formatWorkTime(String pubTime) {
            long time = ConvertUtil.toLong(pubTime);
            if (time == 0) {
                return "";
            }
            long now = System.currentTimeMillis();
            if (DateTimeUtil.isSameDay(now, time)) {
                return "今天";
            } else if (DateTimeUtil.isSameWeek(now, time)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                String format = String.format("%s<br/><small>%s</small>", DateUtil.getWeekDayName(calendar), DateTimeUtil.longToDateStr(time, "M月d日"));
                return HtmlUtil.fromHtml(format);
            } else if (DateTimeUtil.isSameYear(now, time)) {
                return DateTimeUtil.longToDateStr(time, "M月d日");
            } else {
                return DateTimeUtil.longToDateStr(time, "yyyy年\nM月d日");
            }
        }
    }

    /**
     * Registers the same type-to-layout mapping as the no-argument constructor, and also keeps an
     * M_WorkInfos flagged as empty data in mWorkInfos.
     */
    public IndexWorkListAdapter(List<M_WorkInfos> data) {
        super(data);
        mWorkInfos = new M_WorkInfos();
        mWorkInfos.setIsDataEmpty(true);
        // Types 10 and 12 share the coaching layout. The ids must match what getItemType returns,
        // or no layout is found for the row.
        registerMultiItem(10, R.layout.item_work_info_coach);
        registerMultiItem(12, R.layout.item_work_info_coach);
        registerMultiItem(HOMEWORK_TYPE_DEFAULT, R.layout.item_work_info);
    }

    /**
     * Same layout registration without initial data or the empty-data entry.
     */
    public IndexWorkListAdapter() {
        registerMultiItem(10, R.layout.item_work_info_coach);
        registerMultiItem(12, R.layout.item_work_info_coach);
        registerMultiItem(HOMEWORK_TYPE_DEFAULT, R.layout.item_work_info);
    }

    /**
     * Dispatch is by holder class, which onCreateDefViewHolder fixed from the view type.
     */
    @Override
    protected void convert(WorkListBaseViewHolder helper, M_WorkInfos item) {
        helper.convert(helper, item);
    }

    @Override
    protected int getItemType(M_WorkInfos m_work) {
        final int workType = ConvertUtil.toInt(m_work.getWorkType());
        if (workType == 10 || workType == 12) {
            return ConvertUtil.toInt(m_work.getWorkType());
        } else {
            return HOMEWORK_TYPE_DEFAULT;
        }
    }

    @Override
    protected WorkListBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        final View view = getItemView(getMultiTypeDelegate()
                .getLayoutId(viewType), parent);
        if (viewType == 10 || viewType == 12) {
            return new WorkCoachViewHolder(view);
        } else {
            return new WorkListViewHolder(view);
        }
    }
}
