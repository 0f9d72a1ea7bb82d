/*
 * Class id and name pair whose toString returns the name so it can be displayed directly.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

public class M_ClassLite {
    public String classId;
    public String className;

    @Override
    public String toString() {
        return className;
    }
}
