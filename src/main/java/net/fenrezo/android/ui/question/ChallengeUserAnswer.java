/*
 * Holds one challenge answer submission. Fields without serialize=false are written by fastjson;
 * the lists and flags marked serialize=false stay on the client. generateContent builds the
 * serialized sContent from answerContentList, so it must run after that list is filled and before
 * the object is serialized.
 */
package net.fenrezo.android.ui.question;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.tools.XLLatexUIHelper;

/**
 * 挑战模块 用户提交答案实体
 */
public class ChallengeUserAnswer implements Serializable {
    private static final long serialVersionUID = -4952579259647549415L;
    /**
     * Used only as the lists' initial capacity; it does not limit how many entries they can hold.
     */
    private static final int ANSWER_MAX_SIZE = 4;


    public String queId;

    public String qType;

    public int difficulty;

    public String version;

    public String rw;

    public String sContent;

    public String queTime;

    /**
     * 记录编号
     */
    public String recordId;

    /**
     * serialize=false keeps this field out of fastjson output.
     */
    @JSONField(serialize = false)
    public boolean isSubmitted;

    /**
     * 播放音频描述
     */
    @JSONField(serialize = false)
    public String listenServerDesc;

    /**
     * 用户选中的答案Id
     */
    @JSONField(serialize = false)
    public List<String> answerIdList = new ArrayList<>(ANSWER_MAX_SIZE);
    /**
     * 用户选中的答案内容
     */
    @JSONField(serialize = false)
    public List<String> answerContentList = new ArrayList<>(ANSWER_MAX_SIZE);

    @JSONField(serialize = false)
    public List<String> rightAnswerIds = new ArrayList<>(ANSWER_MAX_SIZE);

    @JSONField(serialize = false)
    public List<String> wrongAnswerIds = new ArrayList<>(ANSWER_MAX_SIZE);

    @JSONField(serialize = false)
    public List<String> wrongCodes = new ArrayList<>(ANSWER_MAX_SIZE);

    /**
     * Joins the transformed answer contents with "$". For example, contents ["A","B"] give "A$B"
     * when the transform leaves them unchanged. An empty list gives an empty string.
     */
    public void generateContent() {
        sContent = TextUtils.join("$", XLLatexUIHelper.transformUploadValue(answerContentList));
    }
}
