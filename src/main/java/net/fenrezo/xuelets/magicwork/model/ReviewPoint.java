/*
 * Public mutable fields with no accessors; both flags start false.
 */
package net.fenrezo.xuelets.magicwork.model;

public class ReviewPoint {
    public String learnedPoint;
    public String heat;
    public boolean isNowTerm;
    public boolean isPlay;

}
