/*
 * Response type that Api's getLocateTagWords call returns, adding a list of M_TagWord entries to
 * RE_Result.
 */
package net.fenrezo.ensentol.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.ensentol.model.M_TagWord;

public class RE_GetLocateTagWords extends RE_Result{

    private List<M_TagWord> tagWords;

    public List<M_TagWord> getTagWords() {
        return tagWords;
    }

    public void setTagWords(List<M_TagWord> tagWords) {
        this.tagWords = tagWords;
    }
}
