/*
 * Keeps one list of block records per file in the local database, serialized as JSON in a
 * FileBlockInfoTable row. The row key is built from the file name and size, so addBlock,
 * getBlockInfo and deleteBlock must receive the same pair to address the same row.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.FileBlockInfoTable;

// 文件分块 工具类
public class FileBlockHelper {

    // 添加文件的分块信息  * 注意:一个文件key，只能有一份分块信息
    public static void addBlock(String fileName, long size, List<BlockInfoModel> blockArray) {
        FileBlockInfoTable fileBlockInfoTable = new FileBlockInfoTable();
        fileBlockInfoTable.fileKey = generateFileKey(fileName, size);
        fileBlockInfoTable.blockInfoJson = JsonUtil.objectToJson(blockArray);
        // insertOrReplace means a second add for the same key overwrites the earlier list.
        XLDataBaseManager.getInstance().insertOrReplace(fileBlockInfoTable);
    }

    // 删除文件的分块信息
    public static void deleteBlock(String fileName, long size) {
        // Only the key is filled in, so the row is addressed by fileKey alone.
        FileBlockInfoTable fileBlockInfoTable = new FileBlockInfoTable();
        fileBlockInfoTable.fileKey = generateFileKey(fileName, size);
        XLDataBaseManager.getInstance().delete(fileBlockInfoTable);
    }

    private static String generateFileKey(String fileName, long size) {
        // For example, "clip.mp4" and 1048576 give "clip.mp4_1048576"; two files with equal name
        // and size share one row.
        return String.format("%s_%d", fileName, size);
    }

    // 获取文件的分块信息
    public static List<BlockInfoModel> getBlockInfo(String fileName, long size) {
        FileBlockInfoTable fileBlockInfoTable = XLDataBaseManager.getInstance().queryById(FileBlockInfoTable.class, generateFileKey(fileName, size));
        // Callers get null, not an empty list, when no row exists or its JSON is empty.
        if (fileBlockInfoTable == null || TextUtils.isEmpty(fileBlockInfoTable.blockInfoJson)) {
            return null;
        }
        return JsonUtil.jsonToArray(fileBlockInfoTable.blockInfoJson, BlockInfoModel.class);
    }
}
