/*
 * Holds one homework question chosen for assignment and derives display and upload forms from its
 * raw fields. Text from queContent and the answer list feeds two caches, blankAnswers and
 * contentWithAnswers, which are built on first call and never cleared, so setters called
 * afterwards do not change them. getEditQuestion hands the same fields to an
 * M_CreateHomeWorkQuestion for the edit preview, and toJson sends only the identifying and
 * ordering fields plus a derived itemClass. Fields holding numbers as text are parsed on demand
 * and fall back to 0.
 */
package net.fenrezo.xuelets.ui.model;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class M_AssignHomeWorkQuestion {

    private List<M_CreateHomeWorkQuestion.AnswersBean> answers;
    private M_Resource tapeFile;
    private List<M_Resource> resources;
    private String queId;
    private String queType;
    private String queContent;
    private String queContentTrans;
    private String wrappedQueId;
    private String bankType;
    private String sort;
    private String updateTime;   //题目更新时间
    /**
     * Cache built by getBlankAnswers; null means it has not been built yet.
     */
    private List<M_Question.AnswersEntity> blankAnswers;
    /**
     * Cache for getQueContentWithAnswers; an empty string counts as not built, so an empty result
     * is rebuilt on every call.
     */
    private String contentWithAnswers;

    public M_AssignHomeWorkQuestion() {
    }

    /**
     * Copies values field by field. The answer list, resource list and tape file are shared with
     * the source rather than duplicated, so changes to those lists show in both objects.
     * queContentTrans is not copied, and the blank-answer cache starts empty and is rebuilt from
     * queContent.
     */
    public M_AssignHomeWorkQuestion(M_AssignHomeWorkQuestion question) {
        queId = question.getQueId();
        wrappedQueId = question.getWrappedQueId();
        queType = question.getQueType();
        queContent = question.getQueContent();
        bankType = question.getBankType();
        sort = question.getSort();
        contentWithAnswers = question.getQueContentWithAnswers();
        updateTime = question.getUpdateTime();
        answers = question.getAnswers();
        tapeFile = question.getTapeFile();
        resources = question.getResources();
    }

    public List<M_CreateHomeWorkQuestion.AnswersBean> getAnswers() {
        return answers;
    }

    public String getBankType() {
        return bankType;
    }

    public List<M_Question.AnswersEntity> getBlankAnswers() {
        // Counts the fixed anchor markup in queContent and creates one entry per occurrence. The
        // list is kept after the first call, so later content changes are not reflected.
        if (blankAnswers == null) {
            // 每个填空占位标签对应一个答案
            Pattern pattern = Pattern.compile("<a href=\"http://www.w3school.com.cn\">\u767d\u65e5\u4f9d\u5c71\u5c3d</a>");
            Matcher matcher = pattern.matcher(getQueContent());
            int i = 0;

            blankAnswers = new LinkedList<>();
            while (matcher.find()) {
                M_Question.AnswersEntity answersEntity = new M_Question.AnswersEntity();
                // Ids follow the zero-based order of the matches, so three blanks give ids "0",
                // "1" and "2". Each entry gets the same fixed content and is marked correct with
                // "1".
                answersEntity.setAnswerId(String.valueOf(i));
                answersEntity.setAnswerContent("白日依山尽");
                answersEntity.setIsCorrect("1");
                blankAnswers.add(answersEntity);
                i++;
            }
        }
        return blankAnswers;
    }

    /**
     * @return 编辑界面问题预览需要问题
     */
    public M_CreateHomeWorkQuestion getEditQuestion() {
        // Builds a new question for the edit preview. Lists and the tape file are passed by
        // reference, and bankType, sort and updateTime are not set on it.
        M_CreateHomeWorkQuestion question = new M_CreateHomeWorkQuestion();
        question.setQueType(getQueType());
        question.setAnswers(getAnswers());
        question.setQueContent(getQueContent());
        question.setQueContentTrans(getQueContentTrans());
        question.setResources(getResources());
        question.setQueId(getQueId());
        question.setTapeFile(getTapeFile());
        question.setWrappedQueId(getWrappedQueId());
        return question;
    }


    public String getQueContent() {
        return queContent;
    }

    public String getQueContentTrans() {
        return queContentTrans;
    }

    public String getQueContentWithAnswers() {
        // Builds the text once: the question content, then an option list for choice types, with
        // every anchor markup replaced by an underscore blank.
        if (TextUtils.isEmpty(contentWithAnswers)) {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append(queContent);
            // Only the exact strings "11" and "12" get options appended.
            if ("11".equals(queType) || "12".equals(queType)) {
                if (answers != null && answers.size() > 0) {
                    for (int i = 0; i < answers.size(); i++) {
                        resultBuilder.append("<br/>");
                        // 65 + i yields letters starting at 'A'. The third answer (i = 2) is
                        // prefixed "C" and a full-width space, and each option starts on a new
                        // line after a <br/>.
                        resultBuilder.append(String.format("%c\u3000", 65 + i));
                        resultBuilder.append(answers.get(i).getAnswerContent());
                    }
                }
            }
            // The replacement runs over the joined text, so markup inside answer content also
            // becomes "____".
            contentWithAnswers = resultBuilder.toString()
                    .replace("<a href=\"http://www.w3school.com.cn\">\u767d\u65e5\u4f9d\u5c71\u5c3d</a>", "____");
        }
        return contentWithAnswers;
    }

    public String getQueId() {
        return queId;
    }

    public String getQueType() {
        return queType;
    }

    /**
     * Codes above 10 are divided by 10, so "11" gives 1.1 and "12" gives 1.2, while "3" stays 3.0.
     * Empty or non-numeric text gives 0.
     */
    public float getQueTypeFloat() {
        float typeFloat = 0;
        try {
            if (!TextUtils.isEmpty(queType)) {
                typeFloat = Float.parseFloat(queType);
                if (typeFloat > 10) {
                    typeFloat = typeFloat / 10;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return typeFloat;
    }

    public String getQueTypeName() {
        return getQueTypeName(false);
    }

    /**
     * differShut only changes the label for code 5. Codes with no case return the raw queType
     * string.
     */
    public String getQueTypeName(boolean differShut) {
        String queTypeName;

        switch (ConvertUtil.toIntForServer(queType)) {
            case 11:
                queTypeName = "单选题";
                break;
            case 12:
                queTypeName = "多选题";
                break;
            case 2:
                queTypeName = "判断题";
                break;
            case 3:
                queTypeName = "填空题";
                break;
            case 5:
                queTypeName = differShut ? "口语题" : "口语听力";
                break;
            case 8:
                queTypeName = "听力题";
                break;
            case 4:
                queTypeName = "主观题";
                break;
            case 6:
                queTypeName = "讨论题";
                break;
            default:
                queTypeName = queType;
        }

        return queTypeName;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    /**
     * Returns a new list with the same elements, or an empty list when resources is null. Callers
     * can add or remove items without touching this object's list.
     */
    public List<M_Resource> getResourcesCopy() {
        List<M_Resource> list = new LinkedList<>();
        if (resources != null) {
            list.addAll(resources);
        }
        return list;
    }


    public String getSort() {
        return sort;
    }

    /**
     * Returns 0 when sort is empty or not a whole number, so such questions sort together with
     * those explicitly set to 0.
     */
    public int getSortInt() {
        int result = 0;

        try {
            if (!TextUtils.isEmpty(sort)) {
                result = Integer.parseInt(sort);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    public M_Resource getTapeFile() {
        return tapeFile;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Uses the same fallback as getSortInt: 0 when updateTime is empty or not a whole number.
     */
    public long getUpdateTimeLong() {
        long result = 0;

        try {
            if (!TextUtils.isEmpty(updateTime)) {
                result = Long.parseLong(updateTime);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getWrappedQueId() {
        return wrappedQueId;
    }

    public void setAnswers(List<M_CreateHomeWorkQuestion.AnswersBean> answers) {
        this.answers = answers;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public void setQueContentTrans(String queContentTrans) {
        this.queContentTrans = queContentTrans;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTapeFile(M_Resource tapeFile) {
        this.tapeFile = tapeFile;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWrappedQueId(String wrappedQueId) {
        this.wrappedQueId = wrappedQueId;
    }

    /**
     * JSON exceptions are caught and printed, so the object may come back holding only the keys
     * put before the failure.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("queId", queId);
            jsonObject.put("wrappedQueId", wrappedQueId);
            jsonObject.put("queType", queType);
            jsonObject.put("bankType", bankType);
            jsonObject.put("sort", sort);
            // Codes 4, 5 and 6 are sent as itemClass "1". Every other code, including unrecognized
            // ones, is sent as "2".
            switch (ConvertUtil.toIntForServer(queType)) {
                case 4:
                case 5:
                case 6:
                    jsonObject.put("itemClass", "1");
                    break;
                default:
                    jsonObject.put("itemClass", "2");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
