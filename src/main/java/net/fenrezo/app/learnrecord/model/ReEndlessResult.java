/*
 * Holds a result that wraps end-of-run figures: degree, colorLevel, two ranks, itgNum, a grade
 * name, a long useTime and resultType. Lombok generates the inner getters and setters.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import net.fenrezo.android.core.http.RE_Result;

public class ReEndlessResult extends RE_Result implements Serializable {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    @Getter
    @Setter
    public static class WrapperBean implements Serializable {
        private int degree;
        private int colorLevel;
        private int gradeRank;
        private int itgNum;
        private int nationalRank;
        private String stuGradeName;
        private long useTime;
        private int resultType;
    }
}
