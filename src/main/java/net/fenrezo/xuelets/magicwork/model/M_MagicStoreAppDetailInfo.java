/*
 * Public-field, Serializable details of one store app: its text, maker, price fields and banner
 * images.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

public class M_MagicStoreAppDetailInfo implements Serializable {
	private static final long serialVersionUID = -3105055532360152234L;

	public String appDesc;
	public String appId;
	public String appName;
	public String makeName;
	public String price;
	public String priceType;
	public List<M_TinyImage> bannerImages;

}
