package net.fenrezo.android.common.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The kinds of problem a user can report about a question.
 */
public class RE_FeedBackTypes extends RE_Result {
    public List<FeedBackTypeDTO> wrapper;

    public static class FeedBackTypeDTO {
        public String code;
        public String name;
    }
}
