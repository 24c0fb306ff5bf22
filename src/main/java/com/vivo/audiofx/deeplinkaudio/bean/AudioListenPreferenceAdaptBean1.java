package com.vivo.audiofx.deeplinkaudio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Plain serializable holder with the same fields as the other preference beans, read from the
 * keys that an older version stored.
 */
public class AudioListenPreferenceAdaptBean1 implements Serializable {

    @SerializedName("a")
    public int type;
    @SerializedName("b")
    public String headName;
    @SerializedName("c")
    public boolean isCheck;
    @SerializedName("e")
    public String choices;
    @SerializedName("d")
    public String parmers;
}
