/*
 * Static entry points that open the resource picker through XLResourceSelectCreator with preset
 * options, plus helpers that count and filter picked resources. Each show method builds a creator
 * from an activity or fragment, sets the request code, select type and limits, and ends with
 * go(anchor). A resource counts as uploaded when its file key is non-empty. getNonUploadedRes,
 * getUploadedRes, getAlreadyUploadedCount and showImageAndVideoSelectWithUploaded all use that
 * rule.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ResourceSelectHelper {

    /**
     * These caps feed the getAvailable* helpers and showImageAndVideoSelectWithUploaded.
     */
    public static final int IMAGE_MAX_COUNT = 9;
    public static final int VIDEO_MAX_COUNT = 1;
    public static final int TOTAL_MAX_COUNT = 9;

    /**
     * Cloud picker with items already selected. imageMaxCount goes to maxCount and structureCode
     * goes to fileType.
     */
    public static void showCloudSelect(XLBaseActivity activity, View anchor, int requestCode,
                                       String structureCode, String lessonId, int videoMaxCount, int imageMaxCount, List<M_Resource> selectedList) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_VIDEO_THIRDPART)
                .selectResList(selectedList)
                .videoMaxConut(videoMaxCount)
                .maxCount(imageMaxCount)
                .fileType(structureCode)
                .lessonId(lessonId)
                .go(anchor);
    }

    /**
     * Same as the overload below with forceSystemRecord set to false.
     */
    public static void showVideoSelect(Activity activity, View anchor, int requestCode, int videoMaxCount) {
        showVideoSelect(activity, anchor, requestCode, videoMaxCount, false);
    }

    /**
     * One video count sets both maxCount and videoMaxConut, so the two caps match.
     */
    public static void showVideoSelect(Activity activity, View anchor, int requestCode, int videoMaxCount, boolean forceSystemRecord) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.VIDEO)
                .maxCount(videoMaxCount)
                .videoMaxConut(videoMaxCount)
                .forceSystemVideoRecord(forceSystemRecord)
                .go(anchor);
    }

    /**
     * Image-only pickers also pass the image limit to videoMaxConut.
     */
    public static void showImageSelect(Activity activity, View anchor, int requestCode, int imageMaxCount) {
        XLResourceSelectCreator.by(activity)
                .selectType(SelectType.IMAGE)
                .maxCount(imageMaxCount)
                .videoMaxConut(imageMaxCount)
                .requestCode(requestCode)
                .go(anchor);
    }

    /**
     * selectFromTag goes to the creator unchanged through extra().
     */
    public static void showImageSelect(Activity activity, View anchor, int requestCode, int imageMaxCount, String selectFromTag) {
        XLResourceSelectCreator.by(activity)
                .selectType(SelectType.IMAGE)
                .maxCount(imageMaxCount)
                .videoMaxConut(imageMaxCount)
                .requestCode(requestCode)
                .extra(selectFromTag)
                .go(anchor);
    }

    /**
     * The overall cap (maxCount) and the video cap (videoMaxCount) are set separately.
     */
    public static void showImageAndVideoSelect(Activity activity, View anchor, int requestCode, int videoMaxCount, int maxCount) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_AND_VIDEO)
                .maxCount(maxCount)
                .videoMaxConut(videoMaxCount)
                .go(anchor);
    }

    public static void showImageAndVideoSelect(Fragment fragment, View anchor, int requestCode, int videoMaxCount, int maxCount) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_AND_VIDEO)
                .maxCount(maxCount)
                .videoMaxConut(videoMaxCount)
                .go(anchor);
    }

    /**
     * Example: 5 resources, 3 with file keys, gives maxCount 9 - 3 = 6, the 2 without keys
     * preselected, and videos capped at 1. A null list gives maxCount 9 and a null preselected
     * list.
     */
    public static void showImageAndVideoSelectWithUploaded(Fragment fragment, View anchor, int requestCode, List<M_Resource> uploadedStateResources) {
        int selectMaxCount = TOTAL_MAX_COUNT - getAlreadyUploadedCount(uploadedStateResources);
        List<M_Resource> nonUploadedRes = getNonUploadedRes(uploadedStateResources);
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_AND_VIDEO)
                .selectResList(nonUploadedRes)
                .videoMaxConut(VIDEO_MAX_COUNT)
                .maxCount(selectMaxCount)
                .go(anchor);
    }

    /**
     * Keeps the items with an empty file key, in their original order. Null input returns null,
     * while getUploadedRes returns an empty list, so callers here must handle null.
     */
    public static List<M_Resource> getNonUploadedRes(List<M_Resource> willDisplayList) {
        if (willDisplayList == null) {
            return null;
        }
        ArrayList<M_Resource> resources = new ArrayList<>();
        for (M_Resource res : willDisplayList) {
            if (TextUtils.isEmpty(res.getFileKey())) {
                resources.add(res);
            }
        }
        return resources;
    }

    /**
     * The opposite filter of getNonUploadedRes. The result is always a new non-null list.
     */
    public static ArrayList<M_Resource> getUploadedRes(List<M_Resource> willDisplayList) {
        if (willDisplayList == null) {
            return new ArrayList<>();
        }
        ArrayList<M_Resource> resources = new ArrayList<>();
        for (M_Resource res : willDisplayList) {
            if (!TextUtils.isEmpty(res.getFileKey())) {
                resources.add(res);
            }
        }
        return resources;
    }

    /**
     * Unlike showCloudSelect, this uses the AICLASS select type, limits local files to
     * SUPPORT_LOCAL_FILE_EXTENSIONS, and sets forceReturnResModel(true).
     */
    public static void showGuidanceSelect(XLBaseActivity activity, View anchor, int requestCode,
                                          String type, String lessonId, int videoMaxCount, int imageMaxCount, List<M_Resource> selectedList) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.AICLASS_IMAGE_VIDEO_THIRDPART)
                .openLocalFileExtensions(XLFileExtension.SUPPORT_LOCAL_FILE_EXTENSIONS)
                .selectResList(selectedList)
                .forceReturnResModel(true)
                .videoMaxConut(videoMaxCount)
                .maxCount(imageMaxCount)
                .fileType(type)
                .lessonId(lessonId)
                .go(anchor);
    }

    /**
     * Same as the first showCloudSelect, but with nothing preselected.
     */
    public static void showCloudSelect(XLBaseActivity activity, View anchor, int requestCode,
                                       String structureCode, String lessonId, int videoMaxCount, int imageMaxCount) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_VIDEO_THIRDPART)
                .videoMaxConut(videoMaxCount)
                .maxCount(imageMaxCount)
                .fileType(structureCode)
                .lessonId(lessonId)
                .go(anchor);
    }

    /**
     * Fragment version of the cloud picker above.
     */
    public static void showCloudSelect(XLBaseFragment fragment, View anchor, int requestCode,
                                       String structureCode, String lessonId, int videoMaxCount, int imageMaxCount) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_VIDEO_THIRDPART)
                .videoMaxConut(videoMaxCount)
                .maxCount(imageMaxCount)
                .fileType(structureCode)
                .lessonId(lessonId)
                .go(anchor);
    }

    /**
     * Image picker with items already selected. The image limit sets both caps.
     */
    public static void showImageSelect(Activity activity, View anchor, int requestCode, int imageMaxCount, List<M_Resource> selectedList) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE)
                .selectResList(selectedList)
                .maxCount(imageMaxCount)
                .videoMaxConut(imageMaxCount)
                .go(anchor);
    }

    public static void showImageSelect(Fragment fragment, View anchor, int requestCode, int imageMaxCount, List<M_Resource> selectedList) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE)
                .selectResList(selectedList)
                .maxCount(imageMaxCount)
                .videoMaxConut(imageMaxCount)
                .go(anchor);
    }

    /**
     * Video picker with items already selected. The video limit sets both caps.
     */
    public static void showVideoSelect(Activity activity, View anchor, int requestCode, int videoMaxCount, List<M_Resource> selectedList) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.VIDEO)
                .selectResList(selectedList)
                .maxCount(videoMaxCount)
                .videoMaxConut(videoMaxCount)
                .go(anchor);
    }

    public static void showImageAndVideoSelect(Activity activity, View anchor, int requestCode, int videoMaxCount, int maxCount, List<M_Resource> selectedList) {
        XLResourceSelectCreator.by(activity)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE_AND_VIDEO)
                .selectResList(selectedList)
                .videoMaxConut(videoMaxCount)
                .maxCount(maxCount)
                .go(anchor);
    }

    public static void showImageSelect(Fragment fragment, View anchor, int requestCode, int imageMaxCount) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE)
                .maxCount(imageMaxCount)
                .videoMaxConut(imageMaxCount)
                .go(anchor);
    }

    public static void showImageSelect(Fragment fragment, View anchor, int requestCode, int imageMaxCount, String selectFromTag) {
        XLResourceSelectCreator.by(fragment)
                .requestCode(requestCode)
                .selectType(SelectType.IMAGE)
                .maxCount(imageMaxCount)
                .videoMaxConut(imageMaxCount)
                .extra(selectFromTag)
                .go(anchor);
    }

    /**
     * The list must not be null. The result is not clamped: 4 items give 5, and 11 give -2.
     */
    public static int getAvailableCount(List<M_Resource> mResourceList) {
        return TOTAL_MAX_COUNT - mResourceList.size();
    }

    /**
     * ResourceSelectUtils counts the videos. With VIDEO_MAX_COUNT 1, one video already leaves 0.
     */
    public static int getAvailableVideoCount(List<M_Resource> mResourceList) {
        int videoCount = ResourceSelectUtils.getVideoCount(mResourceList);
        return VIDEO_MAX_COUNT - videoCount;
    }

    /**
     * Images are checked against IMAGE_MAX_COUNT, so 7 images leave 2.
     */
    public static int getAvailableImageCount(List<M_Resource> mResourceList) {
        int videoCount = ResourceSelectUtils.getImageCount(mResourceList);
        return IMAGE_MAX_COUNT - videoCount;
    }

    /**
     * Removes the first item whose file key equals the given one, changes the passed list in
     * place, and returns that same list. The break right after remove stops the for-each loop
     * before it moves on over a changed list, which would throw ConcurrentModificationException.
     * An empty key returns the list untouched.
     */
    public static List<M_Resource> removeResourceByFileKey(List<M_Resource> resourceList, M_Resource selectFromApp) {
        if (TextUtils.isEmpty(selectFromApp.getFileKey())) {
            return resourceList;
        }
        for (M_Resource res : resourceList) {
            if (TextUtils.equals(res.getFileKey(), selectFromApp.getFileKey())) {
                resourceList.remove(res);
                break;
            }
        }
        return resourceList;
    }

    /**
     * Same idea, matched by disk id with an index loop. An empty id, or a null or empty list,
     * returns the input unchanged, and only the first match is removed.
     */
    public static List<M_Resource> removeResourceByDiskId(List<M_Resource> resourceList, M_Resource selectFromApp) {
        if (TextUtils.isEmpty(selectFromApp.getDiskId()) || CommonUtil.isEmpty(resourceList)) {
            return resourceList;
        }
        for (int index = 0; index < resourceList.size(); index++) {
            M_Resource res = resourceList.get(index);
            if (TextUtils.equals(res.getDiskId(), selectFromApp.getDiskId())) {
                resourceList.remove(index);
                break;
            }
        }
        return resourceList;
    }

    /**
     * Counts the entries with a non-empty file key. A null or empty list gives 0.
     */
    public static int getAlreadyUploadedCount(List<M_Resource> mResourceList) {
        if (CommonUtil.isEmpty(mResourceList)) {
            return 0;
        }
        int count = 0;
        for (M_Resource res : mResourceList) {
            if (!TextUtils.isEmpty(res.getFileKey())) {
                count++;
            }
        }
        return count;
    }
}
