/*
 * Server result whose wrapper field carries the list of Commit entries; the getter and setter hand
 * over the list itself.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class CommitList extends RE_Result {
    private ArrayList<Commit> wrapper;

    public ArrayList<Commit> getWrapper() {
        return wrapper;
    }

    public void setWrapper(ArrayList<Commit> wrapper) {
        this.wrapper = wrapper;
    }
}
