/*
 * Holds one app entry as public strings, with string constants for known priceType and isOrder
 * values.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class M_MagicStoreAppInfo implements Serializable {
    private static final long serialVersionUID = 8340782395916976953L;
    /**
     * These are String constants, so compare them with equals; == tests identity and fails for
     * equal text built at run time.
     */
    public static final String PRICE_TYPE_LIFE = "1";
    public static final String PRICE_TYPE_YEAR = "2";
    public static final String ISORDER_NO = "0";
    public static final String ISORDER_YES = "1";
    public static final String ISORDER_TRAIL="2";
    public String appId;
    public String appName;
    public String price;
    public String priceType;
    public String makeName;
    public String isOrder;
    public String productionName;
    public String editionName;
    public String expirationTime;
    public String appType;
    public String appIcon;
}
