/*
 * Serializable record that pairs a count with a score, both kept as strings, and orders records by
 * score.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class M_MagicWorkInfo_Record implements Serializable, Comparable {

    @Override
    public int compareTo(Object another) {
        // Scores are compared as text, character by character, so "9" sorts after "10". A null or
        // foreign argument gives -1, and a null own score throws NullPointerException.
        if (another != null && another instanceof M_MagicWorkInfo_Record) {
            return this.score.compareTo(((M_MagicWorkInfo_Record) another).getScore());
        }
        return -1;
    }

    private String recordCount;
    private String score;


    public String getRecordCount() {
        return recordCount;
    }

    public String getScore() {
        return score;
    }

    public void setRecordCount(String recordCount) {
        this.recordCount = recordCount;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
