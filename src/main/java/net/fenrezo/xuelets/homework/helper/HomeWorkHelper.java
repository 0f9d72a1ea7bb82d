/*
 * Provides stateless static helpers for the homework screens. They turn question and score data
 * into labels, icons, answer-card cells and a two-series bar chart. They also start actions:
 * showing a solution, submitting homework, opening share pages and reporting a question. Role
 * checks on the login singleton (teacher, student or parent) change which labels, icons and
 * actions apply. Network calls go through Api.ready, and their callbacks dismiss loading dialogs
 * and, after a submit, post bus events. The chart builders share generateOption and
 * setSubjectiveInfo to fill the primary and second sections.
 */
package net.fenrezo.xuelets.homework.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.event.SubmitHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.model.WorkScoreSummaryDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.ItemFillTextView;
import net.fenrezo.xuelets.homework.view.RequireView;

/**
 * Has only static members and constants, so callers use it without an instance.
 */
public class HomeWorkHelper {

    /**
     * Passed to XLBaseActivity.doAction with true once a homework submit succeeds, so the hosting
     * activity can react.
     */
    public static final String ACTION_SUBMIT_WORK = "ACTION_SUBMIT_WORK";

    public static final boolean CARD_WORK_CLOSE_FILE_UPLOAD = true;
    /**
     * Sent as the ns query value of the smart work share page in openSmartWorkShare; openHtml uses
     * its own local value of 1 instead.
     */
    private static final int SHARE_PAGE_VERSION = 1;

    /**
     * Shows tvExplain only when there is solution text or a video URL, and labels it through
     * getSolutionText. A tap checks VIP status before anything opens. A failed check opens a VIP
     * popup whose callbacks write dot-cluster records. A passed check hands the same id, text and
     * video to showSolution.
     */
    public static void bindHomeWorkSolution(final XLBaseActivity activity, final TextView tvExplain, final String solutionId, final String solution, final String videoUrl, final String solutionFlag) {
        if (TextUtils.isEmpty(videoUrl)
                && TextUtils.isEmpty(solution)) {
            tvExplain.setVisibility(View.GONE);
        } else {
            tvExplain.setVisibility(View.VISIBLE);
            // Built once per bind and reused on every tap; it only writes dot records on confirm
            // and when the VIP text loads, and never changes the view.
            final VipHelper.IVipWindowCallBack iVipWindowCallBack = new VipHelper.IVipWindowCallBack() {
                @Override
                public void onConfirm() {
                    BJDotServiceCluster.getInstance().writeDotCluster("3100005", 3);
                    BJDotServiceCluster.getInstance().writeDotCluster("3100004", 3);
                }

                @Override
                public void onLoad(View vipTextView) {
                    BJDotServiceCluster.getInstance().writeDotCluster("3100003", 20);
                }
            };
            String solutionText = getSolutionText(solutionFlag);
            tvExplain.setText(solutionText);
            tvExplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only students and parents get the loading dialog, yet both callbacks call
                    // dismissLoadingDlg for every role.
                    if (LoginManager.getInstance().isStudent()
                            || LoginManager.getInstance().isParent()) {
                        activity.displayLoadingDlg();
                    }
                    VipHelper.getSolutionVipStatus(tvExplain, new VipHelper.SolutionValidateVipCallback() {
                        @Override
                        public void onValidateFail(int flag, int vipStatus) {
                            // The VIP check answers later, so the activity may already be gone;
                            // returning here avoids touching its dialogs or opening a popup on a
                            // dead activity.
                            if (!ContextUtil.isAlive(activity)) {
                                return;
                            }
                            activity.dismissLoadingDlg();
                            VipHelper.showSolutionVipPopup(activity, flag, vipStatus, iVipWindowCallBack);
                        }

                        @Override
                        public void onValidateSuccess() {
                            if (!ContextUtil.isAlive(activity)) {
                                return;
                            }
                            activity.dismissLoadingDlg();
                            showSolution(activity, solutionId, solution, videoUrl);
                        }
                    });
                }
            });
        }
    }

    /**
     * Replaces every match, in order, with an img tag whose src is url followed by a running
     * number starting at 1. With url "q/", three blanks become q/1, q/2 and q/3. The pattern
     * matches a fixed anchor tag or the [Space] and [SpaceG] markers, and appendTail keeps the
     * text after the last match.
     */
    public static String decorateHomeWorkQuestion(String wrongQuestion, String url) {
        String correctQuestion;
        Pattern pt = Pattern
                .compile("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]");
        Matcher mt = pt.matcher(wrongQuestion);
        StringBuffer correctBuffer = new StringBuffer();
        int i = 1;
        while (mt.find()) {
            mt.appendReplacement(correctBuffer,
                    String.format("<img src=\"%s%s\" />", url, i++));
        }
        mt.appendTail(correctBuffer);
        correctQuestion = correctBuffer.toString();
        return correctQuestion;
    }

    /**
     * Copies into a new list, in input order, only the questions whose item id is non-empty; the
     * input list itself is left as it was.
     */
    public static ArrayList<M_Question> filterEmpty(List<M_Question> list) {
        ArrayList<M_Question> result = new ArrayList<>();
        for (M_Question question : list) {
            if (!TextUtils.isEmpty(question.getItemId())) {
                result.add(question);
            }
        }
        return result;
    }

    /**
     * Builds the two-series chart comparing data with data2. The first category is named 全班 and
     * the second takes the family label. Each section is filled according to which side has
     * questions. A side with a zero total contributes 0 instead of a division, so no NaN or
     * infinite rate appears. Objective options are the correct, wrong and undone rates; subjective
     * options are the A to D, 未改 and 未做 rates.
     */
    public static DoublePillarChartModel generateChartData(WorkScoreSummaryDTO data, WorkScoreSummaryDTO data2, String family) {
        DoublePillarChartModel model = new DoublePillarChartModel();

        List<DoublePillarChartModel.DataCategoryInfo> categoryList = new ArrayList<>(2);

        DoublePillarChartModel.DataCategoryInfo c1 = new DoublePillarChartModel.DataCategoryInfo();
        c1.setName("全班");
        // These two colours are the same ones generateOption gives its bars: #9ff347 for this
        // category, #aa52d8fd for the second.
        c1.setColor(Color.parseColor("#9ff347"));
        categoryList.add(c1);

        DoublePillarChartModel.DataCategoryInfo c2 = new DoublePillarChartModel.DataCategoryInfo();
        c2.setName(family);
        c2.setColor(Color.parseColor("#aa52d8fd"));
        categoryList.add(c2);

        model.setDataCategoryInfo(categoryList);

        // Both sides have objective questions, so every option carries a rate from each.
        if (data.objTotalNum > 0 && data2.objTotalNum > 0) {
            //客观题
            model.setPrimaryTitle("客观题统计");

            List<DoublePillarChartModel.OptionModel> optionList = new ArrayList<>();
            // Dividing by 1f first forces float division; with 6 correct out of 8 the rate is 6 /
            // 1f / 8 = 0.75. The first rate comes from data, the second from data2.
            optionList.add(generateOption("正确", data.objRNum / 1f / data.objTotalNum, data2.objRNum / 1f / data2.objTotalNum));
            optionList.add(generateOption("错误", data.objWNum / 1f / data.objTotalNum, data2.objWNum / 1f / data2.objTotalNum));
            optionList.add(generateOption("未做", data.objUndoNum / 1f / data.objTotalNum, data2.objUndoNum / 1f / data2.objTotalNum));
            model.setPrimaryOptionInfo(optionList);
        } else if (data.objTotalNum > 0) {
            model.setPrimaryTitle("客观题统计");

            List<DoublePillarChartModel.OptionModel> optionList = new ArrayList<>();
            optionList.add(generateOption("正确", data.objRNum / 1f / data.objTotalNum, 0));
            optionList.add(generateOption("错误", data.objWNum / 1f / data.objTotalNum, 0));
            optionList.add(generateOption("未做", data.objUndoNum / 1f / data.objTotalNum, 0));
            model.setPrimaryOptionInfo(optionList);
        } else if (data2.objTotalNum > 0) {
            model.setPrimaryTitle("客观题统计");

            List<DoublePillarChartModel.OptionModel> optionList = new ArrayList<>();
            optionList.add(generateOption("正确", 0, data2.objRNum / 1f / data2.objTotalNum));
            optionList.add(generateOption("错误", 0, data2.objWNum / 1f / data2.objTotalNum));
            optionList.add(generateOption("未做", 0, data2.objUndoNum / 1f / data2.objTotalNum));
            model.setPrimaryOptionInfo(optionList);
        }

        //主观题
        boolean hasObj = data.objTotalNum > 0 || data2.objTotalNum > 0;
        if (data.sbjTotalNum > 0 && data2.sbjTotalNum > 0) {
            List<DoublePillarChartModel.OptionModel> optionList = new ArrayList<>();
            optionList.add(generateOption("A", data.sbjANum / 1f / data.sbjTotalNum, data2.sbjANum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("B", data.sbjBNum / 1f / data.sbjTotalNum, data2.sbjBNum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("C", data.sbjCNum / 1f / data.sbjTotalNum, data2.sbjCNum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("D", data.sbjDNum / 1f / data.sbjTotalNum, data2.sbjDNum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("未改", data.sbjUncorrNum / 1f / data.sbjTotalNum, data2.sbjUncorrNum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("未做", data.sbjUndoNum / 1f / data.sbjTotalNum, data2.sbjUndoNum / 1f / data2.sbjTotalNum));

            setSubjectiveInfo(hasObj, model, optionList);
        } else if (data.sbjTotalNum > 0) {

            List<DoublePillarChartModel.OptionModel> optionList = new ArrayList<>();
            optionList.add(generateOption("A", data.sbjANum / 1f / data.sbjTotalNum, 0));
            optionList.add(generateOption("B", data.sbjBNum / 1f / data.sbjTotalNum, 0));
            optionList.add(generateOption("C", data.sbjCNum / 1f / data.sbjTotalNum, 0));
            optionList.add(generateOption("D", data.sbjDNum / 1f / data.sbjTotalNum, 0));
            optionList.add(generateOption("未改", data.sbjUncorrNum / 1f / data.sbjTotalNum, 0));
            optionList.add(generateOption("未做", data.sbjUndoNum / 1f / data.sbjTotalNum, 0));

            setSubjectiveInfo(hasObj, model, optionList);

        } else if (data2.sbjTotalNum > 0) {

            List<DoublePillarChartModel.OptionModel> optionList = new ArrayList<>();
            optionList.add(generateOption("A", 0, data2.sbjANum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("B", 0, data2.sbjBNum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("C", 0, data2.sbjCNum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("D", 0, data2.sbjDNum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("未改", 0, data2.sbjUncorrNum / 1f / data2.sbjTotalNum));
            optionList.add(generateOption("未做", 0, data2.sbjUndoNum / 1f / data2.sbjTotalNum));
            setSubjectiveInfo(hasObj, model, optionList);
        }
        return model;
    }

    /**
     * Single-side variant in which every rate is passed as generateOption's second argument, with
     * the first fixed at 0. The title is always set. With no objective questions it still yields
     * three options at 0, so the section is present but its bars are empty.
     */
    public static DoublePillarChartModel generateChartDataFamily(WorkScoreSummaryDTO data) {
        DoublePillarChartModel model = new DoublePillarChartModel();

        model.setPrimaryTitle("客观题统计");
        if (data.objTotalNum > 0) {
            List<DoublePillarChartModel.OptionModel> optionList = new ArrayList<>();
            optionList.add(generateOption("正确", 0, data.objRNum / 1f / data.objTotalNum));
            optionList.add(generateOption("错误", 0, data.objWNum / 1f / data.objTotalNum));
            optionList.add(generateOption("未做", 0, data.objUndoNum / 1f / data.objTotalNum));
            model.setPrimaryOptionInfo(optionList);
        } else {
            List<DoublePillarChartModel.OptionModel> optionList = new ArrayList<>();
            optionList.add(generateOption("正确", 0, 0));
            optionList.add(generateOption("错误", 0, 0));
            optionList.add(generateOption("未做", 0, 0));
            model.setPrimaryOptionInfo(optionList);
        }
        return model;
    }

    /**
     * Rewrites each match of pattern into a [Space] or [SpaceG] marker, pairing the i-th match
     * with the i-th child of layout. A match becomes [SpaceG] only when that child exists, is an
     * ItemFillTextView and reports isCurrentLatex. Extra matches beyond the child count, and
     * non-fill children, give [Space]. With two fill views where only the second is in LaTeX mode,
     * two blanks become [Space] then [SpaceG].
     */
    public static String generateHomeWorkQuestion(String wrongQuestion, String pattern, ViewGroup layout) {
        String correctQuestion;
        StringBuffer correctBuffer = new StringBuffer();
        Pattern pt = Pattern
                .compile(pattern);
        Matcher mt = pt.matcher(wrongQuestion);
        int i = 0;
        // Read once before the loop; children are matched purely by index, so the order of fill
        // views must follow the order of blanks in the text.
        int count = layout.getChildCount();
        while (mt.find()) {
            final View child;
            String replace;
            // The child is fetched inside the condition, after the bounds test, so getChildAt is
            // only called for an index below count.
            if (i < count && (child = layout.getChildAt(i)) instanceof ItemFillTextView) {
                if (((ItemFillTextView) child).isCurrentLatex()) {
                    replace = "[SpaceG]";
                } else {
                    replace = "[Space]";
                }
            } else {
                replace = "[Space]";
            }

            // The markers contain no $ or backslash, so appendReplacement copies them literally.
            mt.appendReplacement(correctBuffer, replace);
            i++;
        }
        mt.appendTail(correctBuffer);
        correctQuestion = correctBuffer.toString();
        return correctQuestion;
    }

    /**
     * Builds one option with two bars. The first percent goes to the #aa52d8fd bar and the second
     * percent to the #9ff347 bar, and the #9ff347 bar is added to the list first. In
     * generateChartData this puts the data rate on the #aa52d8fd bar and the data2 rate on the
     * #9ff347 bar.
     */
    private static DoublePillarChartModel.OptionModel generateOption(String name, float rightPercent, float wrongPercent) {
        DoublePillarChartModel.OptionModel option = new DoublePillarChartModel.OptionModel();
        option.setName(name);
        List<DoublePillarChartModel.OptionChartModel> chartList = new ArrayList<>();
        DoublePillarChartModel.OptionChartModel model2 = new DoublePillarChartModel.OptionChartModel();
        model2.setColor(Color.parseColor("#aa52d8fd"));
        model2.setPercent(rightPercent);

        DoublePillarChartModel.OptionChartModel model1 = new DoublePillarChartModel.OptionChartModel();
        model1.setColor(Color.parseColor("#9ff347"));
        model1.setPercent(wrongPercent);
        chartList.add(model1);
        chartList.add(model2);

        option.setOptionChartList(chartList);
        return option;
    }

    /**
     * Returns the first resource with fileType 5 and fileClass 1. Returns null for a null or empty
     * list, or when nothing matches. getResourceWithoutAudio uses the same test, so together they
     * split a list into that resource and the rest.
     */
    public static FileReSourceDTO getAudio(List<FileReSourceDTO> list) {
        if (CommonUtil.isEmpty(list)) {
            return null;
        }
        for (FileReSourceDTO reSource : list) {
            // Both values must match; a type-5 file with another fileClass is not returned.
            if (reSource.fileType == 5 && reSource.fileClass == 1) {
                return reSource;
            }
        }
        return null;
    }

    /**
     * Anything above 99 hours, that is 356,400,000 ms, is capped to the text 99:00:00+. The
     * comparison is done in long because of the L suffix. Shorter times are formatted by
     * DateTimeUtil.
     */
    public static String getPracticeTimeStrByMillisecond(int Millisecond) {
        if (Millisecond > 99 * 3600 * 1000L) {
            return "99:00:00+";
        }
        return DateTimeUtil.formatMillionForClock(Millisecond);
    }

    public static String getPracticeTimeStrBySecond(int second) {
        return getPracticeTimeStrByMillisecond(second * 1000);
    }

    /**
     * Maps a class code and a subtype code to a question name. For class 2, known subtypes get
     * names and others give "". For class 1, unknown subtypes fall back to 主观题, so type 1 with
     * subtype 4 returns 主观题. Any other class gives "".
     */
    public static String getQueNameByType(int type, int subType) {
        if (type == ConvertUtil.toInt("2")) {
            switch (subType) {
                case 11:
                    return "单选题";
                case 12:
                    return "多选题";
                case 2:
                    return "判断题";
                case 3:
                    return "填空题";
                case 52:
                    return "听力题";
                default:
                    return "";
            }
        } else if (type == ConvertUtil.toInt("1")) {
            switch (subType) {
                case 6:
                    return "翻转课堂";
                case 51:
                    return "口语题";
                case 999:
                    return "课外题";
                case 53:
                    return "中译英";
                case 54:
                    return "英译中";
                default:
                    return "主观题";
            }
        }
        return "";
    }

    /**
     * Parses the code with toIntForServer. An unknown code returns the original itemType text
     * unchanged, whereas getTypeString returns "" for unknown codes.
     */
    public static String getQueTypeName(String itemType) {
        int type = ConvertUtil.toIntForServer(itemType);
        String queName = itemType;
        switch (type) {
            case 11:
                queName = "单选题";
                break;
            case 12:
                queName = "多选题";
                break;
            case 2:
                queName = "判断题";
                break;
            case 3:
                queName = "填空题";
                break;
            case 5:
                queName = "英语题";
                break;
            case 4:
                queName = "主观题";
                break;
            case 6:
                queName = "讨论题";
                break;
            default:
                break;
        }
        return queName;
    }

    /**
     * Removes from the caller's own list the first resource that getAudio would return, then
     * returns that same list object. Null or empty input returns null.
     */
    public static List<FileReSourceDTO> getResourceWithoutAudio(List<FileReSourceDTO> list) {
        if (CommonUtil.isEmpty(list)) {
            return null;
        }
        for (FileReSourceDTO reSource : list) {
            if (reSource.fileType == 5 && reSource.fileClass == 1) {
                list.remove(reSource);
                // Leaving the loop right after remove means the for-each iterator is never
                // advanced over the changed list; advancing it would throw
                // ConcurrentModificationException on an ArrayList.
                break;
            }
        }
        return list;
    }

    /**
     * For item class "1", levels 1 to 4 map to letter icons and anything else to the ungraded
     * icon. Every other class shows the right icon only for level "1" and the wrong icon
     * otherwise. A null argument throws NullPointerException, since switching on a null String
     * does.
     */
    public static int getScoreIcon(String scoreLevel, String itemClass) {

        switch (itemClass) {
            case "1":
                switch (scoreLevel) {
                    case "1":
                        return R.mipmap.icon_score_a;
                    case "2":
                        return R.mipmap.icon_score_b;
                    case "3":
                        return R.mipmap.icon_score_c;
                    case "4":
                        return R.mipmap.icon_score_d;
                    default:
                        return R.mipmap.icon_score_un_correct;
                }
            default:
                switch (scoreLevel) {
                    case "1":
                        return R.mipmap.icon_score_right;
                    default:
                        return R.mipmap.icon_score_wrong;
                }
        }
    }

    /**
     * Only finish status 0 gives the undone icon; every other status value gives the done icon.
     */
    public static int getScoreIconJiaoFu(M_Question question) {
        int finishStatus = question.getFinishStatus();

        if (finishStatus == 0) {
            return R.mipmap.icon_score_undo_jiaofu;
        }

        return R.mipmap.icon_score_done_jiaofu;
    }

    /**
     * 习题讲解与智能辅导
     */
    public static String getSolutionText(String flag) {
        // Teachers see one of two labels chosen by CommonUtil.isZero(flag); every other role sees
        // 智能辅导, whatever the flag.
        if (LoginManager.getInstance().isTeacher()) {
            if (CommonUtil.isZero(flag)) {
                return "习题讲解";
            } else {
                return "类似题讲解";
            }
        } else {
            return "智能辅导";
        }
    }

    /**
     * Covers more codes than getQueTypeName, including 999, 51 to 54 and 6 with different names,
     * and returns "" for unknown codes.
     */
    public static String getTypeString(String itemClassString) {
        int itemClass = ConvertUtil.toInt(itemClassString);

        switch (itemClass) {
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            case 2:
                return "判断题";
            case 3:
                return "填空题";
            case 4:
                return "主观题";
            case 999:
                return "课外作业";
            case 6:
                return "翻转课堂";
            case 51:
                return "口语题";
            case 52:
                return "听力题";
            case 53:
                return "中译英";
            case 54:
                return "英译中";
            default:
                return "";
        }
    }

    /**
     * Builds one answer-card cell per question, in list order; a null list gives an empty result.
     * When status is 0 or a question is unfinished, the cell reads 未做 and is unchecked. Otherwise,
     * item class "1" maps scores 1 to 4 to A to D and other scores to 未改. Every other class shows
     * the question number, counting from 1.
     */
    public static List<M_CircleNumberGrid> getUserAnswerStateList(@Nullable List<SimplifyQuestion> list, int status) {
        int size = list == null ? 0 : list.size();
        List<M_CircleNumberGrid> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            M_CircleNumberGrid model = new M_CircleNumberGrid();
            result.add(model);

            SimplifyQuestion data = list.get(i);
            if (status == 0 || data.finishSate == 0) {
                model.setText("未做");
                model.setOptionStateEnum(QuestionState.OptionStateEnum.NOT_CHECK);
            } else {
                // For class "2" the score is the bitwise OR of scoreLevel and isCorrect: 0 | 1 = 1
                // counts as correct, but 2 | 1 = 3 falls to the default. Other classes use
                // scoreLevel alone.
                int score = CommonUtil.equals(data.queClass, "2") ? data.scoreLevel | data.isCorrect : data.scoreLevel;
                if (CommonUtil.equals(data.queClass, "1")) {
                    switch (score + "") {
                        case "1":
                            model.setText("A");
                            model.setOptionStateEnum(QuestionState.OptionStateEnum.HAS_CHECK);
                            break;
                        case "2":
                            model.setText("B");
                            model.setOptionStateEnum(QuestionState.OptionStateEnum.HAS_CHECK);
                            break;
                        case "3":
                            model.setText("C");
                            model.setOptionStateEnum(QuestionState.OptionStateEnum.HAS_CHECK);
                            break;
                        case "4":
                            model.setText("D");
                            model.setOptionStateEnum(QuestionState.OptionStateEnum.HAS_CHECK);
                            break;
                        default:
                            model.setText("未改");
                            model.setOptionStateEnum(QuestionState.OptionStateEnum.NOT_CHECK);
                            break;
                    }
                } else {
                    // Case "0" and the default both give Wrong, so only a score of exactly 1 is
                    // marked Correct.
                    switch (score + "") {
                        case "0":
                            model.setText(String.valueOf(i + 1));
                            model.setOptionStateEnum(QuestionState.OptionStateEnum.Wrong);
                            break;
                        case "1":
                            model.setText(String.valueOf(i + 1));
                            model.setOptionStateEnum(QuestionState.OptionStateEnum.Correct);
                            break;
                        default:
                            model.setText(String.valueOf(i + 1));
                            model.setOptionStateEnum(QuestionState.OptionStateEnum.Wrong);
                            break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Codes 14, 7 and 11 have their own names; any other value falls back to 同步题库.
     */
    public static String getWorkTypeName(String workType) {
        switch (ConvertUtil.toInt(workType)) {
            case 14:
                return "教辅作业";
            case 7:
                return "翻转课堂";
            case 11:
                return "AI堂堂清";
            default:
                return "同步题库";
        }
    }

    /**
     * Shows the guidance link only when the user is a teacher, checkStudentSubmit is true and
     * workType is 7, 3, 11 or 2; in every other case it is hidden. A tap routes to the guidance
     * form with the question id, question type, work type name and homework id.
     */
    public static void judgeShowGuidancePostTv(final Context context, RequireView requireView, final String workId, final String wrappedQID,
                                               final String workType, final String questionType, final Boolean checkStudentSubmit) {
        TextView tv = requireView.getTvGuidancePost();
        // checkStudentSubmit is unboxed only when isTeacher is true, so a null value throws
        // NullPointerException for teachers but not for other roles.
        boolean canGuidance = LoginManager.getInstance().isTeacher() && checkStudentSubmit;
        if (canGuidance) {
            switch (ConvertUtil.toInt(workType)) {
                case 7:
                case 3:
                case 11:
                case 2:
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            XLRouteHelper.want("space/guidanceCreateFormHomework")
                                    .param("PARAM_QUESTION_ID", wrappedQID)
                                    .param("PARAM_QUESTION_TYPE", questionType)
                                    .param("PARAM_HOMEWORK_TYPE_NAME", getWorkTypeName(workType))
                                    .param("PARAM_HOMEWORK_ID", workId)
                                    .go(context);

                        }
                    });
                    break;
                default:
                    tv.setVisibility(View.GONE);
                    break;
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the work praise page in a web view. Parents are identified by their child's student id
     * and school id; other users by their own. ns is fixed at 1, and classId is appended only when
     * non-empty, giving for example workId=w&userId=u&schoolId=s&identity=d&ns=1&classId=c.
     */
    public static void openHtml(Context context, String workId, String classId) {
        int nsIndex = 1;
        String useId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : LoginManager.getInstance().getUserId();
        String schoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : LoginManager.getInstance().getSchoolId();
        String duty = LoginManager.getInstance().getDutyId();
        String param = String.format("workId=%s&userId=%s&schoolId=%s&identity=%s&ns=%d", workId, useId, schoolId, duty, nsIndex);

        if (!TextUtils.isEmpty(classId)) {
            param = String.format("%s&classId=%s", param, classId);
        }

        String html = HtmlUrlProvider.getInstance().getWorkshare(param);

        // The full page URL is also passed as pid, next to the source label, in the extra map for
        // the web view.
        HashMap<String, String> map = new HashMap<>();
        map.put("source", "作业");
        map.put("pid", html);
        CommonWebViewActivity.start(context, "作业表扬", html, map);
    }

    /**
     * Builds the smart share query with ns taken from SHARE_PAGE_VERSION. A parent appears as
     * their child with identity STUDENT; other users appear as themselves with their duty id.
     * Unlike openHtml, classId is always included, even when empty or null.
     */
    public static void openSmartWorkShare(Context context, String classId, String workId) {
        String identity;
        String userId;
        if (LoginManager.getInstance().isParent()) {
            userId = LoginManager.getInstance().getChildrenStudentId();
            identity = "STUDENT";
        } else {
            userId = LoginManager.getInstance().getUserId();
            identity = LoginManager.getInstance().getDutyId();
        }
        String param = String.format("classId=%s&workId=%s&userId=%s&identity=%s&ns=%d", classId, workId, userId, identity, SHARE_PAGE_VERSION);
        String html = HtmlUrlProvider.getInstance().getSmartWorkShare(param);
        HashMap<String, String> map = new HashMap<>();
        map.put("source", "作业");
        map.put("pid", html);
        CommonWebViewActivity.start(context, html, false, map);
    }

    /**
     * isLike true sends status "0" and false sends "1"; the response goes straight to back.
     */
    public static void praiseOrUnPraise(String itemId, String itemType, boolean isLike, ReqCallBack<RE_Result> back) {
        String praiseStatus = isLike ? "0" : "1";
        Api.ready.praiseOrUnpraise(itemId, itemType, praiseStatus).request(back);
    }

    /**
     * Parents get a toast and no form, and a quick repeat tap on view is ignored through
     * ViewUtil.isDoubleClick. Everyone else gets the feedback builder for a homework question,
     * with the solution and tape sections off and a callback that carries no user answer.
     */
    public static void reportQuestion(XLBaseContext context, View view, RE_V3GetQuestionAnswerDetail.WrapperBean questionDto, String homeworkId, String unitId) {
        if (LoginManager.getInstance().isParent()) {
            ToastUtil.xToast(R.string.parent_can_not_do);
            return;
        }

        if (ViewUtil.isDoubleClick(view)) {
            return;
        }

        QuestionFeedBack.Builder.by(context, view, questionDto.itemType, "HOMEWORK",
                questionDto.itemId, questionDto.unitId, false)
                .setHasSolution(false)
                .setHasTape(false)
                .setQuestionDto(questionDto)
                .build(new QuestionFeedBack.NoUserAnswerCallBack())
                .show();
    }

    /**
     * With an objective section present, subjective options fill the second section; otherwise
     * they take the primary title and options, so subjective-only data appears on top.
     */
    private static void setSubjectiveInfo(boolean hasObj, DoublePillarChartModel model, List<DoublePillarChartModel.OptionModel> optionList) {
        if (hasObj) {
            model.setSecondTitle("主观题统计");
            model.setSecondOptionInfo(optionList);
        } else {
            model.setPrimaryTitle("主观题统计");
            model.setPrimaryOptionInfo(optionList);
        }
    }

    /**
     * Returns without a dialog when both solution and videoUrl are empty, repeating the check that
     * bindHomeWorkSolution uses to hide the button.
     */
    private static void showSolution(Context context, final String solutionId, final String solution, final String videoUrl) {
        if (TextUtils.isEmpty(solution)
                && TextUtils.isEmpty(videoUrl)) {
            return;

        }
        SolutionDialog dialog = new SolutionDialog(videoUrl, solution, context);
        dialog.setFeedbackClickListener(new SolutionDialog.FeedbackListener() {
            @Override
            public void onFeedbackBtnClicked(boolean isOk) {
                // OK maps to "1" and not-OK to "2"; the request is sent with a null callback, so
                // its outcome is not observed here.
                String status = isOk ? "1" : "2";
                Api.ready.solutionFeedback(solutionId, status).request(null);
            }
        });
        dialog.show();
    }

    /**
     * Null or empty input returns null rather than an empty list, so callers must check for null.
     * Each question keeps only its id, type, class and answer id, in input order.
     */
    public static ArrayList<SimplifyQuestion> simplifyQuestion(List<M_Question> list) {
        if (CommonUtil.isEmpty(list)) {
            return null;
        }

        ArrayList<SimplifyQuestion> result = new ArrayList<>(list.size());
        for (M_Question data : list) {
            result.add(new SimplifyQuestion(data.getItemId(), data.getItemType(), data.getItemClass(), data.getAnswerId()));
        }

        return result;
    }

    /**
     * Also copies finish status, score level and correctness, then orders by numeric queClass,
     * ascending. Collections.sort is stable, so questions sharing a class keep their input order:
     * classes 2,1,2,1 become 1,1,2,2, with each pair in its original order.
     */
    public static ArrayList<SimplifyQuestion> simplifyQuestionWithScore(List<M_Question> list) {
        if (CommonUtil.isEmpty(list)) {
            return null;
        }

        ArrayList<SimplifyQuestion> result = new ArrayList<>(list.size());
        for (M_Question data : list) {
            result.add(new SimplifyQuestion(data.getItemId(), data.getItemType(), data.getItemClass(), data.getAnswerId(),
                    data.getFinishStatus(), data.getScoreLevel(), data.getIsCorrect()
            ));
        }
        Collections.sort(result, new Comparator<SimplifyQuestion>() {
            @Override
            public int compare(SimplifyQuestion lhs, SimplifyQuestion rhs) {
                // Returning 0 for equal classes is what lets the stable sort leave those questions
                // in place.
                if (ConvertUtil.toInt(lhs.queClass) == ConvertUtil.toInt(rhs.queClass)) {
                    return 0;
                }

                return ConvertUtil.toInt(lhs.queClass) < ConvertUtil.toInt(rhs.queClass) ? -1 : 1;
            }
        });
        return result;
    }

    /**
     * Same copy as simplifyQuestionWithScore but keeps input positions. This matters where
     * getUserAnswerStateList numbers cells by position.
     */
    public static ArrayList<SimplifyQuestion> simplifyQuestionWithScoreWithoutSort(List<M_Question> list) {
        if (CommonUtil.isEmpty(list)) {
            return null;
        }

        ArrayList<SimplifyQuestion> result = new ArrayList<>(list.size());
        for (M_Question data : list) {
            result.add(new SimplifyQuestion(data.getItemId(), data.getItemType(), data.getItemClass(), data.getAnswerId(),
                    data.getFinishStatus(), data.getScoreLevel(), data.getIsCorrect()
            ));
        }

        return result;
    }

    /**
     * @param type             交作业类型
     * @param unAnswerQueCount 未做题目数量
     * @param workId           作业ID
     */
    public static void submitHomeWork(final XLBaseActivity context, View anchorView, final int unAnswerQueCount, final String workId, final int workType, final int type) {

        if (LoginManager.getInstance().isParent()) {
            ToastUtil.xToast(R.string.parent_can_not_do);
            return;
        }

        new XLAlertPopup.Builder(context, anchorView)
                .setContentLayout(R.layout.dialog_submit_work, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View view) {
                        TextView tvContent = (TextView) view.findViewById(R.id.tv_content_dialog);
                        // workType 9 uses a fixed string resource and ignores unAnswerQueCount.
                        if (workType == 9) {
                            tvContent.setText(R.string.student_family_submit_text);
                        } else {
                            CharSequence content;
                            // A positive count is wrapped in red by HtmlUtil and parsed as HTML,
                            // so a count of 3 shows the 3 in red; zero or less shows the all-done
                            // message.
                            if (unAnswerQueCount > 0) {
                                content = HtmlUtil.fromHtml(String.format("你还有%s道题目未完成哦", HtmlUtil.wrapColor(String.valueOf(unAnswerQueCount), "#D32929")));
                            } else {
                                content = "太棒了，你已经完成了所有题目";
                            }

                            tvContent.setText(content);
                        }
                    }
                })
                .setNegativeText(Html.fromHtml(HtmlUtil.wrapColor("返回检查", "#4285F4")))
                .setPositiveText(Html.fromHtml(HtmlUtil.wrapColor("确认", "#4285F4")))
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View target, boolean isOk) {
                        if (isOk) {
                            context.displayLoadingDlg(R.string.notify_sending);
                            // On failure the loading dialog is dismissed and a toast is shown. On
                            // success the dialog is dismissed first. Then ACTION_SUBMIT_WORK goes
                            // to the activity, followed by a submit event and a COMMIT change
                            // event carrying workId, so listeners on the bus can refresh.
                            Api.ready.submitHomework(type, workId).requestV2(context, new ReqCallBackV2<RE_Result>() {
                                @Override
                                public void onReqFailed(String errorMsg, String errorCode) {
                                    context.dismissLoadingDlg();
                                    ToastUtil.xToast(errorMsg, "作业提交失败");
                                }

                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    context.dismissLoadingDlg();
                                    ToastUtil.xToastGreen("作业提交成功");
                                    context.doAction(ACTION_SUBMIT_WORK, true);
                                    RxBusManager.getInstance().post(new SubmitHomeWorkEvent());
                                    RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.COMMIT, workId));
                                }
                            });
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Copies each resource into a new DTO, turning string fields into ints with ConvertUtil.toInt;
     * the URL taken is getAvailablePathOrUrl. Null or empty input returns an empty list, not null.
     */
    public static List<FileReSourceDTO> toFileResourceList(List<M_Resource> list) {

        List<FileReSourceDTO> result = new ArrayList<>();
        if (CommonUtil.isEmpty(list)) {
            return result;
        }

        for (M_Resource resp : list) {
            FileReSourceDTO tmp = new FileReSourceDTO();
            tmp.fileKey = resp.getFileKey();
            tmp.fileType = ConvertUtil.toInt(resp.getFileType());
            tmp.fileName = resp.getFileName();
            tmp.extension = resp.getFileExtension();
            tmp.size = ConvertUtil.toInt(resp.getFileSize());
            tmp.fileDuration = ConvertUtil.toInt(resp.getTotalTime());
            tmp.fileUrl = resp.getAvailablePathOrUrl();
            tmp.fileSmallUrl = resp.getSmallUrl();
            tmp.sort = ConvertUtil.toInt(resp.getSort());

            result.add(tmp);
        }

        return result;
    }

    /**
     * Reverse of toFileResourceList: numbers become strings, and fileUrl is written to both url
     * and path. Null or empty input gives an empty list.
     */
    public static List<M_Resource> toM_Resource(List<FileReSourceDTO> list) {
        List<M_Resource> result = new ArrayList<>();

        if (CommonUtil.isEmpty(list)) {
            return result;
        }
        for (FileReSourceDTO fileReSourceDTO : list) {
            M_Resource tmp = new M_Resource();
            tmp.setFileKey(fileReSourceDTO.fileKey);
            tmp.setFileType(String.valueOf(fileReSourceDTO.fileType));
            tmp.setFileName(fileReSourceDTO.fileName);
            tmp.setFileExtension(fileReSourceDTO.extension);
            tmp.setFileSize(fileReSourceDTO.size + "");
            tmp.setTotalTime(fileReSourceDTO.fileDuration + "");
            tmp.setUrl(fileReSourceDTO.fileUrl);
            tmp.setPath(fileReSourceDTO.fileUrl);
            tmp.setSmallUrl(fileReSourceDTO.fileSmallUrl);
            tmp.setSort(fileReSourceDTO.sort + "");

            result.add(tmp);
        }
        return result;
    }

    /**
     * String overload that converts both codes with ConvertUtil.toInt and delegates to the int
     * version.
     */
    public static String getQueNameByType(String type, String subType) {
        return getQueNameByType(ConvertUtil.toInt(type), ConvertUtil.toInt(subType));
    }

    /**
     * With testType 0, an unfinished question shows the grey pen to students and the undone icon
     * to others, and a finished one shows the done icon. For other test types, unfinished shows
     * undone and finished goes through getScoreIcon(level, class). Class "2" ORs scoreLevel with
     * isCorrect, as in getUserAnswerStateList.
     */
    public static int getScoreIcon(M_Question data, int testType) {
        if (testType == 0) {
            int finishStatus = data.getFinishStatus();
            if (finishStatus == 0) {
                if (LoginManager.getInstance().isStudent())
                    return R.mipmap.icon_grey_pen;
                else
                    return R.mipmap.icon_score_undo;
            } else return R.mipmap.icon_score_done;
        } else {
            int finishStatus = data.getFinishStatus();
            if (finishStatus == 0) return R.mipmap.icon_score_undo;
            else if (data.getItemClass().equals("2")) {
                int scoreLevel = data.getScoreLevel() | data.getIsCorrect();
                return getScoreIcon(scoreLevel + "", data.getItemClass());
            } else {
                int scoreLevel = data.getScoreLevel();
                return getScoreIcon(scoreLevel + "", data.getItemClass());
            }
        }
    }

    /**
     * With testType 0, only students get the pen or done icon; other roles fall through to the
     * level-based icon. For other test types, only an unfinished class "1" item is forced to the
     * undone icon; everything else uses getScoreIcon(scoreLevel, itemClass). There, itemClass must
     * be non-null.
     */
    public static int getScoreIcon(String scoreLevel, String itemClass, int testType, int finishStatus) {
        if (testType == 0) {
            if (LoginManager.getInstance().isStudent()) {
                if (finishStatus == 0)
                    return R.mipmap.icon_grey_pen;
                else return R.mipmap.icon_score_done;
            }
        } else {
            if (finishStatus == 0 && itemClass.equals("1"))
                return R.mipmap.icon_score_undo;
        }
        return getScoreIcon(scoreLevel, itemClass);
    }

    /**
     * Levels 1 to 4 map to green letter icons; any other level, such as "0" or "5", also gets the
     * A icon, and null throws.
     */
    public static int getScoreIcon(String scoreLevel) {
        switch (scoreLevel) {
            case "1":
                return R.mipmap.ic_score_green_a;
            case "2":
                return R.mipmap.ic_score_green_b;
            case "3":
                return R.mipmap.ic_score_green_c;
            case "4":
                return R.mipmap.ic_score_green_d;
            default:
                return R.mipmap.ic_score_green_a;
        }
    }

}
