/*
 * Client-side question model extending M_Question with state that does not come from the server.
 * It holds selected answer ids, time used, user answers, server answers, question files, audio
 * data and a corrected flag. The user and server answer lists have the same types that
 * QuestionDto.QuestionDetailBean's getUserAnswerList and getServerAnswerList build, so those
 * results can be passed straight to the setters.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_Question;

/**
 * 学习题，包含界面以及逻辑需要的数据
 */
public class M_LearnQuestion extends M_Question {

    /**
     * Java serialization checks this value when reading an instance back; changing it makes
     * earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 7498915501063193779L;
    /*===================== 非后台数据 =========================*/
    //选中答案Ids
    public List<String> mRightAnswerIds = new ArrayList<>();
    /**
     * Both id lists start empty rather than null, but they are public and can be reassigned to
     * null.
     */
    public List<String> mWrongAnswerIds = new ArrayList<>();
    private long useTime;
    /**
     * The user list, server list and file list stay null until their setters run.
     */
    private List<String> mUserAnswerList;
    private List<AnswersBean> mServerAnswerList;
    public String audioUrl;
    public String audioDuration;
    //题目文件资源
    private List<M_Resource> mQuestionFileList;
    //题目是否批改 0： 未批改 1：已经批改
    public int correctedState;

    //作答时间
    public long getUseTime() {
        return useTime;
    }

    public List<String> getUserAnswerList() {
        return mUserAnswerList;
    }

    public List<AnswersBean> getServerAnswerList() {
        return mServerAnswerList;
    }

    public void setServerAnswerList(List<AnswersBean> serverAnswerList) {
        mServerAnswerList = serverAnswerList;
    }

    public List<M_Resource> getQuestionFileList() {
        return mQuestionFileList;
    }

    public void setQuestionFileList(List<M_Resource> questionFileList) {
        mQuestionFileList = questionFileList;
    }

    public void setUserAnswerList(List<String> userAnswerList) {
        // Stores the given list itself, not a copy, so later changes by the caller show through
        // here.
        mUserAnswerList = userAnswerList;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

}
