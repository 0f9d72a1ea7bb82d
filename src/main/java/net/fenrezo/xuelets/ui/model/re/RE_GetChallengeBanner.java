/*
 * Challenge home data: attempt counts, a video URL, an area name and banner and grade lists. Int
 * counts read 0 and strings and lists null when never set.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_BannerList;
import net.fenrezo.xuelets.ui.model.M_GradeList;

public class RE_GetChallengeBanner extends RE_Result {
    private int challengeTimes;
    private int totalTimes;
    private String videoUrl;
    private String areaName;
    /**
     * The m prefix on the list fields does not appear in the accessors, so bean-based tools see
     * bannerList and gradeList while field-based mapping sees mBannerList and mGradeList.
     */
    private ArrayList<M_BannerList> mBannerList;
    private ArrayList<M_GradeList> mGradeList;

    public int getChallengeTimes() {
        return challengeTimes;
    }

    public void setChallengeTimes(int challengeTimes) {
        this.challengeTimes = challengeTimes;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Returns the stored list itself, so changes by the caller alter this response.
     */
    public ArrayList<M_BannerList> getBannerList() {
        return mBannerList;
    }

    public void setBannerList(ArrayList<M_BannerList> pBannerList) {
        this.mBannerList = pBannerList;
    }

    public ArrayList<M_GradeList> getGradeList() {
        return mGradeList;
    }

    public void setGradeList(ArrayList<M_GradeList> pGradeList) {
        this.mGradeList = pGradeList;
    }
}
