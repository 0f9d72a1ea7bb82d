/*
 * Wraps a SpaceResourceDetail for display, turning its raw fields into labels, a formatted time
 * and an icon id, and keeps a local expand flag that is not part of the detail. Most getters
 * return an empty string, a zero-byte label or false when no detail is wrapped. Setters and the
 * sticky toggle write straight into the wrapped detail, so any other holder of the same detail
 * object sees the change.
 */
package net.fenrezo.space.model;

import android.text.TextUtils;

import java.io.Serializable;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;

public class SpaceResourceModel implements Serializable {

    /**
     * The wrapped detail; it may be null, which most accessors check before reading it.
     */
    private SpaceResourceDetail mSpaceResourceDetail;
    private boolean isExpand;  //资源夹是否展开

    public SpaceResourceModel(SpaceResourceDetail spaceResourceDetail) {
        mSpaceResourceDetail = spaceResourceDetail;
    }

    //修改展开状态
    public boolean changeExpand() {
        // Flips the local flag and returns the new value, so a caller can toggle and redraw in one
        // call.
        isExpand = !isExpand;
        return isExpand;
    }

    //修改置顶状态
    public void changeStickyTop() {
        // Any status that CommonUtil.isZero accepts becomes 1 and every other value becomes 0, so
        // repeated calls alternate between the two.
        if (CommonUtil.isZero(mSpaceResourceDetail.getStickyStatus())) {
            mSpaceResourceDetail.setStickyStatus(1);
        } else {
            mSpaceResourceDetail.setStickyStatus(0);
        }
    }

    //年级id
    public String getGradeId() {
        if (mSpaceResourceDetail == null) {
            return "";
        }
        return mSpaceResourceDetail.getGradeId();
    }

    //获取显示图标
    public int getIcon() {
        //没有数据 直接返回默认解析不了
        if (mSpaceResourceDetail == null) {
            // Without a detail, the icon for file type "1" is used as the fallback.
            return XLFileIcon.getMediumIcons("1");
        }
        // The file type is derived from the URL by XLFileExtension and then mapped to a
        // medium-size icon id.
        return XLFileIcon.getMediumIcons(XLFileExtension.getFileType(mSpaceResourceDetail.getUrl()));
    }

    //资源ID
    public String getId() {
        if (mSpaceResourceDetail == null) {
            return "";
        }
        return mSpaceResourceDetail.getId();
    }

    public String getName() {
        if (mSpaceResourceDetail == null) {
            return "";
        }
        return mSpaceResourceDetail.getFileName();
    }


    //获取资源大小
    public String getResourceLength() {
        if (mSpaceResourceDetail == null) {
            return "0B";
        }

        long size = mSpaceResourceDetail.getFileSize();

        // A size of zero is shown as 未知 rather than 0B, so only a missing detail yields 0B.
        if (size == 0) {
            return "未知";
        }

        //小于1KB
        if (size < 1024) {
            return size + "B";
        }

        // Each step divides by 1024 and stops at the first unit under 1024; e.g. 3145728 bytes
        // gives 3072 KB, which is not under 1024, then 3 MB, which ConvertUtil.toFloatWithPoint
        // formats.
        float sizeKB = size / 1024f;
        //小于1MB
        if (sizeKB < 1024) {
            return ConvertUtil.toFloatWithPoint(sizeKB) + "KB";
        }

        float sizeMB = sizeKB / 1024f;
        if (sizeMB < 1024) {
            return ConvertUtil.toFloatWithPoint(sizeMB) + "MB";
        }

        //到GB啦
        float sizeGB = sizeMB / 1024f;
        // Anything of 1024 MB or more is shown in GB; there is no larger unit.
        return ConvertUtil.toFloatWithPoint(sizeGB) + "GB";
    }


    public SpaceResourceDetail getSpaceResourceDetail() {
        return mSpaceResourceDetail;
    }

    //科目id
    public String getSubjectId() {
        if (mSpaceResourceDetail == null) {
            return "";
        }
        return mSpaceResourceDetail.getSubjectId();
    }

    //得到资源更新时间
    public String getUpdateTime() {
        if (mSpaceResourceDetail == null) {
            return "";
        }
        // The stored long is formatted as year-month-day hour:minute by DateTimeUtil.
        return DateTimeUtil.longToDateStr(mSpaceResourceDetail.getUpdateTime(), "yyyy-MM-dd HH:mm");
    }

    //得到资源完整名称
    public String getWholeName() {
        if (mSpaceResourceDetail == null) {
            return "";
        }

        String suffix = mSpaceResourceDetail.getFileSuffix();
        // Joins the base name and the suffix with a dot, e.g. name report and suffix pdf give
        // report.pdf.
        return getName() + "." + suffix;
    }

    //是否展开
    public boolean isExpand() {
        return isExpand;
    }

    //置顶？
    public boolean isSticky() {
        if (mSpaceResourceDetail == null) {
            return false;
        }
        return !CommonUtil.isZero(mSpaceResourceDetail.getStickyStatus());
    }

    //是否为视频类型
    public boolean isVideo() {
        // A resource counts as video when XLFileExtension reports file type "4" for its URL.
        return TextUtils.equals(XLFileExtension.getFileType(mSpaceResourceDetail.getUrl()), "4");
    }

    //修改年级id
    public void setGradeId(String gradeId) {
        if (mSpaceResourceDetail == null) {
            return;
        }
        mSpaceResourceDetail.setGradeId(gradeId);
    }

    //修改科目id
    public void setSubjectId(String subjectId) {
        if (mSpaceResourceDetail == null) {
            return;
        }
        mSpaceResourceDetail.setSubjectId(subjectId);
    }

}
