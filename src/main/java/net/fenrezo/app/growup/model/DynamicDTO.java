/*
 * Gathers a post's fields before publishing, as getter and setter pairs with no checks, so any
 * field is null until it is set. Being Serializable, it can be put into an Intent or Bundle.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;
import java.util.List;

/**
 * A growth post to publish: text, action, mood, location and the uploaded resources, for the
 * children in childStringId (comma separated).
 */
public class DynamicDTO implements Serializable {

    private String action;
    private String mood;
    private String location;
    private String content;
    /**
     * setResources keeps the caller's list itself, so later changes to it show here.
     */
    private List<ResourceDTO> resources;
    private String childStringId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ResourceDTO> getResources() {
        return resources;
    }

    public void setResources(List<ResourceDTO> resources) {
        this.resources = resources;
    }

    public String getChildStringId() {
        return childStringId;
    }

    public void setChildStringId(String childStringId) {
        this.childStringId = childStringId;
    }
}
