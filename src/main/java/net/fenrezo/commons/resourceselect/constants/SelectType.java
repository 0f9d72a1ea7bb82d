/*
 * Resource kinds a selection can cover; enums are already serializable.
 */
package net.fenrezo.commons.resourceselect.constants;

import java.io.Serializable;

public enum SelectType implements Serializable{

    IMAGE,
    VIDEO,
    THIRD_PARTY,
    //图片+视频
    IMAGE_AND_VIDEO,
    ALL;
}
