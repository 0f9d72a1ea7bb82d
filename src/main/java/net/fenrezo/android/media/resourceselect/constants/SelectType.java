package net.fenrezo.android.media.resourceselect.constants;

import java.io.Serializable;

/*
* ResourceSelect使用选择类型
*/
public enum SelectType implements Serializable {
    //只选择图片
    IMAGE,
    //只选择视频
    VIDEO,
    //只选择第三方资源，如网站超链接、外部App
    THIRDPARTY,
    //选择图片与视频
    IMAGE_AND_VIDEO,
    //选择图片、视频和第三方资源
    IMAGE_VIDEO_THIRDPART,
    //爱课堂选择选择图片、视频和第三方资源
    AICLASS_IMAGE_VIDEO_THIRDPART
}
