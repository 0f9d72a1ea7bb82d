/*
 * Holds a self-evaluation list as sections, each with subjects, each with items that carry an int
 * result, title, desc and itemId. The top-level numNot and numSum and each section's numNot are
 * stored as received; no code here computes them from the items, so they can disagree with the
 * lists after edits. Lists left unset are null.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalueMyselfList extends RE_Result {


    /**
     * Both counts default to 0 when never set, which reads the same as a real zero.
     */
    private int numNot;
    private int numSum;
    private List<SectionListBean> sectionList;

    public int getNumNot() {
        return numNot;
    }

    public int getNumSum() {
        return numSum;
    }

    public List<SectionListBean> getSectionList() {
        return sectionList;
    }

    public void setNumNot(int numNot) {
        this.numNot = numNot;
    }

    public void setNumSum(int numSum) {
        this.numSum = numSum;
    }

    public void setSectionList(List<SectionListBean> sectionList) {
        this.sectionList = sectionList;
    }

    /**
     * One section with its own numNot, separate from the top-level numNot.
     */
    public static class SectionListBean {
        private int numNot;
        private String title;
        private List<SubjectListBean> subjectList;

        public int getNumNot() {
            return numNot;
        }

        public String getTitle() {
            return title;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public void setNumNot(int numNot) {
            this.numNot = numNot;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubjectList(List<SubjectListBean> subjectList) {
            this.subjectList = subjectList;
        }

        /**
         * A subject within a section; getItemList returns the stored reference, so changes through
         * it reach this entity.
         */
        public static class SubjectListBean {
            private String title;
            private List<ItemListBean> itemList;

            public String getTitle() {
                return title;
            }

            public List<ItemListBean> getItemList() {
                return itemList;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setItemList(List<ItemListBean> itemList) {
                this.itemList = itemList;
            }

            /**
             * An item carries title, result, desc and itemId, which with a course string are
             * exactly the constructor arguments of EvalMyselfInfoEntity.
             */
            public static class ItemListBean {
                private String desc;
                private String itemId;
                /**
                 * An int defaulting to 0 when unset, the same number EvalMyselfInfoEntity uses for
                 * RESULT_NOT_DONE.
                 */
                private int result;
                private String title;

                public String getDesc() {
                    return desc;
                }

                public String getItemId() {
                    return itemId;
                }

                public int getResult() {
                    return result;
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

                public void setResult(int result) {
                    this.result = result;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
