/*
 * Wraps one image URL as list item type 3, a code no other shown item type uses.
 */
package net.fenrezo.app.schoolmanage.model.oaInfo;

public class ImagePreviewEntity extends BaseOaInfoEntity {

    public String url;

    public ImagePreviewEntity(String url) {
        this.url = url;
    }

    @Override
    public int getType() {
        return 3;
    }
}
