/*
 * Key and value pair whose toString returns value, so it displays as that text.
 */
package net.fenrezo.app.schoolmanage.model;

public class SelectOptionModel {
    public String key;
    public String value;

    @Override
    public String toString() {
        return value;
    }
}
