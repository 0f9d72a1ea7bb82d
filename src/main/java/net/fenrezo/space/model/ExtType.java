/*
 * Plain holder pairing an extension type value with its display name.
 */
package net.fenrezo.space.model;

public class ExtType {
    private String extType;
    private String extTypeName;

    public String getExtType() {
        return extType;
    }

    public String getExtTypeName() {
        return extTypeName;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public void setExtTypeName(String extTypeName) {
        this.extTypeName = extTypeName;
    }
}
