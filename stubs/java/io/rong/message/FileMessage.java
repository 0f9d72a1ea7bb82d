// Stand-in for RongCloud's io.rong.message.FileMessage: a file body (name, size, type, local and remote uri).
package io.rong.message;

import android.net.Uri;

import java.io.File;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:FileMsg", flag = 3)
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private String type;
    private Uri localPath;
    private Uri fileUrl;

    public static FileMessage obtain(Uri localUrl) {
        if (localUrl == null || localUrl.getPath() == null) {
            return null;
        }
        File file = new File(localUrl.getPath());
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        FileMessage m = new FileMessage();
        m.localPath = localUrl;
        m.name = file.getName();
        m.size = file.length();
        return m;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Uri getLocalPath() { return localPath; }
    public void setLocalPath(Uri uri) { localPath = uri; }
    public Uri getFileUrl() { return fileUrl; }
    public void setFileUrl(Uri uri) { fileUrl = uri; }

    @Override
    public byte[] encode() {
        // Encodes only the file name as plain bytes, unlike RongCloud, whose encode writes the
        // body's fields as JSON.
        return String.valueOf(name).getBytes();
    }
}
