package com.vivo.audiofx.deeplinkaudio.bean;

import java.io.Serializable;

/**
 * Plain serializable holder with the same fields as the other preference beans.
 */
public class AudioListenPreferenceAdaptBean2 implements Serializable {

    public int type;
    public String headName;
    public boolean isCheck;
    public String choices;
    public String parmers;
}
