/*
 * A Parcelable record that carries one module's backup payload between the app and the cloud app:
 * identity fields, a string map, a list of FileInfo entries and three free-form extras.
 * writeToParcel and the Parcel constructor write and read the fields in the same order, and any
 * change to one must be mirrored in the other. Separately, getKeyValueData and setKeyValueData
 * flatten the map into one delimited string and rebuild it from one.
 */
package com.evmerel.cloud.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudDataInfo implements Parcelable {

    private String mDataId;
    private String mModuleName;
    private int mVersion;
    private String mVersionName;
    /**
     * Values are stored as strings: put converts them with toString, so get returns a String typed
     * as Object.
     */
    private Map<String, String> mKeyValues = new HashMap<>();
    private List<FileInfo> mFileInfos = new ArrayList<>();
    private String mExtra1;
    private String mExtra2;
    private String mExtra3;

    public static final Parcelable.Creator<CloudDataInfo> CREATOR = new Parcelable.Creator<CloudDataInfo>() {
        @Override
        public CloudDataInfo createFromParcel(Parcel source) {
            return new CloudDataInfo(source);
        }

        @Override
        public CloudDataInfo[] newArray(int size) {
            return new CloudDataInfo[size];
        }
    };
    private static final String KEY_VALUE_SPLIT = "@::@";
    private static final String DATA_SPlIT_CHAR = "@BB@";


    public CloudDataInfo() {
    }

    protected CloudDataInfo(Parcel in) {
        this.mDataId = in.readString();
        this.mModuleName = in.readString();
        this.mVersion = in.readInt();
        this.mVersionName = in.readString();
        int mKeyValuesSize = in.readInt();
        this.mKeyValues = new HashMap<String, String>(mKeyValuesSize);
        for (int i = 0; i < mKeyValuesSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.mKeyValues.put(key, value);
        }
        // Reads the list that writeTypedList wrote, using FileInfo.CREATOR for each element.
        this.mFileInfos = in.createTypedArrayList(FileInfo.CREATOR);
        this.mExtra1 = in.readString();
        this.mExtra2 = in.readString();
        this.mExtra3 = in.readString();
    }

    private String getMapKeyValues(Map<String, String> mapValues) {
        if (mapValues != null && mapValues.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> entries = mapValues.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                sb.append(entry.getKey());
                sb.append(KEY_VALUE_SPLIT);
                sb.append(entry.getValue());
                sb.append(DATA_SPlIT_CHAR);
            }
            if (sb.length() > 0) {
                return sb.substring(0, sb.length() - DATA_SPlIT_CHAR.length());
            }
        }
        return "";
    }

    private void setMapKeyValues(String keyValueData) {
        // Clears first, so a set replaces the whole map, and an empty input leaves the map empty.
        mKeyValues.clear();
        if (TextUtils.isEmpty(keyValueData)) {
            return;
        }
        // split takes a regex, and neither separator contains regex metacharacters. Pieces without
        // @::@ are skipped, and "k@::@" is dropped because split discards trailing empty parts.
        // Keys and values must not contain either separator if they are to survive a round trip.
        String[] keyValues = keyValueData.split(DATA_SPlIT_CHAR);
        if (keyValues != null && keyValues.length > 0) {
            for (String s : keyValues) {
                if (s.contains(KEY_VALUE_SPLIT)) {
                    String[] kvs = s.split(KEY_VALUE_SPLIT);
                    if (kvs != null && kvs.length > 1) {
                        String k = kvs[0];
                        String v = kvs[1];
                        mKeyValues.put(k, v);
                    }
                }
            }
        }
    }

    /**
     * Null is skipped here, but getFileInfos returns the live list, so adding through that list
     * bypasses this check.
     */
    public void addFileInfo(FileInfo info) {
        if (info == null) {
            return;
        }
        mFileInfos.add(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object get(String key) {
        return mKeyValues.get(key);
    }

    public String getDataId() {
        return mDataId;
    }

    public String getExtra1() {
        return mExtra1;
    }

    public String getExtra2() {
        return mExtra2;
    }

    public String getExtra3() {
        return mExtra3;
    }

    public List<FileInfo> getFileInfos() {
        return mFileInfos;
    }

    public String getKeyValueData() {
        return getMapKeyValues(mKeyValues);
    }

    public String getModuleName() {
        return mModuleName;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * value must be non-null, because toString on null throws NullPointerException.
     */
    public void put(String key, Object value) {
        mKeyValues.put(key, value.toString());
    }

    public void setDataId(String dataId) {
        mDataId = dataId;
    }

    public void setExtra1(String extra1) {
        mExtra1 = extra1;
    }

    public void setExtra2(String extra2) {
        mExtra2 = extra2;
    }

    public void setExtra3(String extra3) {
        mExtra3 = extra3;
    }

    public void setKeyValueData(String keyValueData) {
        this.setMapKeyValues(keyValueData);
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    @Override
    public String toString() {
        return "CloudDataInfo{" +
                "mDataId='" + mDataId + '\'' +
                ", mModuleName='" + mModuleName + '\'' +
                ", mVersion=" + mVersion +
                ", mVersionName='" + mVersionName + '\'' +
                ", mKeyValues=" + mKeyValues +
                ", mFileInfos=" + mFileInfos +
                ", mExtra1='" + mExtra1 + '\'' +
                ", mExtra2='" + mExtra2 + '\'' +
                ", mExtra3='" + mExtra3 + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDataId);
        dest.writeString(this.mModuleName);
        dest.writeInt(this.mVersion);
        dest.writeString(this.mVersionName);
        // The size is written before the entries, so the constructor knows how many key/value
        // pairs to read.
        int mKeyValuesSize = this.mKeyValues.size();
        dest.writeInt(mKeyValuesSize);
        for (Map.Entry<String, String> entry : this.mKeyValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeTypedList(this.mFileInfos);
        dest.writeString(this.mExtra1);
        dest.writeString(this.mExtra2);
        dest.writeString(this.mExtra3);
    }

}
