/*
 * Carries a result code, a message and an optional CloudDataInfo body across binder; the answering
 * side fills it with setters, and CREATOR rebuilds it from a parcel.
 */
package com.evmerel.cloud.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A backup or restore answer to the cloud app: result 0 is success, 1 an error with its message.
 */
public class BBKCloudResult implements Parcelable {
    private int mResult;
    private String mMsg;
    private CloudDataInfo mBody;

    public BBKCloudResult() {
    }

    /**
     * Reads in the order writeToParcel writes: code, message, then body; changing one side alone
     * misreads every later field.
     */
    protected BBKCloudResult(Parcel in) {
        mResult = in.readInt();
        mMsg = in.readString();
        // readParcelable needs CloudDataInfo's class loader to find the body's class; a null body
        // comes back as null.
        mBody = in.readParcelable(CloudDataInfo.class.getClassLoader());
    }

    public static final Creator<BBKCloudResult> CREATOR = new Creator<BBKCloudResult>() {
        @Override
        public BBKCloudResult createFromParcel(Parcel in) {
            return new BBKCloudResult(in);
        }

        @Override
        public BBKCloudResult[] newArray(int size) {
            return new BBKCloudResult[size];
        }
    };

    public void setResult(int result) {
        mResult = result;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setBody(CloudDataInfo body) {
        mBody = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResult);
        dest.writeString(mMsg);
        dest.writeParcelable(mBody, flags);
    }
}
