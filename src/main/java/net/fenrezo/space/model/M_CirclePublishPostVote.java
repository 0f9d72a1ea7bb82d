/*
 * Holds one option of a vote in a post being written: its text, an optional picture and its place
 * in the order. All three fields have a getter and a setter, and each stays null until set.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * The vote of a post being published: its options and rules.
 */
public class M_CirclePublishPostVote implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    private SpaceVotePicture file;

    public SpaceVotePicture getFile() {
        return file;
    }

    public void setFile(SpaceVotePicture file) {
        this.file = file;
    }
    /**
     * sortNum is a String, so sorting by it as text puts "10" before "2"; parse it to get numeric
     * order.
     */
    private String sortNum;

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }
}
