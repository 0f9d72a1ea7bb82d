/*
 * Holds a share link, its text and an image URL, with no logic.
 */
package net.fenrezo.app.learnrecord.model;

public class ShareDTO {
    public String url;
    public String content;
    public String imgUrl;


}
