/*
 * Uploads the files attached to a request to an OSS bucket one at a time, then sends the request
 * itself with each file replaced by the URL of its uploaded copy. doDealParams is the entry point:
 * it queues the files that exist, and doAfterUpload takes one file per round. Each successful
 * upload calls back into doAfterUpload until the queue is empty, and then ReqManager posts the
 * request with the caller's callback. Object keys are built from the file's kind, the login state,
 * the user id and the month of the cached token's expiry. Connectivity loss, a setup exception or
 * an upload failure ends the chain with onReqFailed.
 */
package net.fenrezo.commons.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.tools.DateUtil;
import net.fenrezo.commons.tools.DeviceInfo;
import net.fenrezo.commons.tools.common.LogManager;
import net.fenrezo.commons.tools.Utils;

import org.w3c.dom.Document;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class UploadFileActicon<T> {
    private static String TAG = "UploadFileActicon";
    // Pending uploads in the order doDealParams found them; each round removes the head, so a file
    // is uploaded at most once.
    private LinkedList<File> files = new LinkedList<>();

    private ReqCallBack<T> callBack;

    private Context context;

    private RequestParams params;

    private ReqEnum urlEnum;

    // Kept after doDealParams so doUploadOk can map an uploaded file back to its parameter key.
    private Map<String, ContentBody> fileParams;

    // Upload failures are reported from SDK callbacks; posting through this Handler, bound to the
    // Looper of the thread that built this object, runs onReqFailed on that thread. The object
    // must therefore be created on a thread with a Looper.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callBack != null) {
                callBack.onReqFailed("");
            }
        }
    };

    public UploadFileActicon(Context context, ReqEnum urlEnum, RequestParams params, ReqCallBack<T> callBack) {
        this.callBack = callBack;
        this.context = context;
        this.params = params;
        this.urlEnum = urlEnum;
    }

    // Every value in the file parameters must be a FileBody or the cast throws. Missing or null
    // files are skipped silently, and with no files the request is sent straight away.
    public void doDealParams() {
        fileParams = params.getFileParams();
        if (fileParams != null && !fileParams.isEmpty()) {
            for (Map.Entry<String, ContentBody> entry : fileParams.entrySet()) {
                FileBody fileBody = (FileBody) entry.getValue();
                if (fileBody.getFile() != null && fileBody.getFile().exists()) {
                    files.add(fileBody.getFile());
                }
            }
        }
        doAfterUpload();
    }

    private void doAfterUpload() {
        // Checked before every round, so losing the network between two uploads ends the chain
        // with a failure and the request is never sent.
        if (!Utils.isConnect(context)) {
            if (callBack != null) {
                callBack.onReqFailed("");
            }
        } else {
            if (!files.isEmpty()) {
                File file = files.removeFirst();
                doUploadFile(file);
            } else {
                if (params != null) {
                    params.clearParams();
                    // Reached only when every queued file has been handled; the URLs added by
                    // doUploadOk ride along as normal parameters.
                    ReqManager.getInstance(context).doRequest(urlEnum, HttpRequest.HttpMethod.POST, params, callBack, false);
                }
            }
        }
    }

    // Bucket the files go into, and the base URLs put in front of an uploaded object key to form
    // its public address.
    private static final String BUCKETNAME = "storage-bucket";
    private static final String BUCKETIMAGEURL = "http://pic.storage.example/";
    private static final String BUCKETDATAURL = "http://data.storage.example/";

    private void doUploadFile(final File file) {
        if (!Utils.isConnect(context)) {
            if (callBack != null) {
                callBack.onReqFailed("");
            }
        } else {
            try {
                // The STS credentials and their expiry are read from settings; this class does not
                // fetch or refresh them.
                final String uptoken = SettingUtil.getUploadToken();
                final String uploadTokenAK = SettingUtil.getUploadTokenAK();
                final String uploadTokenSK = SettingUtil.getUploadTokenSK();
                final String expiration = SettingUtil.getUploadTokenEXP();
                LogManager.e("", "ReqManager.uploadTokenEXP----->" + expiration);



                OSSService ossService = OSSServiceProvider.getService();
                ossService.setApplicationContext(context.getApplicationContext());
                ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
                ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        long epoch = System.currentTimeMillis();
                        try {
                            // An expiry that fails to parse falls back to the current time, which
                            // is then given to the SDK as the token's expiry.
                            epoch = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(expiration).getTime();
                            LogManager.e("", "ReqManager.epoch----->" + epoch);
                        } catch (Exception e) {
                        }
                        return new OSSFederationToken(uploadTokenAK,uploadTokenSK, uptoken,epoch );
                    }
                });
                final String fileName = file.getName();
                final String filePath = file.getPath();
                OSSBucket bucket = ossService.getOssBucket(BUCKETNAME);
                String fileType = "unKown";
                // The first match wins, so a name containing both .amr and .jpg goes to voices;
                // any other file goes to unKown.
                if (fileName.contains(".amr")) {
                    fileType = "voices";
                } else if (fileName.contains(".jpg")) {
                    fileType = "images";
                }else if (fileName.contains("ErrorLog.txt")) {
                    fileType = "ErrorLog";
                }
                // The month folder comes from the token expiry, or the current month when it
                // cannot be parsed.
                Date epoch = new Date(System.currentTimeMillis());
                try {
                    epoch = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(expiration);
                } catch (Exception e) {
                }

                String objectPath = String.format("%s/%s/%s/%s", "userunmodifieddata", fileType, DateUtil.dateToString(epoch, "yyyyMM"), fileName);
                String realseDir = String.format("%s/%s/%s/%s", "userunmodifieddata", fileType, DateUtil.dateToString(epoch, "yyyyMM"), fileName);

                // For example, user 42 logged in uploading a.jpg gets userdata/42/images/ followed
                // by the month as yyyyMM and then a.jpg; logged out, the prefix is
                // userunmodifieddata/images.
                if (LoginManager.getInstance().isLogin()) {
                    String userId = LoginManager.getInstance().getUserId();
                    objectPath = String.format("userdata/%s/%s/%s/%s", userId, fileType, DateUtil.dateToString(epoch, "yyyyMM"), fileName);
                    realseDir = String.format("userdata/%s/%s/%s/%s", userId, fileType, DateUtil.dateToString(epoch, "yyyyMM"), fileName);
                }

                // Error logs replace the paths above. The second segment is d when loginType is 0
                // and p otherwise.
                if(fileName.contains("ErrorLog.txt")){
                    String YBLOG_FORMAT = "yblog/android/%s/%s/%s/%s";

                    if (LoginManager.getInstance().isLogin()) {
                        String userId = LoginManager.getInstance().getUserId();
                        objectPath = String.format(YBLOG_FORMAT,ConfigManager.loginType == 0?"d":"p", userId, DateUtil.dateToString(epoch, "yyyyMM"), fileName);
                        realseDir = String.format(YBLOG_FORMAT,ConfigManager.loginType == 0?"d":"p", userId, DateUtil.dateToString(epoch, "yyyyMM"), fileName);
                    }else {
                        DeviceInfo deviceInfo = Utils.getDeviceInfo(context);
                        // Logged-out logs are named by device: manufacturer Acme Co, model X 1,
                        // SDK 23, version 1.0, id abc and ErrorLog.txt become
                        // AcmeCo_X1_23_1.0_abc_ErrorLog.txt once spaces are removed. A null value
                        // here throws, and the outer catch reports it as a failure.
                        String fileName1 = deviceInfo.manufacturer.trim()+"_"+ deviceInfo.model.trim()+"_"
                                +deviceInfo.sdkVersion+"_"
                                +ConfigManager.getVersionName(context).trim()+"_"
                                + Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID).trim()
                                +"_"
                                +fileName;
                        fileName1 = fileName1.replaceAll(" ","");
                        objectPath = String.format(YBLOG_FORMAT,ConfigManager.loginType == 0?"d":"p", "unlogin", DateUtil.dateToString(epoch, "yyyyMM"), fileName1);
                        realseDir = String.format(YBLOG_FORMAT,ConfigManager.loginType == 0?"d":"p", "unlogin", DateUtil.dateToString(epoch, "yyyyMM"), fileName1);
                    }
                }

                // isDebug picks objectPath or realseDir, both built from the same formats above,
                // so a key change must be made in both to affect debug and release builds alike.
                final OSSFile ossFile = ossService.getOssFile(bucket, ConfigManager.isDebug?objectPath:realseDir);
                ossFile.setUploadFilePath(filePath, "raw/binary");
                // The upload runs in the background and this method returns at once; the chain
                // goes on only from onSuccess.
                ossFile.ResumableUploadInBackground(new SaveCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        LogManager.e(TAG, "[onSuccess] - " + ossFile.getResourceURL() + " upload success!");
                        String url;
                        // Only .jpg files get the image base URL; every other kind, including
                        // .amr, gets the data base URL.
                        if (fileName.contains(".jpg")) {
                            url = String.format("%s%s", BUCKETIMAGEURL, objectKey);
                        } else {
                            url = String.format("%s%s", BUCKETDATAURL, objectKey);
                        }
                        LogManager.e("", "ReqManager.uptoken----->" + url);
                        //错误日志不作为请求参数提交
                        if (!fileName.contains("ErrorLog.txt")) {
                            doUploadOk(file,url);
                        } else {
                            doAfterUpload();
                        }

                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                        LogManager.e(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
                    }

                    @Override
                    public void onFailure(String objectKey, OSSException ossException) {
                        LogManager.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                        // A failed upload stops the chain: the files left in the queue are not
                        // uploaded and the request is not sent.
                        handler.sendEmptyMessage(0);
                    }
                });

            } catch (Exception e) {
                // Any exception while building the token, path or OSS file, such as a null
                // setting, ends the chain with the same failure.
                handler.sendEmptyMessage(0);
            }

        }
    }





    // Finds the file parameters by file name, not path, tells the params listener the new URL and
    // adds the URL as a request parameter under the same key. If two entries share a name, both
    // receive this URL but only the last matching key is removed from fileParams. It then moves on
    // to the next queued file.
    private void doUploadOk(File file, String key) {
        LogUtils.e("上传成功! url--->: " + key);

        if (fileParams != null && !fileParams.isEmpty()) {
            String tempKey = null;
            for (Map.Entry<String, ContentBody> entry : fileParams.entrySet()) {
                FileBody fileBody = (FileBody) entry.getValue();
                File tempFile = fileBody.getFile();
                if (tempFile != null && tempFile.getName().equals(file.getName())) {
                    tempKey = entry.getKey();
                    if (params != null && params.getUploadFileListener() != null) {
                        params.getUploadFileListener().onUploadSucess(tempKey, key);
                    }
                    if (params != null) {
                        params.addRequestParameter(tempKey,key);
                    }
                }
            }
            if (!TextUtils.isEmpty(tempKey)) {
                fileParams.remove(tempKey);
            }
        }
        doAfterUpload();
    }

    // Logs the local cause for LOCAL_EXCEPTION, and the server's status, code, request id, host id
    // and message for OSS_EXCEPTION. Other types get only the stack trace.
    public void handleException(OSSException ossException) {
        ossException.printStackTrace();
        if (ossException.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
            String objectKey = ossException.getObjectKey();
            LogManager.e("", "ReqManager.objectKey----->" + objectKey);
            String mesString = ossException.getMessage();
            LogManager.e("", "ReqManager.mesString----->" + mesString);
            Exception localException = ossException.getException();
            LogManager.e("", "ReqManager.mesString----->" + localException.toString());
        } else if (ossException.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
            String objectKey = ossException.getObjectKey();
            LogManager.e("", "ReqManager.objectKey----->" + objectKey);
            OSSResponseInfo resp = ossException.getOssRespInfo();
            int statusCode = resp.getStatusCode() ;
            LogManager.e("", "ReqManager.statusCode----->" + statusCode);
            Document dom = resp.getResponseInfoDom();
            LogManager.e("", "ReqManager.dom----->" + dom.toString());
            String errorCode = resp.getCode();
            LogManager.e("", "ReqManager.errorCode----->" + errorCode);
            String requestId = resp.getRequestId();
            LogManager.e("", "ReqManager.requestId----->" + requestId);
            String hostId = resp.getHostId();
            LogManager.e("", "ReqManager.hostId----->" + hostId);
            String message = resp.getMessage();
            LogManager.e("", "ReqManager.message----->" + message);
        }
    }
}
