package net.fenrezo.android.ui.question.solution;

import java.io.Serializable;

/**
 * A question's solution: its text and the url of its file (video or picture).
 */
public class SolutionBean implements Serializable {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
