/*
 * Serializable response whose wrapper groups an OverViewDTO, a list of ClassDTO, a list of
 * M_Question and a WorkBaseDTO.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetWorkDetail extends RE_Result implements Serializable {


    public WrapperBean wrapper;


    public static class WrapperBean implements Serializable {

        public OverViewDTO overView;
        public ArrayList<ClassDTO> classList;
        public ArrayList<M_Question> itemList;
        public WorkBaseDTO workBase;

    }

}
