// Stand-in for the live-class messaging SDK's document page (com.baijiayun.brtm.models.doc.BRTMDocModel).
package com.baijiayun.brtm.models.doc;

public class BRTMDocModel {
    /** "0" for whiteboard pages. */
    public String docId;
    public int index;

    public BRTMDocModel(String docId, int index) {
        this.docId = docId;
        this.index = index;
    }
}
