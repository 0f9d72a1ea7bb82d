/*
 * Server result listing editors, each of which can be used in a person picker through
 * ISelectPersonItem.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EditorList extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean implements ISelectPersonItem {
        public String editorIcon;
        public String editorIconUrl;
        public String editorId;
        public String editorName;
        public String schoolId;
        public String subjectId;
        public String schoolName;
        public String subjectName;
        public int areaCode;
        public int inGroup;
        public long addTime;

        /**
         * Local selection state only; it starts false, and isSelected and setSelected read and
         * write it.
         */
        private boolean isSelected;

        /**
         * getUserId and getUserName map the picker contract onto editorId and editorName.
         */
        @Override
        public String getUserId() {
            return editorId;
        }

        @Override
        public String getUserName() {
            return editorName;
        }

        /**
         * Returns editorIcon, not editorIconUrl, so the picker shows whatever the editorIcon field
         * holds.
         */
        @Override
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
    }
}
