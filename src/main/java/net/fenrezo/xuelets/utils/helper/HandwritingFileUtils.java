/*
 * Helpers for handwriting files and lesson-plan titles. They provide two property ids and their
 * names, and a title built from class-hour numbers. They also convert between M_Resource and
 * HandFile lists; setUploadedList copies file keys from an M_Resource list onto HandFile items by
 * position.
 */
package net.fenrezo.xuelets.utils.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.ui.model.HandFile;

public class HandwritingFileUtils {
    private static List<Integer> propertyIdList;

    /**
     * Ids other than 1 and 2 give an empty name.
     */
    public static String getPropertyNameById(int id) {
        String result;
        switch (id) {
            case 1:
                result = "教学设计";
                break;
            case 2:
                result = "教学反思";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * 获取属性id列表
     */
    public static List<Integer> getPropertyIdList() {
        // The list is built on the first call, and the same instance is returned every time after
        // that, so a change made by one caller is seen by the rest.
        if (propertyIdList == null) {
            propertyIdList = new ArrayList<>();
            propertyIdList.add(1);
            propertyIdList.add(2);
        }
        return propertyIdList;
    }

    /**
     * 获取课时列表标题
     * 把最小的三个课次拼接起来
     */
    public static String getClassHourTitle(List<Integer> classHourList, String zhiBanNo) {

        if (CommonUtil.isEmpty(classHourList)) {
            return "教案";
        }
        // 小到大排
        Collections.sort(classHourList);
        StringBuilder sb = new StringBuilder();
        sb.append("第");
        // 只显示最小的三个，多于三个加"..."
        int maxShowCount = 2;
        for (int i = 0; i < classHourList.size(); i++) {
            if (i >= maxShowCount + 1) {
                sb.append("...");
                break;
            }
            sb.append(classHourList.get(i));
            if (i != Math.min(classHourList.size() - 1, maxShowCount)) {
                sb.append("、");
            }
        }
        sb.append(zhiBanNo);
        return sb.toString();
    }

    public static List<HandFile> toHandwritingFileList(List<M_Resource> resourceList) {
        List<HandFile> result = new ArrayList<>();
        // A null or empty input gives a new empty list, never null; toMResourceList does the same.
        if (CommonUtil.isEmpty(resourceList)) {
            return result;
        }
        for (M_Resource mResource : resourceList) {
            result.add(HandFile.fromMResource(mResource));
        }
        return result;
    }

    public static List<M_Resource> toMResourceList(List<HandFile> resourceList) {
        List<M_Resource> result = new ArrayList<>();
        if (CommonUtil.isEmpty(resourceList)) {
            return result;
        }
        for (HandFile mResource : resourceList) {
            result.add(mResource.toMResource());
        }
        return result;
    }

    public static void setUploadedList(List<HandFile> resourceList, List<M_Resource> uploadList) {
        // Items are matched by position, so uploadList must hold at least as many entries as
        // resourceList, in the same order.
        for (int i = 0; i < resourceList.size(); i++) {
            resourceList.get(i).fileKey = uploadList.get(i).getFileKey();
        }
    }
}
