/*
 * Builds HTTP requests for a handful of endpoints through RequestCreator, using one process-wide
 * instance and a statically held Context. init must run first, because getInstance returns null
 * until then and every request method goes through the static mBaseApi. The upload methods cover
 * several steps: an existence check by hash, a block/init call carrying size and block count, a
 * per-block block/bput call, and a block/mkfile call that takes its host and save token from a
 * ResultJson.
 */
package net.fenrezo.commons.common;

import android.content.Context;

import java.io.File;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.commons.protocol.RequestCreator;
import net.fenrezo.android.common.upload.model.ResultJson;
import org.xutils.common.Callback;

public class BaseApi {
    public static final String upload_host = "http://upload.example/";
    private static BaseApi mBaseApi;
    private static Context mContext;

    /**
     * The constructor overwrites the static Context shared by all instances, so building another
     * BaseApi also changes the Context used by the singleton's requests.
     */
    public BaseApi(Context context) {
        mContext = context;
    }

    public static BaseApi getInstance() {
        return mBaseApi;
    }

    /**
     * Creates the singleton only once; later calls keep the first instance and ignore their
     * context argument.
     */
    public static void init(Context context) {
        if (mBaseApi == null) {
            mBaseApi = new BaseApi(context);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public <T> void getSingleRedEnvelope(String actionType, ReqCallBack<T> reqCallBack) {
        mBaseApi.want("redenvelope/getOne")
                .param("actionType", actionType)
                .go(reqCallBack);
    }

    public <T> Callback.Cancelable getYunResource(String lessonID, String Type, ReqCallBack<T> reqCallBack) {
        return mBaseApi
                .want("cloudteach/GetResources")
                .param("lessonId", lessonID)
                .param("type", Type)
                .go(reqCallBack);
    }

    /**
     * Whole-file upload to upload_host. It sends the hash, the size, the file type from
     * CacheFileUtils and the file itself, with the current epoch milliseconds as Expiration, and
     * dispatches with upBlock rather than go.
     */
    public <T> void upload(String hash, long size, File file, ReqUploadCallBack<T> reqCallBack) {
        mBaseApi.want("upload", upload_host)
                .param("FileHash", hash)
                .param("Expiration", System.currentTimeMillis())
                .param("FileType", CacheFileUtils.getFileType(file))
                .param("FileSize", size)
                .paramFile("Filedata", file)
                .upBlock(reqCallBack);
    }

    /**
     * Uploads one block to the given host, sending start as BlockIndex and the token as SaveToken,
     * with the block file attached as Filedata.
     */
    public <T> void upload(String url, String hash, long start, String token, File file, ReqUploadCallBack<T> reqCallBack) {
        mBaseApi.want("block/bput", url)
                .param("BlockHash", hash)
                .param("BlockIndex", start)
                .param("Expiration", System.currentTimeMillis())
                .param("SaveToken", token)
                .paramFile("Filedata", file)
                .upBlock(reqCallBack);
    }

    /**
     * Finishing call: both the host and the SaveToken come from the ResultJson, so it must hold
     * values from an earlier upload response.
     */
    public <T> void uploadComplete(ResultJson resultJson, ReqCallBack<T> reqCallBack) {
        mBaseApi
                .want("block/mkfile", resultJson.getHost())
                .param("Expiration", System.currentTimeMillis())
                .param("SaveToken", resultJson.getSaveToken())
                .up(reqCallBack);
    }

    /**
     * Announces a block upload to upload_host with the total size, number of blocks, hash and file
     * type, and dispatches it with up.
     */
    public <T> void uploadInit(long size, long blocks, String hash, String fileType, ReqCallBack<T> reqCallBack) {
        mBaseApi.want("block/init", upload_host)
                .param("FileHash", hash)
                .param("Expiration", System.currentTimeMillis())
                .param("FileBlocks", blocks)
                .param("FileSize", size)
                .param("FileType", fileType)
                .param("FileSize", size)
                .up(reqCallBack);
    }

    /**
     * The hash is formatted into the query string rather than added as a parameter. The request is
     * sent with reqType 3300 and dispatched via up.
     */
    public <T> void uploadIsExist(String hash, ReqCallBack<T> reqCallBack) {
        mBaseApi.want(String.format("Upload/ExistFile?filekey=%s", hash), upload_host)
                .reqType(3300)
                .up(reqCallBack);
    }

    /**
     * Both want overloads bind the static Context; the one-argument form leaves the choice of host
     * to RequestCreator.
     */
    public RequestCreator want(String relativeUrl) {
        return new RequestCreator(relativeUrl, mContext);
    }

    public RequestCreator want(String relativeUrl, String host) {
        return new RequestCreator(relativeUrl, host, mContext);
    }

}
