package net.fenrezo.xuelets.homework.model;

/**
 * One of the server's default comments that a student can pick when receiving homework.
 */
public class Commit {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
