/*
 * Summary row for one lesson in a unit. It holds the lesson name and id, the practice counts and
 * the total score as text, plus two lists of per-class score beans. isLimited turns the int
 * isLimit into a boolean. The isUnitBack flag and the public flag field are set by callers and
 * never derived here.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;

import java.util.List;

public class M_AppCenterUnitLessonInfo {
    /**
     * isLimit : 1
     * islastPlay : 1
     * lastTime : 51分钟
     * lessonId : 2
     * lessonName : 天地人
     * pracStudentNum : 0
     * syncClassScoreDtos : []
     * totalNum : 3
     * totalScore : 300
     * utName : 乘法
     */

    private int isLimit;
    /**
     * Text, unlike isLimit, so a value of "1" must be compared as a string.
     */
    private String islastPlay;
    private String lastTime;
    private String lessonId;
    private String lessonName;
    private String pracStudentNum;
    private String totalNum;
    private String totalScore;
    private String utName;
    /**
     * Same element type as magic2WorkRateList; the two lists are stored and returned
     * independently.
     */
    private List<M_SyncClassScoreDtosBean> syncClassScoreDtos;
    private List<M_SyncClassScoreDtosBean> magic2WorkRateList;
    /**
     * Read through isUnitBack() and written through setUnitBack(), so the property name seen by
     * bean tools is unitBack.
     */
    private boolean isUnitBack;//添加标志(是否是单元回放)
    /**
     * Public with no accessor; it defaults to 0 until a caller assigns it.
     */
    public int flag;

    /**
     * Returns the raw code; use isLimited for the true or false check.
     */
    public int getIsLimit() {
        return isLimit;
    }

    public String getIslastPlay() {
        return islastPlay;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getPracStudentNum() {
        return pracStudentNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getUtName() {
        return utName;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public void setIslastPlay(String islastPlay) {
        this.islastPlay = islastPlay;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setPracStudentNum(String pracStudentNum) {
        this.pracStudentNum = pracStudentNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setUtName(String utName) {
        this.utName = utName;
    }

    public List<M_SyncClassScoreDtosBean> getSyncClassScoreDtos() {
        return syncClassScoreDtos;
    }

    /**
     * Keeps the caller's list reference, so later changes made through that reference show up
     * here.
     */
    public void setSyncClassScoreDtos(List<M_SyncClassScoreDtosBean> syncClassScoreDtosBeen) {
        this.syncClassScoreDtos = syncClassScoreDtosBeen;
    }

    public List<M_SyncClassScoreDtosBean> getMagic2WorkRateList() {
        return magic2WorkRateList;
    }

    public void setMagic2WorkRateList(List<M_SyncClassScoreDtosBean> magic2WorkRateList) {
        this.magic2WorkRateList = magic2WorkRateList;
    }

    public boolean isUnitBack() {
        return isUnitBack;
    }

    public void setUnitBack(boolean unitBack) {
        isUnitBack = unitBack;
    }

    /**
     * True only when isLimit is exactly 1: a value of 1 gives true, while 0, 2 and the unset
     * default 0 all give false.
     */
    public boolean isLimited() {
        return 1 == isLimit;
    }
}
