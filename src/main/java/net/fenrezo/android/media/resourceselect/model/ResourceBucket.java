/*
 * Collects M_Resource entries under one bucket name. addItem builds each entry and appends it, and
 * contains matches entries by their available path or URL. sortList reorders the same list that
 * getResList hands out, newest modifyDate first.
 */
package net.fenrezo.android.media.resourceselect.model;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ResourceBucket implements Serializable {

    private static final long serialVersionUID = -6930574978158998742L;

    public String bucketName;
    /**
     * addItem does not change count, so count can differ from getResList().size().
     */
    public int count = 0;
    private final List<M_Resource> mResList = new ArrayList<>();

    public ResourceBucket() {

    }

    public M_Resource addItem(String mediaId, String path, long createTime, int fileType) {
        M_Resource mMedia = new M_Resource();

        mMedia.setMediaId(ConvertUtil.toIntForServer(mediaId));
        mMedia.setPath(new File(path));
        // Type code 1 maps to file type "6" and code 2 maps to "4"; any other code takes the type
        // from the path's extension.
        if (fileType == 1) {
            mMedia.setFileType("6");
        } else if (fileType == 2) {
            mMedia.setFileType("4");
        } else {
            mMedia.setFileType(XLFileExtension.getFileType(path));
        }
        mMedia.modifyDate = createTime;

        mResList.add(mMedia);

        return mMedia;
    }

    public boolean contains(String path) {
        return ResourceSelectUtils.simpleContainsPath(mResList, path);
    }

    @NonNull
    public List<M_Resource> getResList() {
        // Returns the live list rather than a new one, so changes made through it change this
        // bucket.
        return this.mResList;
    }

    public void sortList() {
        Collections.sort(mResList, new Comparator<M_Resource>() {
            @Override
            public int compare(M_Resource o1, M_Resource o2) {
                // Sorts by descending modifyDate; comparing the values instead of subtracting them
                // keeps large long differences from being truncated to a wrong int sign.
                return o2.modifyDate == o1.modifyDate ? 0 : o2.modifyDate > o1.modifyDate ? 1 : -1;
            }
        });
    }
}
