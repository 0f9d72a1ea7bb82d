/*
 * A plain holder for a cached image's URL, its cache end time and a tick count, exposed through
 * getters and setters with no other logic.
 */
package net.fenrezo.greendao.entity;

public class ImageCacheEntity {
    private String imageUrl;
    private long cacheEndTime;
    private int tickCount;

    public ImageCacheEntity(String imageUrl, long cacheEndTime, int tickCount) {
        this.imageUrl = imageUrl;
        this.cacheEndTime = cacheEndTime;
        this.tickCount = tickCount;
    }

    public long getCacheEndTime() {
        return cacheEndTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setCacheEndTime(long cacheEndTime) {
        this.cacheEndTime = cacheEndTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }

    /**
     * The no-argument constructor leaves imageUrl null and both numeric fields at zero until the
     * setters are called.
     */
    public ImageCacheEntity() {
    }
}
