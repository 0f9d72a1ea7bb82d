/*
 * One query over the images or videos table fills an all-items bucket and one bucket per parent
 * folder in the same pass. Each bucket's list is then sorted, and the all-items bucket goes first.
 * Folder buckets follow in the order their first item came from the cursor, because a
 * LinkedHashMap keeps insertion order. A null or empty cursor gives a list holding only the empty
 * all-items bucket.
 */
package net.fenrezo.android.media.resourceselect.fetcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.media.resourceselect.model.ResourceBucket;

/**
 * Reads the phone's images (fileType 1) or videos (fileType 2) from the media store. The first
 * bucket holds every item, the others one folder each; all lists are newest first. Runs on the
 * calling thread, so callers run it in the background.
 */
public class ResourceFetcher {

    public static List<ResourceBucket> getBucketList(Context context, int fileType) {
        boolean isVideo = fileType == 2;
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // DATA holds the file path used for the file checks and for grouping by folder.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};

        ResourceBucket allBucket = new ResourceBucket();
        allBucket.bucketName = isVideo ? "所有视频" : "所有图片";
        // Buckets are keyed by the full parent path, so two folders with the same name in
        // different places stay separate.
        Map<String, ResourceBucket> folderBuckets = new LinkedHashMap<>();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int dateIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                do {
                    String path = cursor.getString(dataIndex);
                    if (path == null) {
                        // A continue inside this do-while still runs moveToNext, so a skipped row
                        // does not end the loop.
                        continue;
                    }
                    File file = new File(path);
                    // Missing, non-regular and empty files are left out.
                    if (!file.isFile() || file.length() <= 0) {
                        continue;
                    }
                    String mediaId = cursor.getString(idIndex);
                    // DATE_MODIFIED is in seconds.
                    long modifyTime = dateIndex >= 0 ? cursor.getLong(dateIndex) * 1000L : file.lastModified();

                    allBucket.addItem(mediaId, path, modifyTime, fileType);
                    allBucket.count++;

                    String folder = file.getParent();
                    ResourceBucket bucket = folderBuckets.get(folder);
                    if (bucket == null) {
                        bucket = new ResourceBucket();
                        bucket.bucketName = file.getParentFile().getName();
                        folderBuckets.put(folder, bucket);
                    }
                    bucket.addItem(mediaId, path, modifyTime, fileType);
                    bucket.count++;
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<ResourceBucket> bucketList = new ArrayList<>(folderBuckets.size() + 1);
        // Sorting runs once per bucket after every row is added, rather than on each addItem.
        allBucket.sortList();
        bucketList.add(allBucket);
        for (ResourceBucket bucket : folderBuckets.values()) {
            bucket.sortList();
            bucketList.add(bucket);
        }
        return bucketList;
    }
}
