/*
 * Holds what a student handed in for a work and the score given to it. The data is plain strings
 * plus a list of attached M_Resource files, and the setters keep the given list reference and
 * check nothing.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.commons.resourceselect.model.M_Resource;

/**
 * What a student handed in for a work, with the teacher's score.
 */
public class M_FinishInfo implements Serializable {
    private String finishContent;
    private String finishTime;
    /**
     * files is null until set, so callers check it before iterating.
     */
    private List<M_Resource> files;
    private String tapeFileUrl;
    /**
     * score stays null until the work is scored. scorecontext is stored separately and is not
     * derived from it.
     */
    private String score;
    private String scorecontext;

    public String getFinishContent() {
        return finishContent;
    }

    public void setFinishContent(String finishContent) {
        this.finishContent = finishContent;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public List<M_Resource> getFiles() {
        return files;
    }

    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScorecontext() {
        return scorecontext;
    }

    public void setScorecontext(String scorecontext) {
        this.scorecontext = scorecontext;
    }
}
