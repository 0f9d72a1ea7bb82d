/*
 * Holds a ClassSummaryDTO behind a private field with a getter and setter, unlike the public
 * wrapper fields used elsewhere in this package.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReClassSummary extends RE_Result {

    private ClassSummaryDTO wrapper;

    public ClassSummaryDTO getWrapper() {
        return wrapper;
    }

    public void setWrapper(ClassSummaryDTO wrapper) {
        this.wrapper = wrapper;
    }

}
