/*
 * Holds one app's details in public fields, strings plus a list of M_TinyImage banners; the fixed
 * serialVersionUID keeps serialized copies readable after compatible changes.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.magicwork.model.M_TinyImage;

import java.io.Serializable;
import java.util.List;

public class M_MagicStoreAppDetailInfo implements Serializable {
    private static final long serialVersionUID = -3105055532360152234L;
    public String appId;
    public String appName;
    public String makeName;
    public String price;
    public String priceType;
    public String appDesc;
    public List<M_TinyImage> bannerImages;
}
