/*
 * Builds the room's HTTP calls as RxJava Observables over one shared request manager.
 * getNewInstance sets up the HTTP client and keeps the room endpoint used by the enter-room call.
 * The document calls add their paths to a second endpoint, which exists only after setBjyEndPoint
 * has run. Short-result calls go through rxDoPostRequest, which rewrites the URL, turns a nonzero
 * errNo into an error signal, runs on the io scheduler and delivers on the Android main thread.
 * The enter-room and upload calls post directly and skip that errNo check.
 */
package com.baijiayun.brtm.network;

import android.content.Context;

import com.baijiayun.brtm.BRTMLogger;
import com.baijiayun.brtm.BRTMRoom;
import com.baijiayun.brtm.context.BRTMError;
import com.baijiayun.brtm.models.BRTMConfig;
import com.baijiayun.brtm.models.response.BRTMRemarkInfoModel;
import com.baijiayun.brtm.models.response.BRTMShortResult;
import com.baijiayun.brtm.network.request.BJRxNetRequestManager;
import com.baijiayun.brtm.util.BRTMJsonUtils;
import com.baijiayun.brtm.util.BRTMUtils;
import com.google.gson.JsonObject;

import app.net.cache.HttpClient;
import app.net.http.client.RequestData;
import app.net.cache.ResponseWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class BRTMWebServer {

    /**
     * errNo value that analyticsResponse treats as success; any other value becomes a BRTMError.
     */
    private static final int CODE_SUCCESS = 0;
    /**
     * Null until setBjyEndPoint runs, and all four document calls concatenate it into their URLs,
     * so that setter must be called before them.
     */
    private String bjyEndPoint;
    private String rtmEndPoint;
    private Context context;


    public BJRxNetRequestManager mRxNetRequestManager;


    private BRTMWebServer(Context context, HttpClient httpClient, String endPoint) {
        this.context = context;
        this.rtmEndPoint = endPoint;
        mRxNetRequestManager = new BJRxNetRequestManager(httpClient, new BRTMJsonUtils.LPShortResultTypeAdapter());
    }

    /**
     * Returns the failure instead of throwing it, and null means the response passed. A null
     * response yields a NullPointerException, and any errNo other than 0 yields a BRTMError
     * carrying errNo and message.
     */
    private RuntimeException analyticsResponse(BRTMShortResult response) {
        if (response == null) {
            return new NullPointerException("response is null.");
        }
        if (response.errNo != CODE_SUCCESS) {
            return new BRTMError(response.errNo, response.message);
        }
        return null;
    }

    private Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<>();
        // The value comes from the http.agent system property, which is null when that property is
        // unset.
        map.put("User-Agent", System.getProperty("http.agent"));
        return map;
    }

    /**
     * Builds a new client on every call: its cache sits in the context's cache directory, body
     * logging follows BRTMLogger.enableLog with a log limit of 10000, and the write, connect and
     * read timeouts are each 30.
     */
    public static BRTMWebServer getNewInstance(Context context, String endPoint) {
        HttpClient httpClient = new HttpClient.Builder()
                .setCacheDir(context.getCacheDir())
                .setLegacyFlag(false)
                .setLogBody(BRTMLogger.enableLog)
                .setLogLimit(10000L)
                .setWriteTimeout(30)
                .setConnectTimeout(30)
                .setReadTimeout(30)
                .setInsecure(false)
                .build();
        return new BRTMWebServer(context, httpClient, endPoint);
    }

    private Observable<BRTMShortResult> rxDoPostRequest(String url, RequestData requestData) {
        // The URL passes through BRTMUtils.getTransFormUrl before it is sent.
        return mRxNetRequestManager.rx_newPostCall(BRTMUtils.getTransFormUrl(url), requestData, getHeader(),
                BRTMShortResult.class).filter((Predicate<BRTMShortResult>) response -> {
            // Throwing inside filter makes RxJava emit onError with the BRTMError or
            // NullPointerException, so subscribers only see results whose errNo is 0; the filter
            // never silently drops an item.
            RuntimeException e = analyticsResponse(response);
            if (e != null) throw e;
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<ResponseWrapper> rxDoPostRequestFull(String url, RequestData requestData) {
        return mRxNetRequestManager.rx_newPostCall(url, requestData, getHeader(),
                ResponseWrapper.class);
    }



    public Observable<JsonObject> getObservableOfEnterRoom(BRTMConfig mRTMConfig) {
        // The body is JSON rather than form fields, and the user fields are read from
        // mRTMConfig.userInfo, so that object must be non-null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sig", mRTMConfig.sig);
        jsonObject.addProperty("platform", "Android");
        jsonObject.addProperty("version", "0.1.5");
        jsonObject.addProperty("user_role", mRTMConfig.userInfo.userRole.getRole());
        jsonObject.addProperty("user_name", mRTMConfig.userInfo.userName);
        jsonObject.addProperty("user_avatar", mRTMConfig.userInfo.userAvatar);
        jsonObject.addProperty("user_id", mRTMConfig.userInfo.getUserId());
        jsonObject.addProperty("app_id", BRTMRoom.sAppId);
        jsonObject.addProperty("room_id", mRTMConfig.roomId);
        jsonObject.addProperty("network", BRTMUtils.getNetworkType(context).getType());

        String url = rtmEndPoint + "/vrm/api/rmc/room/enter";


        RequestBody body = RequestBody.create(RequestData.JSON_TYPE, jsonObject.toString());
        RequestData requestData = new RequestData(body);

        // Posts straight through the manager, so the raw JsonObject reaches the subscriber without
        // the errNo check that rxDoPostRequest applies.
        return mRxNetRequestManager.rx_newPostCall(url,requestData,getHeader(),JsonObject.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<BRTMShortResult> requestDocumentImages(String roomId, String token, String fids) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fids", fids);
        // With bjyEndPoint set from host/, this posts form fields to host/appapi/doc/getImage.
        return rxDoPostRequest(bjyEndPoint + "doc/getImage", RequestData.of(params));
    }

    public Observable<BRTMRemarkInfoModel> requestDocumentRemark(String fid, String roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("room_id", roomId);
        params.put("token", token);

        // Only successful results reach map, which casts data to JsonObject before parsing; data
        // of another type throws ClassCastException, which RxJava delivers as onError.
        return rxDoPostRequest(bjyEndPoint + "doc/getPPTRemark", RequestData.of(params))
                .map(shortResult -> BRTMJsonUtils.parseJsonObject((JsonObject) shortResult.data, BRTMRemarkInfoModel.class));
    }

    public Observable<BRTMShortResult> requestTransferProgress(String roomId, String userToken, String fids) {
        Map<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("fids", fids);
        params.put("room_id", roomId);

        return rxDoPostRequest(bjyEndPoint + "doc/getProgress", RequestData.of(params));
    }

    public Observable<ResponseWrapper> requestUploadDocumentWithProgress(String userToken, String path,
                                                              boolean isAnimPPT, boolean isPPT) {

        File file = new File(path);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", userToken);
        // ppt_animation is sent only for a non-PPT file flagged as animated; when isPPT is true
        // the animation flag is ignored.
        if (!isPPT && isAnimPPT) {
            map.put("ppt_animation", "1");
        }

        // The file goes under the part name Filedata; isPPT picks MULTIPART_TYPE, otherwise
        // FORM_TYPE.
        RequestData requestData = RequestData.multipart(
                map,
                "Filedata",
                file,
                isPPT ? RequestData.MULTIPART_TYPE : RequestData.FORM_TYPE
        );

        String url = bjyEndPoint + "doc/upload";
        // Uses the overload without a result class and skips the errNo filter, so the subscriber
        // must read the outcome from the ResponseWrapper itself.
        return mRxNetRequestManager.rx_newPostCall(BRTMUtils.getTransFormUrl(url), requestData, getHeader())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void setBjyEndPoint(String endPoint) {
        // Appends appapi/ without adding a slash, so endPoint needs its trailing slash: host/
        // gives host/appapi/, but host gives hostappapi/. A null endPoint throws
        // NullPointerException.
        this.bjyEndPoint = endPoint.concat("appapi/");
    }
}
