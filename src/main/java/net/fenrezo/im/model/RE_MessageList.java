/*
 * Holds one page of message list rows; WrapperBean adds the rows to whatever fields it inherits
 * from PageBaseDTO.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MessageList extends RE_Result {

    public WrapperBean wrapper;
 
    public static class WrapperBean extends PageBaseDTO {

        public List<MessageListDTO> rows;
       
    }
}
