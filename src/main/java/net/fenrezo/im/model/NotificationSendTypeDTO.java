/*
 * Serializable send mode with a type code, a description and optional selected subjects and
 * grades, either of which may be null.
 */
package net.fenrezo.im.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class NotificationSendTypeDTO implements Serializable {
    public int mType;
    public String mDesc;

    @Nullable
    public List<RE_UserAuthority.SubjectDTO> mSelectedSubjects;
    @Nullable
    public List<RE_UserAuthority.GradeDTO> mSelectedGrades;
}
