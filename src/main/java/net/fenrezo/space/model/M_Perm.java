/*
 * Holds two lists of M_Space, schoolCircle and space, behind accessors that share the lists they
 * are given. Serializing it succeeds only if the M_Space elements are serializable.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子权限描述器
 */

public class M_Perm implements Serializable {
    private ArrayList<M_Space> schoolCircle;
    private ArrayList<M_Space> space;

    public ArrayList<M_Space> getSchoolCircle() {
        return schoolCircle;
    }

    public ArrayList<M_Space> getSpace() {
        return space;
    }

    public void setSchoolCircle(ArrayList<M_Space> schoolCircle) {
        this.schoolCircle = schoolCircle;
    }

    public void setSpace(ArrayList<M_Space> space) {
        this.space = space;
    }
}
