/*
 * Holds one class ranking row with the number of correct answers, the correct rate and the score,
 * all as strings. It orders rows by score, so a list of them can be sorted with Collections.sort.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * 用于成绩排行的model
 * 实现了 Compare接口，  使用的时候可以 Collections.sort(list)
 */

public class M_SyncClassScoreDtosBean implements Serializable, Comparable {
    public String num; //答对的题目数量
    public String rate; //正确率
    public String score;

    public String getNum() {
        return num;
    }

    public String getRate() {
        return rate;
    }

    public String getScore() {
        return score;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setScore(String score) {
        this.score = score;
    }



    @Override
    public int compareTo(Object o) {
        if (o != null && o instanceof M_SyncClassScoreDtosBean) {

            // Both scores are turned into int before comparing, so the order is numeric: a score
            // of "9" against "10" returns -1, where string order would not.
            int objScore = ConvertUtil.toIntForServer(this.score);
            int otherScore = ConvertUtil.toIntForServer(((M_SyncClassScoreDtosBean) o).getScore());
            if (objScore > otherScore) {
                return 1;
            } else if (objScore < otherScore) {
                return -1;
            } else {
                return 0;
            }
        }

        return -1;
    }
}
