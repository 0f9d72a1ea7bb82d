/*
 * Response for the season award screen. Unlike the list responses above, wrapper is a single
 * object holding a season label and the list of AwardListBean awards. Each sample award sends both
 * "contents" and "content" keys, and AwardListBean keeps them as two separate String fields. Code
 * that reads awards should go through wrapper and then awardList, guarding each step against null,
 * since the response type does not guarantee either.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Field names must match the response keys for wrapper, seasonStr and awardList to be filled.
 */
public class RE_AwardList extends RE_Result {

    /**
     * wrapper : {"seasonStr":"2018赛季1","awardList":[{"contents":"内容描述内内内内容容","propId":"f31","title":"徽章名称1","number":12,"status":1,"sort":1,"icon":"htts://baidu.com/a/icon.jpg","content":"内容描述内内内内容容","subjectId":"5","type":1},{"contents":"内容描述内内内内容容","propId":"f31","title":"徽章名称1","number":12,"status":1,"sort":1,"icon":"htts://baidu.com/a/icon.jpg","content":"内容描述内内内内容容","subjectId":"5","type":1},{"contents":"内容描述内内内内容容","propId":"f31","title":"徽章名称1","number":12,"status":1,"sort":1,"icon":"htts://baidu.com/a/icon.jpg","content":"内容描述内内内内容容","subjectId":"5","type":1},{"contents":"内容描述内内内内容容","propId":"f31","title":"徽章名称1","number":12,"status":1,"sort":1,"icon":"htts://baidu.com/a/icon.jpg","content":"内容描述内内内内容容","subjectId":"5","type":1}]}
     */

    public Wrapper wrapper;

    /**
     * Static nested class holding the season label and the awards in the order the server sent
     * them.
     */
    public static class Wrapper {
        /**
         * seasonStr : 2018赛季1
         * awardList : [{"contents":"内容描述内内内内容容","propId":"f31","title":"徽章名称1","number":12,"status":1,"sort":1,"icon":"htts://baidu.com/a/icon.jpg","content":"内容描述内内内内容容","subjectId":"5","type":1},{"contents":"内容描述内内内内容容","propId":"f31","title":"徽章名称1","number":12,"status":1,"sort":1,"icon":"htts://baidu.com/a/icon.jpg","content":"内容描述内内内内容容","subjectId":"5","type":1},{"contents":"内容描述内内内内容容","propId":"f31","title":"徽章名称1","number":12,"status":1,"sort":1,"icon":"htts://baidu.com/a/icon.jpg","content":"内容描述内内内内容容","subjectId":"5","type":1},{"contents":"内容描述内内内内容容","propId":"f31","title":"徽章名称1","number":12,"status":1,"sort":1,"icon":"htts://baidu.com/a/icon.jpg","content":"内容描述内内内内容容","subjectId":"5","type":1}]
         */

        public String seasonStr;
        /**
         * In the sample every award has the same sort value of 1, so list order may be the only
         * order available.
         */
        public List<AwardListBean> awardList;

    }
}
