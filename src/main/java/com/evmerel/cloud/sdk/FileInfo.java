/*
 * Describes one file of a transfer by name, source path, restore path, size and MD5 text, and
 * carries it across binder as a Parcelable. Setters fill a fresh object on the sending side; the
 * parcel constructor, reached through CREATOR, rebuilds it on the receiving side.
 */
package com.evmerel.cloud.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a cloud backup: where it is read from, where a restore writes it, and its size and MD5.
 */
public class FileInfo implements Parcelable {
    private String mFileName;
    private String mFilePath;
    /**
     * Has no setter here, so a FileInfo built in this process gets it only by being read from a
     * parcel.
     */
    private String mRestorePath;
    private long mFileSize;
    private String mFileMD5;

    public FileInfo() {
    }

    /**
     * Reads the five fields in exactly the order writeToParcel writes them; the size is a long, so
     * moving it among the strings shifts every field read after it.
     */
    protected FileInfo(Parcel in) {
        mFileName = in.readString();
        mFilePath = in.readString();
        mRestorePath = in.readString();
        mFileSize = in.readLong();
        mFileMD5 = in.readString();
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getRestorePath() {
        return mRestorePath;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public void setFileMD5(String fileMD5) {
        mFileMD5 = fileMD5;
    }

    @Override
    public String toString() {
        // Joins all five fields into one text for logs; string concatenation shows null fields as
        // null.
        return "FileInfo{mFileName='" + mFileName + "', mFilePath='" + mFilePath + "', mRestorePath='" + mRestorePath
                + "', mFileSize=" + mFileSize + ", mFileMD5='" + mFileMD5 + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileName);
        dest.writeString(mFilePath);
        dest.writeString(mRestorePath);
        dest.writeLong(mFileSize);
        dest.writeString(mFileMD5);
    }
}
