/*
 * Custom RongCloud message content tagged "XL:CloudMessage" that carries a remote file URL, a
 * thumbnail URL, an extension, a file name and a size. encode writes these fields as UTF-8 JSON
 * and the byte[] constructor reads them back. The Parcel constructor and writeToParcel move the
 * same five fields in one fixed order, and CREATOR rebuilds instances from a Parcel.
 */
package net.fenrezo.im.model;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "XL:CloudMessage", flag = 3)
public class CloudMessage extends MessageContent {
    public String remoteUrl;
    /**
     * image 缩略图 url
     * */
    public String smallUrl;


    public String extension;
    public String fileName;
    public long fileSize;


    public CloudMessage() {
    }

    /**
     * Returns null instead of a message when remoteUrl is null or empty, so callers must check the
     * result.
     */
    public static CloudMessage obtain(String remoteUrl, String smallUrl) {
        if (!TextUtils.isEmpty(remoteUrl)) {
            return new CloudMessage(remoteUrl, smallUrl);
        } else {
            return null;
        }
    }

    public static CloudMessage obtain(String remoteUrl, String smallUrl, String extension, String fileName, long fileSize) {
        if (!TextUtils.isEmpty(remoteUrl)) {
            return new CloudMessage(remoteUrl, smallUrl, extension, fileName, fileSize);
        } else {
            return null;
        }
    }

    /**
     * Empty string fields are left out of the JSON, but fileSize is always written, so a size of 0
     * appears as 0. A JSONException is logged and the fields already put are still encoded. Null
     * is returned only if UTF-8 is unsupported.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(remoteUrl)) {
                jsonObj.put("remoteUrl", this.remoteUrl);
            }

            if (!TextUtils.isEmpty(smallUrl)) {
                jsonObj.put("smallUrl", this.smallUrl);
            }

            if (!TextUtils.isEmpty(extension)) {
                jsonObj.put("extension", this.extension);
            }
            if (!TextUtils.isEmpty(fileName)) {
                jsonObj.put("fileName", this.fileName);
            }
            jsonObj.put("fileSize", this.fileSize);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    public CloudMessage(String remoteUrl, String smallUrl) {
        this.remoteUrl = remoteUrl;
        this.smallUrl = smallUrl;
    }

    public CloudMessage(String remoteUrl, String smallUrl, String extension, String fileName, long fileSize) {
        this.remoteUrl = remoteUrl;
        this.smallUrl = smallUrl;
        this.extension = extension;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    /**
     * Keys missing from the JSON leave their fields at the defaults, null or 0. A parse error is
     * logged and leaves the fields set before it in place.
     */
    public CloudMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("remoteUrl")) {
                this.remoteUrl = jsonObj.optString("remoteUrl");
            }

            if (jsonObj.has("smallUrl")) {
                this.smallUrl = jsonObj.optString("smallUrl");
            }
            if (jsonObj.has("extension")) {
                this.extension = jsonObj.optString("extension");
            }
            if (jsonObj.has("fileName")) {
                this.fileName = jsonObj.optString("fileName");
            }
            if (jsonObj.has("fileSize")) {
                this.fileSize = jsonObj.optLong("fileSize");
            }
        } catch (JSONException e) {
            RLog.e("CloudMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * The read order must match writeToParcel exactly: the four strings, then the size.
     */
    public CloudMessage(Parcel in) {
        this.remoteUrl = ParcelUtils.readFromParcel(in);
        this.smallUrl = ParcelUtils.readFromParcel(in);
        this.extension = ParcelUtils.readFromParcel(in);
        this.fileName = ParcelUtils.readFromParcel(in);
        this.fileSize = ParcelUtils.readLongFromParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.remoteUrl);
        ParcelUtils.writeToParcel(dest, this.smallUrl);
        ParcelUtils.writeToParcel(dest, this.extension);
        ParcelUtils.writeToParcel(dest, this.fileName);
        // fileSize is boxed to Long to use the matching ParcelUtils overload, which
        // readLongFromParcel reads back.
        ParcelUtils.writeToParcel(dest, Long.valueOf(this.fileSize));
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudMessage> CREATOR = new Creator<CloudMessage>() {
        public CloudMessage createFromParcel(Parcel source) {
            return new CloudMessage(source);
        }

        public CloudMessage[] newArray(int size) {
            return new CloudMessage[size];
        }
    };

}
