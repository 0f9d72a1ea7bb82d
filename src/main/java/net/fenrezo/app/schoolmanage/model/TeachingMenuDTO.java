/*
 * A serializable entry with public name and url fields and no accessors.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class TeachingMenuDTO implements Serializable {
    public String name;
    public String url;
}
