/*
 * Carries a question in the form used when creating or editing it. Its getters and setters store
 * and return references without copying. M_AssignHomeWorkQuestion.getEditQuestion fills the type,
 * content, translation, answers, resources, ids and tape file. It leaves bookId, lessonId,
 * delAnswer and delFile for the caller to set.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.question.AnswersBean;

/**
 * Because this class is Serializable, every non-null field value, including M_Resource and
 * AnswersBean objects, must itself be serializable for Java serialization of this object to
 * succeed.
 */
public class M_CreateHomeWorkQuestion implements Serializable {

    private List<AnswersBean> answers;
    /**
     * Stays null until setDelAnswer is called, because getEditQuestion never sets it.
     */
    private List<String> delAnswer;
    private String queContent;
    private String queContentTrans;
    private String queId;
    private String queType;
    private M_Resource tapeFile;
    private List<M_Resource> resources;
    private String bookId;
    private String lessonId;
    private String wrappedQueId;

    /**
     * Like delAnswer, it is null until setDelFile is called.
     */
    private  List<String> delFile;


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

    public M_Resource getTapeFile() {
        return tapeFile;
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

    public void setTapeFile(M_Resource tapeFile) {
        this.tapeFile = tapeFile;
    }

    public void setWrappedQueId(String wrappedQueId) {
        this.wrappedQueId = wrappedQueId;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }
}
