/*
 * Response whose wrapper holds an image id, two icon strings and an int sex field.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Image extends RE_Result {

    public ImageDTO wrapper;

    public static class ImageDTO {
        public String icon;
        public String icon2;
        public String imageId;
        public int sex;
    }
}
