/*
 * Holds one homework question as string fields, derives display and ordering values from them, and
 * serializes it back to JSON. Blank answers and the content-with-answers text are built from
 * queContent on first request and cached in fields, so queContent, queType and answers should be
 * set before those getters run. The numeric getters parse the string fields and fall back to zero,
 * and the question grouping relies on them for ordering.
 */
package net.fenrezo.xuelets.assignhomework.model;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.xuelets.model.M_Question.AnswersEntity;
import net.fenrezo.commons.resourceselect.model.M_Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M_Question {

    /**
     * These same four underscores replace each blank marker in getQueContentWithAnswers.
     */
    public static final String INPUT_TEXT = "____";
    private List<AnswersEntity> answers;
    /**
     * Stays null until getBlankAnswers first builds it, and is not rebuilt after that, even if
     * queContent changes.
     */
    private List<AnswersEntity> blankAnswers;
    private String bankType;
    private String queContent;
    private String queId;
    private String queType;
    private String sort;
    private String updateTime;
    private M_Resource tapeFile;
    private List<M_Resource> resources;
    /**
     * Cache for getQueContentWithAnswers, rebuilt only while it is null or empty.
     */
    private String contentWithAnswers;
    private String wrappedQueId;

    public List<AnswersEntity> getAnswers() {
        return answers;
    }

    public String getBankType() {
        return bankType;
    }

    public List<AnswersEntity> getBlankAnswers() {
        // Built once: each match of the blank marker in the content yields one correct answer
        // entry, with ids "0", "1", ... in order of appearance, so three markers give three
        // entries and none gives an empty, non-null list. queContent must be non-null here,
        // because the matcher is created from it.
        if (blankAnswers == null) {
            String content = getQueContent();
            Pattern p = Pattern.compile("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>");
            Matcher m = p.matcher(content);
            int i = 0;
            blankAnswers = new LinkedList<>();
            while (m.find()) {
                AnswersEntity ae = new AnswersEntity();
                ae.setAnswerId(String.valueOf(i++));
                ae.setAnswerContent("白日依山尽");
                ae.setIsCorrect("1");
                blankAnswers.add(ae);
            }
        }
        return blankAnswers;
    }

    public String getQueContent() {
        return queContent;
    }

    public String getQueContentWithAnswers() {
        if (TextUtils.isEmpty(contentWithAnswers)) {
            StringBuilder sb = new StringBuilder();
            sb.append(queContent);
            if (("11".equals(queType) || "12".equals(queType)) && answers != null && answers.size() > 0) {
                for (int j = 0; j < answers.size(); j++) {
                    sb.append("<br/>");
                    sb.append(String.format("%c　", (char) ('A' + j)));
                    sb.append(answers.get(j).getAnswerContent());
                }
            }
            contentWithAnswers = sb.toString().replace("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>", "____");
        }
        return contentWithAnswers;
    }

    public String getQueId() {
        return queId;
    }

    public String getQueType() {
        return queType;
    }

    public float getQueTypeFloat() {
        // Codes above 10 are divided by 10, so "11" becomes 1.1 and "12" becomes 1.2, which places
        // them after "2" (2.0) in descending order. A null, empty or unparseable code gives 0.
        float queTypeFloat = 0;
        try {
            if (!TextUtils.isEmpty(queType)) {
                queTypeFloat = Float.parseFloat(queType);
                if (queTypeFloat > 10) {
                    queTypeFloat /= 10;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return queTypeFloat;
    }

    /**
     * Returns a label for codes 11, 12, 2, 3, 4 and 5, and the raw code (possibly null) for any
     * other value.
     */
    public String getQueTypeName() {
        String qtnm = queType;
        if ("11".equals(queType)) {
            qtnm = "单选题";
        } else if ("12".equals(queType)) {
            qtnm = "多选题";
        } else if ("2".equals(queType)) {
            qtnm = "判断题";
        } else if ("3".equals(queType)) {
            qtnm = "填空题";
        } else if ("4".equals(queType)) {
            qtnm = "主观题";
        } else if ("5".equals(queType)) {
            qtnm = "口语";
        }
        return qtnm;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    /**
     * Returns a new list on each call, never null even when resources is null; the M_Resource
     * elements are the same instances as in the original list.
     */
    public List<M_Resource> getResourcesCopy() {
        List<M_Resource> rscs = new LinkedList<>();
        if (resources != null) {
            rscs.addAll(resources);
        }
        return rscs;
    }

    public String getSort() {
        return sort;
    }

    public int getSortInt() {
        // Gives 0 when sort is null, empty or unparseable.
        int sortInt = 0;
        try {
            if (!TextUtils.isEmpty(sort)) {
                sortInt = Integer.parseInt(sort);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sortInt;
    }

    public M_Resource getTapeFile() {
        return tapeFile;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public long getUpdateTimeLong() {
        // Gives 0 when updateTime is null, empty or unparseable; QType uses this value as the
        // tie-breaker after the type.
        long updateTimeLong = 0;
        try {
            if (!TextUtils.isEmpty(updateTime)) {
                updateTimeLong = Long.parseLong(updateTime);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return updateTimeLong;
    }

    public String getWrappedQueId() {
        return wrappedQueId;
    }

    public void setAnswers(List<AnswersEntity> answers) {
        this.answers = answers;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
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

    public JSONObject toJson() {
        // Keys with null values are left out, because org.json's put removes the key for a null
        // value. tapeFile, resources and answers are written only when present and non-empty. A
        // JSONException is logged and the partly filled object is returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put("queId", queId);
            jo.put("wrappedQueId", wrappedQueId);
            jo.put("queType", queType);
            jo.put("queContent", queContent);
            jo.put("bankType", bankType);
            jo.put("sort", sort);
            // itemClass is "1" only for type "4"; every other type, including null, gets "2".
            jo.put("itemClass", "4".equals(queType) ? "1" : "2");
            // 音频元素
            if (tapeFile != null) {
                jo.put("tapeFile", tapeFile.toJson());
            }
            // 资源列表
            if (resources != null && resources.size() > 0) {
                JSONArray ja = new JSONArray();
                for (M_Resource rsc : resources) {
                    ja.put(rsc.toJson());
                }
                jo.put("resources", ja);
            }
            // 答案列表
            if (answers != null && answers.size() > 0) {
                JSONArray ja = new JSONArray();
                for (AnswersEntity aer : answers) {
                    JSONObject aja = new JSONObject();
                    aja.put("answerId", aer.getAnswerId());
                    aja.put("answerContent", aer.getAnswerContent());
                    aja.put("isCorrect", aer.getIsCorrect());
                    ja.put(aja);
                }
                jo.put("answers", ja);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
