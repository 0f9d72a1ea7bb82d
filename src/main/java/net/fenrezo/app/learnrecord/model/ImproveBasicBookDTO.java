/*
 * Response model for one practice book, as a four-level tree. The book carries its summary values:
 * ids, name, grade, subject, cover, topic totals, status, time used, edition and question total.
 * Its book list holds BookUnitBean groups, each group holds UnitsBean entries, and each entry
 * holds ImproveBasicTopicDTO topics. Code that reaches a topic therefore walks book, then units,
 * then topicList, and any level may be null or empty. In the sample there are three groups with
 * one unit each, holding three, three and two topics.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

/**
 * Holds both the book summary and the whole unit tree, so one instance is enough to draw the full
 * book page.
 */
public class ImproveBasicBookDTO {


    /**
     * id : 0
     * bookId : 641224466373939200
     * bookName : 语文书
     * grade : 7
     * subjectId : 1
     * subjectName : 全部
     * totalTopic : 3
     * finishTopic : 4
     * status : 1
     * usedTime : 55
     * editionsName : 苏教版
     * book : [{"unitName":"单元1","units":[{"unitName":"单元1","unitId":"644333313765650432","defOpen":1,"chapterName":"章1","topicList":[{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939205","status":0,"achieveNum":4,"currentRank":5,"countdown":10},{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939207","status":1,"achieveNum":4,"currentRank":5,"countdown":10},{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939208","status":1,"achieveNum":5,"currentRank":5,"countdown":0}]}]},{"unitName":"单元2","units":[{"unitName":"单元2","unitId":"644333313769844736","defOpen":1,"chapterName":"章1","topicList":[{"bookId":"641224466373939200","unitId":"641224466373939202","topicId":"641224466373939209","status":1,"achieveNum":4,"currentRank":5,"countdown":0},{"bookId":"641224466373939200","unitId":"641224466373939202","topicId":"641224466373939211","status":0,"achieveNum":4,"currentRank":5,"countdown":0},{"bookId":"641224466373939200","unitId":"641224466373939202","topicId":"641224466373939212","status":1,"achieveNum":4,"currentRank":5,"countdown":0}]}]},{"unitName":"单元3","units":[{"unitName":"单元3","unitId":"644333313769844737","defOpen":1,"chapterName":"章1","topicList":[{"bookId":"641224466373939200","unitId":"641224466373939203","topicId":"641224466373939201","status":1,"achieveNum":4,"currentRank":5,"countdown":0},{"bookId":"641224466373939200","unitId":"641224466373939203","topicId":"641224466373939203","status":1,"achieveNum":4,"currentRank":5,"countdown":0}]}]}]
     * totalQueNum : 16
     */

    public int id;
    public String bookId;
    public String bookName;
    public int grade;
    public String subjectId;
    public String subjectName;
    public String coverUrl;
    /**
     * totalTopic and finishTopic are separate counts from the server; nothing in this class keeps
     * finishTopic at or below totalTopic.
     */
    public int totalTopic;
    public int finishTopic;
    public int status;
    /**
     * Held as a long, unlike most counts here, which are ints.
     */
    public long usedTime;
    public String editionsName;
    public int totalQueNum;
    /**
     * Top level of the tree; each element is one BookUnitBean group.
     */
    public List<BookUnitBean> book;

    /**
     * A named group of units; the sample gives each group exactly one UnitsBean, with the same
     * unitName as the group.
     */
    public static class BookUnitBean {
        /**
         * unitName : 单元1
         * units : [{"unitName":"单元1","unitId":"644333313765650432","defOpen":1,"chapterName":"章1","topicList":[{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939205","status":0,"achieveNum":4,"currentRank":5,"countdown":10},{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939207","status":1,"achieveNum":4,"currentRank":5,"countdown":10},{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939208","status":1,"achieveNum":5,"currentRank":5,"countdown":0}]}]
         */

        public String unitName;
        /**
         * Second level of the tree; each element carries its own topicList.
         */
        public List<UnitsBean> units;

        /**
         * A unit or chapter entry that holds topics. In the sample, the unitId of a UnitsBean
         * differs from the unitId on its topics, so code should not treat the two as the same key.
         */
        public static class UnitsBean {
            /**
             * unitName : 单元1
             * unitId : 644333313765650432
             * defOpen : 1
             * chapterName : 章1
             * topicList : [{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939205","status":0,"achieveNum":4,"currentRank":5,"countdown":10},{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939207","status":1,"achieveNum":4,"currentRank":5,"countdown":10},{"bookId":"641224466373939200","unitId":"641224466373939201","topicId":"641224466373939208","status":1,"achieveNum":5,"currentRank":5,"countdown":0}]
             */

            public String unitName;
            public String unitId;
            /**
             * Held as an int flag; the sample sets it to 1 on every unit.
             */
            public int defOpen;
            public String chapterName;
            /**
             * Leaf level; each topic repeats bookId and unitId, so a topic can be looked up
             * without its parents.
             */
            public List<ImproveBasicTopicDTO> topicList;
        }
    }


}
