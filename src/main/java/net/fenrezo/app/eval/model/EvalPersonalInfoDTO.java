/*
 * Serializable wrapper of RE_PersonalEvaInfo; here rank is an int while both scores are strings.
 */
package net.fenrezo.app.eval.model;

import java.io.Serializable;

public class EvalPersonalInfoDTO implements Serializable {
    public int selfType;
    public String evaScore;
    public String userId;
    public String userName;
    public String userIcon;
    public int rank;
    public String selfScore;
}
