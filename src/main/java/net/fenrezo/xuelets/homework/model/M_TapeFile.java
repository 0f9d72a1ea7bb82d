package net.fenrezo.xuelets.homework.model;

/**
 * The recorded voice note of a homework: its address and length in seconds, both sent as text.
 */
public class M_TapeFile {
    private String url;
    private String totalTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
