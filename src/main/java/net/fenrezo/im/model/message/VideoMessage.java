/*
 * Defines a custom IM video message and the three forms it travels in. Factory methods build a
 * local message from a file path or a cloud message from an uploaded URL. encode and the
 * byte-array constructor turn it to and from UTF-8 JSON for sending, while writeToParcel, the
 * Parcel constructor and CREATOR pass it between Android components. The JSON and Parcel forms
 * carry the same eight fields, and each writer and reader pair must agree on keys or order.
 */
package net.fenrezo.im.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the name under which incoming payloads are mapped back to this class, so every
 * client exchanging these messages must register the same value.
 */
@MessageTag(value = "XL:VideoMessage", flag = 3)
public class VideoMessage extends io.rong.imlib.model.MessageContent {
    @Override
    public int describeContents() {
        return 0;
    }

    public String remoteUrl;
    public String smallUrl;
    public long fileSize;
    public String fileName;
    public String localThumbPath;
    public String localVideoPath;
    public String fileKey;
    public String diskId;

    /**
     * Builds a local message only when the resource has a path and returns null otherwise, so
     * callers must check the result; the file size text is converted to a long by ConvertUtil.
     */
    public static VideoMessage obtain(M_Resource resource) {
        if (!TextUtils.isEmpty(resource.getPath())) {
            return new VideoMessage(
                resource.getFileName(),
                ConvertUtil.toLong(resource.getFileSize()),
                resource.getPath(),
                resource.getFileKey()
            );
        }
        return null;
    }

    public VideoMessage() {
    }


    // 生成本地的 message
    public VideoMessage(String fileName, long fileSize, String localVideo, String fileKey) {
        // Local messages leave remoteUrl and smallUrl null, so encode leaves those keys out until
        // they are set.
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.localVideoPath = localVideo;
        this.fileKey = fileKey;
    }

    // 生成云的 message
    public static VideoMessage obtainCloud(M_Resource resource) {
        // Needs a non-empty URL or returns null; the local video and thumbnail paths stay unset.
        if (!TextUtils.isEmpty(resource.getUrl())) {
            return new VideoMessage(
                resource.getUrl(),
                resource.getSmallUrl(),
                resource.getFileName(),
                ConvertUtil.toLong(resource.getFileSize()),
                resource.getFileKey()
            );
        }
        return null;
    }

    // 生成云的 message
    public VideoMessage(String remoteUrl, String smallUrl, String fileName, long fileSize, String fileKey) {
        this.remoteUrl = remoteUrl;
        this.smallUrl = smallUrl;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.fileKey = fileKey;
    }


    /**
     * Decodes the JSON produced by encode. Absent keys leave their field null or zero, and a
     * malformed payload is logged, leaving every field not yet read at its default.
     */
    public VideoMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("remoteUrl"))
                remoteUrl = jsonObject.optString("remoteUrl");

            if (jsonObject.has("smallUrl"))
                smallUrl = jsonObject.optString("smallUrl");

            if (jsonObject.has("fileName"))
                fileName = jsonObject.optString("fileName");

            if (jsonObject.has("localThumbPath"))
                localThumbPath = jsonObject.optString("localThumbPath");

            if (jsonObject.has("localVideoPath"))
                localVideoPath = jsonObject.optString("localVideoPath");

            if (jsonObject.has("fileKey"))
                fileKey = jsonObject.optString("fileKey");

            if (jsonObject.has("diskId"))
                diskId = jsonObject.optString("diskId");

            // Read with optLong, so a value that is not numeric gives 0 instead of an error.
            if (jsonObject.has("fileSize"))
                fileSize = jsonObject.optLong("fileSize");

        } catch (JSONException e) {
            RLog.e("VideoMessage", "JSONException " + e.getMessage());
        }
    }


    /**
     * Empty strings are left out of the JSON and come back as null when decoded; fileSize is
     * always written, even when it is zero.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(remoteUrl))
                jsonObject.put("remoteUrl", remoteUrl);

            if (!TextUtils.isEmpty(smallUrl))
                jsonObject.put("smallUrl", smallUrl);

            if (!TextUtils.isEmpty(fileName))
                jsonObject.put("fileName", fileName);

            if (!TextUtils.isEmpty(localThumbPath))
                jsonObject.put("localThumbPath", localThumbPath);

            if (!TextUtils.isEmpty(localVideoPath))
                jsonObject.put("localVideoPath", localVideoPath);

            if (!TextUtils.isEmpty(fileKey))
                jsonObject.put("fileKey", fileKey);

            if (!TextUtils.isEmpty(diskId))
                jsonObject.put("diskId", diskId);

            jsonObject.put("fileSize", fileSize);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Returns the JSON as UTF-8 bytes; null is returned only if that charset is
            // unsupported.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * fileSize sits third, between smallUrl and fileName, and must be read with the long reader to
     * match the Long written for it.
     */
    public VideoMessage(Parcel in) {
        // 读出的顺序和类型应与 writeToParcel 写入的一致
        remoteUrl = ParcelUtils.readFromParcel(in);
        smallUrl = ParcelUtils.readFromParcel(in);
        fileSize = ParcelUtils.readLongFromParcel(in);
        fileName = ParcelUtils.readFromParcel(in);

        localThumbPath = ParcelUtils.readFromParcel(in);
        localVideoPath = ParcelUtils.readFromParcel(in);
        fileKey = ParcelUtils.readFromParcel(in);
        diskId = ParcelUtils.readFromParcel(in);
    }

    /**
     * Lets Android recreate messages from a Parcel through the Parcel constructor; newArray only
     * allocates an empty array.
     */
    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {

        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入的顺序和 VideoMessage(Parcel in) 读出的顺序应该一致
        ParcelUtils.writeToParcel(dest, fileSize == 0 ? remoteUrl : remoteUrl);
        ParcelUtils.writeToParcel(dest, smallUrl);
        // Written as a Long to pair with readLongFromParcel in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, Long.valueOf(fileSize));
        ParcelUtils.writeToParcel(dest, fileName);

        ParcelUtils.writeToParcel(dest, localThumbPath);
        ParcelUtils.writeToParcel(dest, localVideoPath);

        ParcelUtils.writeToParcel(dest, fileKey);
        ParcelUtils.writeToParcel(dest, diskId);
    }
}
