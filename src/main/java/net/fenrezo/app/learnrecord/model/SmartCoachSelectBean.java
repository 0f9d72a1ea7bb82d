/*
 * Holds one selectable option: its text, image ids for the selected and unselected states, and two
 * color values, all set together by the constructor.
 */
package net.fenrezo.app.learnrecord.model;

public class SmartCoachSelectBean {
    public String content;
    public int selectImage;
    public int unSelectImage;
    public int centerColor;
    public int strokeColor;

    public SmartCoachSelectBean(String content, int selectImage, int unSelectImage, int centerColor, int strokeColor) {
        this.content = content;
        this.selectImage = selectImage;
        this.unSelectImage = unSelectImage;
        this.centerColor = centerColor;
        this.strokeColor = strokeColor;
    }
}
