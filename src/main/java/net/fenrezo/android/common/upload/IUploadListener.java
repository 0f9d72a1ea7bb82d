/*
 * Receives FileUploadManager events: one start, progress with a 1-based file number and clamped
 * byte counts, then success with the full list or failure, plus non-empty alerts.
 */
package net.fenrezo.android.common.upload;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public interface IUploadListener {
    void onUploadStart();                       // 开始上传任务

    void onUploadProgress(float progress, int currentFileIndex, int totalFileCount, boolean isCompressVideoFile, long currentBytes, long totalBytes);     // 上传进度变化

    void onUploadSuccess(List<M_Resource> resultList);   // 上传成功

    void onUploadFail();                        // 上传失败

    void alert(String alertString);
}
