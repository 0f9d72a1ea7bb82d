/*
 * Serializable holder for three strings, an id, a name and a URL; each has its own getter and
 * setter, with no checks or derived values.
 */
package net.fenrezo.android.ui.question;

import java.io.Serializable;

public class M_QuestSkill implements Serializable {

    private String kId;
    private String kName;
    private String kUrl;

    public String getkId() {
        return kId;
    }

    public String getkName() {
        return kName;
    }

    public String getkUrl() {
        return kUrl;
    }

    public void setkId(String kId) {
        this.kId = kId;
    }

    public void setkName(String kName) {
        this.kName = kName;
    }

    public void setkUrl(String kUrl) {
        this.kUrl = kUrl;
    }
}
