package net.fenrezo.app.growup.model;

/**
 * One row of the location list: a place name and its address (empty for the city rows).
 */
public class LocationDetail {

    private String name;
    private String address;

    public LocationDetail(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
