/*
 * Result type carrying a SubjectDTO list and converting it to IdNameModel entries through each
 * subject's own getSubjectIdNameModel.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSubject extends RE_Result {
    public ArrayList<SubjectDTO> wrapper;

    public ArrayList<IdNameModel> getSubjectIdNameModel() {
        ArrayList<IdNameModel> subjectDTOs = new ArrayList<>();
        // A fresh empty list is returned instead of null when CommonUtil.isEmpty(wrapper) holds,
        // so callers can iterate without a check.
        if (CommonUtil.isEmpty(wrapper)) {
            return subjectDTOs;
        }

        for (SubjectDTO subjectDTO : wrapper) {
            subjectDTOs.add(subjectDTO.getSubjectIdNameModel());
        }
        return subjectDTOs;
    }
}
