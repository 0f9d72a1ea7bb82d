/*
 * Holds one student's statistics for a tab of smart work: status, counts, times, the best result
 * and its message, student identity and praise state. All fields are private and are reached only
 * through plain getters and setters. The two-argument constructor fills only the tab text and the
 * status, and the setters fill everything else one field at a time.
 */
package net.fenrezo.xuelets.homework.model;

public class SmartWorkStatisticsDTO {
    /**
     * 任务名称
     */
    private String tabText;
    /**
     * 状态
     */
    private int status;
    /**
     * 答题数量
     */
    private int totalNum;
    /**
     * 总耗时
     */
    private int totalTime;
    /**
     * 总次数
     */
    private int times;
    /**
     * 最高分
     */
    private int bestScore;
    /**
     * 最佳用时
     */
    private int bestTime;
    /**
     * 超过该分数的比例
     */
    private int bestRate;
    /**
     * 最佳成绩后的激励语
     */
    private String bestScoreContext;
    /**
     * 最佳成绩的题目id
     */
    private String bestChallengeId;
    /**
     * 班级描述
     */
    private String className;
    /**
     * 学生id
     */
    private String studentId;
    /**
     * 学生姓名
     */
    private String studentName;
    /**
     * 学生图标
     */
    private String studentIcon;
    /**
     * 点赞数目
     */
    private int  praiseNum;
    /**
     * 点赞状态
     */
    private String praiseStatus;

    /**
     * Leaves every int at 0 and every String null, so a fresh instance reads as zero counts and no
     * identity until the setters run.
     */
    public SmartWorkStatisticsDTO() {

    }

    public String getBestChallengeId() {
        return bestChallengeId;
    }

    /**
     * bestRate is an int, so it can only hold a whole-number rate; a value such as 0.5 cannot be
     * stored here.
     */
    public int getBestRate() {
        return bestRate;
    }

    public int getBestScore() {
        return bestScore;
    }

    public String getBestScoreContext() {
        return bestScoreContext;
    }

    public int getBestTime() {
        return bestTime;
    }

    public String getClassName() {
        return className;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * praiseStatus is a String while praiseNum is an int, so compare the status as text rather
     * than as a flag.
     */
    public String getPraiseStatus() {
        return praiseStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTabText() {
        return tabText;
    }

    public int getTimes() {
        return times;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setBestChallengeId(String bestChallengeId) {
        this.bestChallengeId = bestChallengeId;
    }

    public void setBestRate(int bestRate) {
        this.bestRate = bestRate;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setBestScoreContext(String bestScoreContext) {
        this.bestScoreContext = bestScoreContext;
    }

    public void setBestTime(int bestTime) {
        this.bestTime = bestTime;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Sets only the tab text and status; every other field keeps its default of 0 or null until a
     * setter fills it in.
     */
    public SmartWorkStatisticsDTO(String tabText, int status) {
        this.tabText = tabText;
        this.status = status;
    }
}
