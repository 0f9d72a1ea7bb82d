/*
 * Holds guidance filter options and a video size limit, and turns each option list into
 * IdNameModel rows: a heading row, a "全部" row with an empty id, then one row per option.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.IdNameModel;

public class RE_GuidanceType extends RE_Result {

    public WrapperDTO wrapper;

    /**
     * Needs wrapper to be set, because a null wrapper throws NullPointerException at the first
     * check. When CommonUtil.isEmpty reports no file types, it returns an empty list without the
     * heading rows. For example, three file types give five entries: "查看类型", then "全部", then the
     * three options in list order.
     */
    public ArrayList<IdNameModel> toFileTypeList() {
        ArrayList<IdNameModel> nameModels = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.guidanceFileTypeList)) {
            return nameModels;
        }
        nameModels.add(new IdNameModel(2, "查看类型"));
        nameModels.add(new IdNameModel("", "全部"));
        for (GuidanceTypeDTO dto : wrapper.guidanceFileTypeList) {
            nameModels.add(new IdNameModel(dto, 0));
        }
        return nameModels;
    }

    /**
     * Follows the same steps as toFileTypeList, but reads guidanceTypeList and uses the heading
     * "查看分类".
     */
    public ArrayList<IdNameModel> toGuidanceTypeList() {
        ArrayList<IdNameModel> nameModels = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.guidanceTypeList)) {
            return nameModels;
        }
        nameModels.add(new IdNameModel(2, "查看分类"));
        nameModels.add(new IdNameModel("", "全部"));
        for (GuidanceTypeDTO dto : wrapper.guidanceTypeList) {
            nameModels.add(new IdNameModel(dto, 0));
        }
        return nameModels;
    }

    public static class WrapperDTO {
        public int videoLimitSizeMB;
        public List<GuidanceTypeDTO> guidanceTypeList;
        public List<GuidanceTypeDTO> guidanceFileTypeList;
    }

    public static class GuidanceTypeDTO {
        public String filterId;
        public String filterName;
        public String explain;
    }
}
