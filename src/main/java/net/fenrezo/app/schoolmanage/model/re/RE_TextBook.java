/*
 * Groups textbooks by grade. wrapper lists one WrapperBean per grade, each holds its BooksBean
 * entries, and each book lists GradeRelationBean links giving grade and semester. Callers walk the
 * nesting from grade to book to relation, and no method here sorts, merges or checks the levels
 * against each other.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TextBook extends RE_Result {

    /**
     * wrapper : [{"grade":1,"books":[{"isMain":1,"bookId":"full0001","bookName":"生态课程7-12岁儿童通识教材 第一册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":9,"bookId":"full0001","grade":1,"semester":4,"createTime":1480652119000}]},{"isMain":1,"bookId":"full0002","bookName":"生态课程7-12岁儿童通识教材 第二册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":24,"bookId":"full0002","grade":1,"semester":1,"createTime":1480652742000}]},{"isMain":1,"bookId":"full0003","bookName":"生态课程7-12岁儿童通识教材 第三册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":39,"bookId":"full0003","grade":1,"semester":2,"createTime":1480653016000}]}]},{"grade":2,"books":[{"isMain":1,"bookId":"full0004","bookName":"生态课程7-12岁儿童通识教材 第四册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":54,"bookId":"full0004","grade":2,"semester":3,"createTime":1480653174000}]},{"isMain":1,"bookId":"full0005","bookName":"生态课程7-12岁儿童通识教材 第五册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":69,"bookId":"full0005","grade":2,"semester":4,"createTime":1480653436000}]},{"isMain":1,"bookId":"full0006","bookName":"生态课程7-12岁儿童通识教材 第六册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":84,"bookId":"full0006","grade":2,"semester":2,"createTime":1480653607000}]}]},{"grade":3,"books":[{"isMain":1,"bookId":"full0007","bookName":"生态课程7-12岁儿童通识教材 第七册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":99,"bookId":"full0007","grade":3,"semester":2,"createTime":1480653771000}]},{"isMain":1,"bookId":"full0008","bookName":"生态课程7-12岁儿童通识教材 第八册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":114,"bookId":"full0008","grade":3,"semester":1,"createTime":1480653986000}]},{"isMain":1,"bookId":"full0009","bookName":"生态课程7-12岁儿童通识教材 第九册","subjectName":"数学","subjectId":10,"pressName":"中国XX儿童出版社","editionId":"100","editionName":"幼儿数学","gradeRelation":[{"id":129,"bookId":"full0010","grade":3,"semester":2,"createTime":1480654099000}]}]}]
     */

    public List<WrapperBean> wrapper;

    /**
     * In the sample grades 1, 2 and 3 each carry three books, so a grade's book count comes from
     * books.size(), not from any field.
     */
    public static class WrapperBean {
        public int grade;
        /**
         * isMain : 1
         * bookId : full0001
         * bookName : 生态课程7-12岁儿童通识教材 第一册
         * subjectName : 数学
         * subjectId : 10
         * pressName : 中国XX儿童出版社
         * editionId : 100
         * editionName : 幼儿数学
         * gradeRelation : [{"id":9,"bookId":"full0001","grade":1,"semester":4,"createTime":1480652119000}]
         */

        public List<BooksBean> books;


        /**
         * isMain is an int, 1 in every sample book. subjectId and editionId are Strings, though
         * the sample sends subjectId as the number 10.
         */
        public static class BooksBean {
            public int isMain;
            public String bookId;
            public String bookName;
            public String subjectName;
            public String subjectId;
            public String pressName;
            public String editionId;
            public String editionName;
            /**
             * id : 9
             * bookId : full0001
             * grade : 1
             * semester : 4
             * createTime : 1480652119000
             */

            public List<GradeRelationBean> gradeRelation;
            /**
             * grade and type do not appear in the sample. They are set through the two-argument
             * constructor, so new BooksBean(2, type) gives grade 2; otherwise they stay 0 and
             * null.
             */
            public int grade;
            public String type;

            /**
             * Needed because declaring the two-argument constructor removes Java's implicit
             * no-argument one; without it new BooksBean() would not compile.
             */
            public BooksBean() {
            }

            public BooksBean(int grade, String type) {
                this.grade = grade;
                this.type = type;
            }

            public static class GradeRelationBean {
                public int id;
                /**
                 * May differ from the enclosing book's bookId. In the sample, the ninth book's
                 * relation names another id, so match on the parent book rather than on this
                 * field.
                 */
                public String bookId;
                public int grade;
                /**
                 * gradeRelation is a list, so one book may map to more than one grade or semester.
                 */
                public int semester;
                public long createTime;
            }
        }

    }
}
