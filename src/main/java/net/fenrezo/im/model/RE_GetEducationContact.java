/*
 * Holds an education contact lookup whose wrapper carries a single colleague list of
 * UserContactDTO entries, shaped like the sample above the field.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetEducationContact extends RE_Result {

    /**
     * wrapper : {"colleague":[{"memberName":"","userId":"","studentCount":1}]}
     */

    public GetStudentContactWrapper wrapper;

    public static class GetStudentContactWrapper {
        public List<UserContactDTO> colleague;
    }


}
