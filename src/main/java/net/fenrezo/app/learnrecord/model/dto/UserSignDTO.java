/*
 * One day of sign-in data: claimed and today values, a reward count and icon, multiplier values
 * and content lines.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

public class UserSignDTO {

    public boolean isGet;
    public int rewardNumber;
    public boolean isToday;
    public String day;
    public String vipMul;
    public int mul;
    public String rewardIcon;
    public List<String> content;
}
