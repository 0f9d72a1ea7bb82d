/*
 * Wraps a list of Subject entries, each a code and name pair, on top of RE_Result.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReSelectSubject extends RE_Result {
    private List<Subject> wrapper;

    public List<Subject> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Subject> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Subject is a non-static inner class, so creating one outside ReSelectSubject needs an
     * enclosing ReSelectSubject instance.
     */
    public class Subject {
        private String summaryCode;
        private String summaryName;

        public String getSummaryCode() {
            return summaryCode;
        }

        public String getSummaryName() {
            return summaryName;
        }

        public void setSummaryCode(String summaryCode) {
            this.summaryCode = summaryCode;
        }

        public void setSummaryName(String summaryName) {
            this.summaryName = summaryName;
        }
    }
}
