/*
 * Event carrying one subject-ids string, set once in the constructor.
 */
package net.fenrezo.app.learnrecord.model;

public class PopShopSubjectIdEvent {

    public String subjectIds;

    public PopShopSubjectIdEvent(String ids) {
        subjectIds = ids;
    }
}
