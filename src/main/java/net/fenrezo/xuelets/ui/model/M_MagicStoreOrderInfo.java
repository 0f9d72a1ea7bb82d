/*
 * Holds one order record as five public strings, each null until assigned.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class M_MagicStoreOrderInfo implements Serializable {
    public String userIcon;
    public String appName;
    public String realName;
    public String price;
    public String orderTime;
}
