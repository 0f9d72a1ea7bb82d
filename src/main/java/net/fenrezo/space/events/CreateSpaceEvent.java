package net.fenrezo.space.events;

/**
 * A space was created or renamed; the lists of spaces reload.
 */
public class CreateSpaceEvent {

    private String spaceId;
    private String spaceName;

    public CreateSpaceEvent() {
    }

    public CreateSpaceEvent(String spaceId, String spaceName) {
        this.spaceId = spaceId;
        this.spaceName = spaceName;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }
}
