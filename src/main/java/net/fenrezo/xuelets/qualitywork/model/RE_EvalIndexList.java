/*
 * Holds an evaluation index as a three-level tree: wrapper groups, each with a title and
 * subjectList, each subject with title, subtitle and itemList. Items carry eight public Have/Sum
 * count strings for parent, other, teacher and self, the same values EvalEachOtherInfoEntity's
 * constructor takes. Any list not set is null, so walking the tree needs a null check at each
 * level.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalIndexList extends RE_Result {


    private List<WrapperDAO> wrapper;

    public List<WrapperDAO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperDAO> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * A named group; getSubjectList returns the held list itself, so edits through it change this
     * group.
     */
    public static class WrapperDAO {
        private String title;
        private List<SubjectListBean> subjectList;

        public String getTitle() {
            return title;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubjectList(List<SubjectListBean> subjectList) {
            this.subjectList = subjectList;
        }

        /**
         * A subject inside a group; its title and subtitle are separate from the title of each
         * item it holds.
         */
        public static class SubjectListBean {
            private String subtitle;
            private String title;
            private List<ItemListBean> itemList;

            public String getSubtitle() {
                return subtitle;
            }

            public String getTitle() {
                return title;
            }

            public List<ItemListBean> getItemList() {
                return itemList;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setItemList(List<ItemListBean> itemList) {
                this.itemList = itemList;
            }

            /**
             * The eight count fields have no accessors and are reached directly; they hold text,
             * so a count must be parsed before it is summed or compared.
             */
            public static class ItemListBean {
                public String parentSum;
                public String otherHave;
                public String teacherHave;
                public String selfHave;
                public String otherSum;
                public String teacherSum;
                public String selfSum;
                public String parentHave;

                /**
                 * Only desc, itemId and title have accessors here; each getter returns the stored
                 * value unchanged.
                 */
                private String desc;
                private String itemId;
                private String title;
                private String subtitle;

                public String getDesc() {
                    return desc;
                }

                public String getItemId() {
                    return itemId;
                }

                public String getTitle() {
                    return title;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setItemId(String itemId) {
                    this.itemId = itemId;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
