/*
 * Describes one editable detail item: title, content, input kind, validation flags, length limit
 * and the request code that tags the result.
 */
package net.fenrezo.im.model;

import java.io.Serializable;

public class UserDetailEditOptionModel implements Serializable {
    public String itemTitle;//名称 
    public String itemContent;//内容
    public boolean showPhoto = false;//是否显示头像
    public String itemImgUrl;//头像url
    public int itemInputType = 1;  //输入框类型 1 普通文本 2 日期选择器 3地区选择器 默认1
    public boolean isRequired = false;//是否必填,若修改的时候 若有内容原则上都是必填 添加则需要手动控制
    public boolean isRequireNumberCharacter = false;//是否必须是数字和字符
    public int itemMaxEdtLength; //最大长度
    public int requestCode;//传值的标示
    public Integer type;//0用户修改 1手机 2邮箱

    /**
     * Keeps the defaults: input type 1, every flag false, max length and request code 0, and type
     * null.
     */
    public UserDetailEditOptionModel() {
        super();
    }

    /**
     * Sets only title and content; the length limit and request code stay 0.
     */
    public UserDetailEditOptionModel(String itemTitle, String itemContent) {
        this.itemTitle = itemTitle;
        this.itemContent = itemContent;
    }

    public UserDetailEditOptionModel(String itemTitle, String itemContent, int itemMaxEdtLength, int requestCode) {
        this.itemTitle = itemTitle;
        this.itemContent = itemContent;
        this.itemMaxEdtLength = itemMaxEdtLength;
        this.requestCode = requestCode;
    }

    /**
     * Only this constructor sets type; the others leave the boxed Integer null rather than 0.
     */
    public UserDetailEditOptionModel(String itemTitle, String itemContent, int itemMaxEdtLength, int requestCode, Integer type) {
        this.itemTitle = itemTitle;
        this.itemContent = itemContent;
        this.itemMaxEdtLength = itemMaxEdtLength;
        this.requestCode = requestCode;
        this.type = type;
    }
}
