/*
 * A question with content, optional audio, files, a type code and a list of answers, each an id
 * and content pair; both the question and AnswerBean are Serializable.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

public class M_Question implements Serializable {

    public String wrappedQID;// id
    public String content;// 题目内容
    public String audioUrl;
    public String audioKey;
    public List<AnswerBean> answers;// 对应的答案列表
    public List<M_FileResource> files;
    public int type;// 题目类型。如：单选

    public static class AnswerBean implements Serializable{
        public String aId;
        public String aContent;
    }
}
