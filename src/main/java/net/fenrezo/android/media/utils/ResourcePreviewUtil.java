/*
 * Opens a resource for preview: images go to an image gallery, and everything else goes to the
 * file-open flow. isImage classifies a resource by the file type of its local path, falling back
 * to its URL. startImagePreview builds the gallery list from the image entries of the surrounding
 * list, finds the current resource's position and starts XLImagePreviewStart. When it does not
 * start the gallery, previewResource falls back to FileOpenHelper.
 */
package net.fenrezo.android.media.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.ThumbViewInfoFactory;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;

/**
 * 预览文件, 能预览图片的预览图片, 不能预览的跳转到文件打开流程预览
 */
public final class ResourcePreviewUtil {


    private ResourcePreviewUtil() {
    }

    /**
     * Returns false for null or when both URL and path are empty; otherwise true only when
     * XLFileExtension's type code for the name converts to 6.
     */
    public static boolean isImage(@Nullable M_Resource resource) {
        if (resource == null) {
            return false;
        }
        String fileUrl = resource.getUrl();
        String filePath = resource.getPath();
        if (TextUtils.isEmpty(fileUrl) && TextUtils.isEmpty(filePath)) {
            return false;
        }
        // A local path wins over the URL when both are present.
        String fileName = TextUtils.isEmpty(filePath) ? fileUrl : filePath;
        //noinspection RedundantIfStatement
        if (6 == ConvertUtil.toIntForServer(XLFileExtension.getFileType(fileName))) {
            return true;
        }
        return false;
    }

    public static void previewResource(@Nullable M_Resource resource,
                                         @Nullable List<M_Resource> resources,
                                         @Nullable Context context,
                                         @Nullable ThumbViewInfoFactory.Factory imageViewFactory,
                                         View fileView) {
        // Without a context nothing opens at all, not even the file-open fallback.
        if (context == null) {
            return;
        }
        if (isImage(resource)) {
            // With an empty list startImagePreview returns false, so an image falls through to the
            // file-open flow below.
            boolean isShow = startImagePreview(resource, resources, context, imageViewFactory);
            if (isShow) {
                return;
            }
        }
        FileOpenHelper.from(fileView).parseResource(resource).go();
    }

    private static boolean startImagePreview(@NonNull M_Resource currentResource,
                                             @Nullable List<M_Resource> resources,
                                             @NonNull Context context,
                                             @Nullable ThumbViewInfoFactory.Factory imageViewFactory) {
        // No list means no gallery; the caller then opens the file instead.
        if (CommonUtil.isEmpty(resources)) {
            return false;
        }
        int count = resources.size();
        List<ThumbViewInfo> resourceInfos = new ArrayList<>(count);
        int currentPos = -1;
        ThumbViewInfoFactory.MResourceAdapter adapter = null;
        M_Resource resource;
        for (int i = 0; i < count; i++) {
            resource = resources.get(i);
            // Non-image entries are left out, so gallery positions differ from list indices.
            if (!isImage(resource)) {
                // 剔除非图片
                continue;
            }
            // Comparison is by reference, so an equal but distinct copy of the current resource is
            // not matched and ends up prepended below.
            if (resource == currentResource) {
                // Position in the filtered list, not in the original one: for [doc, imgA, imgB]
                // with current imgB, currentPos is 1 while the adapter receives the original index
                // 2.
                currentPos = resourceInfos.size();
            }
            if (adapter == null) {
                // The adapter is created only once the first image is found.
                adapter = ThumbViewInfoFactory.newMResourceAdapter(imageViewFactory);
            }
            resourceInfos.add(adapter.create(resource, i));
        }
        // The current resource wasn't found in the list, so it is inserted first and the gallery
        // opens on it.
        if (currentPos < 0) {
            resourceInfos.add(0, XLImagePreviewUtil.getThumbInfo(currentResource, null));
            currentPos = 0;
        }
        if (!resourceInfos.isEmpty()) {
            new XLImagePreviewStart(context).setCurIndex(currentPos)
                    .setThumbViewInfos(resourceInfos).go();
            return true;
        }
        return false;
    }
}
