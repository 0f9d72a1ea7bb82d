/*
 * Holds one menu card: its style (modelType with icon colour and image resources), title,
 * description and route URL, optional string parameters and an optional red-dot key. The three
 * constructors chain downward, and each passes null for what it leaves out. As a result, params
 * and redPointKey may be null, and code that reads them should expect that.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import java.util.HashMap;

public class TransferMenuDTO {

    public static final int MODEL_TYPE_CARD_WHITE = 0;
    public static final int MODEL_TYPE_CARD_TRANSPARENT = 1;

    /**
     * Defaults to the white card style, but every constructor overwrites it with its modelType
     * argument.
     */
    public int modelType = MODEL_TYPE_CARD_WHITE;
    public int iconBgColor;
    public int iconImgRes;
    public int unReadNum;//future use
    public String title;
    public String describe;
    public String routeUrl;
    public HashMap<String, String> params;
    public String redPointKey;//红点，值是是否，取决与其他app传递的值true、false

    public TransferMenuDTO(
            int modelType,
            int iconBgColor,
            int iconImgRes,
            String title,
            String describe,
            String routeUrl) {
        this(modelType, iconBgColor, iconImgRes, title, describe, routeUrl, null);
    }

    public TransferMenuDTO(
            int modelType,
            int iconBgColor,
            int iconImgRes,
            String title,
            String describe,
            String routeUrl,
            HashMap<String, String> params) {
        this(modelType, iconBgColor, iconImgRes, title, describe, routeUrl, params, null);
    }

    /**
     * This is the only constructor that assigns fields; the shorter two delegate here.
     */
    public TransferMenuDTO(
            int modelType,
            int iconBgColor,
            int iconImgRes,
            String title,
            String describe,
            String routeUrl,
            HashMap<String, String> params,
            String redPointKey) {
        this.modelType = modelType;
        this.iconBgColor = iconBgColor;
        this.iconImgRes = iconImgRes;
        this.title = title;
        this.describe = describe;
        this.routeUrl = routeUrl;
        this.params = params;
        this.redPointKey = redPointKey;
    }

}
