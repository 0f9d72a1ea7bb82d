/*
 * One answered question with its time, type and the student's answer items. The answer items reuse
 * CorrectingQuestionModel.UserAnswerModel.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.common.model.CorrectingQuestionModel;

public class ImproveBasicQuestionEntity {


    /**
     * qId : 5a96aa37d812aa0001ae1609
     * questionId : 574ef258e4b008f9d8139cac
     * qTime : 0
     * rw : 0
     * qType : 3
     * studentAnswer : [{"itemFiles":[],"sContent":"z","isstuans":true,"seqId":1},{"itemFiles":[],"isstuans":true,"sContent":"b","seqId":2}]
     */

    public String questionId;
    public long qTime;
    public int rw;
    public int qType;
    public List<CorrectingQuestionModel.UserAnswerModel> studentAnswer;
    /**
     * Has no key in the sample and is filled separately from questionId.
     */
    public String wrappedQID;
}
