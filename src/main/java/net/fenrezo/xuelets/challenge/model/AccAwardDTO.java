/*
 * Serializable holder for one award's name, instruction text, image reference and count.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class AccAwardDTO implements Serializable {
    public String awardName;
    public String instructions;
    public String awardImage;
    public int awardCount;
}
