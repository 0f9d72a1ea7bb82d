/*
 * Immutable event carrying a space id and two app banner strings, all set once in the constructor
 * and read through public final fields.
 */
package net.fenrezo.space.events;

public class BannerChangeEvent {
    public final String spaceId;
    public final String appBanner1;
    public final String appBanner2;

    public BannerChangeEvent(String spaceId, String appBanner1, String appBanner2) {
        this.spaceId = spaceId;
        this.appBanner1 = appBanner1;
        this.appBanner2 = appBanner2;
    }
}
