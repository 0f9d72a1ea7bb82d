/*
 * Response result whose wrapper holds a work-requirement text, a list of attached file resources
 * and a list of questions in stuWorkAnswerDTOS.
 */
package net.fenrezo.xuelets.fastwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.M_Question;

public class RE_GetScantronQuestions extends RE_Result {

    public ScantronQuestionDTO wrapper;

    public static class ScantronQuestionDTO {
        public String /*工作要求*/             workClaim;
        public List<FileReSourceDTO> files;
        public List<M_Question>      stuWorkAnswerDTOS;

    }
}
