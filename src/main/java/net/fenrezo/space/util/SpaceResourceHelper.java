/*
 * Merges audio attachments and other attachments into one list. It skips entries without a file
 * key and rewrites the file type of each kept entry on the same object it adds.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;

public class SpaceResourceHelper {

    private static void getAudioResource(List<M_Resource> resources, final List<M_Resource> audioResourceArray) {
        if (CommonUtil.isEmpty(audioResourceArray)) {
            return;
        }
        for (M_Resource audioResource : audioResourceArray) {
            if (!TextUtils.isEmpty(audioResource.getFileKey())) {
                // Every kept audio entry is tagged "5", whatever type it had before.
                audioResource.setFileType("5");
                resources.add(audioResource);
            }
        }
    }

    private static void getResource(List<M_Resource> resources, final String attachmentType, final List<M_Resource> resourceArray) {
        if (CommonUtil.isEmpty(resourceArray)) {
            return;
        }
        for (M_Resource resource : resourceArray) {
            if (TextUtils.isEmpty(resource.getFileKey())) {
                continue;
            }
            String fileType = resource.getFileType();
            // A non-empty attachmentType other than "0" overrides the type of every kept entry;
            // otherwise each entry keeps its own type.
            if (!TextUtils.isEmpty(attachmentType) && !"0".equals(attachmentType)) {
                fileType = attachmentType;
            }
            resource.setFileType(fileType);
            resources.add(resource);
        }
    }

    /**
     * Audio entries come first and the others follow, each group in input order; null or empty
     * inputs add nothing.
     */
    public static List<M_Resource> getResources(String attachmentType, final List<M_Resource> resourceArray, final List<M_Resource> audioResourceArray) {
        List<M_Resource> resources = new ArrayList<>();
        getAudioResource(resources, audioResourceArray);
        getResource(resources, attachmentType, resourceArray);
        return resources;
    }
}
