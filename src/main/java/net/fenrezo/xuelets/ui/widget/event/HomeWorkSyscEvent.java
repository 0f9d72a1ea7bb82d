/*
 * Serializable carrier for one homework question: its work id, question id, question type,
 * listening content and a list of answer strings. It has only the default constructor, so every
 * field starts as null and is filled through setters. The answer list is stored and returned as
 * the same reference, not copied.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;
import java.util.List;

public class HomeWorkSyscEvent implements Serializable {
    private String workId;
    private String queId;
    private String queType;
    private String listenContent;
    private List<String> answer;

    public String getListenContent() {
        return listenContent;
    }

    public void setListenContent(String listenContent) {
        this.listenContent = listenContent;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }
}
