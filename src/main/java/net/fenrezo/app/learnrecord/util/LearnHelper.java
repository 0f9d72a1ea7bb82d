/*
 * Static helpers for the learning-record screens: they show popups built with XLPopup, bind images
 * into ImageViews, map level values to badge drawables and colours, and turn server question DTOs
 * into the M_LearnQuestion, M_Resource and CorrectingQuestionModel models the screens use. The
 * converters feed one another: toMQuestionList, toMQuestionListFromHistory, toMQuestionListByWrong
 * and toMQuestionListByWrongTask all build each item through convertMQuestion or
 * convertLearnQuestion, and both of those call toM_Resource for attached files. The class keeps no
 * fields of its own. The only shared state is the current user's image URL, kept as an
 * XLGlobalManager temp variable keyed per user id, so saveUserImage must run before getUserImage
 * or bindSelfImage can find a URL.
 */
package net.fenrezo.app.learnrecord.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.model.HistoryQuestionDTO;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.QuestionDto.QuestionDetailBean;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.model.dto.FileReSourceDTO;

import fenrezo.android.ui.ProgressLoadingButton;

public class LearnHelper {
    public static final int REPLAY_NO = 0;
    public static final int REPLAY_YES = 1;
    private static final String USER_IMAGE = "USER_IMAGE";
    /**
     * Level values accepted by getBadgeSrc, getRankListRes and getRankListColor; those three
     * methods treat any other int the same as LEVEL_DEGREE_0_10.
     */
    public static final int LEVEL_DEGREE_0_10 = 0, LEVEL_DEGREE_11_20 = 1, LEVEL_DEGREE_21_30 = 2,
            LEVEL_DEGREE_31_40 = 3, LEVEL_DEGREE_41 = 4;

    public static final int CURRENT_RANK_NULL = -1;
    public static final int CURRENT_RANK_BRONZE = 0;
    public static final int CURRENT_RANK_SLIVER = 1;
    public static final int CURRENT_RANK_GOLD = 2;
    public static final int CURRENT_RANK_GOLD_MAX = 3;

    public static final String CURRENT_RANK_NAME_BRONZE = "青铜";
    public static final String CURRENT_RANK_NAME_SLIVER = "白银";
    public static final String CURRENT_RANK_NAME_GOLD = "黄金";
    public static final String RANK_NAME_GOLD_MAX = "最强王者";

    public static final int MAX_ENDLESS_COUNT = 3;

    /**
     * Binds with defaultId 0; ImageView.setImageResource(0) leaves the view with no drawable while
     * loading and after a failed load.
     */
    public static void bindLearnImage(Context context, final ImageView imageview, final String url) {
        bindLearnImage(context, imageview, url, 0);
    }

    /**
     * Shows a full-screen bonus card whose container holds the caller's contentView and whose
     * button shows getText; popupCallback, if given, runs after every default is set, so it can
     * replace or add to them.
     */
    public static void alertBonus(final Context context, View source, final View contentView, final String title, final String getText, final XLPopup.IPopupCallback popupCallback) {
        new XLPopup.Builder(context, source)
                .setLayout(R.layout.lr_alert_bonus_card)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        View.OnClickListener dismissListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        //消费内容区域的点击,不关闭弹窗
                        view.findViewById(R.id.fl_viewDetail_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // The close icon and the dimmed root share one listener, so a tap on
                        // either one dismisses the popup.
                        view.findViewById(R.id.iv_bonus_close).setOnClickListener(dismissListener);
                        view.findViewById(R.id.fr_alertCard_root).setOnClickListener(dismissListener);
                        ProgressLoadingButton tv_getBonus = (ProgressLoadingButton) view.findViewById(R.id.tv_getBonus);
                        tv_getBonus.setNormalText(getText);
                        TextView tv_alertTitle = (TextView) view.findViewById(R.id.tv_alertTitle);
                        tv_alertTitle.setText(title);
                        FrameLayout fl_viewDetail_container = (FrameLayout) view.findViewById(R.id.fl_viewDetail_container);
                        // Clears whatever the layout placed in the container so that contentView
                        // is its only child.
                        fl_viewDetail_container.removeAllViews();
                        fl_viewDetail_container.addView(contentView);
                        // The container gets a rounded fill with a 10dp frame drawn in code,
                        // replacing any background set in the layout.
                        fl_viewDetail_container.setBackgroundDrawable(XLRoundDrawable
                                .backGroundColor(context.getResources().getColor(R.color.colordbfbfe))
                                .setAllRoundDp(25.0F)
                                .setFrameColor(context.getResources().getColor(R.color.color64bbef))
                                .setStrokeWidthDp(10.0F)
                                .build());
                        if (popupCallback != null) {
                            popupCallback.onLoad(view, popupWindow);
                        }
                    }
                }).build().showFullScreen();
    }

    /**
     * Same as the seven-argument overload with an empty title, which leaves the layout's own title
     * text untouched.
     */
    public static void alterHint(Context context, View source, String leftStr, String rightStr, String sub, IAlterClickListener listener) {
        alterHint(context, source, leftStr, rightStr, "", sub, listener);
    }

    /**
     * Shows a two-button hint dialog; the helper never dismisses it itself, so each listener
     * method receives the PopupWindow and must close it when that is wanted.
     */
    public static void alterHint(Context context, View source, final String leftStr, final String rightStr, final String title, final String sub, final IAlterClickListener listener) {
        new XLPopup.Builder(context, source)
                .setLayout(R.layout.lr_pop_endless_continent)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View ll_pop_container = contentView.findViewById(R.id.ll_pop_container);
                        ll_pop_container.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(5).build());
                        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
                        UIUtils.trySetRippleBg(tv_cancel);
                        UIUtils.trySetRippleBg(tv_sure);

                        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
                        // An empty or null label hides its button, so passing "" for leftStr gives
                        // a single-button dialog; non-empty labels go through Html.fromHtml and
                        // may carry markup.
                        if (TextUtils.isEmpty(leftStr)) {
                            tv_cancel.setVisibility(View.GONE);
                        } else {
                            tv_cancel.setVisibility(View.VISIBLE);
                            tv_cancel.setText(Html.fromHtml(leftStr));
                        }
                        if (TextUtils.isEmpty(rightStr)) {
                            tv_sure.setVisibility(View.GONE);
                        } else {
                            tv_sure.setVisibility(View.VISIBLE);
                            tv_sure.setText(Html.fromHtml(rightStr));
                        }

                        // The title is only set when non-empty; otherwise the layout's text stays,
                        // while sub always replaces the content text as plain text.
                        if (!TextUtils.isEmpty(title)) {
                            TextView tv_pop_title = (TextView) contentView.findViewById(R.id.tv_pop_title);
                            tv_pop_title.setText(title);
                        }
                        tv_content.setText(sub);
                        // Both click handlers call listener without a null check, so listener must
                        // be non-null whenever either button is visible.
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.leftClick(popupWindow);
                            }
                        });
                        tv_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.rightClick(popupWindow);
                            }
                        });

                    }
                }).build().showFullScreen();

    }


    /**
     * Shows defaultId at once, then loads url asynchronously; the URL is stored as the view's tag
     * so that a late callback can tell whether the view still belongs to this request.
     */
    public static void bindLearnImage(Context context, final ImageView imageview, final String url, @DrawableRes final int defaultId) {
        imageview.setImageResource(defaultId);
        imageview.setTag(url);
        ImageManager.loadDrawable(context, url, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // If the view was rebound to another URL before this load finished (for example a
                // recycled list row), the tag no longer matches and the stale result is dropped.
                if (TextUtils.equals(url, (String) imageview.getTag())) {
                    imageview.setImageDrawable(drawable);
                }
            }

            @Override
            public void onFail() {
                if (TextUtils.equals(url, (String) imageview.getTag())) {
                    imageview.setImageResource(defaultId);
                }
            }
        });
    }

    /**
     * Maps a level value to its large badge drawable; for example degree 2 (LEVEL_DEGREE_21_30)
     * gives lr_record_blue, and any value outside 0–4, such as -1 or 7, falls through to gray.
     */
    @DrawableRes
    public static int getBadgeSrc(int degree) {
        final int R_MIPMAP_GRAY = R.mipmap.lr_record_gray;
        final int R_MIPMAP_GREEN = R.mipmap.lr_record_green;
        final int R_MIPMAP_BLUE = R.mipmap.lr_record_blue;
        final int R_MIPMAP_PURPLE = R.mipmap.lr_record_purple;
        final int R_MIPMAP_ORANGE = R.mipmap.lr_record_orange;
        int resId;
        switch (degree) {
            case LEVEL_DEGREE_0_10:
            default:
                resId = R_MIPMAP_GRAY;
                break;
            case LEVEL_DEGREE_11_20:
                resId = R_MIPMAP_GREEN;
                break;
            case LEVEL_DEGREE_21_30:
                resId = R_MIPMAP_BLUE;
                break;
            case LEVEL_DEGREE_31_40:
                resId = R_MIPMAP_PURPLE;
                break;
            case LEVEL_DEGREE_41:
                resId = R_MIPMAP_ORANGE;
                break;
        }
        return resId;
    }

    @DrawableRes
    public static int getRankListRes(int rank) {
        final int R_MIPMAP_GRAY = R.mipmap.lr_record_gray_small;
        final int R_MIPMAP_GREEN = R.mipmap.lr_record_green_small;
        final int R_MIPMAP_BLUE = R.mipmap.lr_record_blue_small;
        final int R_MIPMAP_PURPLE = R.mipmap.lr_record_purple_small;
        final int R_MIPMAP_ORANGE = R.mipmap.lr_record_orange_small;
        int resId;
        switch (rank) {
            case LEVEL_DEGREE_0_10:
            default:
                resId = R_MIPMAP_GRAY;
                break;
            case LEVEL_DEGREE_11_20:
                resId = R_MIPMAP_GREEN;
                break;
            case LEVEL_DEGREE_21_30:
                resId = R_MIPMAP_BLUE;
                break;
            case LEVEL_DEGREE_31_40:
                resId = R_MIPMAP_PURPLE;
                break;
            case LEVEL_DEGREE_41:
                resId = R_MIPMAP_ORANGE;
                break;
        }
        return resId;
    }

    /**
     * Returns an ARGB colour int, not a resource id, despite the local name; every constant has
     * full alpha 0xff, so it can go straight to setTextColor. Unknown values give the gray colour.
     */
    public static int getRankListColor(int rank) {
        final @ColorInt int percentColorGreen = 0xff49da00;
        final @ColorInt int percentColorBlue = 0xff56c5ff;
        final @ColorInt int percentColorPurple = 0xffcd80ff;
        final @ColorInt int percentColorOrange = 0xffff9e2b;
        final @ColorInt int percentColorGray = 0xff9ba6c0;
        int resId;
        switch (rank) {
            case LEVEL_DEGREE_0_10:
            default:
                resId = percentColorGray;
                break;
            case LEVEL_DEGREE_11_20:
                resId = percentColorGreen;
                break;
            case LEVEL_DEGREE_21_30:
                resId = percentColorBlue;
                break;
            case LEVEL_DEGREE_31_40:
                resId = percentColorPurple;
                break;
            case LEVEL_DEGREE_41:
                resId = percentColorOrange;
                break;
        }
        return resId;
    }

    @NonNull
    public static CorrectingQuestionModel getCorrectingQuestionModel(UserAnswer userAnswer, final String questionType) {
        CorrectingQuestionModel questionModel = new CorrectingQuestionModel();
        questionModel.questionId = userAnswer.id;
        questionModel.questionType = ConvertUtil.toInt(questionType);
        questionModel.userAnswers = new ArrayList<>(userAnswer.answerContentList.size());

        CorrectingQuestionModel.UserAnswerModel userItemModel;
        switch (questionModel.questionType) {
            // Types 2, 11 and 12 send only the selected answer ids from answerIdList, one
            // UserAnswerModel per id, with no answer text.
            case 2:
                for (String id : userAnswer.answerIdList) {
                    userItemModel = new CorrectingQuestionModel.UserAnswerModel();
                    userItemModel.answerId = id;
                    questionModel.userAnswers.add(userItemModel);
                }
                break;
            case 3:
                //填空
                for (int i = 0; i < userAnswer.answers.size(); i++) {
                    userItemModel = new CorrectingQuestionModel.UserAnswerModel();
                    M_UserAnswerOption option = userAnswer.answers.get(i);
                    userItemModel.answerId = option.getAnswerId();
                    userItemModel.userAnswer = XLLatexUIHelper.getLatexEditTextContent(option.getUserAnswer(), true);
                    questionModel.userAnswers.add(userItemModel);
                }
                break;
            case 11:
            case 12:
                for (String id : userAnswer.answerIdList) {
                    userItemModel = new CorrectingQuestionModel.UserAnswerModel();
                    userItemModel.answerId = id;
                    questionModel.userAnswers.add(userItemModel);
                }
                break;
            // Type 52 also receives questions whose server type was 5, since convertMQuestion and
            // convertLearnQuestion remap 5 to 52; an empty answer list still sends one model with
            // "" so the request always holds an entry.
            case 52:
                //只取第一条作答内容
                userItemModel = new CorrectingQuestionModel.UserAnswerModel();
                if (!CommonUtil.isEmpty(userAnswer.answerContentList)) {
                    userItemModel.userAnswer = userAnswer.answerContentList.get(0);
                } else {
                    userItemModel.userAnswer = "";
                }
                questionModel.userAnswers.add(userItemModel);
                break;
            default:
                break;
        }
        return questionModel;
    }

    @NonNull
    public static List<CorrectingQuestionModel> userAnswer2QuestionList(UserAnswer userAnswer, String questionType, final String id) {
        List<CorrectingQuestionModel> questionModels = new ArrayList<>(1);//也只有一道题
        CorrectingQuestionModel questionModel = getCorrectingQuestionModel(userAnswer, questionType);
        if (!TextUtils.isEmpty(id)) {
            questionModel.questionId = id;
        }
        questionModels.add(questionModel);
        return questionModels;
    }

    /**
     * Only checks answerContentList; for example type 3 with ["x", ""] returns false, while any
     * other type with ["x", ""] returns true.
     */
    public static boolean checkUserAnswered(UserAnswer userAnswer, String typeString) {
        final String content = typeString;
        int questionType = ConvertUtil.toInt(content);
        switch (questionType) {
            //判断填空题是否全部填完了,其他全部判断是否有勾选内容
            case 3:
                if (CommonUtil.isEmpty(userAnswer.answerContentList)) {
                    return false;
                }
                for (String s : userAnswer.answerContentList) {
                    if (TextUtils.isEmpty(s)) {
                        return false;
                    }
                }
                return true;
            default:
                return !CommonUtil.isEmpty(userAnswer.answerContentList);
        }
    }

    @NonNull
    public static ArrayList<M_LearnQuestion> toMQuestionListFromHistory(List<QuestionDetailBean> historyList) {
        ArrayList<M_LearnQuestion> questions = new ArrayList<>();
        if (CommonUtil.isEmpty(historyList)) {
            return questions;
        }
        for (QuestionDetailBean historyQuestion : historyList) {
            M_LearnQuestion question = convertMQuestion(historyQuestion);
            question.setUserAnswerList(historyQuestion.getUserAnswerList());
            questions.add(question);
        }
        return questions;
    }

    @NonNull
    public static ArrayList<M_LearnQuestion> toMQuestionList(List<QuestionDetailBean> questionList) {
        ArrayList<M_LearnQuestion> questions = new ArrayList<>();
        if (CommonUtil.isEmpty(questionList)) {
            return questions;
        }

        for (QuestionDetailBean questionDTOSBean : questionList) {
            M_LearnQuestion question = convertMQuestion(questionDTOSBean);
            questions.add(question);
        }
        return questions;
    }

    @NonNull
    public static M_LearnQuestion convertMQuestion(QuestionDetailBean questionDetailBean) {
        M_LearnQuestion question = new M_LearnQuestion();
        question.setContent(questionDetailBean.content);
        question.setQuestionId(questionDetailBean.qId);
        question.setSort(String.valueOf(questionDetailBean.sortId));
        int type = questionDetailBean.type;
        // Remapping 5 to 52 sends these questions down the type-52 branch of
        // getCorrectingQuestionModel, which uses only the first answer content.
        if (type == 5) {
            //type为5时按52处理
            type = 52;
        }
        question.setQType(String.valueOf(type));
        question.setWrappedQID(questionDetailBean.wrappedQID);
        question.setRw(String.valueOf(questionDetailBean.rw));
        question.setUseTime(questionDetailBean.qTime);
        question.setqTags(questionDetailBean.qTags);
        question.setQuestionFileList(toM_Resource(questionDetailBean.itemFiles));
        question.setSolutionList(questionDetailBean.solutions);
        question.setUserAnswerList(questionDetailBean.getUserAnswerList());
        question.setServerAnswerList(questionDetailBean.getServerAnswerList());
        question.audioUrl = questionDetailBean.audioUrl;
        question.audioDuration = questionDetailBean.audioDuration;
        return question;
    }

    /**
     * Unlike toMQuestionList, null or empty input returns Collections.emptyList(), which is
     * immutable, so callers must not add to that result.
     */
    public static List<M_LearnQuestion> toMQuestionListByWrong(List<RE_WrongCoachQuestion.QuestionsBean> questions) {
        if (CommonUtil.isEmpty(questions)) {
            return Collections.emptyList();
        }
        ArrayList<M_LearnQuestion> learnQuestions = new ArrayList<>(questions.size());
        for (RE_WrongCoachQuestion.QuestionsBean question : questions) {
            M_LearnQuestion learnQuestion = convertLearnQuestion(question);
            learnQuestions.add(learnQuestion);
        }
        return learnQuestions;
    }

    /**
     * The type bound lets toMQuestionListByWrongTask pass its own bean type here, so both
     * wrong-question lists share one mapping; the result starts with an empty user-answer list and
     * takes its server answers from question.answers.
     */
    private static <T extends RE_WrongCoachQuestion.QuestionsBean> M_LearnQuestion convertLearnQuestion(T question) {
        M_LearnQuestion learnQuestion = new M_LearnQuestion();
        learnQuestion.setContent(question.content);
        learnQuestion.setQuestionId(question.questionId);
        learnQuestion.setSort(String.valueOf(question.sort));
        int qType = question.qType;
        if (qType == 5) {
            //type为5时按52处理
            qType = 52;

        }
        learnQuestion.setQType(String.valueOf(qType));
        learnQuestion.setWrappedQID(question.wrappedQID);
        learnQuestion.setqTags(question.qTags);
        learnQuestion.setSolutionId(question.solutionId);
        learnQuestion.setSolution(question.solution);
        learnQuestion.setVideoUrl(question.videoUrl);
        learnQuestion.setUserAnswerList(Collections.emptyList());
        learnQuestion.setqQuestSkillRels(question.qQuestSkillRels);
        learnQuestion.setServerAnswerList(question.answers);
        learnQuestion.audioUrl = question.audioUrl;
        learnQuestion.audioDuration = question.audioDuration;
        learnQuestion.setQuestionFileList(toM_Resource(question.itemFiles));
        return learnQuestion;
    }


    /**
     * Converts each bean through convertLearnQuestion and then copies correctedState, the only
     * field added for this source; empty input gives an immutable empty list.
     */
    public static List<M_LearnQuestion> toMQuestionListByWrongTask(List<RE_WrongTaskQuestion.WrongQuestionBean> questions) {
        if (CommonUtil.isEmpty(questions)) {
            return Collections.emptyList();
        }
        ArrayList<M_LearnQuestion> learnQuestions = new ArrayList<>(questions.size());
        for (RE_WrongTaskQuestion.WrongQuestionBean question : questions) {
            M_LearnQuestion learnQuestion = convertLearnQuestion(question);
            learnQuestion.correctedState = question.correctedState;
            learnQuestions.add(learnQuestion);
        }
        return learnQuestions;
    }

    /**
     * Null or empty input gives an immutable empty list; otherwise each DTO becomes one M_Resource
     * in the same order, with numeric fields such as size, duration and sort turned into strings
     * by concatenation (size 2048 gives "2048").
     */
    public static List<M_Resource> toM_Resource(List<FileReSourceDTO> fileList) {
        if (CommonUtil.isEmpty(fileList)) return Collections.emptyList();

        List<M_Resource> resourceList = new ArrayList<>();
        for (FileReSourceDTO fileReSourceDTO : fileList) {
            M_Resource resource = new M_Resource();
            resource.setFileKey(fileReSourceDTO.fileKey);
            resource.setFileType(String.valueOf(fileReSourceDTO.fileType));
            resource.setFileName(fileReSourceDTO.fileName);
            resource.setFileExtension(fileReSourceDTO.extension);
            resource.setFileSize("" + fileReSourceDTO.size);
            resource.setTotalTime(fileReSourceDTO.fileDuration + "");
            resource.setUrl(fileReSourceDTO.fileUrl);
            resource.setSmallUrl(fileReSourceDTO.fileSmallUrl);
            resource.setSort("" + fileReSourceDTO.sort);

            resourceList.add(resource);
        }
        return resourceList;
    }


    /**
     * Receives taps on the left and right buttons of alterHint; each method gets the popup so it
     * can dismiss it.
     */
    public static interface IAlterClickListener {
        void leftClick(PopupWindow popupWindow);

        void rightClick(PopupWindow popupWindow);
    }

    /**
     * Flattens wrappers into one list in wrapper order, writing into each inner bean the wrapper's
     * order and the bean's index within its wrapper; the input beans are changed in place, not
     * copied.
     */
    public static ArrayList<QuestionDetailBean> toQuestionDto(ArrayList<HistoryQuestionDTO.WrapperBean> historyList) {
        ArrayList<QuestionDetailBean> questions = new ArrayList<>();
        if (CommonUtil.isEmpty(historyList)) {
            return questions;
        }
        for (HistoryQuestionDTO.WrapperBean historyQuestion : historyList) {
            if (!CommonUtil.isEmpty(historyQuestion.challengeQueList)) {
                // Example: wrapper A with order 1 and two questions, then wrapper B with order 2
                // and one, gives [A0(order 1, pos 0), A1(order 1, pos 1), B0(order 2, pos 0)];
                // wrappers with empty lists add nothing.
                for (int j = 0; j < historyQuestion.challengeQueList.size(); j++) {
                    historyQuestion.challengeQueList.get(j).order = historyQuestion.order;
                    historyQuestion.challengeQueList.get(j).realPosition = j;
                    questions.add(historyQuestion.challengeQueList.get(j));
                }
            }
        }
        return questions;
    }

    /**
     * Collects each tag's id in list order, keeping duplicates; null or empty input gives an empty
     * mutable list.
     */
    public static ArrayList<String> toTagsIdList(List<ReQueTags.WrapperBean.TagViewsBean> tagList) {
        ArrayList<String> toTags = new ArrayList<>();
        if (CommonUtil.isEmpty(tagList)) return toTags;

        for (ReQueTags.WrapperBean.TagViewsBean tagBean : tagList) {
            toTags.add(tagBean.getTId());
        }

        return toTags;
    }


    /**
     * Sets the loaded bitmap with no tag check, and a failed load leaves the view's current image
     * as it was.
     */
    public static void loadBitmapByUrl(Context context, final ImageView picOfWrongItem, String smallUrl) {
        ImageManager.loadDrawable(context, smallUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                picOfWrongItem.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {

            }
        });
    }

    public static void startSmartQuestionActivity(Activity activity, LearnQuestionActivity.LearnQuestionParam param, int requestCode) {
        startSmartQuestionActivity(null, activity, param, requestCode);
    }

    public static void startSmartQuestionActivity(Fragment fragment, LearnQuestionActivity.LearnQuestionParam param, int requestCode) {
        startSmartQuestionActivity(fragment, null, param, requestCode);
    }

    /**
     * Does nothing for a null param, and starts the question screen only in coach mode 1 or when
     * showAnswer is set; a non-null fragment takes precedence, and each public overload passes
     * null for the host it does not use.
     */
    private static void startSmartQuestionActivity(Fragment fragment, Activity activity, LearnQuestionActivity.LearnQuestionParam param, int requestCode) {
        if (param == null) {
            return;
        }
        if (param.mCoachMode == 1 || param.showAnswer) {
            if (fragment != null) {
                LearnQuestionActivity.start(fragment, param, requestCode);
            } else {
                LearnQuestionActivity.start(activity, param, requestCode);
            }
        }
    }

    /**
     * Parents go to the question-creation screen with true as its flag, and every other user goes
     * to the smart-coach prop screen.
     */
    public static void jumpSmartCoach(XLBaseActivity activity) {
        if (LoginManager.getInstance().isParent()) {
            ParentCreateSmartQuestionActivity.start(activity, true);
        } else {
            SmartCoachPropActivity.start(activity);
        }
    }

    /**
     * Uses the same default property icon both while loading and on error, so a failed load looks
     * the same as a pending one.
     */
    public static ImageOption getPropImageOption() {
        ImageOption option = new ImageOption();
        option.setLoadingDrawableId(R.mipmap.icon_property_default);
        option.setErrorDrawableId(R.mipmap.icon_property_default);
        return option;
    }

    /**
     * Binds the URL stored by saveUserImage for the current user, falling back to the default self
     * image while loading or when the load fails.
     */
    public static void bindSelfImage(Context context, final ImageView imageview) {
        bindLearnImage(context, imageview, getUserImage(), R.mipmap.icon_self_image_default);
    }

    /**
     * The key joins USER_IMAGE with the current user id, so after a user switch getUserImage looks
     * up a different entry instead of returning the previous user's URL.
     */
    public static void saveUserImage(final String url) {
        XLGlobalManager.getInstance().putTempVariable(USER_IMAGE + LoginManager.getInstance().getUserId(), url);
    }

    public static String getUserImage() {
        return (String) XLGlobalManager.getInstance().getTempVariable(USER_IMAGE + LoginManager.getInstance().getUserId());
    }
}
