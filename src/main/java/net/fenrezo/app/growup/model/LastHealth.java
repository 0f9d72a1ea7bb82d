package net.fenrezo.app.growup.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * grow/getLastRecord: the child's latest height, weight and sleep times; isReal tells whether the
 * height was measured (the weight screen then works out the BMI).
 */
public class LastHealth extends RE_Result {

    public String height;
    public String weight;
    public String night;
    public String morming;
    public boolean isReal;

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getNight() {
        return night;
    }

    public String getMorming() {
        return morming;
    }

    public boolean isReal() {
        return isReal;
    }
}
