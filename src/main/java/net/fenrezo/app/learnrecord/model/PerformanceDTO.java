package net.fenrezo.app.learnrecord.model;

/**
 * One performance mark of a lesson: its name, its kind (praise or criticism) and its value.
 */
public class PerformanceDTO {
    private String name;
    private int type;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
