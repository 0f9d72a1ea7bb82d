package net.fenrezo.space.events;

/**
 * The icon of a space changed to url.
 */
public class ChangeSpacePhotoEvent {

    private String url;
    private String spaceId;

    public ChangeSpacePhotoEvent(String url, String spaceId) {
        this.url = url;
        this.spaceId = spaceId;
    }

    public String getUrl() {
        return url;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
