package com.vivo.audiofx.deeplinkaudio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Plain serializable holder with the same fields as the other preference beans, read from the
 * keys that an older version stored.
 */
public class AudioListenPreferenceAdaptBean2 implements Serializable {

    @SerializedName("d")
    public int type;
    @SerializedName("e")
    public String headName;
    @SerializedName("f")
    public boolean isCheck;
    @SerializedName("h")
    public String choices;
    @SerializedName("g")
    public String parmers;
}
