/*
 * Response type that extends RE_Result and carries a string array payload in its wrapper field.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetArgument extends RE_Result {

    private String[] wrapper;

    public String[] getWrapper() {
        return wrapper;
    }

    public void setWrapper(String[] wrapper) {
        this.wrapper = wrapper;
    }
}
