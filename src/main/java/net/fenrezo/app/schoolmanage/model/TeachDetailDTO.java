/*
 * Models the rows of a detail view as a closed set of nested subclasses, each of which fixes an
 * int type in its constructor. Time, Title, FeedWork and Empty carry their own fields, while the
 * ContentDto subclasses wrap an array of ContentDetailListBean from RE_GetLogDetail. Code that
 * lays out rows can switch on type to pick a layout.
 */
package net.fenrezo.app.schoolmanage.model;

import androidx.annotation.NonNull;

import net.fenrezo.app.schoolmanage.model.re.RE_GetLogDetail;

/**
 * 备课 详情数据ui
 */

public abstract class TeachDetailDTO {
    public final int type;

    /**
     * Being private, this constructor lets only the nested classes extend the type, which keeps
     * the type values fixed: Time 1, Title 2, Resource and ClassFeed 3, CheckName 4, FeedWork 5,
     * Empty 6.
     */
    private TeachDetailDTO(int type) {
        this.type = type;
    }


    public static class Time extends TeachDetailDTO {
        public final String teachTime;

        public Time(String teachTime) {
            super(1);
            this.teachTime = teachTime;
        }
    }

    public static class Title extends TeachDetailDTO {

        public final String timeLine;
        public final String title;
        /**
         * Unlike the other fields, tag is not final and is not set by the constructor, so it stays
         * null until assigned after creation.
         */
        public RE_GetLogDetail.WrapperBean.LogDetailListBean tag;

        public Title(String timeLine, String title) {
            super(2);
            this.timeLine = timeLine;
            this.title = title;
        }
    }

    public static class FeedWork extends TeachDetailDTO {

        public final String queCount;

        public FeedWork(String queCount) {
            super(5);
            this.queCount = queCount;
        }
    }

    public static class Empty extends TeachDetailDTO {
        public Empty() {
            super(6);
        }
    }

    public static class ContentDto extends TeachDetailDTO {
        @NonNull
        public final RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] beans;

        /**
         * Also private, so only the nested subclasses can create a ContentDto; beans is marked
         * NonNull, but the public subclass constructors pass it on without checking it.
         */
        private ContentDto(@NonNull RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] beans, int type) {
            super(type);
            this.beans = beans;
        }
    }

    public static class CheckName extends ContentDto {

        public CheckName(RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] beans) {
            super(beans, 4);
        }
    }

    public static class Resource extends ContentDto {

        public Resource(RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] beans) {
            super(beans, 3);
        }
    }

    public static class ClassFeed extends ContentDto {

        public ClassFeed(RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] beans) {
            // Shares type 3 with Resource, so only an instanceof test can tell a ClassFeed row
            // from a Resource row.
            super(beans, 3);
        }
    }
}
