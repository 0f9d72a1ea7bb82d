/*
 * Response carrying a list of ChangeItems groups, each holding its own list of
 * M_AssignHomeWorkQuestion entries.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChangeItem extends RE_Result implements Serializable {

    public List<ChangeItems> wrapper;

    public static class ChangeItems implements Serializable {
        public List<M_AssignHomeWorkQuestion> questions;
    }
}
