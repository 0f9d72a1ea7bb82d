// Stand-in for RongCloud's io.rong.imkit.model.FileInfo: a file picked in the SDK's file manager.
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable, java.io.Serializable {
    private String fileName;
    private String filePath;
    private long fileSize;
    private String suffix;

    public FileInfo() {
    }

    protected FileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        suffix = in.readString();
    }

    public String getFileName() { return fileName; }
    public void setFileName(String n) { fileName = n; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String p) { filePath = p; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long s) { fileSize = s; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String s) { suffix = s; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(suffix);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) { return new FileInfo(in); }

        @Override
        public FileInfo[] newArray(int size) { return new FileInfo[size]; }
    };
}
