/*
 * Holds one homework question as a serializable bean that is filled through setters and read
 * through getters, mostly with no logic. A few methods derive display text from the stored data:
 * getItemClassString and getTypeString map the class and type codes to Chinese labels, and
 * getItemLabelOrSort picks the number to show. getRightAnswer and getRightAnswerId scan optionList
 * for options flagged correct. itemType is kept as a string and parsed to an int on each call, so
 * these results follow whatever setItemType and setOptionList last stored. Public fields sit
 * alongside the private ones and are accessed directly.
 */
package net.fenrezo.xuelets.homework.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.solution.SolutionBean;

/**
 * Default Java serialization writes every field here, so each list element type must also be
 * serializable, or writing fails with NotSerializableException.
 */
@Deprecated
public class M_Question implements Serializable{

    /**
     * Fixed stream version id: changing it makes instances serialized before the change fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1138010468822096150L;

    private String answerAudioDuration;
    private String answerAudioKey;
    private String answerAudioUrl;
    private String answerContent;
    private List<FileReSourceDTO> answerFileList;
    private String answerId;
    private List<String> answerList;
    private List<AnswerOptionDTO> answerOptionList;
    private String answeredNum;
    private List<AnswersBean> answersBeanList;
    private String answertAudioDuration;
    private String answertAudioKey;
    private String answertAudioUrl;
    private String audioDuration;
    private String audioKey;
    private String audioUrl;
    private String bankType;
    private String commentsNum;
    private String contentWithAnswers;
    private String desc;
    private int finishStatus;
    private int groupIndex;
    private int isCorrect;
    /**
     * Class code held as text; getItemClassString treats only the exact value "1" specially.
     */
    private String itemClass;
    private String itemContent;
    private int itemDifficulty;
    private List<FileReSourceDTO> itemFiles;
    private String itemId;
    /**
     * When this is zero or negative, getItemLabelOrSort falls back to itemSort.
     */
    private int itemLabel;
    private String itemOriContent;
    private int itemSort;
    private int itemStatus;
    /**
     * Numeric question type held as text; getRightAnswer and getTypeString parse it with
     * ConvertUtil.toInt on every call.
     */
    private String itemType;
    private List<M_KnowledgePoint> knowledgePointList;
    private String lastScoreLevel;
    private int markCount;
    /**
     * Options scanned by getRightAnswer and getRightAnswerId; list position matters because choice
     * answers are lettered by index.
     */
    private List<OptionDTO> optionList;
    private int praise;
    private String praiseNum;
    private String queTittle;
    private List<M_Resource> questFiles;
    private String rightNum;
    private int score;
    private int scoreLevel;
    private List<SolutionBean> solutionFiles;
    private int studentCount;
    private String teachComment;
    private String translation;
    private String unitId;
    private String useTime;
    private List<String> userAnswerList;
    private int wrongCount;

    private List<String> trueAnswerList;

    /**
     * These public fields have no getter or setter and are read and written directly.
     */
    public boolean isFromQJQuestion;
    public String solutionVideoURL;
    public String solutionContent;
    public int hideSign;

    public int isAnswer;
    public long sbItemUseTime;
    public int sbItemAccuracy;

    private boolean hasPraise;
    public boolean isHasPraise() {
        return hasPraise;
    }



    public String getAnswerAudioDuration() {
        return answerAudioDuration;
    }

    public String getAnswerAudioKey() {
        return answerAudioKey;
    }

    public String getAnswerAudioUrl() {
        return answerAudioUrl;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public List<FileReSourceDTO> getAnswerFileList() {
        return answerFileList;
    }

    public String getAnswerId() {
        return answerId;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public List<AnswerOptionDTO> getAnswerOptionList() {
        return answerOptionList;
    }

    public String getAnsweredNum() {
        return answeredNum;
    }

    public List<AnswersBean> getAnswersBeanList() {
        return answersBeanList;
    }

    public String getAnswertAudioDuration() {
        return answertAudioDuration;
    }

    public String getAnswertAudioKey() {
        return answertAudioKey;
    }

    public String getAnswertAudioUrl() {
        return answertAudioUrl;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public String getAudioKey() {
        return audioKey;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBankType() {
        return bankType;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public String getDesc() {
        return desc;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public String getItemClass() {
        return itemClass;
    }

    /**
     * TextUtils.equals accepts null, so null or any value other than "1" yields the objective
     * label "客观题", and "1" yields the subjective label "主观题".
     */
    public String getItemClassString() {
        return TextUtils.equals(itemClass, "1") ? "主观题" : "客观题";
    }

    public String getItemContent() {
        return itemContent;
    }

    public int getItemDifficulty() {
        return itemDifficulty;
    }

    public List<FileReSourceDTO> getItemFiles() {
        return itemFiles;
    }

    public String getItemId() {
        return itemId;
    }

    public int getItemLabel() {
        return itemLabel;
    }

    /**
     * Prefers itemLabel and uses itemSort only when the label is zero or negative; label 0 with
     * sort 5 gives 5, label 3 with sort 5 gives 3.
     */
    public int getItemLabelOrSort() {
        return itemLabel <= 0 ? itemSort : itemLabel;
    }

    public String getItemOriContent() {
        return itemOriContent;
    }

    public int getItemSort() {
        return itemSort;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public String getItemType() {
        return itemType;
    }

    public List<M_KnowledgePoint> getKnowledgePointList() {
        return knowledgePointList;
    }

    public String getLastScoreLevel() {
        return lastScoreLevel;
    }

    public int getMarkCount() {
        return markCount;
    }

    public List<OptionDTO> getOptionList() {
        return optionList;
    }

    public int getPraise() {
        return praise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getQueTittle() {
        return queTittle;
    }

    public List<M_Resource> getQuestFiles() {
        return questFiles;
    }

    /**
     * Builds readable correct-answer text for type codes 3 (fill-in), 2 (true/false), 11 and 12
     * (single and multiple choice); for any other type it walks the options, appends nothing and
     * returns an empty string.
     */
    public String getRightAnswer() {
        int itemTypeInt = ConvertUtil.toInt(itemType);
        // When CommonUtil.isEmpty reports the option list empty the result is null, unlike
        // getRightAnswerId, which returns an empty string in the same case.
        if (CommonUtil.isEmpty(optionList)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int size = optionList.size();
        for (int i = 0; i < size; i++) {
            OptionDTO optionDTO = optionList.get(i);
            if (itemTypeInt == 3) {
                //填空题
                if (CommonUtil.isOne(optionDTO.isCorrect)) {

                    // Only options whose isCorrect flag passes CommonUtil.isOne contribute their
                    // content text.
                    stringBuilder.append(optionDTO.content);
                    // The separator depends on the option's position in the whole list, not among
                    // the correct ones; with three correct options "a", "b", "c" the text is
                    // "a、b、c".
                    if (i < size - 1) {
                        stringBuilder.append("、");
                    }
                }
            } else if (itemTypeInt == 2) {
                //判断题
                if (CommonUtil.isOne(optionDTO.content)) {
                    // For true/false each option adds one word, chosen by whether its content, not
                    // isCorrect, passes CommonUtil.isOne: "正确" (correct) or "错误" (wrong), with no
                    // separator between words.
                    stringBuilder.append("正确");
                } else {
                    stringBuilder.append("错误");
                }
            } else if (itemTypeInt == 12
                    || itemTypeInt == 11) {
                //选择题
                if (CommonUtil.isOne(optionDTO.isCorrect)) {

                    // Letters come from the option index, so list order must match display order;
                    // correct options at indexes 1 and 3 give "B D ", and each letter, the last
                    // included, is followed by a space.
                    stringBuilder.append((char) ('A' + i) + " ");
                }
            }

        }

        return stringBuilder.toString();
    }

    /**
     * Returns the optionId of the first option flagged correct, or an empty string when the list
     * is empty or none is flagged; a multi-answer item reports only that first id, and itemType is
     * not consulted.
     */
    public String getRightAnswerId() {
        if (CommonUtil.isEmpty(optionList)) {
            return "";
        }
        for (OptionDTO optionDTO : optionList) {
            if (CommonUtil.isOne(optionDTO.isCorrect)) {
               return optionDTO.optionId;
            }
        }
        return "";
    }

    public String getRightNum() {
        return rightNum;
    }

    public int getScore() {
        return score;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public List<SolutionBean> getSolutionFiles() {
        return solutionFiles;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public String getTeachComment() {
        return teachComment;
    }

    public String getTranslation() {
        return translation;
    }

    public List<String> getTrueAnswerList() {
        return trueAnswerList;
    }

    /**
     * Maps the parsed type to a label: 3 fill-in, 12 multiple choice, 11 single choice, 2
     * true/false, 4 subjective, 51 spoken, 52 listening, 6 flipped classroom, 53
     * Chinese-to-English, 54 English-to-Chinese, 999 extracurricular homework.
     */
    public String getTypeString() {
        int itemTypeInt = ConvertUtil.toInt(itemType);
        String itemTypeString = "";
        switch (itemTypeInt) {
            case 3:
                itemTypeString = "填空题";
                break;
            case 12:
                itemTypeString = "多选题";
                break;
            case 11:
                itemTypeString = "单选题";
                break;
            case 2:
                itemTypeString = "判断题";
                break;
            case 4:
                itemTypeString = "主观题";
                break;
            case 51:
                itemTypeString = "口语题";
                break;
            case 52:
                itemTypeString = "听力题";
                break;
            case 6:
                itemTypeString = "翻转课堂";
                break;
            case 53:
                itemTypeString = "中译英";
                break;
            case 54:
                itemTypeString = "英译中";
                break;
            case 999:
                itemTypeString = "课外作业";
                break;
        }
        // A code with no case, such as 5, skips every branch and returns the empty string set
        // before the switch.
        return itemTypeString;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUseTime() {
        return useTime;
    }

    public List<String> getUserAnswerList() {
        return userAnswerList;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setAnswerAudioDuration(String answerAudioDuration) {
        this.answerAudioDuration = answerAudioDuration;
    }

    public void setAnswerAudioKey(String answerAudioKey) {
        this.answerAudioKey = answerAudioKey;
    }

    public void setAnswerAudioUrl(String answerAudioUrl) {
        this.answerAudioUrl = answerAudioUrl;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerFileList(List<FileReSourceDTO> answerFileList) {
        this.answerFileList = answerFileList;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public void setAnswerOptionList(List<AnswerOptionDTO> answerOptionList) {
        this.answerOptionList = answerOptionList;
    }

    public void setAnsweredNum(String answeredNum) {
        this.answeredNum = answeredNum;
    }

    public void setAnswersBeanList(List<AnswersBean> answersBeanList) {
        this.answersBeanList = answersBeanList;
    }

    public void setAnswertAudioDuration(String answertAudioDuration) {
        this.answertAudioDuration = answertAudioDuration;
    }

    public void setAnswertAudioKey(String answertAudioKey) {
        this.answertAudioKey = answertAudioKey;
    }

    public void setAnswertAudioUrl(String answertAudioUrl) {
        this.answertAudioUrl = answertAudioUrl;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setAudioKey(String audioKey) {
        this.audioKey = audioKey;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    /**
     * Only "1" makes getItemClassString report a subjective item.
     */
    public void setItemClass(String itemClass) {
        this.itemClass = itemClass;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public void setItemDifficulty(int itemDifficulty) {
        this.itemDifficulty = itemDifficulty;
    }

    public void setItemFiles(List<FileReSourceDTO> itemFiles) {
        this.itemFiles = itemFiles;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Together with itemSort, decides the number getItemLabelOrSort returns.
     */
    public void setItemLabel(int itemLabel) {
        this.itemLabel = itemLabel;
    }

    public void setItemOriContent(String itemOriContent) {
        this.itemOriContent = itemOriContent;
    }

    public void setItemSort(int itemSort) {
        this.itemSort = itemSort;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * Changes the type that getRightAnswer and getTypeString read on their next call; nothing
     * derived from it is cached.
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setKnowledgePointList(List<M_KnowledgePoint> knowledgePointList) {
        this.knowledgePointList = knowledgePointList;
    }

    public void setLastScoreLevel(String lastScoreLevel) {
        this.lastScoreLevel = lastScoreLevel;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to it show up in
     * getRightAnswer and getRightAnswerId.
     */
    public void setOptionList(List<OptionDTO> optionList) {
        this.optionList = optionList;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setQueTittle(String queTittle) {
        this.queTittle = queTittle;
    }

    public void setQuestFiles(List<M_Resource> questFiles) {
        this.questFiles = questFiles;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public void setSolutionFiles(List<SolutionBean> solutionFiles) {
        this.solutionFiles = solutionFiles;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public void setTeachComment(String teachComment) {
        this.teachComment = teachComment;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setTrueAnswerList(List<String> trueAnswerList) {
        this.trueAnswerList = trueAnswerList;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setUserAnswerList(List<String> userAnswerList) {
        this.userAnswerList = userAnswerList;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

}
