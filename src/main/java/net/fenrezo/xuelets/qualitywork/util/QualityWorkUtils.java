/*
 * Static helpers for the quality-evaluation screens. The class holds shared action keys and type,
 * state and tab-id constants. It also builds views: shadows, split lines, comment blocks, and a
 * question view chosen by item type. It picks a report fragment by tab id and converts response
 * DTOs into chart and list display models. saveUserAnswer writes previously submitted answers back
 * into the loaded item list, either marking options or copying fill values and resources.
 */
package net.fenrezo.xuelets.qualitywork.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.RadarChartDataModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.fragment.BlankUpdateFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryBurdenFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryLearnFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryScoreFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummarySubTotalFragment;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.DataLevelDTO;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;
import net.fenrezo.xuelets.qualitywork.model.RE_AcademicBurden;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;
import net.fenrezo.xuelets.qualitywork.view.CommentResourceLayout;
import net.fenrezo.xuelets.qualitywork.view.CommentTextLayout;
import net.fenrezo.xuelets.qualitywork.view.QuestionFillView;
import net.fenrezo.xuelets.qualitywork.view.QuestionSelectView;
import net.fenrezo.xuelets.qualitywork.view.QuestionSubjectiveView;

public class QualityWorkUtils {
    public static final String ACTION_UPDATE_ACTION_BAR_TITLE = "ACTION_UPDATE_ACTION_BAR_TITLE";
    public static final String ACTION_SUBMIT_USER_ANSWER = "ACTION_SUBMIT_USER_ANSWER";
    public static final String ACTION_SELECT_RESOURCE = "ACTION_SELECT_RESOURCE";
    public static final String ACTION_UPLOAD_RESOURCE = "ACTION_UPLOAD_RESOURCE";
    public static final String ACTION_RECORD_AUDIO = "ACTION_RECORD_AUDIO";
    public static final String ACTION_MARK_USER_ANSWERED = "ACTION_MARK_USER_ANSWERED";
    public static final String ACTION_SET_SUBJECTIVE_VIEW = "ACTION_SET_SUBJECTIVE_VIEW";
    public static final String ACTION_UPDATE_CLASS_INFO = "ACTION_UPDATE_CLASS_INFO";
    public static final int METHOD_TYPE_PARENT = 4;
    public static final int METHOD_TYPE_SELF = 2;
    public static final int METHOD_TYPE_EACH = 3;
    public static final int STATE_PRE = 1;
    public static final int STATE_ING = 2;
    public static final int STATE_FIN = 3;

    //TAB 是否有额外加载页
    public static final int TAB_HIERARCHY_PARENT = 1;
    public static final int TAB_HIERARCHY_CHILD = 2;

    //items 的类型，目前有 选择，主观，填空
    public static final int ITEM_TYPE_SELECT = 1;
    public static final int ITEM_TYPE_SUBJECTIVE = 2;
    /**
     * All four fill variants, from 21 to 24, share one QuestionFillView in createQuestionView.
     */
    public static final int ITEM_TYPE_FILL_INT = 21;
    public static final int ITEM_TYPE_FILL_FLOAT = 22;
    public static final int ITEM_TYPE_FILL_MINUTE = 23;
    public static final int ITEM_TYPE_FILL_TEXT = 24;

    /**
     * In attachCommentView, only the value 1 selects the text layout. Any other type, not just 2,
     * gets the resource layout.
     */
    public static final int COMMENT_TYPE_SELECT = 1;
    public static final int COMMENT_TYPE_SUBJECTIVE = 2;

    /**
     * createSummaryFragment compares these ids against ReportPageDTO.itemId. They match the ids
     * listed in the Api.getDataReportPage doc comment.
     */
    public static final String TAB_ID_SUMMARY = "1";
    public static final String TAB_ID_SCORE = "6";
    public static final String TAB_ID_LEARN = "1100";
    public static final String TAB_ID_BODY = "1600";
    public static final String TAB_ID_QUALITY = "1400";
    public static final String TAB_ID_HOBBY = "1500";

    public static final String TAB_ID_BURDEN = "1700";

    /**
     * Palette for translateToChartModel, which cycles through it by list position.
     */
    private static final int[] LEVEL_COLOR_LIST = {
            0xFFBF7CFF,
            0xFF46DDB3,
            0xFF5BA7FD,
            0xFFEB8FB6
    };

    /**
     * Indexed from 1 through getLevelIcon, which clamps the level into range.
     */
    public static final int[] LEVEL_ICON_LIST = new int[]{
            R.mipmap.hw_hill_green_1,
            R.mipmap.hw_hill_green_2,
            R.mipmap.hw_hill_green_3,
            R.mipmap.hw_hill_green_4,
    };

    /**
     * inflate(id, parent) attaches the inflated layout to parentView straight away, so this method
     * and attachShadowDown return nothing.
     */
    public static void attachShadowUp(Context context, ViewGroup parentView) {
        int layoutID = R.layout.shadow_up_black_7;
        LayoutInflater.from(context).inflate(layoutID, parentView);
    }

    public static void attachShadowDown(Context context, ViewGroup parentView) {
        int layoutID = R.layout.shadow_down_black_7;
        LayoutInflater.from(context).inflate(layoutID, parentView);
    }

    /**
     * A new full-width View is created on each call, and its colour is an ARGB int, not a resource
     * id.
     */
    public static void attachHorizontalSplit(Context context, ViewGroup parentView, @ColorInt int color, float heightDP) {
        View spliteline = new View(context);
        spliteline.setBackgroundColor(color);
        // The height is given in dp and converted to pixels.
        parentView.addView(spliteline, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(heightDP)));
    }

    /**
     * The new layout is added to the parent before bindData runs, so binding happens on an
     * attached view.
     */
    public static void attachCommentView(Context context, ViewGroup parentView, RE_EvalItem.EvalRefer referRes) {
        if (referRes.type == COMMENT_TYPE_SELECT) {
            CommentTextLayout textLayout = new CommentTextLayout(context);
            parentView.addView(textLayout);
            textLayout.bindData(referRes);
        } else {
            CommentResourceLayout resourceLayout = new CommentResourceLayout(context);
            parentView.addView(resourceLayout);
            resourceLayout.bindData(referRes);
        }
    }

    /**
     * Returns null for any itemType outside the select, subjective and fill codes, so callers must
     * check for null. bindData runs only when a view was created.
     */
    public static IQualityQuestionView createQuestionView(Context context, RE_EvalItem.EvalItemDetail itemDetail) {
        IQualityQuestionView iQualityQuestionView = null;
        switch (itemDetail.itemType) {
            case ITEM_TYPE_SUBJECTIVE:
                iQualityQuestionView = new QuestionSubjectiveView(context);
                break;
            case ITEM_TYPE_SELECT:
                iQualityQuestionView = new QuestionSelectView(context);
                break;
            case ITEM_TYPE_FILL_INT:
            case ITEM_TYPE_FILL_FLOAT:
            case ITEM_TYPE_FILL_MINUTE:
            case ITEM_TYPE_FILL_TEXT:
                iQualityQuestionView = new QuestionFillView(context);
                break;
            default:
                break;
        }
        if (iQualityQuestionView == null) {
            return null;
        }
        iQualityQuestionView.bindData(itemDetail);
        return iQualityQuestionView;
    }

    /**
     * A String switch compares with equals, so a null itemId throws NullPointerException. The four
     * learn-style tabs share one fragment class, and only those tabs also receive the title and
     * subjectList. An unrecognised id gets a BlankUpdateFragment, so the result is never null.
     */
    public static XLBaseFragment createSummaryFragment(String evaId, RE_DataReportPage.ReportPageDTO currentTab) {
        XLBaseFragment fragment = null;
        switch (currentTab.itemId) {
            case TAB_ID_LEARN:
            case TAB_ID_BODY:
            case TAB_ID_QUALITY:
            case TAB_ID_HOBBY:
                fragment = QualitySummaryLearnFragment.newInstance(evaId, currentTab.itemId, currentTab.title, currentTab.subjectList);
                break;
            case TAB_ID_SCORE:
                fragment = QualitySummaryScoreFragment.newInstance(evaId, currentTab.itemId);
                break;
            case TAB_ID_SUMMARY:
                fragment = QualitySummarySubTotalFragment.newInstance(evaId, currentTab.itemId);
                break;
            case TAB_ID_BURDEN:
                fragment = QualitySummaryBurdenFragment.newInstance(evaId, currentTab.itemId);
                break;
            default:
                fragment = BlankUpdateFragment.newInstance();
                break;
        }
        return fragment;
    }

    @DrawableRes
    public static int getLevelIcon(int bigLevel) {
        // The level is clamped to the range 1..length before converting to a zero-based index. For
        // example, bigLevel 3 gives the third icon, while 0 or -2 give the first and 9 gives the
        // fourth.
        int index = Math.max(Math.min(bigLevel, LEVEL_ICON_LIST.length), 1);
        return LEVEL_ICON_LIST[index - 1];
    }

    /**
     * Returns null, not an empty list, for null or empty input. The label is "levelName:count",
     * for example "A:12", and count is also the chart value. Colours repeat every four entries, so
     * the fifth entry reuses the first colour.
     */
    public static List<BaseChartDataModel> translateToChartModel(List<DataLevelDTO> modelList) {
        if (CommonUtil.isEmpty(modelList)) {
            return null;
        }
        List<BaseChartDataModel> dataModels = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            DataLevelDTO dataLevelDTO = modelList.get(i);
            int color = LEVEL_COLOR_LIST[i % LEVEL_COLOR_LIST.length];
            String text = String.format("%s:%d", dataLevelDTO.levelName, dataLevelDTO.count);
            BaseChartDataModel dataModel = new BaseChartDataModel(text, color, dataLevelDTO.count);
            dataModels.add(dataModel);
        }
        return dataModels;
    }

    /**
     * Builds one radar model per bean in input order. Empty or null input returns null.
     */
    public static List<RadarChartDataModel> translateToRadarModel(List<RE_QualitySummaryDetail.WrapperBean.ClassEvaScoreItemsListBean> evaScoreItemsListBeans) {
        if (CommonUtil.isEmpty(evaScoreItemsListBeans)) {
            return null;
        }

        List<RadarChartDataModel> models = new ArrayList<>();
        for (RE_QualitySummaryDetail.WrapperBean.ClassEvaScoreItemsListBean itemsListBean : evaScoreItemsListBeans) {
            RadarChartDataModel model = new RadarChartDataModel(itemsListBean.itemName,
                    itemsListBean.levelName, itemsListBean.maxNum, itemsListBean.score, itemsListBean.level);
            models.add(model);
        }
        return models;
    }

    /**
     * Divides as a float and keeps one decimal, so 90 seconds gives "1.5分钟". String.format uses
     * the default locale, so the decimal mark can differ by device.
     */
    public static String transSecondsToMinutes(long seconds) {
        return String.format("%.1f分钟", seconds / 60F);
    }

    /**
     * Maps each detail one-to-one, carrying maxNum, degree and desc across. Empty input returns
     * null.
     */
    public static List<DoubleTextIconModel> translateToRepeatModel(List<RE_AcademicBurden.AcademicSubjectLearnCompareDetail> detailList) {
        if (CommonUtil.isEmpty(detailList)) {
            return null;
        }
        List<DoubleTextIconModel> iconModelList = new ArrayList<>();
        for (RE_AcademicBurden.AcademicSubjectLearnCompareDetail detail : detailList) {
            DoubleTextIconModel iconModel = new DoubleTextIconModel(detail.subjectName, detail.maxNum, detail.degree, detail.desc);
            iconModelList.add(iconModel);
        }
        return iconModelList;
    }


    /**
     * The first pass finds the largest duration, starting from 0, so the result is 0 if all
     * durations are zero or negative. That maximum becomes the shared ceiling for every row in the
     * second pass. For example, durations 600 and 1200 give max 1200, and the first row becomes
     * (name, 1200, 600, "10.0分钟"). Durations are narrowed to int for display.
     */
    public static List<DoubleTextIconModel> translateToRoundProgressModel(List<RE_AcademicBurden.AcademicWeekStudySubjectsDuration> subjectList) {
        if (CommonUtil.isEmpty(subjectList)) {
            return null;
        }
        List<DoubleTextIconModel> iconModelList = new ArrayList<>();
        long maxDuration = 0L;
        for (RE_AcademicBurden.AcademicWeekStudySubjectsDuration item : subjectList) {
            if (item.duration > maxDuration) {
                maxDuration = item.duration;
            }
        }

        for (RE_AcademicBurden.AcademicWeekStudySubjectsDuration duration : subjectList) {
            DoubleTextIconModel iconModel = new DoubleTextIconModel(duration.subjectName, (int) maxDuration,
                    (int) duration.duration, transSecondsToMinutes(duration.duration));
            iconModelList.add(iconModel);
        }
        return iconModelList;
    }

    /**
     * Returns the first matching resource in list order, or null when none match.
     */
    public static M_Resource findAudioRes(List<M_Resource> resources) {
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        for (M_Resource resource : resources) {
            // file type 5 is audio
            if (ConvertUtil.toInt(resource.getFileType()) == 5) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Every item is compared against every answer through CommonUtil.equalsIgnoreCase on itemId.
     * When several answers share an itemId, the last one wins. Items with no answer are left
     * unchanged. For non-select items, the answer's resources reference is assigned directly to
     * the item.
     */
    public static void saveUserAnswer(List<RE_EvalItem.EvalItemDetail> currentItemList, List<SubmitEvalAnswerDetailDTO> answerDetailDTOList) {
        for (RE_EvalItem.EvalItemDetail evalItem : currentItemList) {
            for (SubmitEvalAnswerDetailDTO answerDetailDTO : answerDetailDTOList) {
                if (CommonUtil.equalsIgnoreCase(evalItem.itemId, answerDetailDTO.itemId)) {
                    if (evalItem.itemType == ITEM_TYPE_SELECT) {
                        selectOption(evalItem.optionList, answerDetailDTO.value);
                    } else {
                        evalItem.fillValue = answerDetailDTO.value;
                        evalItem.resources = answerDetailDTO.resources;
                    }
                }
            }
        }

    }

    /**
     * Every option is rewritten: options whose value equals the parsed score are set to 1 and all
     * others to 0. For example, "3" selects the option with value 3. A value that matches no
     * option leaves every option unselected.
     */
    private static void selectOption(List<RE_EvalItem.EvalOption> optionList, String value) {
        int score = ConvertUtil.toInt(value);
        for (RE_EvalItem.EvalOption option : optionList) {
            option.isSelect = option.value == score ? 1 : 0;
        }
    }
}
