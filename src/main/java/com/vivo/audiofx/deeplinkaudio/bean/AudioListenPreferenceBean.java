/*
 * Gson-serializable record of one listen-preference entry, with each field stored under a JSON key
 * equal to its own name; it holds no logic beyond a no-argument constructor and a debug string.
 */
package com.vivo.audiofx.deeplinkaudio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioListenPreferenceBean implements Serializable{

    @SerializedName("type")
    public int type;
    @SerializedName("headName")
    public String headName;
    @SerializedName("isCheck")
    public boolean isCheck;
    @SerializedName("parmers")
    public String parmers;
    @SerializedName("choices")
    public String choices;

    public AudioListenPreferenceBean() {
    }

    @Override
    public String toString() {
        // The string includes every field except choices.
        return "AudioListenPreferenceBean{" +
                "type=" + type +
                ", headName='" + headName + '\'' +
                ", isCheck=" + isCheck +
                ", parmers='" + parmers + '\'' +
                '}';
    }
}
