/*
 * Binds a home-page activity feed of TraceDTO records to a RecyclerView, turning each record into
 * either a birthday card or a common card whose icon, title, description and status line depend on
 * the record's type string. Each bind runs through convert, which resets the recycled common
 * views, draws an optional date or "not started" group header, and then calls the type's own
 * converter. Headers come from comparing each item with the one before it in the adapter data
 * against mServerTime, so setServerTime, setWaitTodo and setVisitUserIdentityId should be called
 * before data is bound. Role checks use the visited identity id.
 */
package net.fenrezo.xuelets.app.user.homepage.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.app.user.homepage.model.TraceParamDTO;
import net.fenrezo.xuelets.app.user.homepage.view.HomeTraceItemInfoView;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

/**
 * Both registered layouts share the item_trace_container click target; the common layout also
 * carries the info view, the status row, the header block and the swipe menu.
 */
public class HomePageTraceAdapter extends XLBaseAdapter<TraceDTO, XLBaseViewHolder> {

    /**
     * View-type keys passed to registerMultiItem and returned by getItemType; any record type
     * other than "BIRTHDAY" maps to ITEM_TYPE_COMMON.
     */
    private static final int ITEM_TYPE_COMMON = 0;
    private static final int ITEM_TYPE_BIRTHDAY = 1;

    public HomePageTraceAdapter() {
        registerMultiItem(ITEM_TYPE_COMMON, R.layout.user_item_home_trace_common);
        registerMultiItem(ITEM_TYPE_BIRTHDAY, R.layout.user_item_home_todo_birthday);

        // Starts with the logged-in user's duty id, so role checks describe the current user until
        // setVisitUserIdentityId replaces it.
        mVisitUserIdentityId = LoginManager.getInstance().getDutyId();
    }

    /**
     * Identity whose role (teacher, student or parent) decides how lesson and work cards are
     * worded.
     */
    private String mVisitUserIdentityId;
    /**
     * True for the to-do list mode: no date headers, swipe menus enabled, no line view, and
     * several status texts change.
     */
    private boolean isWaitTodo = false;
    /**
     * External header view that stands in for the first row's header; hidden again when the data
     * becomes empty.
     */
    private View mHeaderFilterView;
    /**
     * Reference time for "today"/"yesterday" headers and day grouping; falls back to the device
     * clock at construction until setServerTime is called.
     */
    private long mServerTime = System.currentTimeMillis();

    public void setVisitUserIdentityId(String visitUserIdentityId) {
        mVisitUserIdentityId = visitUserIdentityId;
    }

    /**
     * Set this before binding so header grouping uses the server's day rather than the device's.
     */
    public void setServerTime(long serverTime) {
        mServerTime = serverTime;
    }

    /**
     * Answer-paper states 1 and 2 count as loaded; every other value returns false.
     */
    public boolean isExamAnswerPaperLoaded(int state) {
        return state == 1 || state == 2;
    }

    /**
     * Only state 3 means statistics can be fetched.
     */
    public boolean isExamAnswerPaperGetStatistic(int currentState) {
        return currentState == 3;
    }

    public void setWaitTodo(boolean isWaitTodo) {
        this.isWaitTodo = isWaitTodo;
    }

    public void setHeaderFilterView(View headerFilterView) {
        mHeaderFilterView = headerFilterView;
    }

    @Override
    public void addAll(List<TraceDTO> traceDTOS) {
        // After the base class stores the new items, the empty-list check runs; it can only hide
        // the header filter view, never show it.
        super.addAll(traceDTOS);
        onDataChangedCustom();
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        // Any open swipe menu is closed both through the shared listener and on every scroll
        // event, so a revealed menu does not stay open on a row that moves.
        SlideMenuUtil.bindCloseMenuListener(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                SlideMenuUtil.closeNowMenu();
            }
        });
    }

    @Override
    public void clear() {
        // Clearing always leaves the data empty, so this hides the header filter view whenever one
        // is set.
        super.clear();
        onDataChangedCustom();
    }

    @Override
    protected int getItemType(TraceDTO traceDTO) {
        // Prefixing "" makes a null type become the text "null", which falls to the default branch
        // and gives the common layout instead of failing the switch.
        String type = "" + traceDTO.type;
        switch (type) {
            case "BIRTHDAY":
                return ITEM_TYPE_BIRTHDAY;

            default:
                return ITEM_TYPE_COMMON;

        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, TraceDTO item) {
        // Recomputes the view type from the record so the common-only resets below are skipped for
        // birthday cards, whose layout lacks those views.
        int itemType = getItemType(item);
        if (itemType == ITEM_TYPE_COMMON) {
            // In to-do mode the divider line is hidden and the row becomes swipeable; otherwise
            // the line is shown again, since a recycled row may have had it hidden.
            if (isWaitTodo) {
                holder.setVisibility(R.id.view_line, View.GONE);
                initSwipeMenu(holder);
            } else {
                holder.setVisibility(R.id.view_line, View.VISIBLE);
            }
            // Must run before the type converters because they only switch views on; without the
            // reset a recycled row would keep the previous record's status, counts and action
            // button.
            resetCommonView(holder);
            // In history mode any record whose state is not "1" gets the finished icon background;
            // converters may set it again later for their own finished states.
            if (item.paramMap != null && !isWaitTodo && !CommonUtil.equals(item.paramMap.state, "1")) {
                setIconBgFinish(holder);
            }
        }
        // The container click is registered for every row, so a click handler can tell the tapped
        // record from its position.
        holder.addOnClickListener(R.id.item_trace_container);
        // Headers are bound before the type branch so every type, including birthday, gets the
        // same grouping.
        onBindHeaderView(holder, item);

        String typeStr = "" + item.type;
        switch (typeStr) {
            case "EXAM":
                convertExam(holder, item);
                break;

            case "BIRTHDAY":
                // Only birthday cards get an explicit time text; common cards pass actionTime into
                // the info view instead.
                setActionTime(holder, item);
                convertBirthday(holder, item);
                break;

            case "R_WORK":
                convertWork(holder, item);
                break;

            case "OA_APPLY":
                convertOaApply(holder, item);
                break;

            case "CLASS_APPLY":
                convertClassApply(holder, item);
                break;

            case "EVALUATION":
                convertEvaluation(holder, item);
                break;

            case "TEACHING_PLAN":
                convertTeachPlan(holder, item);
                break;

            case "LESSON":
                convertLesson(holder, item);
                break;

            case "TAKE_COURSE":
                convertTakeCourse(holder, item);
                break;

            case "OA_LOG":
                convertOaLog(holder, item);
                break;

            case "NOTICE":
                convertNotice(holder, item);
                break;

            case "AI_COUCH":
                convertAICoach(holder, item);
                break;

            case "WRONG_COUCH":
                convertWrongCoach(holder, item);
                break;

            case "SUCCESS_EXAM":

                convertSuccessExam(holder, item);
                break;

            case "IMPROVING":
                convertImproving(holder, item);
                break;

            case "TRAIN":
                convertTrain(holder, item);
                break;

            case "TIMECARD":
                convertCheckIn(holder, item);
                break;

            case "TCH_EVALUATION":
                convertTchEval(holder, item);
                break;

            case "STRONG_BASE":
                convertImproveBasic(holder, item);
                break;

            case "FLASH_CARD":
                // Flash-card rows are filled from the record alone, and then the default icon
                // background set by resetCommonView is replaced.
                getInfoView(holder).bindData(R.mipmap.us_trace_flash_card, item);
                holder.setBackgroundRes(R.id.fl_icon_bg, R.drawable.user_bg_flash_card_item_icon);
                break;


            // Unknown types still render title and time through the info view, with no icon
            // (resource 0).
            default:
                convertDefault(holder, item);
                break;
        }
    }

    /**
     * Teacher-evaluation card: the status row shows the state word, and for self or peer
     * evaluation a "(done/total ...)" counter, while the description gives the evaluation period.
     * status, state and type must be numeric strings, and also denominator, startTime and endTime
     * when they are used, because Integer.valueOf and Long.valueOf throw NumberFormatException on
     * anything else.
     */
    private void convertTchEval(XLBaseViewHolder holder, TraceDTO item) {
        String content = "";
        TraceParamDTO ext = item.paramMap;
        // Status 5 falls to "已作废" in getTchEvalStatusStr and is treated as finished, so the icon
        // background turns grey.
        if (ext != null && Integer.valueOf(ext.status) == 5) {
            setIconBgFinish(holder);
        }
        String tipColor = "";
        if (ext != null) {
            //status：1自评中， 2待考评， 3考评中， 4已结束，其他已作废
            String statusStr = getTchEvalStatusStr(item.paramMap.status);
            // Voided records (status 5) and records whose state is 2 use grey for the status word
            // and the counter value; all others use blue.
            if (Integer.valueOf(ext.status) == 5 || Integer.valueOf(ext.state) == 2) {
                tipColor = "#999999";
            } else {
                tipColor = "#4285F4";
            }
            openStatus(holder);
            setStatusContent(holder, createColorString(statusStr, tipColor));
            // Type 1 keeps the "评价" prefix and gets no counter; type 2 counts items and type 3
            // counts people. For example, type 2 with molecule 3 and denominator 5 appends "(" and
            // "/5项自评完成)" in grey around a "3" in the tip colour.
            int evalType = Integer.valueOf(ext.type);
            // type：1评价， 2自评, 3考评
            String prefix = "评价";
            if (evalType == 2) {//自评
                prefix = "自评";
                appendStatusContent(holder, createColorString("(", "#999999"));
                appendStatusContent(holder, createColorString(ext.molecule + "", tipColor));
                appendStatusContent(holder, createColorString(String.format("/%d项自评完成)", Integer.valueOf(ext.denominator)), "#999999"));
            } else if (evalType == 3) {//考评
                prefix = "考评";
                appendStatusContent(holder, createColorString("(", "#999999"));
                appendStatusContent(holder, createColorString(ext.molecule + "", tipColor));
                appendStatusContent(holder, createColorString(String.format("/%d人考评完成)", Integer.valueOf(ext.denominator)), "#999999"));
            }

            // Both ends of the period go through the same formatter, which picks the short
            // month-day form or the long form with the year based on the value.
            content = String.format("%s时间：%s-%s",
                    prefix,
                    DateTimeUtil.toMMddHHmmOrYYYYMMddHHmmDot(Long.valueOf(ext.startTime)),
                    DateTimeUtil.toMMddHHmmOrYYYYMMddHHmmDot(Long.valueOf(ext.endTime)));
        }
        // When paramMap is null the card shows only an empty title, empty content and the action
        // time.
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_eval, ext != null ? ext.title : "", content, item.actionTime);
    }

    /**
     * Maps 1 to 自评中, 2 to 待考评, 3 to 考评中 and 4 to 已结束; every other number maps to 已作废. Throws
     * NumberFormatException when status is not an integer string.
     */
    public String getTchEvalStatusStr(String status) {
        String statusStr;
        int statusInt = Integer.valueOf(status);
        if (statusInt == 2) {
            statusStr = "待考评";
        } else if (statusInt == 1) {
            statusStr = "自评中";
        } else if (statusInt == 3) {
            statusStr = "考评中";
        } else if (statusInt == 4) {
            statusStr = "已结束";
        } else {
            statusStr = "已作废";
        }
        return statusStr;
    }

    /**
     * The training card shows accuracy and duration only when extra parameters exist; otherwise
     * the status row stays hidden from the reset.
     */
    private void convertTrain(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_train, item);
        if (item.paramMap != null) {
            setPercentAndDuration(holder, item);
        }
    }

    private void convertImproving(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_improving, item);
        if (item.paramMap != null) {
            openStatus(holder);
            // The score text comes first, then accuracy and time joined by " | ". Duration arrives
            // in milliseconds and is cut to whole seconds, so 90500 becomes 90 before formatting.
            String score = HomePageUtil.getScoreDesc(item.paramMap.score);
            // "%%" prints a literal percent sign after the percent value.
            String content = String.format("%s  |  正确率%s%%  |  用时%s", score, item.paramMap.percent, DurationUtil.formatSecondForCoachCardView(((int) (ConvertUtil.toLong(item.paramMap.duration) / 1000))));
            setStatusContent(holder, createColorString(content, "#999999"));
        }
    }

    private void convertSuccessExam(XLBaseViewHolder holder, TraceDTO item) {
        Drawable markDrawable = null;
        CharSequence mark = null;
        if (item.paramMap != null) {
            // The sub text is shown as a blue mark with a matching rounded outline; with no
            // paramMap both mark and outline stay null.
            mark = createColorString(item.paramMap.sub, "#5595FF");
            markDrawable = createMarkDrawable("#5595FF");
            setPercentAndDuration(holder, item);
        }
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_success_exam, item, mark, markDrawable);
    }

    private void convertAICoach(XLBaseViewHolder holder, TraceDTO item) {
        // Category 3 gets a one-line summary of pass count and time with the record's title; every
        // other category uses the shared coach layout plus an optional cloud mark.
        if (item.paramMap != null && ConvertUtil.toInt(item.paramMap.category) == 3) {
            String content = String.format("无尽大陆  |  闯关数%s  |  用时%s", item.paramMap.through, DurationUtil.formatSecondForCoachCardView(((int) (ConvertUtil.toLong(item.paramMap.duration) / 1000))));
            getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_ai_coach, item.paramMap.title, content, item.actionTime);
        } else {
            convertCoach(holder, item);
            Drawable markDrawable = null;
            CharSequence mark = null;

            // The cloud mark appears only for a positive mark; a missing or non-numeric mark gives
            // no mark when ConvertUtil.toInt yields 0 for it.
            if (item.paramMap != null && ConvertUtil.toInt(item.paramMap.mark) > 0) {
                mark = createColorString(item.paramMap.mark + "云朵", "#5595FF");
                markDrawable = createMarkDrawable("#5595FF");
            }
            getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_ai_coach, item, mark, markDrawable);
        }
    }

    private void convertBirthday(XLBaseViewHolder holder, TraceDTO item) {
        // Birthday cards use their own layout and always set a pink card background, because the
        // card colour is not reset elsewhere.
        CardView cardView = holder.getView(R.id.item_trace_container);
        cardView.setCardBackgroundColor(Color.parseColor("#FF7DA5"));

        holder.setImageResource(R.id.iv_icon, R.mipmap.user_icon_birthday_cake);
        TraceParamDTO ext = item.paramMap;
        if (ext != null) {
            holder.setText(R.id.tv_title, ext.title);
            // When can is one, a yellow "领取礼物>>" hint is appended after the detail text in the
            // same TextView.
            holder.setText(R.id.tv_desc, item.paramMap.detail);
            //"can":"1"
            if (CommonUtil.isOne(item.paramMap.can)) {
                CharSequence gotoGiftHint = createColorString(" 领取礼物>>", "#FFF771");
                ((TextView) holder.getView(R.id.tv_desc)).append(gotoGiftHint);
            }
        }

    }

    private void convertImproveBasic(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_improve_basic, item);
        if (item.paramMap != null) {
            // %d needs totalQueNum to be an integer type; a value of 12 with percent 80 and
            // durationStr "5分钟" gives "共12题  |  正确率 80%   |   用时 5分钟".
            String content = String.format("共%d题  |  正确率 %s%%   |   用时 %s", item.paramMap.totalQueNum, item.paramMap.percent, item.paramMap.durationStr);
            openStatus(holder);
            setStatusContent(holder, createColorString(content, "#999999"));
        }
    }

    private void convertCheckIn(XLBaseViewHolder holder, TraceDTO item) {
        CharSequence desc = null;
        Drawable drawable = null;
        // The red check-in mark is shown for any checkStatus other than one; when checkStatus is
        // one, or paramMap is null, no mark is drawn.
        if (item.paramMap != null && !CommonUtil.isOne(item.paramMap.checkStatus)) {
            desc = createColorString(item.paramMap.checkStatusDesc, "#FC5656");
            drawable = createMarkDrawable("#FC5656");
        }


        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_checkin, item, desc, drawable);
    }


    private void convertWrongCoach(XLBaseViewHolder holder, TraceDTO item) {
        convertCoach(holder, item);

        CharSequence hint = null;
        Drawable markDrawable = null;
        if (item.paramMap != null) {
            // coachType one shows the sub text in red with a red outline; any other value uses
            // green.
            if (CommonUtil.isOne(item.paramMap.coachType)) {
                hint = createColorString(item.paramMap.sub, "#FC5656");
                markDrawable = createMarkDrawable("#FC5656");
            } else {
                hint = createColorString(item.paramMap.sub, "#31BF81");
                markDrawable = createMarkDrawable("#31BF81");
            }
        }
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_wrong_coach, item, hint, markDrawable);
    }

    /**
     * All day comparisons go through this method, so they follow setServerTime rather than the
     * device clock.
     */
    private long getCurTimeMs() {
        return mServerTime;
    }

    /**
     * Shows the action button inside the status row; the button text is set by the caller.
     */
    private void openAction(XLBaseViewHolder holder) {
        holder.setVisibility(R.id.ll_status, View.VISIBLE);
        holder.setVisibility(R.id.tv_action, View.VISIBLE);
    }

    private void convertNotice(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_notice, item);
        if (item.paramMap != null) {
            openStatus(holder);
            // Starts as plain text and is wrapped in a colour only for known states: 2 red, 5
            // grey, 3 and 4 green; other states keep the layout's default colour.
            CharSequence content = item.paramMap.stateDescription + "";

            int applyStatus = ConvertUtil.toInt(item.paramMap.applyState);
            switch (applyStatus) {
                case 2:
                    content = createColorString(content.toString(), "#FC5656");
                    break;
                case 5:
                    content = createColorString(content.toString(), "#999999");
                    break;
                case 3:
                case 4:
                    content = createColorString(content.toString(), "#33C69F");
                    break;
            }
            setStatusContent(holder, content);
        }

    }

    private CharSequence createColorString(String content, String color) {
        return HtmlUtil.fromHtml(HtmlUtil.wrapColor(content, color));
    }

    /**
     * Builds an outline badge with a transparent fill (colour 0), 7dp corners and a 1dp stroke in
     * the given colour.
     */
    private Drawable createMarkDrawable(String color) {
        return XLRoundDrawable.backGroundColor(0)
                .setAllRoundDp(7).setStrokeWidthDp(1).setFrameColor(Color.parseColor(color)).build();
    }

    private void convertLesson(XLBaseViewHolder holder, TraceDTO item) {
        String title = "";
        String desc = "";
        if (item.paramMap != null) {
            // Students and parents see the student-facing title and "<teacher>老师"; anyone else
            // sees the general title with the student title as description.
            if (isStudentOrParent()) {
                title = item.paramMap.studentTitle;
                desc = String.format("%s老师", item.paramMap.teacherName);
            } else {
                title = item.paramMap.title;
                desc = item.paramMap.studentTitle;
            }
        }
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_lesson, title, desc, item.actionTime);
    }

    private void convertWork(XLBaseViewHolder holder, TraceDTO item) {
        String title = "";
        String desc = "";
        if (item.paramMap != null) {
            title = item.paramMap.title;
            desc = item.paramMap.detail;

            // For teachers and for students or parents, subject and unit are joined with "-" when
            // both exist, so "数学" and "第一单元" give "数学-第一单元" and a missing subject leaves just the
            // unit. For any other role the title and detail fields are used as they are.
            StringBuilder subject = new StringBuilder();

            if (isTeacher()) {
                title = item.paramMap.workTypeName;
                //整合学科和单元
                if (!TextUtils.isEmpty(item.paramMap.subjectName)) {
                    subject.append(item.paramMap.subjectName);
                }
                if (!TextUtils.isEmpty(item.paramMap.unitName)) {
                    if (subject.length() > 0) {
                        subject.append('-');
                    }
                    subject.append(item.paramMap.unitName);
                }
                desc = subject.toString();

                // Teachers also see participation as num followed by a grey "参与/total".
                openStatus(holder);
                setStatusContent(holder, item.paramMap.num);
                appendStatusContent(holder, createColorString("参与/" + item.paramMap.total, "#999999"));
            } else if (isStudentOrParent()) {
                if (!TextUtils.isEmpty(item.paramMap.subjectName)) {
                    subject.append(item.paramMap.subjectName);
                }
                if (!TextUtils.isEmpty(item.paramMap.unitName)) {
                    if (subject.length() > 0) {
                        subject.append('-');
                    }
                    subject.append(item.paramMap.unitName);
                }
                title = subject.toString();
                // Students and parents see the subject-unit text as the title and
                // "<teacher>老师布置：<work type>" as the description.
                desc = String.format("%s老师布置：%s", item.paramMap.teacherName, item.paramMap.workTypeName);
            }
        }
        getInfoView(holder).bindData(R.mipmap.user_icon_home_item_work, title, desc, item.actionTime);
    }

    private void convertTeachPlan(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_teachplan, item);
        if (item.paramMap != null) {
            // Each inspection count is shown only when positive; the shared ll_red row is shown as
            // soon as either count is, and resetCommonView hides all of them again before the next
            // bind.
            if (ConvertUtil.toInt(item.paramMap.edu) > 0) {
                holder.setVisibility(R.id.tv_edu_num, View.VISIBLE);
                holder.setVisibility(R.id.tv_edu_label, View.VISIBLE);
                holder.setVisibility(R.id.ll_red, View.VISIBLE);
                holder.setText(R.id.tv_edu_num, item.paramMap.edu);
                holder.setText(R.id.tv_edu_label, "教育局检查");
            }
            if (ConvertUtil.toInt(item.paramMap.sch) > 0) {
                holder.setVisibility(R.id.tv_sch_num, View.VISIBLE);
                holder.setVisibility(R.id.tv_sch_label, View.VISIBLE);
                holder.setVisibility(R.id.ll_red, View.VISIBLE);
                holder.setText(R.id.tv_sch_num, item.paramMap.sch);
                holder.setText(R.id.tv_sch_label, "学校检查");
            }
        }
    }

    private void convertEvaluation(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_evaluation, item);
        if (item.paramMap != null) {
            openStatus(holder);
            // A missing or non-numeric state is read as 0, the not-started case.
            int state = ConvertUtil.toInt(item.paramMap.state, 0);
            switch (state) {
                case 0://未开始
                    // Not-started evaluations show "未开始" only in to-do mode; in history mode the
                    // status row is closed again.
                    if (isWaitTodo) {
                        setStatusContent(holder, "未开始");
                    } else {
                        closeStatus(holder);
                    }
                    break;
                case 1://进行中
                    setStatusContent(holder, "进行中");
                    break;
                case 2://已结束
                    // Finished evaluations reset the icon, grey the status text and switch to the
                    // finished icon background.
                    getInfoView(holder).setIcon(R.mipmap.user_icon_home_todo_item_evaluation);
                    setStatusContent(holder, createColorString("已结束", "#999999"));
                    setIconBgFinish(holder);
                    break;
                default:
                    closeStatus(holder);
            }
        }
    }

    private void convertClassApply(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_class_apply, item);
        if (item.paramMap != null) {
            openStatus(holder);
            setStatusContent(holder, "查看申请");
        }
    }

    private void convertTakeCourse(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_take_course, item);
        if (item.paramMap != null) {
            openStatus(holder);
            // Statuses 11/21/3/1 are pending and keep the default colour; 12/22/4 are done and
            // shown in grey; any other value hides the status row.
            int status = ConvertUtil.toInt(item.paramMap.status, 0);
            switch (status) {
                case 11://待选课
                    setStatusContent(holder, "待选课");
                    break;
                case 12://已选课
                    setStatusContent(holder, createColorString("已选课", "#999999"));
                    break;
                case 21://待确认
                    setStatusContent(holder, "待确认");
                    break;
                case 22://已确认
                    setStatusContent(holder, createColorString("已确认", "#999999"));
                    break;
                case 3: //待提交学生确认
                    setStatusContent(holder, "待提交学生确认");
                    break;
                case 4://已提交学生确认
                    setStatusContent(holder, createColorString("已提交学生确认", "#999999"));
                    break;
                case 1://进行中
                    setStatusContent(holder, "进行中");
                    break;
                default:
                    closeStatus(holder);

            }
        }
    }

    private void convertOaLog(XLBaseViewHolder holder, TraceDTO item) {
        // Icon 0 means no image; it stays 0 when paramMap is missing or logType is not 1 to 4.
        @DrawableRes int icon = 0;
        if (item.paramMap != null) {
            int logType = ConvertUtil.toInt(item.paramMap.logType);
            if (logType == 1) {
                icon = R.mipmap.user_icon_home_todo_item_log_day;
            } else if (logType == 2) {
                icon = R.mipmap.user_icon_home_todo_item_log_week;
            } else if (logType == 3) {
                icon = R.mipmap.user_icon_home_todo_item_log_month;
            } else if (logType == 4) {
                icon = R.mipmap.user_icon_home_todo_item_log_trip;
            }


        }
        getInfoView(holder).bindData(icon, item);
    }

    private void convertOaApply(XLBaseViewHolder holder, TraceDTO item) {
        @DrawableRes int icon = 0;
        if (item.paramMap != null) {
            openStatus(holder);
            CharSequence content = item.paramMap.stateDescription + "";

            // Status colouring follows the same state rules as notices; the icon then depends on
            // applyType 1 to 7, and any other value leaves icon 0.
            int applyStatus = ConvertUtil.toInt(item.paramMap.applyState);
            switch (applyStatus) {
                case 2:
                    content = createColorString(content.toString(), "#FC5656");
                    break;
                case 5:
                    content = createColorString(content.toString(), "#999999");
                    break;
                case 3:
                case 4:
                    content = createColorString(content.toString(), "#33C69F");
                    break;
            }
            setStatusContent(holder, content);

            int applyType = ConvertUtil.toInt(item.paramMap.applyType);
            switch (applyType) {
                case 1:
                    icon = R.mipmap.user_icon_home_todo_item_oaapply_common;
                    break;
                case 2:
                    icon = R.mipmap.user_icon_home_todo_item_oaapply_leave;
                    break;
                case 3:
                    icon = R.mipmap.user_icon_home_todo_item_oaapply_trip;
                    break;
                case 4:
                    icon = R.mipmap.user_icon_home_todo_item_oaapply_purchase;
                    break;
                case 5:
                    icon = R.mipmap.user_icon_home_todo_item_oaapply_meeting;
                    break;
                case 6:
                    icon = R.mipmap.user_icon_home_todo_item_oaapply_expense;
                    break;
                case 7:
                    icon = R.mipmap.user_icon_home_todo_item_oaapply_check_on;
                    break;

            }
        }
        getInfoView(holder).bindData(icon, item);
    }


    private void convertDefault(XLBaseViewHolder holder, TraceDTO item) {
        // Fallback used by the switch in convert for unlisted type strings.
        getInfoView(holder).bindData(0, item);
    }

    private void convertExam(XLBaseViewHolder holder, TraceDTO item) {
        String title = "";
        String desc = "";
        if (item.paramMap != null) {
            // uType and eType are read as ints, so unknown values fall to the default labels "班考"
            // and "单元测试".
            int paperType = item.paramMap.uType;
            String paperTypeDesc = getExamUTypeDesc(paperType);
            int eType = item.paramMap.eType;
            String eTypeDesc = getExamETypeDesc(eType);
            title = item.paramMap.examName;
            // The full score passes through clearDotEndZero, so a trailing ".0"-style decimal is
            // trimmed before "满分…分".
            desc = String.format("%s|%s|%s|满分%s分", item.paramMap.subjectName, paperTypeDesc, eTypeDesc, StringUtil.clearDotEndZero(item.paramMap.fullScore));
            // In to-do mode only a student gets a "开始答题" button; in history mode students and
            // parents see their score while others get "查看统计". These checks use the logged-in
            // user, not mVisitUserIdentityId.
            if (isWaitTodo) {
                if (LoginManager.getInstance().isStudent()) {
                    openAction(holder);
                    holder.setText(R.id.tv_action, "开始答题");
                }
            } else {
                if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                    openStatus(holder);
                    // Clearing first matters because the score is appended piece by piece onto a
                    // recycled TextView.
                    setStatusContent(holder, "");
                    // A negative score is shown as "缺考" in red instead of a score.
                    if (ConvertUtil.toFloat(item.paramMap.score) < 0)
                        setStatusContent(holder, createColorString("缺考", "#fc5656"));
                    else {
                        appendStatusContent(holder, createColorString("得分：", "#999999"));
                        appendStatusContent(holder, createColorString(StringUtil.clearDotEndZero(item.paramMap.score), "#4285f4"));
                    }
                } else {
                    openAction(holder);
                    holder.setText(R.id.tv_action, "查看统计");
                }
            }
        }
        // The action click is registered even when the button stays hidden, so it only reaches the
        // user when one of the branches above shows it.
        holder.addOnClickListener(R.id.tv_action);
        UIUtils.trySetRippleBg(holder.getView(R.id.tv_action));
        // Exam cards show the exam's end time rather than actionTime, and 0 when there are no
        // parameters.
        long endTime = item.paramMap != null ? ConvertUtil.toLong(item.paramMap.endTime) : 0L;
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_exam, title, desc, endTime);
    }

    private HomeTraceItemInfoView getInfoView(XLBaseViewHolder holder) {
        return holder.getView(R.id.home_trace_info);
    }

    /**
     * Hides every optional view of the common layout and restores the default icon background; the
     * converters then turn on only what their type needs.
     */
    private void resetCommonView(XLBaseViewHolder holder) {
        holder.setVisibility(R.id.ll_status, View.GONE);
        holder.setVisibility(R.id.tv_status, View.GONE);
        holder.setVisibility(R.id.tv_member, View.GONE);
        holder.setVisibility(R.id.ll_red, View.GONE);
        holder.setVisibility(R.id.tv_edu_num, View.GONE);
        holder.setVisibility(R.id.tv_edu_label, View.GONE);
        holder.setVisibility(R.id.tv_sch_num, View.GONE);
        holder.setVisibility(R.id.tv_sch_label, View.GONE);
        holder.setVisibility(R.id.tv_action, View.GONE);
        holder.setBackgroundRes(R.id.fl_icon_bg, R.drawable.user_icon_home_item_bg);
    }

    /**
     * Left swipe reveals the menu whose right view is registered as a child click target.
     */
    private void initSwipeMenu(XLBaseViewHolder holder) {
        EasySwipeMenuLayout layout = holder.getView(R.id.swipe_menu);
        layout.setCanLeftSwipe(true);
        holder.addOnClickListener(R.id.right);
    }

    private void openStatus(XLBaseViewHolder holder) {
        holder.setVisibility(R.id.ll_status, View.VISIBLE);
        holder.setVisibility(R.id.tv_status, View.VISIBLE);
    }

    private void closeStatus(XLBaseViewHolder holder) {
        holder.setVisibility(R.id.ll_status, View.GONE);
        holder.setVisibility(R.id.tv_status, View.GONE);
    }

    /**
     * Replaces the status text, so any text appended on an earlier bind is lost.
     */
    private void setStatusContent(XLBaseViewHolder holder, CharSequence content) {
        holder.setText(R.id.tv_status, content);
    }

    /**
     * Appending keeps spans from earlier calls, which lets one line mix colours.
     */
    private void appendStatusContent(XLBaseViewHolder holder, CharSequence content) {
        ((TextView) holder.getView(R.id.tv_status)).append(content);
    }

    /**
     * 2 is a school-wide exam and 3 a multi-school exam; any other value is labelled a class exam.
     */
    private String getExamUTypeDesc(int uType) {
        switch (uType) {
            case 2://type：1-班考 2学校统考
                return "学校统考";
            case 3://多校联考
                return "多校联考";
            default:
                return "班考";
        }
    }

    /**
     * 2 to 6 map to weekly, monthly, midterm, final and mock exams; every other value, including
     * 1, becomes a unit test.
     */
    private String getExamETypeDesc(int eType) {
        switch (eType) {
            case 2:
                return "周考";
            case 3:
                return "月考";
            case 4:
                return "期中考";
            case 5:
                return "期末考";
            case 6:
                return "模拟考";
            default:
                return "单元测试";
        }
    }

    /**
     * Shared by AI and wrong-question coach cards: the member line is always made visible, even if
     * its text is not set when paramMap is null.
     */
    private void convertCoach(XLBaseViewHolder holder, TraceDTO item) {
        holder.setVisibility(R.id.tv_member, View.VISIBLE);
        if (item.paramMap != null) {
            holder.setText(R.id.tv_member, item.paramMap.member);
            openStatus(holder);
            // To-do mode shows progress such as "完成3/10", with the total in grey; history mode
            // shows accuracy and time instead.
            if (isWaitTodo) {
                setStatusContent(holder, "完成");
                appendStatusContent(holder, ConvertUtil.toInt(item.paramMap.num) + "");
                appendStatusContent(holder,
                        createColorString("/" + item.paramMap.total, "#999999"));
            } else {
                setPercentAndDuration(holder, item);
            }
        }
    }

    private void setPercentAndDuration(XLBaseViewHolder holder, TraceDTO item) {
        // Like convertImproving, but without a score part; callers must check paramMap first
        // because it is read here without a null check.
        String content = String.format("正确率%s%%  |  用时%s", item.paramMap.percent, DurationUtil.formatSecondForCoachCardView(((int) (ConvertUtil.toLong(item.paramMap.duration) / 1000))));
        openStatus(holder);
        setStatusContent(holder, createColorString(content, "#999999"));
    }

    private void setIconBgFinish(XLBaseViewHolder holder) {
        holder.setBackgroundRes(R.id.fl_icon_bg, R.drawable.user_bg_homepage_item_icon);
    }

    /**
     * Returns 1 when this item starts a new header group and -1 when it does not. In to-do mode no
     * row gets a header.
     */
    private long getHeaderId(TraceDTO item) {
        if (isWaitTodo) {
            return -1;
        }
        // indexOf finds the first equal element, so with duplicate records a later copy is judged
        // from the first copy's position.
        int position = getData().indexOf(item);
        if (position < 0 || item == null) {
            return -1;
        }

        // Not-started items (state "0") form one block: only the first item, or one whose
        // predecessor has a different state, gets the "未开始" header.
        if (item.paramMap != null && CommonUtil.equals(item.paramMap.state, "0")) {
            if (position == 0) {
                return 1;
            } else {
                TraceDTO lastItem = CommonUtil.getItem(getData(), position - 1);
                if (lastItem != null && lastItem.paramMap != null) {
                    TraceParamDTO thisTraceParamDTO = item.paramMap;
                    TraceParamDTO lastTraceParamDTO = lastItem.paramMap;
                    if (CommonUtil.equals(thisTraceParamDTO.state, lastTraceParamDTO.state)) {
                        return -1;
                    }
                }
                return 1;
            }
        }

        // Other items group by day difference from the server time; for example, items from today,
        // today and yesterday get headers at positions 0 and 2 only.
        if (position == 0) {
            return 1;
        } else {
            long actionTime = item.actionTime;
            long curTime = getCurTimeMs();

            long daysDiff = DateTimeUtil.daysDiff(actionTime, curTime);
            TraceDTO lastItem = CommonUtil.getItem(getData(), position - 1);
            // A predecessor whose actionTime is later than the current time never merges with this
            // item, so the item always gets its own header.
            if (lastItem != null && lastItem.actionTime <= curTime) {
                long lastDaysDiff = DateTimeUtil.daysDiff(lastItem.actionTime, curTime);
                if (daysDiff == lastDaysDiff) {
                    return -1;
                }
                return 1;
            }
            return 1;
        }
    }

    /**
     * Only ever hides the external header; binding the first row makes it visible again.
     */
    private void onDataChangedCustom() {
        if (mHeaderFilterView != null && getDataSize() <= 0) {
            //header归位
            mHeaderFilterView.setVisibility(View.INVISIBLE);
        }
    }

    private void onBindHeaderView(XLBaseViewHolder holder, TraceDTO item) {
        // The row's own header is hidden first so a recycled row does not keep a header that no
        // longer applies.
        holder.setVisibility(R.id.ll_header, View.GONE);
        if (getHeaderId(item) != -1) {
            int index = getData().indexOf(item);
            View headerView = null;
            // The first row's header text is drawn into the external filter view when one is set,
            // leaving the row's own header hidden.
            if (index == 0 && mHeaderFilterView != null) {
                headerView = mHeaderFilterView;
            }
            if (headerView == null) {
                headerView = holder.getView(R.id.ll_header);
            }
            headerView.setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.tv_timestamp)).setText(convertHeaderDateTime(item));
            // The connecting line above the header is hidden for the first row, which has nothing
            // above it.
            if (index == 0) {
                headerView.findViewById(R.id.view_top_line).setVisibility(View.INVISIBLE);
            } else {
                headerView.findViewById(R.id.view_top_line).setVisibility(View.VISIBLE);
            }
        }
    }


    private CharSequence convertHeaderDateTime(TraceDTO item) {
        if (item == null) {
            return "";
        }
        // Not-started records always show "未开始" and skip the date logic.
        if (item.paramMap != null && CommonUtil.equals(item.paramMap.state, "0")) {
            return createColorString("未开始", "#757575");
        }

        long actionTime = item.actionTime;
        long curTime = getCurTimeMs();
        CharSequence week = createColorString(DateTimeUtil.getWeekByMillis(actionTime), "#757575");
        // A difference of 0 gives "今天" and 1 gives "昨天"; otherwise a date without the year is used
        // within the same year, and a date with the year across years, each followed by two spaces
        // and the grey weekday.
        int daysDiff = DateTimeUtil.daysDiff(actionTime, curTime);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (daysDiff == 0) {
            builder.append("今天");
        } else if (daysDiff == 1) {
            builder.append("昨天");
        } else {
            if (DateTimeUtil.isSameYear(actionTime, curTime)) {
                builder.append(DateTimeUtil.longToDateStr(actionTime, "M月d日"));
            } else {
                builder.append(DateTimeUtil.longToDateStr(actionTime, "yyyy年M月d日"));
            }
        }

        builder.append("  ").append(week);
        return builder;
    }

    /**
     * Formats actionTime with the month-day-hour-minute pattern into the birthday layout's time
     * view.
     */
    private void setActionTime(XLBaseViewHolder holder, TraceDTO item) {
        holder.setText(R.id.tv_time, DateTimeUtil.toMMddHHmm(item.actionTime));
    }

    /**
     * Decided from the visited identity, so setVisitUserIdentityId changes how lesson and work
     * cards read.
     */
    private boolean isStudentOrParent() {
        return LoginManager.isStudent(mVisitUserIdentityId) || LoginManager.isParent(mVisitUserIdentityId);
    }

    private boolean isTeacher() {
        return LoginManager.isTeacher(mVisitUserIdentityId);
    }

    /**
     * Linear search returning the first item whose type equals the given string, or null when the
     * list is empty or has no match.
     */
    @Nullable
    public TraceDTO findFirstItem(String traceCheckin) {
        if (getDataSize() > 0) {
            List<TraceDTO> data = getData();
            for (TraceDTO traceDTO : data) {
                if (CommonUtil.equals(traceCheckin, traceDTO.type)) {
                    return traceDTO;
                }
            }
        }
        return null;
    }
}
