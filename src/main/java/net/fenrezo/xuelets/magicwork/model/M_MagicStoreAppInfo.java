/*
 * Public-field, Serializable summary of one store app. isOrder and priceType hold string codes
 * named by the ISORDER_ and PRICE_TYPE_ constants, so checks compare strings with equals rather
 * than numbers.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_MagicStoreAppInfo implements Serializable{
	private static final long serialVersionUID = 8340782395916976953L;

	public static final String ISORDER_NO = "0";
	public static final String ISORDER_YES = "1";
	public static final String ISORDER_TRAIL = "2";


	public static final String PRICE_TYPE_LIFE = "1";
	public static final String PRICE_TYPE_YEAR = "2";


	public String appIcon;
	public String appId;
	public String appName;
	public String appType;
	public String editionName;
	public String expirationTime;
	public String isOrder;//0未购买,1已购买,2试用
	public String makeName;
	public String price;
	public String priceType;//1，终身；2，一年
	public String productionName;

}
