/*
 * Holds one knowledge point as four strings, a description, id, name and URL, each null until its
 * setter runs; the accessors only read and write the fields, and being Serializable lets the
 * object travel inside a Bundle or an Intent extra.
 */
package net.fenrezo.android.ui.question;

import java.io.Serializable;

public class M_KnowledgePoint implements Serializable{

    private String tDescription;
    private String tId;
    private String tName;
    private String tUrl;

    public String gettDescription() {
        return tDescription;
    }

    public void settDescription(String tDescription) {
        this.tDescription = tDescription;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String gettUrl() {
        return tUrl;
    }

    public void settUrl(String tUrl) {
        this.tUrl = tUrl;
    }
}
