/*
 * Result type listing ReceiveRecordDTO rows. Wrapper is non-static, so constructing it needs an
 * outer instance.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ReceiveRecord extends RE_Result {
    public Wrapper wrapper;

    public class Wrapper{
        public ArrayList<ReceiveRecordDTO> rows;
    }
}
