/*
 * Builds every bucket in one pass over a media-store cursor. Each kept row becomes one
 * ResourceItem, and that item goes through add into both the all-items bucket and its folder's
 * bucket, so each bucket's count stays equal to its list size. Folder buckets are keyed by the
 * full parent path and keep the order in which their folders first appear in the cursor. At the
 * end every list is sorted by ResourceItem's natural order.
 */
package net.fenrezo.commons.resourceselect.fetcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.resourceselect.model.ResourceBucket;
import net.fenrezo.commons.resourceselect.model.ResourceItem;

/**
 * Reads the phone's images (fileType 1) or videos (fileType 2) from the media store as buckets of
 * ResourceItem: the first holds every item, the others one folder each; all newest first. Runs on
 * the calling thread.
 */
public class ResourceFetcher {

    public static List<ResourceBucket> getBucketList(Context context, int fileType) {
        // Any fileType other than 2 reads images.
        boolean isVideo = fileType == 2;
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};

        ResourceBucket allBucket = newBucket(isVideo ? "所有视频" : "所有图片");
        Map<String, ResourceBucket> folderBuckets = new LinkedHashMap<>();
        // With a null cursor the loop never runs, and the result is only the empty all-items
        // bucket. try-with-resources closes a non-null cursor even when reading a row throws.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                File file = path == null ? null : new File(path);
                // Missing, non-regular and empty files are left out.
                if (file == null || !file.isFile() || file.length() <= 0) {
                    continue;
                }
                ResourceItem item = new ResourceItem();
                item.imageId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                item.sourcePath = path;
                // DATE_MODIFIED is in seconds.
                item.modifyDate = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000L;
                item.fileType = fileType;
                add(allBucket, item);
                // The key is the full parent path, so two folders with the same name in different
                // places make two buckets that show the same name.
                ResourceBucket bucket = folderBuckets.get(file.getParent());
                if (bucket == null) {
                    bucket = newBucket(file.getParentFile().getName());
                    folderBuckets.put(file.getParent(), bucket);
                }
                add(bucket, item);
            }
        }
        // The all-items bucket is always added first, so index 0 is never a single folder.
        List<ResourceBucket> bucketList = new ArrayList<>(folderBuckets.size() + 1);
        bucketList.add(allBucket);
        bucketList.addAll(folderBuckets.values());
        for (ResourceBucket bucket : bucketList) {
            Collections.sort(bucket.imageList);
        }
        return bucketList;
    }

    private static ResourceBucket newBucket(String name) {
        ResourceBucket bucket = new ResourceBucket();
        bucket.bucketName = name;
        bucket.imageList = new ArrayList<>();
        return bucket;
    }

    /**
     * Adding only through this method keeps count equal to imageList.size().
     */
    private static void add(ResourceBucket bucket, ResourceItem item) {
        bucket.imageList.add(item);
        bucket.count++;
    }
}
