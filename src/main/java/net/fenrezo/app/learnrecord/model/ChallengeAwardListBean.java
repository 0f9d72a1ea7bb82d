/*
 * Holds one challenge reward as the server sends it, and converts it to a UserSignDTO for display.
 * Only contents, icon and number carry over; propId, title, status and sort are dropped.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;

public class ChallengeAwardListBean {

    /**
     * propId : 211
     * number : 100
     * content : ["成功预习3/3次"]
     * title : 学力币
     * status : 1
     * sort : 1
     */

    public String propId;
    public int number;
    public String icon;
    public String title;
    public int status;
    public int sort;
    public List<String> contents;

    /**
     * Builds a fresh UserSignDTO on every call and always sets isToday to true. The contents list
     * is assigned by reference, not copied.
     */
    public UserSignDTO toUserSignDTO() {
        UserSignDTO userSignDTO = new UserSignDTO();
        userSignDTO.content = contents;
        userSignDTO.rewardIcon = icon;
        userSignDTO.rewardNumber = number;
        userSignDTO.isToday = true;
        return userSignDTO;
    }
}
