/*
 * Renders, for one question, the list of students' answers as a multi-type recycler list.
 * getItemType sorts each StuWorkDetailDTO by its tittle, finishStatus, the question type from
 * setQuestionType and workType, and convert sends it to the matching bind method. Data rows show
 * student info, use time and a like button, plus the first answer option (or all options for
 * fill-in answers) colored green or red by correctness. setWrapper must be called before data rows
 * are bound, since the bind methods read mWrapperBean.itemType, and setWorkId supplies the work id
 * for like requests. A like tap posts through HomeWorkHelper.praiseOrUnPraise, flips hasPraise on
 * success and rolls the view back on failure.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.AudioPlayIconView;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class QuestionAnswerObjectiveAdapter extends BaseQuestionAnswerAdapter {

    /**
     * Parsed with ConvertUtil.toInt and compared with 51 to choose the speak layouts.
     */
    private String mQueType;
    /**
     * Provides itemType, which picks how answers are colored and whether a popup is bound, and the
     * right answer used for per-letter coloring.
     */
    private RE_V3GetQuestionAnswerDetail.WrapperBean mWrapperBean;
    /**
     * Reassigned on every bind, so it always holds the player view of the row bound last.
     */
    private AudioPlayIconView mQuestionTapePlayView;
    protected final int TYPE_NORMAL_SPEAK = 4;
    protected final int TYPE_NORMAL_SPEAK_HEADER = 5;

    /**
     * When 14, data rows use type 6 and headers hide ll_sub_obj_header.
     */
    public int workType; //参数 14 为教辅，不显示 header

    public QuestionAnswerObjectiveAdapter(List<StuWorkDetailDTO> data) {
        super(data);

        // Each item type number is paired with its layout here; getItemType must return only these
        // numbers (0 to 6).
        registerMultiItem(1, R.layout.header_obj_question_answer_detail);
        registerMultiItem(3, R.layout.header_sub_obj_question_answer_detail);
        //口语
        registerMultiItem(TYPE_NORMAL_SPEAK, R.layout.item_speak_question_answer_detail);
        registerMultiItem(TYPE_NORMAL_SPEAK_HEADER, R.layout.header_obj_speak_question_answer_detail);

        registerMultiItem(0, R.layout.item_obj_question_answer_detail);
        //注册未完成的item
        registerMultiItem(2, R.layout.item_obj_question_undo);
        //注册教辅 item
        registerMultiItem(6, R.layout.item_obj_question_answer_detail_jiaofu);
    }


    @Override
    protected void convert(XLBaseViewHolder holder, final StuWorkDetailDTO item) {
        // Types 3, 1 and 5 are all headers and share bindHead; type 2 falls back to the base class
        // binding.
        switch (getItemType(item)) {
            case 3:
            case 1:
            case TYPE_NORMAL_SPEAK_HEADER:
                bindHead(holder, item);
                break;
            case 0:
                bindNormal(holder, item);
                break;
            case 2:
                //未作答卡片默认不变
                super.convert(holder, item);
                break;
            case TYPE_NORMAL_SPEAK:
                bindSpeak(holder, item);
                break;
            case 6:
                bindNormalJiaoFu(holder, item);
                break;

        }
    }

    @Override
    protected int getItemType(StuWorkDetailDTO entity) {
        // indexOf finds the first equal element, so the position comes from list order; it is a
        // linear search on every call.
        int position = getData().indexOf(entity);
        if (!TextUtils.isEmpty(entity.tittle)) {
            // A header reads the entry after it, so a header must not be the last item, or
            // get(position + 1) throws. finishStatus is turned into a string before the zero
            // check.
            if (CommonUtil.isZero("" + (getData().get(position + 1)).finishStatus)) {
                //下一项为未完成
                return 3;
            }
            // The unfinished-next check comes first, so a speak header followed by an unfinished
            // entry is still type 3.
            if (51 == ConvertUtil.toInt(mQueType)) {
                return TYPE_NORMAL_SPEAK_HEADER;
            }
            return 1;
        }
        // An unfinished entry is type 2 whatever the question type or workType, since this check
        // runs before both.
        if (CommonUtil.isZero("" + entity.finishStatus)) {
            return 2;
        }
        //口语
        if (51 == ConvertUtil.toInt(mQueType)) {
            return TYPE_NORMAL_SPEAK;
        }
        if (workType == 14) {
            return 6;
        }
        return 0;
    }


    private void bindHead(XLBaseViewHolder holder, StuWorkDetailDTO entity) {
        ((TextView) holder.getView(R.id.tv_teacherQuestion_stu_count)).setText(entity.tittle);
        // The null check covers header layouts that have no ll_sub_obj_header view.
        if (workType == 14 && holder.getView(R.id.ll_sub_obj_header) != null) {
            holder.setVisibility(R.id.ll_sub_obj_header, View.GONE);
        }
    }

    private void bindNormal(XLBaseViewHolder holder, final StuWorkDetailDTO entity) {
        final TextView tv_stuAnswer = holder.getView(R.id.tv_teacherObjQuestion_stuAnswer);
        LikeTextView like_imageView = holder.getView(R.id.like_imageView_teacherObjQuestion);
        mQuestionTapePlayView = holder.getView(R.id.teacherObjQuestion_tapePlay);
        holder.bindImage(R.id.iv_teacherObjQuestion_stuHead, entity.stuIcon, ImageManager.getCommonProvider().getRoundOption());
        holder.setText(R.id.tv_teacherObjQuestion_stuClass, entity.className)
                .setText(R.id.tv_teacherObjQuestion_stuName, entity.stuName)
                .setText(R.id.tv_teacherObjQuestion_time, DurationUtil.formatMillionSecondsWithMinutesAndSeconds(ConvertUtil.toInt(entity.useTime)));
        //点赞
        like_imageView.setMax(999);
        refreshLikeText(entity, like_imageView);

        // Rows with no answer options show only student info and like state, and no answer popup
        // is bound.
        if (CommonUtil.isEmpty(entity.answerOptionList)) {
            return;
        }
        List<AnswerOptionDTO> data = entity.answerOptionList;
        // Only the first option is shown, except in the itemType 3 branch, which joins every
        // option.
        AnswerOptionDTO answerOptionDTO = data.get(0);

        if (mWrapperBean.itemType == 2) {
            String content = answerOptionDTO.getOption(mWrapperBean.itemType);
            tv_stuAnswer.setText(HtmlUtil.fromHtml(answerOptionDTO.isRight ? QuestionUtils.greenText(content) : QuestionUtils.redText(content)));
        }
        //选择题
        else if (QuestionUtils.isSelectQuestion(mWrapperBean.itemType + "")) {
            // Each chosen letter is colored on its own: with right answer "AC" and chosen "AB", A
            // is green and B is red.
            StringBuilder builder = new StringBuilder();
            char[] contents = answerOptionDTO.getOption(mWrapperBean.itemType).toCharArray();
            for (char content : contents) {
                //错误的红色 正确绿色
                if (!mWrapperBean.getRightAnswer().contains(String.valueOf(content))) {
                    builder.append(QuestionUtils.redText(content + ""));
                } else {
                    builder.append(QuestionUtils.greenText(content + ""));
                }
            }

            tv_stuAnswer.setText(Html.fromHtml(builder.toString()));
        }
        //填空补充
        else if (mWrapperBean.itemType == 3) {
            bindTextAutoCut(tv_stuAnswer, data);
        } else {
            //统一矫正
            tv_stuAnswer.setText(HtmlUtil.fromHtml(QuestionUtils.wrapTextColor(answerOptionDTO.content, entity.isCorrect)));
        }

        bindAnswerClick(tv_stuAnswer, entity);
    }

    //教辅 item 额外展示强基用时与正确率
    private void bindNormalJiaoFu(XLBaseViewHolder holder, final StuWorkDetailDTO entity) {
        final TextView tv_stuAnswer = holder.getView(R.id.tv_teacherObjQuestion_stuAnswer);
        LikeTextView like_imageView = holder.getView(R.id.like_imageView_teacherObjQuestion);
        mQuestionTapePlayView = holder.getView(R.id.teacherObjQuestion_tapePlay);
        holder.bindImage(R.id.iv_teacherObjQuestion_stuHead, entity.stuIcon, ImageManager.getCommonProvider().getRoundOption());
        holder.setText(R.id.tv_teacherObjQuestion_stuClass, entity.className)
                .setText(R.id.tv_teacherObjQuestion_stuName, entity.stuName)
                .setText(R.id.tv_teacherObjQuestion_time, "答题用时\n" + DurationUtil.formatMillionSecondsWithMinutesAndSeconds(ConvertUtil.toInt(entity.useTime)))
                .setText(R.id.tv_teacherObjQuestion_sbItemUseTime, "强基用时\n" + DurationUtil.formatMillionSecondsWithMinutesAndSeconds((entity.sbItemUseTime)))
                .setText(R.id.tv_teacherObjQuestion_sbItemAccuracy, "正确率\n" + entity.sbItemAccuracy + "%");
        //点赞
        like_imageView.setMax(999);
        refreshLikeText(entity, like_imageView);

        if (CommonUtil.isEmpty(entity.answerOptionList)) {
            return;
        }
        List<AnswerOptionDTO> data = entity.answerOptionList;
        AnswerOptionDTO answerOptionDTO = data.get(0);

        if (mWrapperBean.itemType == 2) {
            String content = answerOptionDTO.getOption(mWrapperBean.itemType);
            tv_stuAnswer.setText(HtmlUtil.fromHtml(answerOptionDTO.isRight ? QuestionUtils.greenText(content) : QuestionUtils.redText(content)));
        }
        //选择题
        else if (QuestionUtils.isSelectQuestion(mWrapperBean.itemType + "")) {
            // In this layout, select questions are colored as a whole by entity.isCorrect, not
            // letter by letter as in bindNormal.
            tv_stuAnswer.setText(HtmlUtil.fromHtml(QuestionUtils.wrapTextColor(answerOptionDTO.getOption(mWrapperBean.itemType), entity.isCorrect)));
        }
        //填空补充题
        else if (mWrapperBean.itemType == 3) {
            bindTextAutoCut(tv_stuAnswer, data);
        } else {
            //统一矫正
            tv_stuAnswer.setText(HtmlUtil.fromHtml(QuestionUtils.wrapTextColor(answerOptionDTO.content, entity.isCorrect)));
        }

        bindAnswerClick(tv_stuAnswer, entity);
    }

    private void bindAnswerClick(final TextView tv_stuAnswer, final StuWorkDetailDTO entity) {
        // Only itemType 3 and 52 get a popup with the full answer; other types keep no click
        // handler from here.
        if (mWrapperBean.itemType == 3 || mWrapperBean.itemType == 52) {
            tv_stuAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the popup reads answerOptionList.
                    if (CommonUtil.isEmpty(entity.answerOptionList)) {
                        return;
                    }

                    XLAlertPopup xlAlertPopup = new XLAlertPopup.Builder(v.getContext(), v).setTitle(entity.stuName)
                            .setContentLayout(R.layout.magic_textview_pop_layout, new XLAlertPopup.IDialogViewListener() {
                                @Override
                                public void onLoad(View dialogView) {
                                    TextView textView = dialogView.findViewById(R.id.tv_magicTextView_pop);
                                    // Fill-in answers (itemType 3) show every blank colored on its
                                    // own; itemType 52 shows the first option colored by
                                    // isCorrect.
                                    if (mWrapperBean.itemType == 3) {
                                        bindText(textView, entity.answerOptionList);
                                    } else {
                                        textView.setText(HtmlUtil.fromHtml(QuestionUtils.wrapTextColor(entity.answerOptionList.get(0).content, entity.isCorrect)));
                                    }
                                }
                            }).build();
                    xlAlertPopup.show();
                }
            });
        }
    }

    private void bindText(TextView textView, List<AnswerOptionDTO> answerOptionList) {

        // The two lists stay parallel: index i holds option i's text and its right or wrong color.
        List<String> contentList = new ArrayList<>();
        List<String> colorList = new ArrayList<>();
        for (AnswerOptionDTO answerOption : answerOptionList) {
            contentList.add(answerOption.content);
            colorList.add(QuestionUtils.getQuestionColorHex(answerOption.isRight));
        }
        QuestionUtils.bindFillTextAnswer(textView, contentList, colorList);
    }


    /**
     * Speak rows show no answer text; they show an audio player and a score icon instead.
     */
    private void bindSpeak(XLBaseViewHolder holder, final StuWorkDetailDTO entity) {
        LikeTextView like_imageView = holder.getView(R.id.like_imageView_teacherObjQuestion);
        mQuestionTapePlayView = holder.getView(R.id.teacherObjQuestion_tapePlay);
        holder.bindImage(R.id.iv_teacherObjQuestion_stuHead, entity.stuIcon, ImageManager.getCommonProvider().getRoundOption());
        holder.setText(R.id.tv_teacherObjQuestion_stuClass, entity.className)
                .setText(R.id.tv_teacherObjQuestion_stuName, entity.stuName)
                .setText(R.id.tv_teacherObjQuestion_time, DurationUtil.formatMillionSecondsWithMinutesAndSeconds(ConvertUtil.toInt(entity.useTime)));
        //点赞
        like_imageView.setMax(999);
        refreshLikeText(entity, like_imageView);
        // A direct answerAudioUrl takes priority. The score star is set whenever an audio is shown.
        if (!TextUtils.isEmpty(entity.answerAudioUrl) && mQuestionTapePlayView != null) {
            mQuestionTapePlayView.setVisibility(View.VISIBLE);
            mQuestionTapePlayView.bindData(entity.answerAudioUrl);
            ImageView mStar = holder.getView(R.id.iv_speakScore);
            mStar.setImageResource(HomeWorkHelper.getScoreIcon("" + entity.scoreLevel));
            return;
        }
        //从答案文件列表中取音频
        if (!CommonUtil.isEmpty(entity.answerFileList) && HomeWorkHelper.getAudio(entity.answerFileList) != null) {
            String fileUrl = HomeWorkHelper.getAudio(entity.answerFileList).fileUrl;
            if (!TextUtils.isEmpty(fileUrl)) {
                mQuestionTapePlayView.setVisibility(View.VISIBLE);
                mQuestionTapePlayView.bindData(fileUrl);
                ImageView mStar = holder.getView(R.id.iv_speakScore);
                mStar.setImageResource(HomeWorkHelper.getScoreIcon("" + entity.scoreLevel));
                return;
            }
        }
        // Reached only when no playable audio is found; it hides the player, including one left
        // visible on a recycled row.
        mQuestionTapePlayView.setVisibility(View.GONE);
    }


    /**
     * 拼接填空题各空答案，按对错着色，并去掉开头的空白
     */
    private void bindTextAutoCut(TextView textView, List<AnswerOptionDTO> answerOptionList) {
        StringBuilder answerBuilder = new StringBuilder();
        String rightColor = QuestionUtils.getQuestionColorHex(true);
        String wrongColor = QuestionUtils.getQuestionColorHex(false);
        for (AnswerOptionDTO answerOption : answerOptionList) {
            String content = answerOption.content;

            if (TextUtils.isEmpty(content)) {
                // Empty answers become five non-breaking spaces, so an underlined blank still
                // shows.
                content = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
            } else {
                // decorateText is applied only to non-empty answers, not to the padding.
                content = TextProcessor.decorateText(content);
            }

            // Each blank is prefixed with two "&nbsp;" entities, which is 12 characters.
            answerBuilder.append(String.format("%s<font color='%s'><u>%s</u></font>", "&nbsp;&nbsp;", (answerOption.isRight ? rightColor : wrongColor), content));
        }
        String builderStr = answerBuilder.toString();
        if (builderStr.length() > 0) {
            // This removes the 12-character prefix of the first blank only. For example,
            // "&nbsp;&nbsp;<font…>A</font>&nbsp;&nbsp;<font…>B</font>" becomes
            // "<font…>A</font>&nbsp;&nbsp;<font…>B</font>". An empty list gives an empty string
            // and skips this step.
            builderStr = builderStr.substring(12);
        }
        textView.setText(Html.fromHtml(builderStr));
    }

    /**
     * 刷新点赞图标、点赞人数。点击点赞、取消点赞
     */
    private void refreshLikeText(final StuWorkDetailDTO object, final LikeTextView likeTextView) {
        // The context is read from the view, for toasts and for the activity check on success.
        final Context context = likeTextView.getContext();
        // Parents see the like state and count, but tapping only shows a toast and sends no
        // request.
        if (LoginManager.getInstance().isParent()) {
            likeTextView.bindData(object.hasPraise, object.praise);
            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.xToast(R.string.parent_can_not_do);
                }
            });
        } else {
            likeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, final int likeCount) {
                    // The state from before the tap (hasPraise) is sent with the request, and it
                    // is flipped locally only on success.
                    HomeWorkHelper.praiseOrUnPraise(mWorkId, object.answerId, object.hasPraise, new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            likeTextView.doneRequest();
                            object.hasPraise = !object.hasPraise;
                            // Tells the host activity that a change was made, but only when the
                            // view's context is QuestionAnswerDetailActivity.
                            if (context instanceof QuestionAnswerDetailActivity) {
                                ((QuestionAnswerDetailActivity) context).setCorrectChange(true);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            // hasPraise is unchanged after a failure, so true picks the
                            // cancel-failure text and false the praise-failure text; a non-empty
                            // server message is shown instead when present.
                            String failureStr = object.hasPraise ? context.getString(R.string.cancel_praise_failure) : context.getString(R.string.praise_failure);
                            if (TextUtils.isEmpty(errorMessage)) {
                                ToastUtil.shortShow(context, failureStr);
                            } else {
                                ToastUtil.shortShow(context, errorMessage);
                            }
                            // Sets the view back to the opposite of the requested state, with a
                            // negative count clamped to 0.
                            likeTextView.bindData(!isLike, (likeCount > 0) ? likeCount : 0);
                            likeTextView.doneRequest();
                        }
                    });
                }
            }, object.hasPraise, object.praise);
        }
    }

    /**
     * Must be set before rows are typed, since getItemType reads mQueType on every call.
     */
    public void setQuestionType(String type) {
        mQueType = type;
    }

    @Override
    public void setWorkId(String workId) {
        // mWorkId is a field of the base class and is sent with each like request.
        mWorkId = workId;
    }

    public void setWrapper(RE_V3GetQuestionAnswerDetail.WrapperBean wrapper) {
        mWrapperBean = wrapper;
    }

}
