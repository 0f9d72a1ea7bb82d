/*
 * Response type extending RE_Result whose public Wrapper groups three lists, ExtType entries,
 * M_Grade grades and M_Subject subjects, all reached as public fields with no accessors.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ExtType;
import net.fenrezo.space.model.M_Grade;

public class ReUserSearchList extends RE_Result {
    public Wrapper wrapper;

    public class Wrapper {
        public List<ExtType> extTypes;
        public List<M_Grade> grades;//年级列表
        public List<M_Subject> subjects;//学科列表
    }
}
