/*
 * Works out which local resources still need uploading. Each resource with neither a file key nor
 * a disk id is hashed in a background task. The server is then asked in one batch which hashes it
 * already has, and those resources get their hash copied into the file key. The rest are handed to
 * IBatchCheckCallback. Images are hashed through their compressed thumbnail, whose MD5 may come
 * from a per-path cache held by the singleton. Other files reuse a source MD5 that refreshFileKey
 * fills from a global temp cache. Helpers for resumable block uploads, copying keys back after an
 * upload and a network check with a toast sit alongside.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.common.upload.model.RE_BatchCheckExist;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.callback.ReqCallBack;

public class UploadDataHelper {
    /**
     * Eagerly created singleton that owns the thumbnail MD5 cache, the only instance state here;
     * every other method is static.
     */
    private final static UploadDataHelper mHelper = new UploadDataHelper();
    /**
     * Maps a compressed thumbnail's path to its MD5. It is filled only by addThumbImageMd5 and
     * read during hashing, so a thumbnail already hashed there is not read again.
     */
    private final HashMap<String, String> mImageThumbMd5List = new HashMap<>();

    public static UploadDataHelper getInstance() {
        return mHelper;
    }

    //region 中间变量
    public interface IBatchCheckCallback {
        /**
         * Receives the resources that still have to be uploaded: null when no resource needed
         * hashing, otherwise a list that may be empty.
         */
        void onCallBack(List<M_Resource> needUpFileResourceList);
    }
    //endregion

    //region 公共方法

    /**
     * 断点续传生成blockInfo
     */
    public static String generateBlockInfo(String saveToken, String blockHash, int blcokIndex) {
        // The index goes in through %d but sits inside quotes, so it is sent as a JSON string; for
        // example token t, hash h and index 3 give
        // {"saveToken":"t","blockHash":"h","blcokIndex":"3"}.
        String blockInfo = "{\"saveToken\":\"%s\",\"blockHash\":\"%s\",\"blcokIndex\":\"%d\"}";
        return String.format(blockInfo, saveToken, blockHash, blcokIndex);
    }

    /**
     * 根据Re_BlockBatchCheck的返回结果和 List<BlockInfoModel> 来裁剪没有上传完成的 List<BlockInfoModel>
     */
    public static List<BlockInfoModel> getNeedUploadBlockList(List<BlockInfoModel> blockInfoModels, Re_BlockBatchCheck re_blockBatchCheck) {
        // With no check result or no data, the caller's own list comes back rather than a new one,
        // so every block counts as still to upload.
        if (re_blockBatchCheck == null || CommonUtil.isEmpty(re_blockBatchCheck.data)) {
            return blockInfoModels;
        }
        List<BlockInfoModel> result = new ArrayList<>(blockInfoModels.size());
        for (int i = 0; i < blockInfoModels.size(); i++) {
            BlockInfoModel blockInfoModel = blockInfoModels.get(i);
            // Blocks are matched by MD5 and survivors keep their order, so blocks A, B, C with
            // only B reported present yield A, C.
            if (re_blockBatchCheck.isBlockExist(blockInfoModel.md5)) {
                continue;
            }
            result.add(blockInfoModel);
        }
        return result;
    }

    /**
     * 通过分文件获得需要上传的列表
     */
    public static void getNotCheckedFileList(final List<M_Resource> fileList, final IBatchCheckCallback callback) {
        // Hashing runs in the background task; the server check and the callback follow from
        // onSuccess, or from onError without any server check.
        new XLTask<SparseArray<String>>() {

            @Override
            protected void onError(Throwable e) {
                // If hashing fails, each resource that still needs uploading gets an empty MD5 and
                // no check result is passed on, so processCheckResult queues all of them for upload.
                int size = fileList.size();
                SparseArray<String> md5List = new SparseArray<>(size);
                for (int i = 0; i < size; i++) {
                    M_Resource resourceModel = fileList.get(i);
                    if (TextUtils.isEmpty(resourceModel.getFileKey()) && TextUtils.isEmpty(resourceModel.getDiskId())
                            && !TextUtils.isEmpty(resourceModel.getPath()) && new File(resourceModel.getPath()).exists()) {
                        md5List.put(i, "");
                    }
                }
                processCheckResult(fileList, md5List, null, callback);
            }

            @Override
            protected SparseArray<String> doInBackground() {
                // Keys are positions in fileList, so processCheckResult can map each hash back to
                // its resource even with gaps, e.g. keys 0 and 2 when item 1 already has a file
                // key.
                SparseArray<String> result = new SparseArray<>(fileList.size());
                for (int i = 0; i < fileList.size(); i++) {
                    M_Resource resourceModel = fileList.get(i);
                    // Only resources with no file key, no disk id and an existing local file are
                    // hashed; all others stay out of the result and never reach the upload list.
                    if (TextUtils.isEmpty(resourceModel.getFileKey()) && TextUtils.isEmpty(resourceModel.getDiskId())) {
                        String path = resourceModel.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            File srcFile = new File(path);
                            if (!srcFile.exists()) {
                                continue;
                            }
                            String filemd5;
                            File fileToUpload;
                            // Images are uploaded as their compressed thumbnail, so the size and
                            // MD5 recorded below describe the thumbnail, not the source.
                            if (XLFileExtension.isImage(path)) {
                                //压缩
                                String targetUrl = ImageCompressManager.getThumbUrl(path);
                                File targetFile = new File(targetUrl);
                                // An existing thumbnail is reused, otherwise one is created; a
                                // null, missing or empty result falls back to the source file.
                                if (!targetFile.exists()) {
                                    targetFile = BitmapUtil.compressImageThumb(path, targetUrl);
                                }

                                if (targetFile != null && targetFile.exists() && targetFile.length() != 0) {
                                    fileToUpload = targetFile;
                                } else {
                                    fileToUpload = srcFile;
                                }
                                path = fileToUpload.getPath();
                                // A cache miss returns null and is hashed below, but that new hash
                                // is not stored in the thumbnail cache.
                                filemd5 = getInstance().getThumbImageMd5(path);
                            } else {
                                fileToUpload = srcFile;
                                // For other files the source MD5 filled earlier by refreshFileKey
                                // is reused when present, which avoids reading the file again.
                                filemd5 = resourceModel.getSourceMd5();
                            }
                            // For non-images this is still the source path, since path was only
                            // changed in the image branch.
                            resourceModel.setLocalThumbPath(path);
                            resourceModel.setFileSize("" + fileToUpload.length());
                            if (TextUtils.isEmpty(filemd5)) {
                                filemd5 = MD5Util.md5(fileToUpload);
                            }
                            resourceModel.setFileMd5(filemd5);
                            result.put(i, filemd5);
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onSuccess(final SparseArray<String> result) {
                // An empty result means nothing needed hashing, so the callback gets null and no
                // request is made.
                int size = result.size();
                if (size == 0) {
                    //直接回调
                    callback.onCallBack(null);
                } else {
                    List<String> fileMd5List = new ArrayList<>(size);
                    for (int i = 0; i < result.size(); i++) {
                        fileMd5List.add(result.valueAt(i));
                    }
                    // One batch request checks all hashes; if it fails, the flow still continues
                    // and treats every hashed resource as needing upload.
                    CommonApi.ready.batchFileIsExist(fileMd5List)
                            .request(new ReqCallBack<RE_BatchCheckExist>() {
                                @Override
                                public void onReqFailed(String errorMsg) {
                                    processCheckResult(fileList, result, null, callback);
                                }

                                @Override
                                public void onReqSuccess(RE_BatchCheckExist re_BatchCheckExist) {
                                    processCheckResult(fileList, result, re_BatchCheckExist, callback);
                                }
                            });
                }
            }
        }.execute();
    }

    /**
     * Turns the hashes and the server answer into the upload list: hashes the server already has
     * become file keys, and only the remaining hashed resources reach the callback.
     */
    private static void processCheckResult(List<M_Resource> fileList, SparseArray<String> md5List,
                                           RE_BatchCheckExist re_batchCheckExist, IBatchCheckCallback callback) {
        //将秒传的fileKey填上
        if (re_batchCheckExist != null && !CommonUtil.isEmpty(fileList)) {
            for (M_Resource element : fileList) {
                // This loop checks the stored MD5 of every resource in fileList, not only those
                // hashed in this run.
                if (re_batchCheckExist.checkExist(element.getFileMd5())) {
                    element.setFileKey(element.getFileMd5());
                }
            }
        }

        //将需要真正上传的列表筛选出来
        int uploadSize = md5List.size();
        List<M_Resource> uploadList = new ArrayList<>(uploadSize);
        // A null answer, or one with empty data, sends every hashed resource to upload; this is
        // also the path taken after a failed request or a hashing error.
        boolean requestFail = re_batchCheckExist == null || CommonUtil.isEmpty(re_batchCheckExist.data);
        for (int i = 0; i < uploadSize; i++) {
            if (requestFail || !re_batchCheckExist.checkExist(md5List.valueAt(i))) {
                // keyAt gives the original position in fileList, so the callback receives the same
                // objects the caller passed in.
                M_Resource uploadResourceModel = fileList.get(md5List.keyAt(i));
                uploadList.add(uploadResourceModel);
            }
        }
        callback.onCallBack(uploadList);
    }

    /**
     * 上传完成后，处理上传结果
     */
    public static void processUploadResult(List<M_Resource> selectList, List<M_Resource> uploadedList) {
        // With nothing uploaded, selectList is left untouched.
        if (CommonUtil.isEmpty(uploadedList)) {
            return;
        }
        for (int i = 0; i < selectList.size(); i++) {
            M_Resource selectResource = selectList.get(i);
            for (int j = 0; j < uploadedList.size(); j++) {
                M_Resource uploadResource = uploadedList.get(j);
                // A selected resource takes the file key of the first uploaded resource with the
                // same path or the same URL, and unmatched ones keep their key. This costs
                // selectList size times uploadedList size comparisons.
                boolean pathEqual = CommonUtil.equals(selectResource.getPath(), uploadResource.getPath());
                boolean urlEqual = CommonUtil.equals(selectResource.getUrl(), uploadResource.getUrl());
                if (pathEqual || urlEqual) {
                    selectResource.setFileKey(uploadResource.getFileKey());
                    break;
                }
            }
        }
    }

    /**
     * 检查网络并通知用户网络错误提示
     */
    public static boolean checkNetworkAndToast() {
        // Returns true when connected; otherwise it shows the network error toast and returns
        // false, so callers can simply stop on false.
        if (NetworkUtil.isConnect(XLApp.get().getApplicationContext())) {
            return true;
        } else {
            ToastUtil.xToast(R.string.notify_network_error);
            return false;
        }
    }

    /**
     * 为没有fileKey的资源计算源文件MD5（带缓存）
     */
    public static void refreshFileKey(List<M_Resource> fileList) {
        // Fills only the source MD5, not the file key, of resources that lack a file key;
        // getNotCheckedFileList later reuses it for non-image files instead of hashing again.
        if (CommonUtil.isEmpty(fileList)) {
            return;
        }
        for (int i = 0; i < fileList.size(); i++) {
            M_Resource resource = fileList.get(i);
            if (resource == null) {
                continue;
            }
            if (TextUtils.isEmpty(resource.getFileKey())) {
                File file = new File(resource.getAvailablePathOrUrl());
                // Missing or empty files are skipped and keep whatever source MD5 they had.
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                // The hash is cached in the global temp store under a key derived from the path,
                // so a second call for the same path reads the cache instead of the file.
                String tempKey = URLUtils.generateFileKey(file.getPath());
                String md5Temp = (String) XLGlobalManager.getInstance().getTempVariable(tempKey);
                if (TextUtils.isEmpty(md5Temp)) {
                    md5Temp = MD5Util.md5(file);
                    XLGlobalManager.getInstance().putTempVariable(tempKey, md5Temp);
                }
                resource.setSourceMd5(md5Temp);
            }
        }
    }
    //endregion

    //region 缩略图MD5
    public void addThumbImageMd5(File file) {
        // Null files and paths already cached are skipped, so each path is hashed at most once for
        // the life of the singleton.
        if (file == null || !TextUtils.isEmpty(getThumbImageMd5(file.getPath()))) {
            return;
        }
        mImageThumbMd5List.put(file.getPath(), MD5Util.md5(file));
    }

    /**
     * 根据压缩后的文件path来获取md5值
     */
    public String getThumbImageMd5(String path) {
        // Returns null for a path that was never added.
        return mImageThumbMd5List.get(path);
    }
    //endregion
}
