/*
 * Holds the work requirements as one M_WorkRequest, which is null until setWorkRequest assigns it.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WorkRequest;

public class RE_GetWorkRequest extends RE_Result {


    /**
     * workRequest : {"subjectName":"语文","requireWorkCount":5,"requireAudioCount":1,"requireObjectCount":2,"requirePhotoCount":0,"requireTextCount":2}
     */

    private M_WorkRequest workRequest;

    public M_WorkRequest getWorkRequest() {
        return workRequest;
    }

    public void setWorkRequest(M_WorkRequest workRequest) {
        this.workRequest = workRequest;
    }
}
