/*
 * One practice topic, the leaf of ImproveBasicBookDTO's tree. It carries ids, status, counters,
 * rank, countdown, group number and name.
 */
package net.fenrezo.app.learnrecord.model;

public class ImproveBasicTopicDTO {

    /**
     * bookId : 641224466373939200
     * unitId : 641224466373939201
     * topicId : 641224466373939205
     * status : 0
     * achieveNum : 4
     * currentRank : 5
     * countdown : 10
     */

    public String bookId;
    public String unitId;
    public String topicId;
    public int status;
    public int achieveNum;
    public int currentRank;
    public int countdown;
    public int groupNum;
    public String topicName;

}
