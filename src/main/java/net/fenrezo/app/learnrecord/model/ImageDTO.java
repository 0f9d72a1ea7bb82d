/*
 * Pet image data: an id, two icons and a sex code kept as an int.
 */
package net.fenrezo.app.learnrecord.model;

public class ImageDTO {

    /**
     * imageId : C007
     * sex : 1
     */

    public String icon;
    public String imageId;
    //宠物剪影
    public String icon2;
    public int sex;

}
