/*
 * Carries the identifiers that point at one message: function id and type, inbox id, message type
 * and school id, all plain strings.
 */
package net.fenrezo.xuelets.ui.model;

public class M_MessageId {
    private String functionId;
    private String inboxId;
    private String messageType;
    private String functionType;

    /**
     * Set independently of the other ids; nothing here requires it, so it may be null when the
     * rest are present.
     */
    private String schoolId;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }
}
