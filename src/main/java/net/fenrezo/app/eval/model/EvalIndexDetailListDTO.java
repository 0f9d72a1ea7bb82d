/*
 * Serializable record of one rater's entry together with its attached files.
 */
package net.fenrezo.app.eval.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;

public class EvalIndexDetailListDTO implements Serializable {
    public String userId;
    public String raterName;
    public String raterId;
    public String score;
    public String summary;
    public int rateType;
    public int selfType;
    /**
     * Starts as an empty list, so it is non-null unless replaced.
     */
    public ArrayList<M_Resource> resultFileList = new ArrayList<>();
}
