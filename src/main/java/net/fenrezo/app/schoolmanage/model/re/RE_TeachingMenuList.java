/*
 * Holds two lists under wrapper: period types as KeyValueModel pairs and menu tabs as
 * TeachingMenuDTO. Each list is null when absent.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.KeyValueModel;
import net.fenrezo.app.schoolmanage.model.TeachingMenuDTO;

public class RE_TeachingMenuList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public List<KeyValueModel> periodTypeList;

        public List<TeachingMenuDTO> tabList;
    }
}
