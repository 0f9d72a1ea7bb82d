/*
 * Holds one homework question: its id, its content and translated content, its type, its book and
 * lesson ids, a wrapped question id, a tape file and other resources as M_Resource, its answers,
 * and two string lists named delAnswer and delFile. Fields are read and written only through plain
 * accessors. Answers order themselves by their sort value through AnswersBean.compareTo, so
 * sorting a list of them puts lower sort numbers first.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;

public class M_CreateHomeWorkQuestion implements Serializable{

    private String queId;
    private String queContent;
    private String queContentTrans;
    private String queType;
    private String bookId;
    private String lessonId;
    private String wrappedQueId;
    /**
     * Serializing a question with a non-null tapeFile or resources needs M_Resource to be
     * Serializable, or writeObject throws NotSerializableException.
     */
    private M_Resource tapeFile;
    private List<M_Resource> resources;
    private List<AnswersBean> answers;
    private List<String> delAnswer;
    private List<String> delFile;


    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public String getBookId() {
        return bookId;
    }

    public List<String> getDelAnswer() {
        return delAnswer;
    }

    public List<String> getDelFile() {
        return delFile;
    }

    public String getLessonId() {
        return lessonId;
    }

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

    public List<M_Resource> getResources() {
        return resources;
    }

    public M_Resource getTapeFile() {
        return tapeFile;
    }

    public String getWrappedQueId() {
        return wrappedQueId;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setDelAnswer(List<String> delAnswer) {
        this.delAnswer = delAnswer;
    }

    public void setDelFile(List<String> delFile) {
        this.delFile = delFile;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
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

    public void setTapeFile(M_Resource tapeFile) {
        this.tapeFile = tapeFile;
    }

    public void setWrappedQueId(String wrappedQueId) {
        this.wrappedQueId = wrappedQueId;
    }

    /**
     * One answer option, with an id, content, a correctness flag and a sort key, all strings. Its
     * natural ordering follows sort, not answerId.
     */
    public static class AnswersBean implements Serializable,Comparable<AnswersBean>{

        private String answerId;
        private String answerContent;
        private String isCorrect;
        private String sort;

        public String getAnswerContent() {
            return answerContent;
        }

        public String getAnswerId() {
            return answerId;
        }

        public String getIsCorrect() {
            return isCorrect;
        }


        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setIsCorrect(String isCorrect) {
            this.isCorrect = isCorrect;
        }


        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        @Override
        public int compareTo(AnswersBean o) {
            int sort1 = ConvertUtil.toIntForServer(sort);
            int sort2 = ConvertUtil.toIntForServer(o.getSort());
            // Explicit comparisons in place of sort1 - sort2 keep the sign right when the
            // difference would overflow int, as with a large positive value against a large
            // negative one.
            return sort1 > sort2 ? 1 : sort1 == sort2 ? 0 : -1;
        }
    }



}
