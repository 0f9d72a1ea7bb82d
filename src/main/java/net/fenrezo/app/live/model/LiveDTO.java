/*
 * Holds one video entry's stream address, cover image address and time slot text.
 */
package net.fenrezo.app.live.model;

public class LiveDTO {
    public String hlsUrl;
    public String imgUrl;
    public String timeSlot;
}
