/*
 * Activity picture holding a key, a URL and a flag for whether it came from the device.
 */
package net.fenrezo.space.model;

public class M_ActPic {
    public String key;
    public String url;
    public boolean fromLocal;

    public M_ActPic() {

    }

    public M_ActPic(String key, String url, boolean fromLocal) {
        this.key = key;
        this.url = url;
        this.fromLocal = fromLocal;
    }
}
