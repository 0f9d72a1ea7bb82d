/*
 * Holds a result whose wrapper is a list of Property items behind a plain getter and setter. The
 * list reference is stored and returned as is.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetUserPropList extends RE_Result {

    private List<Property> wrapper;

    public List<Property> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Property> wrapper) {
        this.wrapper = wrapper;
    }
}
