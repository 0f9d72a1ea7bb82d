/*
 * Describes one guidance resource: its author and school, textbook position, counters, attached
 * files, question, tags and an optional online question. It is Serializable, and the object field
 * types shown here (M_FileResource, M_Question, M_TagList and the ask-detail DTO) are Serializable
 * too.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

public class M_GuidanceResource implements Serializable {

    public String resourceId;
    public String grade;
    public String userId;
    public String schoolName;
    public String schoolId;
    public int guidanceFileType;// backListResources，1=学优；2=录音；3=解答纸；
    // （问与答返回为1，答疑解惑返回1或3，录音返回2）
    public String title;

    public String createTime;// 创建时间
    /**
     * This is a long, while createTime is a string, so the two timestamps need different handling.
     */
    public long updateTime;
    public String summary;
    public String commentState;// leadResources，0=隐藏，1=显示
    public String userName;// 用户名
    public String iconUrl;// 头像
    public String userIcon;

    public int praisesNumber;// 点赞数
    public int isPraise;
    public int commentNumber;// 评论数
    public int questionNumber;
    public int seeNumber;// 浏览数
    public int pageNumber;// 页号
    public int isCollect;
    public int collectNumber;// 收藏数

    public String guidanceClass;
    public String guidanceType;//listResources
    public String bookId;// 书本ID
    public String bookName;// 书本名称
    public String subjectId;// listResources，科目Id
    public String subjectName;// 科目
    public List<M_FileResource> files;
    public M_FileResource voiceFile;
    public M_Question question;
    public List<M_TagList> tags;// 标签列表
    public String unitId;// 册ID
    public String unitName;// 册名称
    /**
     * Compare this with BOOK_TYPE_FENREZO (1) or BOOK_TYPE_OTHER (2), declared below.
     */
    public int bookType;
    public String coachBookName;

    // 答疑解惑
    public RE_GuidanceAskDetail.GuidanceAskDetailDTO onlineQuestion;

    public int customSelectResourcePos;

    public static final int BOOK_TYPE_FENREZO = 1;
    public static final int BOOK_TYPE_OTHER = 2;//手动选择其他教材
}
