/*
 * Result type describing one tag: an id, a name, a description and a list of moocs entries. It
 * includes a check for a tag that has neither moocs nor a description.
 */
package net.fenrezo.app.learnrecord.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ImproveBasicTagDetail extends RE_Result {
    public TagDetailDTO wrapper;

    public static class TagDetailDTO {

        public String tId;
        public String tDescription;
        public String tName;

        public List<ImproveBasicMoocsDTO> moocs;

        /**
         * Returns true only when CommonUtil.isEmpty says moocs is empty and TextUtils.isEmpty says
         * tDescription is null or empty. For example, a tag with no moocs but a description "x"
         * gives false.
         */
        public boolean isEmptyTagDetail() {
            return CommonUtil.isEmpty(moocs) && TextUtils.isEmpty(tDescription);
        }

    }

    public static class ImproveBasicMoocsDTO {

        public String moocId;
        public String moocName;
        public String moocUrl;
        public String smallUrl;
    }
}
