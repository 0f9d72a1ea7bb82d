/*
 * Pairs stored bytes with an expiration, where NO_EXPIRATION (0) means none. The fixed
 * serialVersionUID keeps serialized forms readable across builds.
 */
package net.fenrezo.android.core.data.storage;

import java.io.Serializable;

public class XLDataStorageEntity implements Serializable {

    static final int NO_EXPIRATION = 0;

    static final long serialVersionUID = -1824443556106256798L;

    public byte[] bytes;
    public long expiration;

    XLDataStorageEntity(byte[] bytes, long expiration) {
        this.bytes = bytes;
        this.expiration = expiration;
    }
}
