/*
 * Groups ReThinkDTO items under either a title or an image resource, together with an int type;
 * showDivide starts false.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

public class ReThinkListModel {
    public int type;
    public String title;
    public List<ReThinkDTO> item;
    public int imageRes;
    public boolean showDivide = false;

    public ReThinkListModel(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public ReThinkListModel() {
    }

    /**
     * Sets imageRes instead of title, which leaves title null and item unset.
     */
    public ReThinkListModel(int imageRes, int type) {
        this.imageRes = imageRes;
        this.type = type;
    }
}
