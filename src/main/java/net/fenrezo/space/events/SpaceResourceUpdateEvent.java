package net.fenrezo.space.events;

/**
 * A resource of a space was moved, put on top or removed (type MOVE, TOP or REMOVE), or renamed (no type).
 */
public class SpaceResourceUpdateEvent {

    private String type;
    private String id;

    public SpaceResourceUpdateEvent() {
    }

    public SpaceResourceUpdateEvent(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
