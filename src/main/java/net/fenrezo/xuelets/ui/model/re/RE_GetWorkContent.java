/*
 * Carries a voice work's content: tapeFile holds the recorded resource as an M_TinyResource and
 * workContent its text. Both stay null until their setters assign them.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TinyResource;

/**
 * 获取语音内容
 */
public class RE_GetWorkContent extends RE_Result {
    private M_TinyResource tapeFile;
    private String workContent;

    public M_TinyResource getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(M_TinyResource tapeFile) {
        this.tapeFile = tapeFile;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }
}
