/*
 * Response model that adds a use time and a list of tag entries to the fields inherited from
 * RE_Result. Each entry pairs a knowledge id and name with a float kmd value and an existResource
 * value kept as text. The class only holds data through getters and setters, with no checks or
 * defaults, so each object field stays null, and kmd stays 0, until set.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReTagList extends RE_Result {

    private String useTime;

    /**
     * The list is stored and returned by reference, so a caller sees any later change made through
     * it.
     */
    private List<Tag> wrapper;

    public String getUseTime() {
        return useTime;
    }

    public List<Tag> getWrapper() {
        return wrapper;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setWrapper(List<Tag> wrapper) {
        this.wrapper = wrapper;
    }

    public static class Tag {
        private String existResource;
        private float kmd;
        private String knowledgeId;
        private String knowledgeName;

        public String getExistResource() {
            return existResource;
        }

        public float getKmd() {
            return kmd;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setExistResource(String existResource) {
            this.existResource = existResource;
        }

        public void setKmd(float kmd) {
            this.kmd = kmd;
        }

        public void setKnowledgeId(String knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }
    }
}
