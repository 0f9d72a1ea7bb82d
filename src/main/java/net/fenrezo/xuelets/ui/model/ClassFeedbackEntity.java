/*
 * Models one row of a feedback list that is either a header carrying a student name or an entry
 * carrying an image URL, with isHeader telling the two apart.
 */
package net.fenrezo.xuelets.ui.model;

public class ClassFeedbackEntity {

    public boolean isHeader;
    public String studentName;
    public String imageUrl;

    /**
     * Header rows leave imageUrl null, and rows from createNormal leave studentName null.
     */
    public static ClassFeedbackEntity createTitle(String studentName) {
        ClassFeedbackEntity classFeedbackEntity = new ClassFeedbackEntity();
        classFeedbackEntity.studentName = studentName;
        classFeedbackEntity.isHeader = true;
        return classFeedbackEntity;
    }

    public static ClassFeedbackEntity createNormal(String imageUrl) {
        ClassFeedbackEntity classFeedbackEntity = new ClassFeedbackEntity();
        classFeedbackEntity.imageUrl = imageUrl;
        classFeedbackEntity.isHeader = false;
        return classFeedbackEntity;
    }

}
