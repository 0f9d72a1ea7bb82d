/*
 * Data holder for one prop with plain getters and setters. isAddTime and isChangeQue derive the
 * prop's kind from the type code alone, 1 or 2.
 */
package net.fenrezo.app.learnrecord.model;

/**
 * A prop of the endless challenge: type 1 adds answer time (effectValue seconds), type 2 changes the question.
 */
public class Property {
    private String propId;
    private String icon;
    private int type;
    private int number;
    private int effectValue;

    public String getPropId() {
        return propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getEffectValue() {
        return effectValue;
    }

    public void setEffectValue(int effectValue) {
        this.effectValue = effectValue;
    }

    /**
     * Both checks compare the type only, so type 0 (the default before setType) or any other code
     * makes both return false.
     */
    public boolean isAddTime() {
        return type == 1;
    }

    public boolean isChangeQue() {
        return type == 2;
    }
}
