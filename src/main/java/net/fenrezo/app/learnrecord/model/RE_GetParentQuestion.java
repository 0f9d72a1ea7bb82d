/*
 * Result type whose Wrapper holds one question, reusing the ImproveBasicPractiseDTO shape from
 * RE_ImproveBasicPractise.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetParentQuestion extends RE_Result {
    public Wrapper wrapper;

    public static class Wrapper {
        public RE_ImproveBasicPractise.ImproveBasicPractiseDTO question;
    }
}
