/*
 * Carries an ArrayList of M_ShareCircle behind accessors. getWrapper returns the stored list, not
 * a copy, and returns null when the list is unset.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_ShareCircle;

public class RE_ShareCircle extends RE_Result {
    /**
     * track为M_BookModel
     * platform为list<M_ShareCircle></>
     */
    private ArrayList<M_ShareCircle> wrapper;

    public ArrayList<M_ShareCircle> getWrapper() {
        return wrapper;
    }

    public void setWrapper(ArrayList<M_ShareCircle> wrapper) {
        this.wrapper = wrapper;
    }
}
