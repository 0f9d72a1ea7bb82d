/*
 * Builds the parameter list a request actually sends. signParams merges the provider's common
 * parameters with the request's own and drops those that fail the parameter check. It puts the
 * ones marked for signing into a JSON string and keeps the others as they are. One of two schemes,
 * chosen by the request type, turns that JSON into a policy and a sign. These and a millisecond
 * timestamp are placed at the front of the unsigned list, which is returned.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;

/**
 * 请求验签工具类
 */

class ParamSignUtils {
    private static final String TIME = "Time";
    private static final String SIGN = "Sign";
    private static final String POLICY = "Policy";
    private static final String SIGNATURE = "Signature";
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    /**
     * Base64-encodes the JSON once, so the policy and the digest come from the same bytes. If
     * encoding or the digest lookup throws, the error is logged and the list gets none of the
     * three extra parameters.
     */
    private static void addFileSystemParam(String paramJson, List<Parameter> paramList) {
        byte[] paramJsonByte = Base64.encode(paramJson.getBytes(), Base64.DEFAULT);

        try {
            String policy = getFileSystemPolicy(paramJson, paramJsonByte);
            String sign = getFileSystemSign(paramJson, paramJsonByte);
            String time = getTime();
            Parameter policyParameter = new Parameter(POLICY , policy);
            Parameter signParameter = new Parameter(SIGNATURE , sign);
            Parameter timeParameter = new Parameter(TIME , time);
            // Each insert goes to index 0, so the final order is Policy, Signature, Time, then the
            // unsigned parameters; for example [a] becomes [Policy, Signature, Time, a].
            paramList.add(0 , timeParameter);
            paramList.add(0 , signParameter);
            paramList.add(0 , policyParameter);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            XLHttpUtils.log(e);
        }
    }

    /**
     * Uses the same front-of-list layout as the file system scheme, but the sign goes under the
     * key Sign instead of Signature, and no checked exception can occur here.
     */
    private static void addOpenApiParam(String paramJson, List<Parameter> paramList) {
        String policy = getOpenApiPolicy(paramJson);
        String sign = getOpenApiSign(paramJson);
        String time = getTime();
        Parameter policyParameter = new Parameter(POLICY , policy);
        Parameter signParameter = new Parameter(SIGN , sign);
        Parameter timeParameter = new Parameter(TIME , time);
        paramList.add(0 , timeParameter);
        paramList.add(0 , signParameter);
        paramList.add(0 , policyParameter);
    }

    private static String getFileSystemPolicy(String paramJson, byte[] paramJsonByte) throws UnsupportedEncodingException {
        return !TextUtils.isEmpty(paramJson) ? new String(paramJsonByte, XLHttpUtils.UTF_8.name()) : "";
    }

    /**
     * Digests the Base64 bytes followed by the salt bytes, in that order. The digest is computed
     * even for empty JSON, but in that case an empty string is returned.
     */
    private static String getFileSystemSign(String paramJson, byte[] paramJsonByte) throws NoSuchAlgorithmException {
        MessageDigest alga = MessageDigest.getInstance("MD5");

        alga.update(paramJsonByte);
        alga.update("YOUR_SIGN_SALT".getBytes());

        return !TextUtils.isEmpty(paramJson) ? XLLibCoreUtils.messageDigestToHex(alga) : "";
    }

    private static String getOpenApiPolicy(String paramJson) {
        return !TextUtils.isEmpty(paramJson) ? XLLibCoreUtils.postJsonEncode(paramJson, ENCRYPT_KEY) : "";
    }

    private static String getOpenApiSign(String paramJson) {
        return !TextUtils.isEmpty(paramJson) ? XLLibCoreUtils.encode(paramJson) : "";
    }

    private static String getTime() {
        long timestamp = System.currentTimeMillis();
        return String.valueOf(timestamp);
    }

    /**
     * File and byte[] values return false, so they skip signing and are sent as plain parameters.
     */
    static boolean isParamNeedSign(Object paramValue) {
        return !(paramValue instanceof File || paramValue instanceof byte[]);
    }

    static List<Parameter> signParams(List<Parameter> params, int requestType, XLApiManager.ICommonParamProvider paramProvider) {
        List<Parameter> commonParams = paramProvider != null ? paramProvider.getCommonParamList() : null;

        if (commonParams == null) {
            commonParams = new ArrayList<>();
        }

        if (params != null && params.size() != 0) {
            commonParams.addAll(params);
        }

        List<Parameter> noSignParamList = new ArrayList<>();
        Map<String, Object> signParamMap = new HashMap<>();

        // Parameters that fail checkParameter are dropped entirely. The map is keyed by getKey and
        // request parameters come after the common ones, so a request parameter with the same key
        // replaces the common one in the signed JSON.
        for (Parameter parameter : commonParams) {
            if (XLHttpUtils.checkParameter(parameter)) {
                if (parameter.isNeedSign()) {
                    signParamMap.put(parameter.getKey() , parameter.getValue());
                } else {
                    noSignParamList.add(parameter);
                }
            }
        }

        // With nothing to sign the JSON is empty, so either scheme adds an empty policy and sign
        // but still a timestamp.
        String signParamJson = signParamMap.size() != 0 ? JsonUtil.objectToJson(signParamMap) : "";
        XLHttpUtils.log("REQUEST_PARAM-----> " + signParamJson);
        XLHttpUtils.logNoSignParameters(noSignParamList);

        // 1 selects the file system signing scheme, anything else the open api one
        if (requestType == 1) {
            addFileSystemParam(signParamJson , noSignParamList);
        } else {
            addOpenApiParam(signParamJson , noSignParamList);
        }

        return noSignParamList;
    }
}
