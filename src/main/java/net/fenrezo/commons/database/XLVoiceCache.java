package net.fenrezo.commons.database;

/**
 * A downloaded voice file: the MD5 of its URL, its local path and when it was last used (seconds).
 */
public class XLVoiceCache {
    private String voiceMd5;
    private String voicePath;
    private long currentTime;

    public String getVoiceMd5() {
        return voiceMd5;
    }

    public void setVoiceMd5(String voiceMd5) {
        this.voiceMd5 = voiceMd5;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
