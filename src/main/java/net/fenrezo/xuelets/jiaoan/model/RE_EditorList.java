/*
 * Response model for a list of editors, where each wrapper entry exposes its editor id, name and
 * avatar through the ISelectPersonItem accessors and also carries a selection flag.
 */
package net.fenrezo.xuelets.jiaoan.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EditorList extends RE_Result {

    /**
     * editorIcon：String 编辑人头像路径
     * editorName：String 编辑人名称
     * editorId：String 编辑人id
     */

    public List<WrapperBean> wrapper;

    public static class WrapperBean implements ISelectPersonItem {

        public String editorIcon;
        public String editorName;
        public String editorId;
        /**
         * Selection is client-side state, not one of the documented response fields, and starts
         * out false.
         */
        private boolean isSelected;

        public String getUserId() {
            return editorId;
        }

        public String getUserName() {
            return editorName;
        }

        public String getIcon() {
            return editorIcon;
        }

        @Override
        public boolean isSelected() {
            return isSelected;
        }

        @Override
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public String getRole() {
            // Editors have no role, so callers that show a role receive null.
            return null;
        }

        @Override
        public boolean isEnable() {
            // An editor entry always reports itself as enabled.
            return true;
        }

        @Override
        public void setEnable(boolean enable) {

        }
    }
}
