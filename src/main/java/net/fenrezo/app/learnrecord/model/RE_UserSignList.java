/*
 * Result type carrying a signStatus flag and a list of UserSignDTO entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;

public class RE_UserSignList extends RE_Result {
    public UserSignListDTO wrapper;

    public static class UserSignListDTO {

        public boolean signStatus;

        public List<UserSignDTO> signList;


    }
}
