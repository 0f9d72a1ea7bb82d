/*
 * Response type extending RE_Result; its nested Wrapper carries the ClassPerformanceDTO entries in
 * dataList.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.ClassPerformanceDTO;

public class RE_ClassRoomPerformance extends RE_Result {

    public Wrapper wrapper;

    public class Wrapper {
        public ArrayList<ClassPerformanceDTO> dataList;
    }
}
