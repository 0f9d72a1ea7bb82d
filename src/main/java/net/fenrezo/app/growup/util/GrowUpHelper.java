/*
 * Reports whether the current local hour is from 8 up to 19 inclusive, so 19:59 counts as day and
 * 20:00 does not.
 */
package net.fenrezo.app.growup.util;

import java.util.Date;

public class GrowUpHelper {

    public static boolean isDay() {
        int time = new Date().getHours();
        return time >= 8 && time < 20;
    }

}
