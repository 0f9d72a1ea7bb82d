package net.fenrezo.greendao.entity;

/**
 * Best score of one practised word; the id is "<student or user id>_<word id>".
 */
public class NormalEnglishWordsScore {

    public String id;

    public int maxScore;

    public NormalEnglishWordsScore(String id, int maxScore) {
        this.id = id;
        this.maxScore = maxScore;
    }

    public NormalEnglishWordsScore() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMaxScore() {
        return this.maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }
}
