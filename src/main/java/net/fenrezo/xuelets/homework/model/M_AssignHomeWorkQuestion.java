/*
 * Holds one homework question as received for assignment and turns it into request data and
 * display text. Identity and hashing rest on queId alone, and natural order puts higher bankType
 * values first. getQueContentWithAnswers and getBlankAnswers build their results from queContent,
 * queType and answers on first call and cache them, so those inputs must be set before either is
 * read. toJson builds the per-question map for the assignment request, and getEditQuestion passes
 * the editable fields to an M_CreateHomeWorkQuestion.
 */
package net.fenrezo.xuelets.homework.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.solution.SolutionBean;

public class M_AssignHomeWorkQuestion extends M_EmptyHolderFeature implements Serializable, Comparable {

    private List<AnswersBean> answers;
    private String bankType;
    private String queContent;
    private String queContentTrans;
    private String queId;
    private String queType;
    /**
     * Cache for getQueContentWithAnswers. Once it is non-empty it is returned as is. The copy
     * constructor seeds it from the source question.
     */
    private String contentWithAnswers;
    private String sort;
    private M_Resource tapeFile;
    private List<M_Resource> resources;
    private String updateTime;
    private String wrappedQueId;
    private String unitId;

    private int publishTime;//发布次数

    public int jfRelNum;//被集锦关联次数
    public M_SharedUserDTO shareUser;
    private long lastPublishTime;
    private List<M_Class> lastPublishClassList;
    private List<SolutionBean> solutionList;

    @Override
    public boolean equals(Object obj) {
        // Equality compares only queId under CommonUtil.equals. Two objects with the same queId
        // but different content therefore count as one item in sets and list lookups.
        return obj instanceof M_AssignHomeWorkQuestion && CommonUtil.equals(queId, ((M_AssignHomeWorkQuestion) obj).queId);
    }

    @Override
    public int hashCode() {
        // Hashes only queId, with 0 for a null id, which keeps objects equal by queId in the same
        // hash bucket.
        return queId == null ? 0 : queId.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        // Sorts by bankType, highest first, by subtracting this object's converted bankType from
        // the other's. For example, this "1" against other "3" gives 3 - 1 = 2, so this sorts
        // after the other. A null argument returns -1, putting this first. An object of another
        // type compares as 0.
        if (o == null)
            return -1;
        else if (o instanceof M_AssignHomeWorkQuestion) {
            return ConvertUtil.toInt(((M_AssignHomeWorkQuestion) o).getBankType()) - ConvertUtil.toInt(bankType);
        } else
            return 0;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public String getBankType() {
        return bankType;
    }

    private List<String> targetQueType;

    public String getQueContent() {
        return queContent;
    }

    public String getQueContentTrans() {
        return queContentTrans;
    }

    public String getQueId() {
        return queId;
    }

    public String getQueType() {
        return queType;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Returns 0 when sort is null or empty, and also when it is not a whole number (the stack
     * trace is printed). For example, "7" gives 7 and "7a" gives 0.
     */
    public int getSortInt() {
        int result = 0;
        try {
            if (TextUtils.isEmpty(sort)) {
                return 0;
            }
            result = Integer.parseInt(sort);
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
     * Uses the same rule as getSortInt but returns a long: "1600" gives 1600, while null, empty or
     * non-numeric text gives 0.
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

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setAnswers(List<AnswersBean> answers) {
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

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    /**
     * Returns a new LinkedList holding the same resource objects, or an empty list when resources
     * is null. Callers can add or remove entries without changing this question's list, but the
     * elements themselves are shared.
     */
    public List<M_Resource> getResourcesCopy() {
        List<M_Resource> result = new LinkedList<>();
        if (resources != null) {
            result.addAll(resources);
        }
        return result;
    }

    /**
     * Copies these fields from the other question: identity, type, content, bank type, sort,
     * update time and rendered content. answers, tapeFile and resources are taken by reference, so
     * both objects share them. Reading the rendered content through the source's getter also fills
     * the source's own cache. queContentTrans, unitId, targetQueType, tagList and the publish
     * fields keep their defaults.
     */
    public M_AssignHomeWorkQuestion(M_AssignHomeWorkQuestion question) {
        super();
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

    /**
     * Builds the text once and caches it. Later changes to queContent, queType or answers are not
     * reflected while the cache is non-empty.
     */
    public String getQueContentWithAnswers() {
        if (TextUtils.isEmpty(contentWithAnswers)) {
            StringBuilder sb = new StringBuilder();
            sb.append(queContent);
            if (("11".equals(queType) || "12".equals(queType)) && answers != null && answers.size() > 0) {
                for (int i = 0; i < answers.size(); ++i) {
                    sb.append("<br/>");
                    sb.append(String.format("%c.　", (char) ('A' + i)));//全角距离对齐
                    sb.append(answers.get(i).answerContent);
                }
            }
            contentWithAnswers = sb.toString();
        }
        return contentWithAnswers;
    }

    public HashMap<String, Object> toJson() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("queId", queId);
        hashMap.put("unitId", unitId);
        hashMap.put("wrappedQueId", wrappedQueId);
        hashMap.put("queType", queType);
        hashMap.put("bankType", bankType);
        hashMap.put("sort", sort);
        hashMap.put("targetQueType", targetQueType);
        int queTypeInt = ConvertUtil.toIntForServer(queType);
        // itemClass is "1" when the server form of queType is 4, 6 or 51, and "2" otherwise.
        // M_HomeWorkSimplifyQuestion.toJson applies the same rule.
        if (queTypeInt == 4 || queTypeInt == 6 || queTypeInt == 51) {
            hashMap.put("itemClass", "1");
        } else {
            hashMap.put("itemClass", "2");
        }
        return hashMap;
    }

    /**
     * Values above 10 are divided by ten, so "11" becomes 1.1, "12" becomes 1.2 and "5" stays 5.0.
     * Null, empty or non-numeric text gives 0.
     */
    public float getQueTypeFloat() {
        float result = 0;
        try {
            if (TextUtils.isEmpty(queType)) {
                return 0;
            }
            result = Float.parseFloat(queType);
            if (result > 10) {
                result = result / 10;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private List<KnowledgePointDTO> tagList;
    /**
     * Set only through the boolean constructor or setTittle. The plain and copy constructors leave
     * it false.
     */
    private boolean isTittle;

    public M_AssignHomeWorkQuestion() {
    }

    public M_AssignHomeWorkQuestion(boolean isTittle) {
        this.isTittle = isTittle;
    }

    /**
     * Maps the server form of queType to a Chinese label: 11 single choice, 12 multiple choice, 2
     * true/false, 3 fill in the blank, 4 subjective, 5 English, 6 discussion. Any other value
     * returns the raw queType string.
     */
    public String getQueTypeName() {
        int queTypeInt = ConvertUtil.toIntForServer(queType);
        switch (queTypeInt) {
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
            case 5:
                return "英语题";
            case 6:
                return "讨论题";
            default:
                return queType;
        }
    }

    private List<net.fenrezo.android.ui.question.M_Question.AnswersEntity> blankAnswers;

    /**
     * On first call, scans queContent and creates one answer entry per match, in order of
     * appearance. The ids run "0", "1", ..., and each entry is flagged correct and given a fixed
     * placeholder text. Content holding two markers gives ids "0" and "1". Content with no match
     * yields an empty list, which is still cached.
     */
    public List<net.fenrezo.android.ui.question.M_Question.AnswersEntity> getBlankAnswers() {
        if (blankAnswers == null) {
            // Matches either a fixed anchor tag or the markers [Space] and [SpaceG].
            Pattern pattern = Pattern.compile("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]");
            Matcher m = pattern.matcher(getQueContent());
            int i = 0;
            blankAnswers = new LinkedList<>();
            while (m.find()) {
                net.fenrezo.android.ui.question.M_Question.AnswersEntity ansEntity = new net.fenrezo.android.ui.question.M_Question.AnswersEntity();
                ansEntity.setAnswerId(String.valueOf(i++));
                ansEntity.setAnswerContent("白日依山尽");
                ansEntity.setIsCorrect("1");
                blankAnswers.add(ansEntity);
            }
        }
        return blankAnswers;
    }

    /**
     * Lists and the tape file are passed by reference. bookId, lessonId, delAnswer and delFile
     * stay unset for the caller to fill.
     */
    public M_CreateHomeWorkQuestion getEditQuestion() {
        M_CreateHomeWorkQuestion result = new M_CreateHomeWorkQuestion();
        result.setQueType(getQueType());
        result.setAnswers(getAnswers());
        result.setQueContent(getQueContent());
        result.setQueContentTrans(getQueContentTrans());
        result.setResources(getResources());
        result.setQueId(getQueId());
        result.setTapeFile(getTapeFile());
        result.setWrappedQueId(getWrappedQueId());
        return result;
    }

    public List<KnowledgePointDTO> getTagList() {
        return tagList;
    }

    public List<SolutionBean> getSolutionList() {
        return solutionList;
    }

    public void setTagList(List<KnowledgePointDTO> tagList) {
        this.tagList = tagList;
    }

    public List<String> getTargetQueType() {
        return targetQueType;
    }

    public void setTargetQueType(List<String> targetQueType) {
        this.targetQueType = targetQueType;
    }

    public void setSolutionList(List<SolutionBean> solutionList) {
        this.solutionList = solutionList;
    }

    public boolean isTittle() {
        return isTittle;
    }

    public void setTittle(boolean tittle) {
        isTittle = tittle;
    }

    public int getItemAttribute() {
        return itemAttribute;
    }

    public void setItemAttribute(int itemAttribute) {
        this.itemAttribute = itemAttribute;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }

    public int getPublishTime() {
        return publishTime;
    }

    private int itemAttribute;//考试标题 item属性 0 item  1 title  -1 createpart

    /**
     * 作业布置 相关方法
     */
    public long getLastPublishTime() {
        return lastPublishTime;
    }

    public void setLastPublishTime(long lastPublishTime) {
        this.lastPublishTime = lastPublishTime;
    }

    public void setLastPublishClassList(List<M_Class> lastPublishClassList) {
        this.lastPublishClassList = lastPublishClassList;
    }

    public List<M_Class> getLastPublishClassList() {
        return lastPublishClassList;
    }
}
