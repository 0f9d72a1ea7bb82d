/*
 * Holds one word of a test: its id, text, audio paths, timing and either a spoken score or a
 * listening answer with its result. The grade fields map to image resources. toJson turns the
 * timing and result fields into the object sent for a practice record.
 */
package net.fenrezo.ensentol.model;

import android.text.TextUtils;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.ensentol.R;

import org.json.JSONException;
import org.json.JSONObject;

public class M_TagWord {

    private String enId;//单词id
    private String record;//录音地址
    private long startTime;//开始测试时间
    private long endTime;//提交时间
    private String score;//评测分值
    private String answer;//听写答案
    private String listenResult;//听写结果，1-正确，0-错误
    private String eOrder;//试题顺序

    private String enWord;
    private String chWord;
    private String fileUrl;
    private String scoreDesc;

    public M_TagWord() {

    }

    public String getAnswer() {
        // Null becomes "", so callers can use the answer as text directly.
        return answer == null ? "" : answer;
    }

    public String getChWord() {
        return chWord;
    }

    public String getEnId() {
        return enId;
    }

    public String getEnWord() {
        return enWord;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getListenResult() {
        return listenResult;
    }

    public int getListenResultImage() {
        // "1" maps to the right icon, "0" to the wrong icon, and any other value, null included,
        // to 0, meaning no image.
        return "1".equals(listenResult) ? R.mipmap.ic_en_sent_right :
                "0".equals(listenResult) ? R.mipmap.ic_en_sent_wrong : 0;
    }

    public String getRecord() {
        // On first use with no path set, a cache file path named by a new sequence number is
        // created and stored. Later calls then return that same path.
        if (TextUtils.isEmpty(record)) {
            return record = XLFileManager.getFile(XLDataType.Cache, "english", DateTimeUtil.generateSequenceNo() + ".wav");
        }
        return record;
    }

    public String getScore() {
        return score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public int getScoreImage() {
        // Grades A to D map to their icons; anything else returns 0.
        return "A".equals(scoreDesc) ? R.mipmap.ic_en_sent_a :
                "B".equals(scoreDesc) ? R.mipmap.ic_en_sent_b :
                        "C".equals(scoreDesc) ? R.mipmap.ic_en_sent_c :
                                "D".equals(scoreDesc) ? R.mipmap.ic_en_sent_d : 0;
    }

    public long getStartTime() {
        return startTime;
    }

    public String geteOrder() {
        return eOrder;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setChWord(String chWord) {
        this.chWord = chWord;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public void setEnWord(String enWord) {
        this.enWord = enWord;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setListenResult(String listenResult) {
        this.listenResult = listenResult;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void seteOrder(String eOrder) {
        this.eOrder = eOrder;
    }

    /**
     * Builds a listening-test entry, with score set to null so toJson leaves it out.
     */
    public M_TagWord(String enId, long startTime, long endTime, String answer, String listenResult, String eOrder) {
        this.enId = enId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.answer = answer;
        this.listenResult = listenResult;
        this.score = null;
        this.eOrder = eOrder;
    }

    //单词分数
    public M_TagWord(String enId, String record, long startTime, long endTime, String score, String eOrder) {
        // Builds a spoken-test entry with score and recording path; answer and listenResult stay
        // null.
        this.enId = enId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.score = score;
        this.record = record;
        this.eOrder = eOrder;
    }

    /**
     * enId and both times are always written. score, answer, listenResult and eOrder are written
     * only when not null or empty. Text, file and grade fields are never included.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("enId", this.enId);
            object.put("startTime", this.startTime);
            object.put("endTime", this.endTime);

            if (!TextUtils.isEmpty(this.score)) {
                object.put("score", this.score);
            }
            if (!TextUtils.isEmpty(this.answer)) {
                object.put("answer", this.answer);
            }

            if (!TextUtils.isEmpty(this.listenResult)) {
                object.put("listenResult", this.listenResult);
            }

            if (!TextUtils.isEmpty(this.eOrder)) {
                object.put("eOrder", this.eOrder);
            }
        } catch (JSONException e) {
            // A JSONException is logged and the fields written so far are still returned.
            e.printStackTrace();
        }
        return object;
    }


}
