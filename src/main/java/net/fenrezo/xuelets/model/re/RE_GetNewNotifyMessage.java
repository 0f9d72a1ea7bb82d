/*
 * Response holder pairing a string flag with an M_Message; the two fields are set independently,
 * so nothing ties the flag's value to whether newMessage is null.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Message;

public class RE_GetNewNotifyMessage extends RE_Result {
    /**
     * Kept as a String rather than a boolean, so callers compare text; this class does not fix
     * which values it may hold.
     */
    private String haveNewMessage;
    private M_Message newMessage;

    public String getHaveNewMessage() {
        return haveNewMessage;
    }

    public M_Message getNewMessage() {
        return newMessage;
    }

    public void setHaveNewMessage(String haveNewMessage) {
        this.haveNewMessage = haveNewMessage;
    }

    public void setNewMessage(M_Message newMessage) {
        this.newMessage = newMessage;
    }
}
